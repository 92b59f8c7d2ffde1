/*
 * Builds and starts an offer request for one placement. load() creates an instance and
 * sendRequest() checks connectivity, reporting NO_NETWORK to the listener on the caller's thread,
 * or hands the instance to an OfferRequestTask on a background thread. buildPayload gathers
 * device, app and request fields into JSON, and buildSignedParams wraps it as an encrypted, signed
 * parameter map. checkFrequencyCap and saveCounters keep a click window and its limits in the
 * shared AdPrefs store, so every instance reads and writes the same counters.
 */
package com.obrivio.ads.wrapper;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.obrivio.AdError;
import com.obrivio.ads.AdConstants;
import com.obrivio.ads.AdPrefs;
import com.obrivio.ads.SdkInfo;
import com.obrivio.bd.request.model.ResponseData;
import com.obrivio.core.DeviceIdentity;
import com.obrivio.util.BrowserUtils;
import com.obrivio.util.EncodeUtils;
import com.obrivio.util.PermissionUtils;
import com.obrivio.common.Preconditions;
import com.obrivio.util.RootUtils;
import com.obrivio.common.ThreadUtils;
import com.obrivio.util.UuidUtils;
import com.obrivio.util.crypto.CryptoUtils;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AdRequest2 {
    private static final String TAG = AdConstants.REQUEST_LOG_TAG;

    /**
     * Callback for the request outcome. When no network is found, onError runs directly on the
     * thread that called load.
     */
    public interface AdRequestListener {
        void onError(AdError e);

        void onSuccess(ResponseData responseData);
    }

    static final String PLACEMENT_KEY = AdConstants.REQUEST_KEY;

    Context context;
    AdRequestListener   listener;
    private String placementId;
    private String      userId;
    private String      loadFrom;

    /**
     * Context, placement id and listener must be non-null. A null or empty userId is stored as "",
     * while loadFrom is kept as given and only normalized when the payload is built.
     */
    private AdRequest2(Context context, String placementId, String userId, String loadFrom, AdRequestListener listener) {
        Preconditions.requireNonNull(context);
        Preconditions.requireNonNull(placementId);
        Preconditions.requireNonNull(listener);
        this.context = context;
        this.placementId = placementId;
        if (TextUtils.isEmpty(userId)) {
            userId = "";
        }
        this.userId = userId;
        this.listener = listener;
        this.loadFrom = loadFrom;
    }

    /**
     * Fills one flat JSON object, with adVersion as the request type. Any Throwable from a getter
     * ends the filling silently, so the returned object holds only the fields put before the
     * failing one, and can be empty.
     */
    private JSONObject buildPayload(int adVersion) {
        JSONObject deviceInfo = new JSONObject();
        try {
            deviceInfo.put(RequestKeys.REQUEST_TYPE, adVersion);
            deviceInfo.put(RequestKeys.TIMESTAMP, System.currentTimeMillis());
            deviceInfo.put(RequestKeys.PRIMARY_ID, DeviceIdentity.getInstance(context).getPrimaryId());
            deviceInfo.put(RequestKeys.SECONDARY_ID, DeviceIdentity.getInstance(context).getSecondaryId());
            // Uses the single-argument URLEncoder.encode overload, which encodes with the platform
            // default charset.
            deviceInfo.put(RequestKeys.USER_AGENT, URLEncoder.encode(PermissionUtils.getUserAgent(context)));
            deviceInfo.put(RequestKeys.DEFAULT_BROWSER, BrowserUtils.getDefaultBrowser(context));
            deviceInfo.put(RequestKeys.UUID, UuidUtils.getUuid(context));
            deviceInfo.put(RequestKeys.LANGUAGE, PermissionUtils.getLanguage(context));
            deviceInfo.put(RequestKeys.COUNTRY, PermissionUtils.getCountry(context));
            deviceInfo.put(RequestKeys.TIME_ZONE, PermissionUtils.getTimeZone(context));
            deviceInfo.put(RequestKeys.OS_VERSION, Build.VERSION.RELEASE);
            deviceInfo.put(RequestKeys.SDK_INT, Build.VERSION.SDK_INT);
            deviceInfo.put(RequestKeys.SCREEN_WIDTH, PermissionUtils.getScreenWidth(context));
            deviceInfo.put(RequestKeys.SCREEN_HEIGHT, PermissionUtils.getScreenHeight(context));
            deviceInfo.put(RequestKeys.DENSITY, PermissionUtils.getDensity(context));
            deviceInfo.put(RequestKeys.SDK_VERSION_NAME, SdkInfo.VERSION_NAME);
            deviceInfo.put(RequestKeys.SDK_VERSION_CODE, 340);
            deviceInfo.put(RequestKeys.NETWORK_TYPE, PermissionUtils.getNetworkType(context));
            deviceInfo.put(RequestKeys.OPERATOR, PermissionUtils.getOperator(context));
            deviceInfo.put(RequestKeys.BRAND, PermissionUtils.getBrand());
            deviceInfo.put(RequestKeys.APP_VERSION_NAME, PermissionUtils.getAppVersionName(context));
            deviceInfo.put(RequestKeys.APP_VERSION_CODE, PermissionUtils.getAppVersionCode(context));
            deviceInfo.put(RequestKeys.ANDROID_ID, PermissionUtils.getAndroidId(context));
            deviceInfo.put(RequestKeys.MANUFACTURER, PermissionUtils.getManufacturer());
            deviceInfo.put(RequestKeys.MODEL, PermissionUtils.getModel());
            deviceInfo.put(RequestKeys.DEVICE_HASH, EncodeUtils.getDeviceToken(context));
            // Boolean checks are sent as 1 or 0 rather than JSON booleans.
            deviceInfo.put(RequestKeys.ROOTED, RootUtils.isRooted() ? 1 : 0);
            deviceInfo.put(RequestKeys.APP_INSTALLED, PermissionUtils.isAppInstalled(context, AdConstants.CHECKED_PACKAGE) ? 1 : 0);
            deviceInfo.put(RequestKeys.SIM_COUNTRY, PermissionUtils.getSimCountry(context));
            deviceInfo.put(RequestKeys.CLIENT_TYPE, AdConstants.CLIENT_TYPE);

            String packageName = PermissionUtils.getPackageName(context);
            deviceInfo.put(RequestKeys.PACKAGE_NAME, packageName);
            deviceInfo.put(RequestKeys.PLACEMENT_ID, placementId);
            deviceInfo.put(RequestKeys.USER_ID, userId);
            // A null or empty loadFrom is sent as "", so the key is always present when this line
            // is reached.
            deviceInfo.put(RequestKeys.LOAD_FROM, TextUtils.isEmpty(loadFrom) ? "" : loadFrom);
        } catch (Throwable e) {
        }
        return deviceInfo;
    }

    /**
     * A negative count means "not supplied" and leaves the stored value untouched; zero is stored,
     * and zero in either field turns the cap off in checkFrequencyCap.
     */
    final void saveCounters(int pollCount, int showCount) {
        if (pollCount >= 0) AdPrefs.getInstance(context).setPollCount(pollCount);
        if (showCount >= 0) AdPrefs.getInstance(context).setShowCount(showCount);
    }

    public static void load(Context context, String placementId, String userId, String loadFrom, AdRequestListener listener) {
        new AdRequest2(context, placementId, userId, loadFrom, listener).sendRequest();
    }

    /**
     * The connectivity check runs before any thread switch, so a missing network is reported at
     * once and no task is scheduled.
     */
    private void sendRequest() {
        boolean networkAvailable = PermissionUtils.isNetworkAvailable(context);
        if (!networkAvailable) {
            listener.onError(AdError.NO_NETWORK);
            return;
        }

        ThreadUtils.runInBackground(new OfferRequestTask(this));
    }

    /**
     * Counts this call against a window of pollCount seconds that allows showCount calls, and
     * returns true when the limit is exceeded. Example: pollCount 60, showCount 3, a window that
     * started 20 s ago, stored clicks 3: the count becomes 4 and is saved, 20 000 < 60 000 ms, and
     * 4 > 3 returns true. The method locks only this instance, while the counters are shared
     * through AdPrefs.
     */
    final synchronized boolean checkFrequencyCap() {
        int pollInterval = AdPrefs.getInstance(context).getPollCount();
        int maxShows = AdPrefs.getInstance(context).getShowCount();
        long lastPollTime = AdPrefs.getInstance(context).getLastTime();

        int totalClicks = AdPrefs.getInstance(context).getClickCount();
        totalClicks += 1;

        if (pollInterval > 0 && maxShows > 0) {
            AdPrefs.getInstance(context).setClickCount(totalClicks);
            // With no stored window start (0), the elapsed time is large, so the first call takes
            // the else branch and opens a new window with a count of 1.
            if (System.currentTimeMillis() - lastPollTime < pollInterval * 1000) {
                if (totalClicks > maxShows)
                    return true;
            } else {
                AdPrefs.getInstance(context).setClickCount(1);
                AdPrefs.getInstance(context).setLastTime(System.currentTimeMillis());
            }
        } else {
            // Reset if either poll or show count is missing
            AdPrefs.getInstance(context).setClickCount(0);
            AdPrefs.getInstance(context).setLastTime(0L);
        }

        return false;
    }

    /**
     * The body holds the device payload and an empty app object. If encryption returns null, the
     * data parameter is stored as null. Any exception returns whatever entries were put before it,
     * possibly none.
     */
    final Map<String, Object> buildSignedParams() {
        Map<String, Object> signedRequest = new HashMap<>();
        try {
            JSONObject body = new JSONObject();
            JSONObject deviceInfo = buildPayload(1);
            body.put(AdConstants.KEY_DEVICE, deviceInfo);
            JSONObject appInfo = new JSONObject();
            body.put(AdConstants.KEY_APP, appInfo);

            // Encrypt the payload and sign it with the secret key
            String encryptedPayload = CryptoUtils.encrypt(body.toString(), AdConstants.SECRET_KEY);
            String postData = encryptedPayload != null ? EncodeUtils.encode(encryptedPayload.getBytes()) : encryptedPayload;

            signedRequest.put(AdConstants.PARAM_DATA, postData);
            signedRequest.put(AdConstants.PARAM_FORMAT, AdConstants.FORMAT_VALUE);
            // The signature covers the plaintext body with the key on both sides, not the
            // encrypted data parameter.
            signedRequest.put(AdConstants.PARAM_SIGN, EncodeUtils.sign(AdConstants.SECRET_KEY + body.toString() + AdConstants.SECRET_KEY));
        } catch (Exception e) {
        }
        return signedRequest;
    }
}
