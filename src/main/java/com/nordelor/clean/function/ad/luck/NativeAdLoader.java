/*
 * Loads one native ad per loadAd call and hands any loaded result to an AdBitmapTask, run on a new
 * background thread together with the caller's BitmapCallback. Results come by two routes. The
 * standard listener passes the NativeAd itself, while the AdMob listener passes the AdMob ad
 * object, so the result type the task sees depends on which route fired. A failure is only logged,
 * and the callback is not run.
 */
package com.nordelor.clean.function.ad.luck;

import android.content.Context;
import android.util.Log;

import com.obridor.ads.AdRequest;
import com.obridor.ads.NativeAd;
import com.obridor.ads.NativeListener;

public class NativeAdLoader {

    private static NativeAdLoader instance;
    /**
     * Only the context from the first getInstance call is kept; contexts passed on later calls are
     * ignored.
     */
    private Context context;

    private NativeAdLoader(Context context) {
        this.context = context;
    }

    public static synchronized NativeAdLoader getInstance(Context context) {
        if (instance == null) {

            instance = new NativeAdLoader(context);
        }
        return instance;
    }

    public void loadAd(String key, final BitmapCallback callback) {

        NativeAd nativeAd = new NativeAd(context, key);
        nativeAd.setListener(new NativeListener() {
            @Override
            public void onAdClicked(NativeAd nativeAd) {

                Log.i("nativeAd", "onAdClicked: ");
            }

            @Override
            public void onAdLoaded(NativeAd nativeAd) {

                Log.i("nativeAd", "NativeAd onAdLoaded: ");
                runCallback(nativeAd, callback);
            }

            @Override
            public void onAdShown(NativeAd nativeAd) {

                Log.i("nativeAd", "onAdShown: ");
            }

            @Override
            public void onAdFailedToLoad(int i) {
                Log.i("nativeAd", "onAdFailedToLoad: " + i);
            }
        });
        nativeAd.setAdmobListener(new NativeAd.AdmobListener() {
            @Override
            public void onAdmobAdLoaded(NativeAd nativeAd, Object admobAd) {
                runCallback(admobAd, callback);
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();

        nativeAd.loadAd(adRequest);
    }

    private void runCallback(Object result, BitmapCallback callback) {
        // A fresh thread is started per loaded result, so the callback does not run on the thread
        // that delivered the ad event.
        new Thread(new AdBitmapTask(result, callback)).start();
    }
}
