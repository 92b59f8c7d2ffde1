/*
 * Parses the full configuration response. A "res_status" object decides whether the response
 * succeeded and how the "body" string is encoded. The body carries request settings, batch
 * placements, app keys and stats URLs. Nested parsing goes to RequestConfig, BatchPlacement,
 * AppKey and ResponseStats, each fed one JSON string or object. parsed turns true only after all
 * of these are read, and DataEngine checks isParsed before using a response.
 */
package com.obridor.ads.config;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.obridor.ads.crypto.StringCipher;
import com.obridor.ads.integration.IntegrationUtils;

public final class ResponseData {
    private List<AppKey> appKeys;
    private RequestConfig config;
    private boolean parsed;
    private List<BatchPlacement> placementList;
    private ResponseStatus status;
    /**
     * Created eagerly, so getStats never returns null, even for an unparsed response.
     */
    private ResponseStats stats = new ResponseStats();

    public final ResponseStatus getStatus() {
        return status;
    }

    /**
     * getString and getJSONArray throw when "res_status", "body", "datas" or "appkeys" is missing.
     * The broad catch then stops parsing with parsed still false, and parts filled before the
     * throw remain. A status other than 200 or 300, or an empty body, also leaves parsed false.
     */
    public final void parseJson(String json) {
        try {
            if (!TextUtils.isEmpty(json)) {
                JSONObject jSONObject = new JSONObject(json);
                if (this.status == null) {
                    this.status = new ResponseStatus();
                }
                this.status.parseJson(jSONObject.getString("res_status"));
                if (this.status.isSuccess()) {
                    String body = jSONObject.getString("body");
                    if (!TextUtils.isEmpty(body)) {
                        // Mode 1: body is only decoded; mode 2: decoded and then decrypted
                        if (this.status.isEncryptMode1()) {
                            body = IntegrationUtils.decode(body);
                        } else if (this.status.isEncryptMode2()) {
                            body = StringCipher.decrypt(IntegrationUtils.decode(body), "");
                        }
                        // Any encrypt mode other than 1 or 2, including 0 from a missing key,
                        // treats the body as plain JSON text.
                        JSONObject bodyJson = new JSONObject(body);
                        if (this.config == null) {
                            this.config = new RequestConfig();
                        }
                        // optString gives an empty string when "info" is absent; RequestConfig
                        // then skips parsing and keeps its current values.
                        this.config.parseJson(bodyJson.optString("info"));
                        // The list is cleared before it is refilled, so parsing again on the same
                        // object replaces the placements instead of appending to them; appKeys
                        // below works the same way.
                        if (this.placementList == null) {
                            this.placementList = new ArrayList();
                        } else {
                            this.placementList.clear();
                        }
                        JSONArray placementArray = bodyJson.getJSONArray("datas");
                        if (placementArray != null && placementArray.length() > 0) {
                            for (int i = 0; i < placementArray.length(); i++) {
                                BatchPlacement batchPlacement = new BatchPlacement();
                                batchPlacement.parseJson(placementArray.getString(i));
                                this.placementList.add(batchPlacement);
                            }
                        }
                        if (this.appKeys == null) {
                            this.appKeys = new ArrayList();
                        } else {
                            this.appKeys.clear();
                        }
                        JSONArray appKeyArray = bodyJson.getJSONArray("appkeys");
                        if (appKeyArray != null && appKeyArray.length() > 0) {
                            for (int i = 0; i < appKeyArray.length(); i++) {
                                AppKey appKey = new AppKey();
                                appKey.parseJson(appKeyArray.getString(i));
                                this.appKeys.add(appKey);
                            }
                        }
                        // optJSONObject returns null when "stats" is absent or not an object, and
                        // parseStats then leaves the URL lists untouched.
                        this.stats.parseStats(bodyJson.optJSONObject("stats"));
                        // Set last, so it is true only when the config, both arrays and the stats
                        // were all read without an exception.
                        this.parsed = true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final RequestConfig getConfig() {
        return this.config;
    }

    public final List<BatchPlacement> getBatchPlacements() {
        return this.placementList;
    }

    public final List<AppKey> getAppKeys() {
        return this.appKeys;
    }

    public final ResponseStats getStats() {
        return this.stats;
    }

    public final boolean isParsed() {
        return this.parsed;
    }
}
