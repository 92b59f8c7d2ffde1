/*
 * Holds one timeout value: 300 when the timing object is absent, 900 when the object is present
 * but lacks the key, and the given value otherwise.
 */
package com.obrivio.bd.request.model;

import com.obrivio.ads.AdConstants;

import org.json.JSONObject;

public class TimeoutConfig {
    private int timeout = 300;

    public TimeoutConfig(JSONObject jsonObject) {
        if (null != jsonObject) {
            try {
                timeout = jsonObject.optInt(AdConstants.KEY_TIMEOUT, 900);
            } catch (Throwable e) {
            }
        }
    }

    public int getTimeout() {
        return timeout;
    }
}
