/*
 * Assembles the key-value parameters of a request that describes the device and app.
 * buildDeviceInfo fills a JSON object from DeviceInfo, Build and a stored timestamp. buildRequest
 * nests that object under phead and encrypts the serialized JSON with StringCipher. It then
 * encodes the result through DeviceInfo.encodeData and signs the plain JSON with DeviceInfo.sign.
 */
package com.obridor.ads.request2;

import android.content.Context;
import android.os.Build;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.obridor.ads.core.request2.DeviceInfo;
import com.obridor.ads.crypto.StringCipher;
import com.obridor.ads.integration.IntegrationUtils;

public final class RequestDataBuilder {
    private Context context;

    public RequestDataBuilder(Context context) {
        this.context = context;
    }

    /**
     * Every call makes a new wrapper over the same preferences file named mediation_sdk, so
     * separate instances see the same stored values.
     */
    public static PreferenceStore createPreferenceStore(Context context) {
        return new PreferenceStore(context, "mediation_sdk");
    }

    /**
     * Any Throwable while collecting stops the filling early; the object is still returned with
     * whatever fields were put before the failure.
     */
    private JSONObject buildDeviceInfo() {
        JSONObject deviceInfo = new JSONObject();
        try {
            deviceInfo.put("", 1);
            deviceInfo.put("", String.valueOf(System.currentTimeMillis()));
            deviceInfo.put("", DeviceInfo.getChannel(context));

            deviceInfo.put("", DeviceInfo.getAppVersionName(context));
            deviceInfo.put("", DeviceInfo.getDeviceId());
            deviceInfo.put("btid", DeviceInfo.getBtid(context));
            deviceInfo.put("", DeviceInfo.getAppName(context));
            deviceInfo.put("", DeviceInfo.getOperatorName(context));
            deviceInfo.put("", DeviceInfo.getNetworkType(context));
            deviceInfo.put("", DeviceInfo.getDeviceModel());
            deviceInfo.put("", Build.VERSION.RELEASE);
            deviceInfo.put("", String.valueOf(Build.VERSION.SDK_INT));
            deviceInfo.put("", DeviceInfo.getAdvertisingId(context));
            deviceInfo.put("", String.valueOf(DeviceInfo.getAppVersionCode(context)));
            deviceInfo.put("", DeviceInfo.getCountryCode(context));
            deviceInfo.put("", "mediation_Bat_2.1.0");
            deviceInfo.put("", 210);
            deviceInfo.put("", DeviceInfo.getUsingMpid(context));
            deviceInfo.put("ss", DeviceInfo.getScreenSize(context));
            deviceInfo.put("", String.valueOf(DeviceInfo.getStorageSize()));
            deviceInfo.put("", DeviceInfo.getSimState(context));
            deviceInfo.put("", DeviceInfo.getBatteryLevel(context));
            deviceInfo.put("", DeviceInfo.getLanguage());
            deviceInfo.put("", DeviceInfo.getTimeZone());
            deviceInfo.put("", DeviceInfo.getCpuAbi());
            deviceInfo.put("", "");
            deviceInfo.put("", "");
            deviceInfo.put("", DeviceInfo.getInstallerPackage(context));
            deviceInfo.put("", DeviceInfo.getAbTestGroup());
            // Boolean checks are sent as 1 or 0, so the payload carries numbers rather than JSON
            // booleans.
            deviceInfo.put("", DeviceInfo.isAppInstalled(context, "") ? 1 : 0);
            deviceInfo.put("", IntegrationUtils.isTestMode() ? 1 : 0);

            deviceInfo.put("", "android");
            // Reads the stored sdk_tc_time string, falling back to "0" when it was never written.
            String value = createPreferenceStore(context).getString("sdk_tc_time", "0");
            deviceInfo.put("", value);

            // The flag is inverted relative to the check: 0 when the app is in the foreground, 1
            // otherwise.
            deviceInfo.put("", DeviceInfo.isAppInForeground(context) ? 0 : 1);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return deviceInfo;
    }

    public final Map<String, String> buildRequest() {
        Map<String, String> request = new HashMap<>();

        try {
            JSONObject dataJson = new JSONObject();
            dataJson.put("phead", buildDeviceInfo());
            Map<String, String> params = request;
            String enencytedData = StringCipher.encrypt(dataJson.toString(), "");
            // If encryption returned null, data is stored as null without calling encodeData;
            // otherwise the cipher text's bytes in the platform default charset are encoded.
            params.put("data", enencytedData != null ? DeviceInfo.encodeData(enencytedData.getBytes()) : enencytedData);
            params.put("pkey", "");

            // The signature is computed over the unencrypted JSON text, not over the encoded data
            // value.
            params.put("sign", DeviceInfo.sign("" + dataJson.toString() + ""));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return request;
    }
}
