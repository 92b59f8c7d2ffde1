/*
 * Pairs a batch placement id with a list of AdSourceInfo entries, one per element of the
 * "placements" array. Each element is handed to AdSourceInfo.parseJson as a string. Later calls to
 * parseJson on the same object reuse and clear the list.
 */
package com.obridor.ads.config;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class BatchPlacement {
    private String batPlacementId;
    private List<AdSourceInfo> placements;

    public final String getBatPlacementId() {
        return this.batPlacementId;
    }

    /**
     * The list is only rebuilt when "placements" holds at least one element. An absent or empty
     * array keeps the previous list, which is still null if nothing was parsed before. An absent
     * "bat_placement_id" becomes an empty string.
     */
    public final void parseJson(String json) {
        try {
            if (!TextUtils.isEmpty(json)) {
                JSONObject jSONObject = new JSONObject(json);
                this.batPlacementId = jSONObject.optString("bat_placement_id");
                JSONArray optJSONArray = jSONObject.optJSONArray("placements");
                if (optJSONArray != null && optJSONArray.length() > 0) {
                    if (this.placements == null) {
                        this.placements = new ArrayList();
                    } else {
                        this.placements.clear();
                    }
                    for (int i = 0; i < optJSONArray.length(); i++) {
                        AdSourceInfo adSourceInfo = new AdSourceInfo();
                        // The catch sits outside the loop, so a JSONException here ends parsing.
                        // Entries already added stay in the list.
                        adSourceInfo.parseJson(optJSONArray.getString(i));
                        this.placements.add(adSourceInfo);
                    }
                }
            }
        } catch (JSONException jSONException) {
            jSONException.printStackTrace();
        }
    }

    public final List<AdSourceInfo> getPlacements() {
        return this.placements;
    }
}
