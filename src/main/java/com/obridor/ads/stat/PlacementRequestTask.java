/*
 * Reports an ad placement request with HTTP GETs. It requests each non-empty URL in the strategy's
 * request list, or, when none is requested, a default endpoint whose query carries the app and
 * device identifiers, placement and order id. HttpReporter.reportRequest queues it with an
 * application context on a ThreadManager worker, and all results are ignored.
 */
package com.obridor.ads.stat;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.obridor.ads.config.ResponseData;
import com.obridor.ads.config.ResponseStats;
import com.obridor.ads.core.request2.DeviceInfo;

import java.util.Locale;

final class PlacementRequestTask implements Runnable {
    private String placementId;
    private String orderId;
    private ResponseData strategy;
    private Context context;

    PlacementRequestTask(ResponseData strategy, String placementId, String orderId,
                         Context context) {
        this.strategy = strategy;
        this.placementId = placementId;
        this.orderId = orderId;
        this.context = context;
    }

    @Override
    public final void run() {
        try {
            // Set by the first non-empty configured URL, after which the default endpoint is
            // skipped.
            boolean hitdefined = false;
            // 如果自定义了运营上报
            if (strategy != null) {
                ResponseStats responseStats = strategy.getStats();
                if (responseStats != null && responseStats.getRequestUrls() != null) {
                    for (String url : responseStats.getRequestUrls()) {
                        if(!TextUtils.isEmpty(url)){
                            Uri.Builder builder = Uri.parse(url).buildUpon();
                            // Adds placementid only when the raw URL text lacks it. oid is
                            // appended unconditionally, so a URL that already has oid ends up
                            // carrying it twice.
                            if(!url.contains("placementid=")){
                                builder.appendQueryParameter("placementid", placementId);
                            }
                            builder.appendQueryParameter("oid", orderId);
                            HttpReporter httpReporter = new HttpReporter(builder.toString());
                            // Blocks until the GET completes or times out, and the URLs are
                            // requested one at a time.
                            httpReporter.isReachable();
                            hitdefined = true;
                        }
                    }
                }
            }
            if (!hitdefined) {
                String url = "http://stat.mediation.example/stat/v1/req/?appkey=%s&channel=%s&local=%s&placementid=%s&aid=%s&gaid=%s&sn=%s&sv=%d&oid=%s";
                url = String.format(Locale.getDefault(), url, DeviceInfo.getAppKey(context),
                        DeviceInfo.getChannel(context),
                        DeviceInfo.getLocale(context),
                        placementId,
                        DeviceInfo.getAndroidId(context),
                        DeviceInfo.getGaid(context), "mediation_Acme_2.1.0", 210, orderId);

                HttpReporter httpReporter = new HttpReporter(url);
                httpReporter.isReachable();
            }
        } catch (Exception e) {
            // An exception thrown inside the try skips the remaining configured URLs and the
            // fallback, and it is only printed.
            e.printStackTrace();
        }
    }
}
