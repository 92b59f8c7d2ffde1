package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

/**
 * Stand-in for the Google Mobile Ads SDK's native ad loader (see MobileAds). A load delivers one
 * native ad naming AdMob and the ad unit id: an app-install ad when that format was asked for,
 * otherwise a content ad; a failure goes to the AdListener's onAdFailedToLoad.
 */
public final class AdLoader {

    private final String mAdUnitId;
    private final NativeAppInstallAd.OnAppInstallAdLoadedListener mAppInstallListener;
    private final NativeContentAd.OnContentAdLoadedListener mContentListener;
    private final AdListener mAdListener;

    private AdLoader(Builder builder) {
        mAdUnitId = builder.mAdUnitId;
        mAppInstallListener = builder.mAppInstallListener;
        mContentListener = builder.mContentListener;
        mAdListener = builder.mAdListener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (MobileAds.failLoadsWith != 0) {
                    if (mAdListener != null) {
                        mAdListener.onAdFailedToLoad(MobileAds.failLoadsWith);
                    }
                } else if (mAppInstallListener != null) {
                    mAppInstallListener.onAppInstallAdLoaded(new NativeAppInstallAd(mAdUnitId));
                } else {
                    mContentListener.onContentAdLoaded(new NativeContentAd(mAdUnitId));
                }
            }
        });
    }

    public static final class Builder {
        private final String mAdUnitId;
        private NativeAppInstallAd.OnAppInstallAdLoadedListener mAppInstallListener;
        private NativeContentAd.OnContentAdLoadedListener mContentListener;
        private AdListener mAdListener;

        public Builder(Context context, String adUnitId) {
            mAdUnitId = adUnitId;
        }

        public Builder forAppInstallAd(NativeAppInstallAd.OnAppInstallAdLoadedListener listener) {
            mAppInstallListener = listener;
            return this;
        }

        public Builder forContentAd(NativeContentAd.OnContentAdLoadedListener listener) {
            mContentListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            mAdListener = listener;
            return this;
        }

        /**
         * The stand-in's ads have no options to apply.
         */
        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        /**
         * At least one native format must have been asked for, as with the SDK.
         */
        public AdLoader build() {
            if (mAppInstallListener == null && mContentListener == null) {
                throw new IllegalStateException("No native ad format was requested.");
            }
            return new AdLoader(this);
        }
    }
}
