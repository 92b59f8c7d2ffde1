/*
 * Parses the root of an offer response. The header supplies a status code, a request limit, an
 * interval and an encoding type. The data string is then decoded, optionally decrypted with
 * AdConstants.DECRYPT_KEY, and parsed into the offer list and app info.
 */
package com.obrivio.bd.request.model;

import com.obrivio.ads.AdConstants;
import com.obrivio.util.CommonUtils;
import com.obrivio.util.crypto.CipherUtils;

import java.util.List;

import org.json.JSONObject;

public final class ResponseData {

    private static final String TAG = AdConstants.RESPONSE_DATA_TAG;

    private int code;
    private int limit;
    private int interval;
    private List<OfferConfig> offers;
    private AppInfo appInfo;

    /**
     * All parsing sits inside one catch, so a missing header or any decode, decrypt or JSON
     * failure never throws and leaves offers null. Without a header, code, limit and interval all
     * stay 0; the header default of -1 applies to code only when a header exists.
     */
    public ResponseData(JSONObject rootObject) {
        try {
            JSONObject header = rootObject.optJSONObject(AdConstants.KEY_HEADER);
            if (null != header) {
                code = header.optInt(AdConstants.KEY_CODE, -1);
                limit = header.optInt(AdConstants.KEY_LIMIT);
                interval = header.optInt(AdConstants.KEY_INTERVAL);
                int encryptType = header.optInt(AdConstants.KEY_ENCRYPT_TYPE);

                String dataStr = rootObject.optString(AdConstants.KEY_DATA);

                // Any encryption type other than 1 or 2, including 0, uses the data string as it
                // is. Type 2 runs the same decode as type 1 and then decrypts the result.
                if (encryptType == 1) {
                    dataStr = CommonUtils.decode(dataStr);
                } else if (encryptType == 2) {
                    String key = AdConstants.DECRYPT_KEY;
                    dataStr = CipherUtils.decrypt(CommonUtils.decode(dataStr), key);
                }

                JSONObject jsonObject = new JSONObject(dataStr);

                offers = OfferConfig.parseList(jsonObject.optJSONArray(AdConstants.KEY_OFFERS));
                appInfo = new AppInfo(jsonObject.optJSONObject(AdConstants.KEY_APP_INFO));
            }
        } catch (Throwable t) {
        }
    }

    public final int getInterval() {
        return interval;
    }

    public final int getLimit() {
        return limit;
    }

    public final int getCode() {
        return code;
    }

    public final List<OfferConfig> getOffers() {
        return offers;
    }

    /**
     * Never returns null: a missing app info becomes an empty AppInfo whose names are null.
     */
    public final AppInfo getAppInfo() {
        return null == appInfo ? new AppInfo(null) : appInfo;
    }
}
