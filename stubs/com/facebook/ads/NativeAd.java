package com.facebook.ads;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * Stand-in for the Facebook Audience Network SDK's native ad (see AdError). Once loaded, its texts
 * name Facebook and the placement id, and its images are local asset URLs (nothing behind them)
 * with fixed sizes; before a load succeeds every asset is null. registerViewForInteraction makes
 * the view report clicks (onAdClicked) and logs one impression (onLoggingImpression), on the main
 * thread.
 */
public class NativeAd implements Ad {

    private final String mPlacementId;
    private AdListener mAdListener;
    private boolean mLoaded;
    private boolean mImpressionLogged;
    private View mRegisteredView;

    public NativeAd(Context context, String placementId) {
        mPlacementId = placementId;
    }

    public void setAdListener(AdListener listener) {
        mAdListener = listener;
    }

    @Override
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AdError error = AdError.loadError();
                mLoaded = error == null;
                mImpressionLogged = false;
                if (mAdListener == null) {
                    return;
                }
                if (error != null) {
                    mAdListener.onError(NativeAd.this, error);
                } else {
                    mAdListener.onAdLoaded(NativeAd.this);
                }
            }
        });
    }

    public String getAdTitle() {
        return mLoaded ? "Facebook " + mPlacementId : null;
    }

    public String getAdBody() {
        return mLoaded ? "Facebook native ad for placement " + mPlacementId : null;
    }

    public String getAdCallToAction() {
        return mLoaded ? "Open Facebook " + mPlacementId : null;
    }

    public String getAdSocialContext() {
        return mLoaded ? "Sponsored by Facebook " + mPlacementId : null;
    }

    public Image getAdIcon() {
        return image("icon", 128, 128);
    }

    public Image getAdCoverImage() {
        return image("cover", 1200, 628);
    }

    public Image getAdChoicesIcon() {
        return image("adchoices", 24, 24);
    }

    private Image image(String name, int width, int height) {
        if (!mLoaded) {
            return null;
        }
        String url = "file:///android_asset/facebook/" + Uri.encode(mPlacementId) + "/" + name + ".png";
        return new Image(url, width, height);
    }

    /**
     * Clicks on the view report onAdClicked; the first registration after a load logs the
     * impression. A view registered earlier is released.
     */
    public void registerViewForInteraction(View view) {
        unregisterView();
        mRegisteredView = view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLoaded && mAdListener != null) {
                    mAdListener.onAdClicked(NativeAd.this);
                }
            }
        });
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mLoaded && !mImpressionLogged && mAdListener != null) {
                    mImpressionLogged = true;
                    mAdListener.onLoggingImpression(NativeAd.this);
                }
            }
        });
    }

    private void unregisterView() {
        if (mRegisteredView != null) {
            mRegisteredView.setOnClickListener(null);
            mRegisteredView = null;
        }
    }

    /**
     * Drops the ad, its listener and the registered view.
     */
    @Override
    public void destroy() {
        unregisterView();
        mLoaded = false;
        mAdListener = null;
    }

    public static class Image {
        private final String mUrl;
        private final int mWidth;
        private final int mHeight;

        Image(String url, int width, int height) {
            mUrl = url;
            mWidth = width;
            mHeight = height;
        }

        public String getUrl() {
            return mUrl;
        }

        public int getWidth() {
            return mWidth;
        }

        public int getHeight() {
            return mHeight;
        }
    }
}
