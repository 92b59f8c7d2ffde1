package com.google.android.gms.ads.formats;

/**
 * Stand-in for the Google Mobile Ads SDK's app-install native ad (see
 * com.google.android.gms.ads.MobileAds). The adapter reads none of its assets; the ad only names
 * AdMob and the ad unit it came from.
 */
public class NativeAppInstallAd {

    private final String mAdUnitId;

    public NativeAppInstallAd(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    @Override
    public String toString() {
        return "AdMob app install ad " + mAdUnitId;
    }

    public interface OnAppInstallAdLoadedListener {
        void onAppInstallAdLoaded(NativeAppInstallAd ad);
    }
}
