package com.applovin.adview;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.applovin.c.a_2;
import com.applovin.c.b_2;
import com.applovin.c.c_2;
import com.applovin.c.d_2;
import com.applovin.c.g;
import com.applovin.c.n;

/**
 * Stand-in for the AppLovin SDK's banner view (see com.applovin.c.n). a() loads an ad of the
 * view's size through the SDK's ad service; a loaded banner is a plain coloured text naming
 * AppLovin and the size. Clicking the view reports adClicked; a loaded banner reports adDisplayed
 * the first time it is on screen (attached to a window) and adHidden when destroyed by b().
 */
public class AppLovinAdView extends FrameLayout {

    private final g mSize;
    private final AppLovinAdViewController mController = new AppLovinAdViewController();
    private b_2 mClickListener;
    private c_2 mDisplayListener;
    private d_2 mLoadListener;
    private boolean mDisplayed;
    private boolean mDestroyed;

    public AppLovinAdView(g size, Context context) {
        super(context);
        mSize = size;
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                a_2 ad = mController.getAd();
                if (ad != null && mClickListener != null) {
                    mClickListener.adClicked(ad);
                }
            }
        });
    }

    public void setAdClickListener(b_2 listener) {
        mClickListener = listener;
    }

    public void setAdDisplayListener(c_2 listener) {
        mDisplayListener = listener;
    }

    public void setAdLoadListener(d_2 listener) {
        mLoadListener = listener;
    }

    public AppLovinAdViewController getAdViewController() {
        return mController;
    }

    /**
     * Loads and shows an ad of the view's size.
     */
    public void a() {
        n.c(getContext()).I().a(mSize, new d_2() {
            @Override
            public void adReceived(a_2 ad) {
                if (mDestroyed) {
                    return;
                }
                hideCurrentAd();
                mController.setAd(ad);
                showBanner(ad);
                if (mLoadListener != null) {
                    mLoadListener.adReceived(ad);
                }
                if (getWindowToken() != null) {
                    reportDisplayed();
                }
            }

            @Override
            public void failedToReceiveAd(int errorCode) {
                if (!mDestroyed && mLoadListener != null) {
                    mLoadListener.failedToReceiveAd(errorCode);
                }
            }
        });
    }

    private void showBanner(a_2 ad) {
        float density = getResources().getDisplayMetrics().density;
        TextView text = new TextView(getContext());
        text.setText(ad.toString());
        text.setGravity(Gravity.CENTER);
        text.setTextColor(Color.WHITE);
        text.setBackgroundColor(Color.rgb(0x2A, 0xA8, 0x76));
        removeAllViews();
        addView(text, new LayoutParams(Math.round(mSize.getWidth() * density),
                Math.round(mSize.getHeight() * density), Gravity.CENTER));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        reportDisplayed();
    }

    private void reportDisplayed() {
        a_2 ad = mController.getAd();
        if (ad != null && !mDisplayed) {
            mDisplayed = true;
            if (mDisplayListener != null) {
                mDisplayListener.adDisplayed(ad);
            }
        }
    }

    private void hideCurrentAd() {
        a_2 ad = mController.getAd();
        if (ad != null && mDisplayed && mDisplayListener != null) {
            mDisplayListener.adHidden(ad);
        }
        mDisplayed = false;
        mController.setAd(null);
    }

    /**
     * Destroys the view: the shown ad is hidden, and a load still pending reports nothing.
     */
    public void b() {
        hideCurrentAd();
        mDestroyed = true;
        removeAllViews();
    }
}
