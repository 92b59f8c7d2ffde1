package com.google.android.gms.ads.formats;

/**
 * Stand-in for the Google Mobile Ads SDK's content native ad (see
 * com.google.android.gms.ads.MobileAds). The adapter reads none of its assets; the ad only names
 * AdMob and the ad unit it came from.
 */
public class NativeContentAd {

    private final String mAdUnitId;

    public NativeContentAd(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    @Override
    public String toString() {
        return "AdMob content ad " + mAdUnitId;
    }

    public interface OnContentAdLoadedListener {
        void onContentAdLoaded(NativeContentAd ad);
    }
}
