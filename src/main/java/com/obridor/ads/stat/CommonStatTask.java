/*
 * Builds one pipe-delimited statistics record from device and app details plus a caller-supplied
 * payload. The record is URL-encoded, encrypted with StringCipher, Base64-encoded and posted
 * through HttpReporter.postWithRetry. HttpReporter.submitStat creates each instance and runs it on
 * a ThreadManager worker.
 */
package com.obridor.ads.stat;

import android.content.Context;
import android.os.Build;

import com.obridor.ads.core.request2.DeviceInfo;
import com.obridor.ads.crypto.StringCipher;

import java.net.URLEncoder;

final class CommonStatTask implements Runnable {
    /**
     * These are the first two fields of every record, so each record begins with "73|4|" followed
     * by the formatted time.
     */
    private int statVersion = 4;
    private int statType = 73;
    private String payload;
    private Context context;

    CommonStatTask(Context context, String payload) {
        this.context = context;
        this.payload = payload;
    }

    @Override
    public final void run() {
        try {
            String sdkVer = "210";
            String sdkName = "mediation_Acme_2.1.0";
            Context context = this.context;
            StringBuffer sb = new StringBuffer();
            sb.append(statType).append("|").append(statVersion)
                    .append("|").append(DeviceInfo.formatTime(System.currentTimeMillis()))
                    .append("|").append(DeviceInfo.getAppKey(context))
                    .append("|");
            String channel = DeviceInfo.getChannel(context);
            // Only the channel is null-checked, so a missing channel becomes an empty field. Any
            // other String value that is null is written as the text null by StringBuffer.
            sb.append((channel == null ? "" : channel)).append("|")
                    .append(DeviceInfo.getNetworkType(context))
                    .append("|").append(DeviceInfo.getGaid(context))
                    .append("|").append(DeviceInfo.getLocale(context))
                    .append("|").append(DeviceInfo.getDeviceModel())
                    .append("|").append(Build.VERSION.SDK_INT)
                    .append("|").append(Build.VERSION.RELEASE)
                    .append("|").append(DeviceInfo.getPackageName(context))
                    .append("|").append(DeviceInfo.getAppVersion(context))
                    .append("|").append(sdkVer)
                    .append("|").append(sdkName)
                    .append("|").append("|");
            // The payload follows the empty field left by the doubled separator above, and it ends
            // with a separator of its own.
            sb.append(payload).append("|");
            String result = sb.toString();

            //2: encrypt
            String deviceInfo = URLEncoder.encode(result, "utf-8");
            // If encryption returns null, base64Msg stays null, and postForm then returns without
            // opening a connection.
            String encode = StringCipher.encrypt(deviceInfo, "");
            //3: base64 encode
            String base64Msg = encode != null ? DeviceInfo.encodeBase64(encode.getBytes()) : encode;
            //4: post
            new HttpReporter()
                    .postWithRetry("http://sts.example/commonstat?pv=2", base64Msg);
        } catch (Exception e) {
            // Any failure, including an unsupported encoding, is printed and swallowed, so this
            // record is not sent.
            e.printStackTrace();
        }
    }
}
