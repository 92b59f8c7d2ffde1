/*
 * Holds two URL lists read from the "stats" object: "req_url" and "filled_url". parseStats empties
 * both before filling them, and the getters return the lists themselves rather than copies.
 */
package com.obridor.ads.config;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ResponseStats {
    private ArrayList<String> filledUrls = new ArrayList();
    private ArrayList<String> requestUrls = new ArrayList();

    public final ArrayList<String> getRequestUrls() {
        return this.requestUrls;
    }

    /**
     * A null object leaves both lists as they were. Otherwise both are cleared, even if their
     * arrays are missing. Empty strings are dropped, so a "req_url" of ["a", "", "b"] gives two
     * URLs, a and b.
     */
    public final void parseStats(JSONObject jSONObject) {
        if (jSONObject != null) {
            if (this.requestUrls == null) {
                this.requestUrls = new ArrayList();
            }
            if (this.filledUrls == null) {
                this.filledUrls = new ArrayList();
            }
            this.requestUrls.clear();
            this.filledUrls.clear();
            JSONArray optJSONArray = jSONObject.optJSONArray("req_url");
            if (optJSONArray != null && optJSONArray.length() > 0) {
                for (int i = 0; i < optJSONArray.length(); i++) {
                    String url = optJSONArray.optString(i);
                    if (!TextUtils.isEmpty(url)) {
                        this.requestUrls.add(url);
                    }
                }
            }
            optJSONArray = jSONObject.optJSONArray("filled_url");
            if (optJSONArray != null && optJSONArray.length() > 0) {
                for (int i = 0; i < optJSONArray.length(); i++) {
                    String url = optJSONArray.optString(i);
                    if (!TextUtils.isEmpty(url)) {
                        this.filledUrls.add(url);
                    }
                }
            }
        }
    }

    public final ArrayList<String> getFilledUrls() {
        return this.filledUrls;
    }
}
