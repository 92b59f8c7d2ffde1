/*
 * Holds the creative of one offer, read once from its JSON object in the constructor and exposed
 * through read-only getters. Missing string keys become empty strings, with two exceptions: the
 * deep link falls back to AdConstants.DEFAULT_DEEP_LINK and the click URL stays null.
 */
package com.obrivio.bd.request.model;

import com.obrivio.ads.AdConstants;
import com.obrivio.util.CommonUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdMaterial {
    private String title;
    private String subtitle;
    private String[] screenshots;
    private String iconUrl;
    private String imageUrl;
    private String description;
    private String ctaText;
    private String packageId;
    private String deepLink;
    private String category;
    private float rating;
    private String developerName;
    private String version;
    private int size;
    private float price;
    private String clickUrl;

    /**
     * A null object leaves every field at its Java default: null strings, zero numbers and null
     * screenshots. Any exception thrown mid-parse is swallowed, so fields assigned before it keep
     * their values and the rest keep their defaults.
     */
    public AdMaterial(JSONObject jsonObject) {
        try {
            if (null != jsonObject) {
                title = CommonUtils.optString(jsonObject, AdConstants.KEY_TITLE, "");
                subtitle = CommonUtils.optString(jsonObject, AdConstants.KEY_SUBTITLE, "");
                iconUrl = CommonUtils.optString(jsonObject, AdConstants.KEY_ICON_URL, "");
                imageUrl = CommonUtils.optString(jsonObject, AdConstants.KEY_IMAGE_URL, "");
                description = CommonUtils.optString(jsonObject, AdConstants.KEY_DESCRIPTION, "");
                ctaText = CommonUtils.optString(jsonObject, AdConstants.KEY_CTA_TEXT, "");
                packageId = CommonUtils.optString(jsonObject, AdConstants.KEY_PACKAGE_ID, "");
                // optDouble yields a double, 0.0 when the key is missing, which is then narrowed
                // to float. Rating and price both take this path.
                rating = Double.valueOf(jsonObject.optDouble(AdConstants.KEY_RATING, 0.0)).floatValue();
                price = Double.valueOf(jsonObject.optDouble(AdConstants.KEY_PRICE, 0.0)).floatValue();
                category = CommonUtils.optString(jsonObject, AdConstants.KEY_CATEGORY, "");
                developerName = CommonUtils.optString(jsonObject, AdConstants.KEY_DEVELOPER_NAME, "");
                version = CommonUtils.optString(jsonObject, AdConstants.KEY_VERSION, "");
                size = jsonObject.optInt(AdConstants.KEY_SIZE, 0);
                deepLink = jsonObject.optString(AdConstants.KEY_DEEP_LINK, AdConstants.DEFAULT_DEEP_LINK);
                // Passing null as the fallback means a missing key yields null, unlike the
                // empty-string defaults above.
                clickUrl = jsonObject.optString(AdConstants.KEY_CLICK_URL, null);
                JSONArray jsonArray = jsonObject.optJSONArray(AdConstants.KEY_SCREENSHOTS);
                // screenshots is null both when the key is absent and when the array is empty, so
                // callers must check for null rather than test the length. A three-element array
                // gives a length-3 array, and any entry optString cannot supply is stored as an
                // empty string.
                screenshots = null;
                if (jsonArray != null && jsonArray.length() > 0) {
                    screenshots = new String[jsonArray.length()];
                    for (int i = 0; i < jsonArray.length(); i++) {
                        screenshots[i] = jsonArray.optString(i, "");
                    }
                }
            }
        } catch (Throwable t) {
        }
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String[] getScreenshots() {
        return screenshots;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getDescription() {
        return description;
    }

    public String getCtaText() {
        return ctaText;
    }

    public String getPackageId() {
        return packageId;
    }

    public String getDeepLink() {
        return deepLink;
    }

    public String getClickUrl() {
        return clickUrl;
    }
}
