package com.obridor.ads;

/**
 * The app's listener for a native ad.
 */
public interface NativeListener {

    void onAdLoaded(NativeAd nativeAd);

    void onAdFailedToLoad(int errorCode);

    void onAdClicked(NativeAd nativeAd);

    void onAdShown(NativeAd nativeAd);
}
