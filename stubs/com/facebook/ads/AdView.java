package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Stand-in for the Facebook Audience Network SDK's banner view (see AdError). A loaded banner is a
 * plain coloured text naming Facebook and the placement id, full width and as high as its size;
 * clicking the view reports onAdClicked, and the first time a loaded banner is on screen (attached
 * to a window) it reports onLoggingImpression.
 */
public class AdView extends FrameLayout implements Ad {

    private final String mPlacementId;
    private final AdSize mAdSize;
    private AdListener mAdListener;
    private boolean mLoaded;
    private boolean mImpressionLogged;
    private boolean mDestroyed;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        mPlacementId = placementId;
        mAdSize = adSize;
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLoaded && mAdListener != null) {
                    mAdListener.onAdClicked(AdView.this);
                }
            }
        });
    }

    public void setAdListener(AdListener listener) {
        mAdListener = listener;
    }

    @Override
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mDestroyed) {
                    return;
                }
                AdError error = AdError.loadError();
                if (error != null) {
                    if (mAdListener != null) {
                        mAdListener.onError(AdView.this, error);
                    }
                    return;
                }
                showBanner();
                mLoaded = true;
                mImpressionLogged = false;
                if (mAdListener != null) {
                    mAdListener.onAdLoaded(AdView.this);
                }
                if (getWindowToken() != null) {
                    logImpression();
                }
            }
        });
    }

    private void showBanner() {
        TextView text = new TextView(getContext());
        text.setText("Facebook " + mPlacementId);
        text.setGravity(Gravity.CENTER);
        text.setTextColor(Color.WHITE);
        text.setBackgroundColor(Color.rgb(0x3B, 0x59, 0x98));
        int height = Math.round(mAdSize.getHeight() * getResources().getDisplayMetrics().density);
        removeAllViews();
        addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, height));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        logImpression();
    }

    private void logImpression() {
        if (mLoaded && !mImpressionLogged && !mDestroyed) {
            mImpressionLogged = true;
            if (mAdListener != null) {
                mAdListener.onLoggingImpression(this);
            }
        }
    }

    /**
     * Drops the ad and the listener; a load still pending then reports nothing.
     */
    @Override
    public void destroy() {
        mDestroyed = true;
        mLoaded = false;
        mAdListener = null;
        removeAllViews();
    }
}
