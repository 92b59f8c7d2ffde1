/*
 * Runnable that turns an ad into bitmaps and reports its progress through a BitmapCallback. For a
 * BatNativeAd whose first ad has a 1200x627 creative, it loads the icon and that creative as
 * bitmaps. It then sends a 4097 message with no bitmaps, sleeps one second, and sends 4099
 * carrying the ad in obj along with both bitmaps. When the ad list or the creative list is empty,
 * it sends a bare 4099 and stops. Because run sleeps, it belongs off the main thread.
 */
package com.nordelor.clean.function.ad.luck;

import android.graphics.Bitmap;
import android.os.Message;

import com.obrivio.Ad;
import com.obrivio.BatNativeAd;
import com.obrivio.BatRectangleBanner;
import com.nordelor.clean.utils.LogUtils;
import com.nordelor.clean.utils.ScreenUtils;

public class AdBitmapTask implements Runnable {

    /**
     * A BatNativeAd is the only type turned into bitmaps; any other object still gets 4097 and
     * then 4099, with null bitmaps.
     */
    private Object ad;
    private BitmapCallback callback;

    public AdBitmapTask(Object ad, BitmapCallback callback) {
        this.ad = ad;
        this.callback = callback;
    }

    @Override
    public void run() {
        Message msg = Message.obtain();
        msg.what = 4097;
        msg.arg1 = 1;
        Bitmap bgBitmap = null;
        Bitmap icon = null;
        if (ad instanceof BatNativeAd) {
            LogUtils.log("wss", "BatNativeAd");
            // An empty or null ad list gives a lone 4099 with null obj and null bitmaps, and no
            // 4097 is sent first.
            if (((BatNativeAd) ad).getAds() == null
                    || ((BatNativeAd) ad).getAds().size() == 0) {
                if (callback != null) {
                    Message msg2 = Message.obtain();
                    msg2.what = 4099;
                    callback.onAdReady(msg2, null, null);
                }
                return;
            }
            Ad adsBat = ((BatNativeAd) ad).getAds().get(0);
            if (adsBat == null
                    || adsBat.getCreatives(Ad.AD_CREATIVE_SIZE_1200x627) == null
                    || adsBat.getCreatives(Ad.AD_CREATIVE_SIZE_1200x627).size() == 0) {
                if (callback != null) {
                    Message msg2 = Message.obtain();
                    msg2.what = 4099;
                    callback.onAdReady(msg2, null, null);
                }
                return;
            }
            String creative = adsBat.getCreatives(
                    Ad.AD_CREATIVE_SIZE_1200x627).get(0);
            icon = ScreenUtils.loadBitmap(adsBat.getIcon());
            bgBitmap = ScreenUtils.loadBitmap(creative);
        } else if (ad instanceof BatRectangleBanner) {
        }
        if (callback != null) {
            callback.onAdReady(msg, null, null);

        }

        try {
            // The one-second pause separates the 4097 message from the 4099 result; an interrupt
            // is only logged, and 4099 is still sent.
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        Message msg1 = Message.obtain();
        msg1.what = 4099;
        msg1.obj = ad;
        if (callback != null) {
            callback.onAdReady(msg1, icon, bgBitmap);
        }
    }
}
