/*
 * Parses the placement strategy of one offer: identity and priority, banner size, display and
 * format codes, caching, texts, tags, pricing, show limits, delays, timeouts, a test flag and a
 * nested TrackingUrls set. Each value comes from its own key with a fixed default. After
 * construction the object can change only through setPlacementId and the two public fields
 * sourceType and refreshSeconds, which any caller can overwrite.
 */
package com.obrivio.bd.request.model;

import android.text.TextUtils;

import com.obrivio.ads.AdConstants;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlacementConfig {

    private String placementId;
    public int sourceType;
    private int priority;
    public int refreshSeconds;
    private int width;
    private int height;
    /**
     * The initializer matters only when the constructor skips parsing. A null object leaves
     * adFormat at 2 while every other number stays 0, even though the parsed defaults differ
     * (displayMode 1, maxShows 2, timeoutSeconds 80, refreshSeconds 180).
     */
    private int adFormat = 2;
    private int displayMode;
    private String cacheKey;
    private long expireTime;
    private String resolution;
    private String title;
    private String subtitle;
    private String[] tags;
    private int minPrice;
    private int maxShows;
    private String landingUrl;
    private String deepLink;
    private int closeDelay;
    private int skipDelay;
    private int testMode;
    private int timeoutSeconds;
    private int showCount;
    private String extra;
    private TrackingUrls trackingUrls;

    /**
     * Fields are filled in order, and the outer catch swallows any exception. A failure at one key
     * therefore leaves that field and every later one at its Java default rather than at its JSON
     * default.
     */
    public PlacementConfig(JSONObject jsonObject) {
        try {
            if (null != jsonObject) {
                placementId = jsonObject.optString(AdConstants.KEY_PLACEMENT_ID, "");
                // A missing priority, expiry, minimum price or skip delay reads as -1, which keeps
                // a real zero distinct from a missing value.
                priority = jsonObject.optInt(AdConstants.KEY_PRIORITY, -1);
                expireTime = jsonObject.optLong(AdConstants.KEY_EXPIRE_TIME, -1);

                resolution = jsonObject.optString(AdConstants.KEY_RESOLUTION, "");
                if (!TextUtils.isEmpty(resolution)) {
                    // split takes a regular expression, and only the first two parts are used. For
                    // example, 320, the separator, then 50 gives width 320 and height 50. A single
                    // part leaves both at 0. If only the second part is not a number, width keeps
                    // its parsed value while height stays 0.
                    String[] size = resolution.split(AdConstants.RESOLUTION_SEPARATOR);
                    if (size.length > 1) {
                        try {
                            width = Integer.parseInt(size[0]);
                            height = Integer.parseInt(size[1]);
                        } catch (Throwable t) {

                        }
                    }
                }

                displayMode = jsonObject.optInt(AdConstants.KEY_DISPLAY_MODE, 1);
                adFormat = jsonObject.optInt(AdConstants.KEY_AD_FORMAT, 2);
                cacheKey = jsonObject.optString(AdConstants.KEY_CACHE_KEY, "");

                title = jsonObject.optString(AdConstants.KEY_PLACEMENT_TITLE, "");
                subtitle = jsonObject.optString(AdConstants.KEY_PLACEMENT_SUBTITLE, "");
                String[] strings = null;
                JSONArray jsonArray = jsonObject.optJSONArray(AdConstants.KEY_TAGS);

                // tags stays null when the key is missing or the array is empty, the same rule
                // that applies to the screenshot and URL arrays.
                if (jsonArray != null && jsonArray.length() > 0) {
                    strings = new String[jsonArray.length()];
                    for (int i = 0; i < jsonArray.length(); i++) {
                        strings[i] = jsonArray.optString(i, "");
                    }
                }

                tags = strings;
                minPrice = jsonObject.optInt(AdConstants.KEY_MIN_PRICE, -1);
                maxShows = jsonObject.optInt(AdConstants.KEY_MAX_SHOWS, 2);
                landingUrl = jsonObject.optString(AdConstants.KEY_LANDING_URL, "");
                deepLink = jsonObject.optString(AdConstants.KEY_PLACEMENT_DEEP_LINK, "");
                closeDelay = jsonObject.optInt(AdConstants.KEY_CLOSE_DELAY, 1);
                skipDelay = jsonObject.optInt(AdConstants.KEY_SKIP_DELAY, -1);
                timeoutSeconds = jsonObject.optInt(AdConstants.KEY_TIMEOUT_SECONDS, 80);
                showCount = jsonObject.optInt(AdConstants.KEY_SHOW_COUNT, 1);
                testMode = jsonObject.optInt(AdConstants.KEY_TEST_MODE, 0);
                extra = jsonObject.optString(AdConstants.KEY_EXTRA, "");
                sourceType = jsonObject.optInt(AdConstants.KEY_SOURCE_TYPE, 2);
                trackingUrls = new TrackingUrls(jsonObject.optJSONObject(AdConstants.KEY_TRACKING_URLS));
                refreshSeconds = jsonObject.optInt(AdConstants.KEY_REFRESH_SECONDS, 180);
            }
        } catch (Throwable t) {
        }
    }

    public String getPlacementId() {
        return placementId;
    }

    /**
     * The only setter; it lets a caller replace the ID that was read from JSON.
     */
    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public int getPriority() {
        return priority;
    }

    public int getDisplayMode() {
        return displayMode;
    }

    public int getAdFormat() {
        return adFormat;
    }

    public String getCacheKey() {
        return cacheKey;
    }

    public String getTitle() {
        return title;
    }

    public String[] getTags() {
        return tags;
    }

    public int getMaxShows() {
        return maxShows;
    }

    public String getLandingUrl() {
        return landingUrl;
    }

    public String getDeepLink() {
        return deepLink;
    }

    public int getCloseDelay() {
        return closeDelay;
    }

    public int getSkipDelay() {
        return skipDelay;
    }

    public int getTimeoutSeconds() {
        return timeoutSeconds;
    }

    public int getShowCount() {
        return showCount;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public String getExtra() {
        return extra;
    }

    public int getSourceType() {
        return sourceType;
    }

    public int getRefreshSeconds() {
        return refreshSeconds;
    }

    /**
     * Only the value 1 counts as test mode; 0, 2 or any other value reads as false.
     */
    public boolean isTestMode() {
        return 1 == testMode;
    }

    /**
     * Renders every parsed field after its AdConstants label and follows string values with an
     * apostrophe. Tags are printed through Arrays.toString, so a null tags array shows as the text
     * null.
     */
    @Override
    public String toString() {
        return AdConstants.PLACEMENT_CONFIG_PREFIX + AdConstants.LABEL_PLACEMENT_ID + placementId + '\'' + AdConstants.LABEL_PRIORITY + priority + AdConstants.LABEL_EXPIRE_TIME + expireTime + AdConstants.LABEL_RESOLUTION + resolution + '\'' + AdConstants.LABEL_DISPLAY_MODE + displayMode + AdConstants.LABEL_AD_FORMAT + adFormat + AdConstants.LABEL_CACHE_KEY + cacheKey + '\'' + AdConstants.LABEL_TITLE + title + '\'' + AdConstants.LABEL_SUBTITLE + subtitle + '\'' +
                AdConstants.LABEL_TAGS + Arrays.toString(tags) + AdConstants.LABEL_MIN_PRICE + minPrice + AdConstants.LABEL_MAX_SHOWS + maxShows + AdConstants.LABEL_LANDING_URL + landingUrl + '\'' + AdConstants.LABEL_DEEP_LINK + deepLink + '\'' + AdConstants.LABEL_CLOSE_DELAY + closeDelay + AdConstants.LABEL_SKIP_DELAY +
                skipDelay + AdConstants.LABEL_TIMEOUT_SECONDS + timeoutSeconds + AdConstants.LABEL_SHOW_COUNT + showCount + AdConstants.LABEL_WIDTH +
                width + AdConstants.LABEL_HEIGHT + height + AdConstants.LABEL_EXTRA +
                extra + '\'' + AdConstants.LABEL_SOURCE_TYPE + sourceType + AdConstants.LABEL_REFRESH_SECONDS + refreshSeconds + AdConstants.LABEL_TRACKING_URLS + trackingUrls + AdConstants.LABEL_TEST_MODE + testMode +'}';
    }

    public TrackingUrls getTrackingUrls() {
        return trackingUrls;
    }
}
