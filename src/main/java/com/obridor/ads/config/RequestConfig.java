/*
 * Request settings read from the "info" part of the config body. They cover how many ads to
 * request, a general timeout, numbered per-source timeouts, a config cache time and two
 * concurrency values. The field initialisers apply until parseJson reads a non-empty, well-formed
 * string.
 */
package com.obridor.ads.config;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class RequestConfig {
    /**
     * The default of 3600000 stays in place until parseJson runs, and parseJson also uses it when
     * "cfg_cache_time" is absent.
     */
    private int cacheTime = 3600000;
    private int concCount;
    private int concTime;
    /**
     * Starts at 1, but a parsed object without "req_amount" sets it to 0, because this optInt call
     * has no fallback.
     */
    private int requestAmount = 1;
    private int requestTimeout;
    private int requestTimeout1;
    private int requestTimeout2;
    private int requestTimeout3;
    private int requestTimeout5;
    private int requestTimeout6;
    private int requestTimeout7;

    public final int getRequestAmount() {
        return requestAmount;
    }

    /**
     * After a parse, requestAmount and every timeout become 0 when their keys are missing, while
     * cacheTime falls back to 3600000 and the two concurrency values to 0. Malformed input makes
     * the constructor throw before any assignment, so all fields keep their earlier values.
     */
    public final void parseJson(String json) {
        try {
            if (!TextUtils.isEmpty(json)) {
                JSONObject jSONObject = new JSONObject(json);
                requestAmount = jSONObject.optInt("req_amount");
                requestTimeout = jSONObject.optInt("req_timeout");
                // The numbered timeout keys run 1, 2, 3, 5, 6 and 7; this parser reads no
                // "req_timeout_4".
                requestTimeout1 = jSONObject.optInt("req_timeout_1");
                requestTimeout2 = jSONObject.optInt("req_timeout_2");
                requestTimeout3 = jSONObject.optInt("req_timeout_3");
                requestTimeout5 = jSONObject.optInt("req_timeout_5");
                requestTimeout6 = jSONObject.optInt("req_timeout_6");
                requestTimeout7 = jSONObject.optInt("req_timeout_7");
                cacheTime = jSONObject.optInt("cfg_cache_time", 3600000);
                concTime = jSONObject.optInt("conc_time", 0);
                concCount = jSONObject.optInt("conc_count", 0);
            }
        } catch (JSONException jSONException) {
            jSONException.printStackTrace();
        }
    }

    public final int getRequestTimeout() {
        return requestTimeout;
    }

    public final int getRequestTimeout1() {
        return requestTimeout1;
    }

    public final int getRequestTimeout2() {
        return requestTimeout2;
    }

    public final int getRequestTimeout3() {
        return requestTimeout3;
    }

    public final int getRequestTimeout5() {
        return requestTimeout5;
    }

    public final int getRequestTimeout6() {
        return requestTimeout6;
    }

    public final int getRequestTimeout7() {
        return requestTimeout7;
    }

    public final int getCacheTime() {
        return cacheTime;
    }

    public final int getConcCount() {
        return concCount;
    }

    public final int getConcTime() {
        return concTime;
    }

    @Override
    public final String toString() {
        // Prints only the amount, the general timeout and the two concurrency values; the numbered
        // timeouts and the cache time are left out.
        return "req_amount = " + requestAmount + "; req_timeout = " + requestTimeout + " conc_time = " + concTime + " conc_count = " + concCount;
    }
}
