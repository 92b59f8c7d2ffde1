/*
 * Builds the form parameters for a service call. encode adds a device and app description under
 * phead to the given JSON, serializes it, URL-encodes it as UTF-8 and encrypts the result with
 * StringCipher. It returns the Base64 of that cipher text as data, the key as pkey and an MD5
 * signature as sign. buildCommonParams supplies the phead object from build, display, locale,
 * network and AppUtil/AppFlags lookups.
 */
package com.nordelor.clean.http.params;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.alibaba.fastjson.JSONObject;
import com.nordelor.clean.AppHolder;
import com.nordelor.clean.utils.AppFlags;
import com.nordelor.clean.utils.AppUtil;
import com.nordelor.clean.utils.Base64Utils;
import com.obridor.ads.crypto.StringCipher;
import com.nordelor.clean.utils.JsonUtils;
import com.nordelor.clean.utils.Md5Utils;
import com.nordelor.clean.utils.NetworkUtils;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class RequestParamsEncoder {

    public static Map<String, String> encode(JSONObject jsonObject) {
        Map<String, String> params = new HashMap<>();
        //构建jsonObject
        try {
            Context context = AppHolder.getContext();
            // If AppHolder has no context, buildCommonParams returns null and phead is stored as
            // null rather than aborting.
            jsonObject.put("phead", buildCommonParams(context));
            String jsonString = URLEncoder.encode(JsonUtils.toJsonString(jsonObject), "UTF-8");
            String key = "YOUR_SERVICE_KEY";
            String temp = StringCipher.encrypt(jsonString, key);
            // temp.getBytes() uses the platform default charset before the Base64 step.
            params.put("data", Base64Utils.encode(temp.getBytes()));
            params.put("pkey", key);
            // The signature is the MD5 of the key, the cipher text and key.hashCode() joined in
            // that order. The hash is an int, so it is appended as decimal digits, possibly with a
            // minus sign.
            params.put("sign", Md5Utils.md5(key + temp + key.hashCode()));
        } catch (Exception e) {
            // A failure at any step returns the map with whatever entries were put before it,
            // possibly none, so callers can get a partial or empty map.
            e.printStackTrace();
        }
        return params;
    }

    public static JSONObject buildCommonParams(Context context) {
        if (context == null) {
            return null;
        }

        JSONObject object = new JSONObject();
        try {
            object.put("pversion", 2);
            object.put("aid", AppFlags.getAndroidId(context));
            object.put("imei", "");
            object.put("adv_id", "");
            object.put("appkey", "YOUR_APP_KEY");
            object.put("channel", "");
            object.put("local", AppFlags.getLocal(context));
            // The locale language is lower-cased, e.g. en for an English locale.
            String lang = Locale.getDefault().getLanguage().toLowerCase();
            object.put("lang", lang);
            object.put("sdk_name", AppUtil.getSdkName(context));
            object.put("sdk_code", AppUtil.getSdkCode(context));
            object.put("imsi", AppFlags.getImsi(context));
            object.put("sys_name", Build.VERSION.RELEASE);
            object.put("sys_code", Build.VERSION.SDK);
            object.put("mode", Build.VERSION.RELEASE);
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            DisplayMetrics metrics = new DisplayMetrics();
            display.getMetrics(metrics);
            // Sent as width*height in pixels of the default display, e.g. 1080*1920 on a portrait
            // 1080 × 1920 screen.
            object.put("screen_size", metrics.widthPixels + "*" + metrics.heightPixels);
            object.put("net_type", NetworkUtils.getNetType(context));
            object.put("is_tablet", AppUtil.isTablet(context));
            object.put("ram", AppUtil.getRam(context));
            object.put("rom", AppUtil.getRom(context));
            object.put("operator", AppUtil.getOperator(context));
            object.put("cpu", AppUtil.getCpu());
            // The time zone value is turned into a string by concatenating an empty string.
            object.put("tz", AppUtil.getTimeZone(context) + "");
            object.put("latitude", ",");//经纬度
            object.put("gmail", "");
            object.put("ua", AppUtil.getUserAgent(context));
            object.put("platform", 1);
            object.put("is_virtual_machine", 0);

        } catch (Exception e) {
            // An exception from any lookup stops the filling, and the fields put so far are still
            // returned.
            e.printStackTrace();
        }
        return object;
    }
}
