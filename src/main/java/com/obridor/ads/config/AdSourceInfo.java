/*
 * Holds one ad source entry parsed from a JSON object string: a numeric source, a placement type,
 * a third-party placement id and a class name. parseJson fills the fields. AdSourceTypeChecker is
 * an inner view that reads the enclosing object's adSource each time it is asked, so its answers
 * follow any later parse.
 */
package com.obridor.ads.config;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class AdSourceInfo {
    private int adSource;
    private int placementType;
    private String thirdPlacementId;
    private String className;
    /**
     * Set by parseJson or created lazily by getSourceTypeChecker; either instance reads the same
     * enclosing object, so replacing it does not change the answers.
     */
    private AdSourceTypeChecker sourceTypeChecker;

    public final class AdSourceTypeChecker {
        /**
         * Bound to the enclosing AdSourceInfo when the checker is built; the checks compare its
         * current adSource rather than a saved copy.
         */
        private AdSourceInfo adSourceInfo = AdSourceInfo.this;

        public final boolean isAdSourceFive() {
            return adSourceInfo.adSource == 5;
        }

        public final boolean isAdSourceSix() {
            return adSourceInfo.adSource == 6;
        }
    }

    public final int getAdSource() {
        return adSource;
    }

    /**
     * Null or empty input leaves every field unchanged. Missing keys become 0 or an empty string
     * through optInt and optString. Malformed JSON makes the JSONObject constructor throw before
     * any assignment, so the exception is printed and no field changes.
     */
    public final void parseJson(String json) {
        try {
            if (!TextUtils.isEmpty(json)) {
                JSONObject jSONObject = new JSONObject(json);
                adSource = jSONObject.optInt("ad_source");
                sourceTypeChecker = new AdSourceTypeChecker();
                placementType = jSONObject.optInt("placement_type");
                thirdPlacementId = jSONObject.optString("third_placement_id");
                className = jSONObject.optString("class_name");
            }
        } catch (JSONException jSONException) {
            jSONException.printStackTrace();
        }
    }

    /**
     * Returns a checker even if parseJson never ran; adSource is then 0, so both checks return
     * false.
     */
    public final AdSourceTypeChecker getSourceTypeChecker() {
        if (this.sourceTypeChecker == null) {
            this.sourceTypeChecker = new AdSourceTypeChecker();
        }
        return this.sourceTypeChecker;
    }

    public final int getPlacementType() {
        return placementType;
    }

    public final String getThirdPlacementId() {
        return thirdPlacementId;
    }

    public final String getClassName() {
        return className;
    }
}
