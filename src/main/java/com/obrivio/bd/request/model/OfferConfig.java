/*
 * Parses one offer entry into its ad type, its retry limit and three nested parts: creative,
 * placement strategy and timeout. parseList builds one such object for each element of the offers
 * array.
 */
package com.obrivio.bd.request.model;

import com.obrivio.ads.AdConstants;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class OfferConfig {
    private int maxRetry;
    private int adType;
    private AdMaterial creative;
    private PlacementConfig strategy;
    private TimeoutConfig timing;

    /**
     * The nested constructors are called even when their keys are absent, so creative, strategy
     * and timing are non-null once this constructor returns. Absent parts carry their own
     * defaults; for example, a missing timing object gives a timeout of 300.
     */
    public OfferConfig(JSONObject jsonObject) {
        adType = jsonObject.optInt(AdConstants.KEY_AD_TYPE, 0);
        maxRetry = jsonObject.optInt(AdConstants.KEY_MAX_RETRY, 3);
        creative = new AdMaterial(jsonObject.optJSONObject(AdConstants.KEY_CREATIVE));
        strategy = new PlacementConfig(jsonObject.optJSONObject(AdConstants.KEY_STRATEGY));
        timing = new TimeoutConfig(jsonObject.optJSONObject(AdConstants.KEY_TIMING));
    }

    /**
     * Returns null for a null array and an empty list for an empty one, and keeps the elements in
     * their JSON order.
     */
    public static ArrayList<OfferConfig> parseList(JSONArray jsonArray) {
        ArrayList<OfferConfig> arrayList = null;
        if (null != jsonArray) {
            arrayList = new ArrayList<>(jsonArray.length());
            for (int i = 0; i < jsonArray.length(); i ++) {
                arrayList.add(new OfferConfig(jsonArray.optJSONObject(i)));
            }
        }

        return arrayList;
    }

    public AdMaterial getCreative() {
        return creative;
    }

    public int getAdType() {
        return adType;
    }

    public PlacementConfig getStrategy() {
        return strategy;
    }

    public int getMaxRetry() {
        return maxRetry;
    }

    public TimeoutConfig getTiming() {
        return timing;
    }
}
