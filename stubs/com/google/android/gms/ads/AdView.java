package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Stand-in for the Google Mobile Ads SDK's banner view (see MobileAds). A loaded banner is a
 * plain coloured text naming AdMob and the ad unit id; clicking the view reports onAdClicked, and
 * the first time a loaded banner is on screen (attached to a window) it reports onAdImpression.
 */
public class AdView extends FrameLayout {

    private AdListener mAdListener;
    private AdSize mAdSize;
    private String mAdUnitId;
    private boolean mLoaded;
    private boolean mImpressionReported;
    private boolean mDestroyed;

    public AdView(Context context) {
        super(context);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLoaded && mAdListener != null) {
                    mAdListener.onAdClicked();
                }
            }
        });
    }

    public void setAdListener(AdListener listener) {
        mAdListener = listener;
    }

    public void setAdSize(AdSize adSize) {
        mAdSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    /**
     * The size and the ad unit id must be set first, as with the SDK.
     */
    public void loadAd(final AdRequest request) {
        if (mAdSize == null || mAdUnitId == null) {
            throw new IllegalStateException("The ad size and ad unit ID must be set before loadAd is called.");
        }
        final String adUnitId = mAdUnitId;
        final AdSize adSize = mAdSize;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mDestroyed) {
                    return;
                }
                if (MobileAds.failLoadsWith != 0) {
                    if (mAdListener != null) {
                        mAdListener.onAdFailedToLoad(MobileAds.failLoadsWith);
                    }
                    return;
                }
                showBanner(adUnitId, adSize, request.isTestRequest());
                mLoaded = true;
                mImpressionReported = false;
                if (mAdListener != null) {
                    mAdListener.onAdLoaded();
                }
                if (getWindowToken() != null) {
                    reportImpression();
                }
            }
        });
    }

    private void showBanner(String adUnitId, AdSize adSize, boolean test) {
        float density = getResources().getDisplayMetrics().density;
        TextView text = new TextView(getContext());
        text.setText((test ? "Test ad: " : "") + "AdMob " + adUnitId);
        text.setGravity(Gravity.CENTER);
        text.setTextColor(Color.WHITE);
        text.setBackgroundColor(Color.rgb(0x42, 0x85, 0xF4));
        removeAllViews();
        addView(text, new LayoutParams(adSize.getWidthInPixels(density), adSize.getHeightInPixels(density), Gravity.CENTER));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        reportImpression();
    }

    private void reportImpression() {
        if (mLoaded && !mImpressionReported && !mDestroyed) {
            mImpressionReported = true;
            if (mAdListener != null) {
                mAdListener.onAdImpression();
            }
        }
    }

    /**
     * Drops the ad and the listener; a load still pending then reports nothing.
     */
    public void destroy() {
        mDestroyed = true;
        mLoaded = false;
        mAdListener = null;
        removeAllViews();
    }
}
