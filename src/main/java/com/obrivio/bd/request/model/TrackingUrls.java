/*
 * Holds lists of tracking URLs for ad events, each parsed from its own JSON array, and fires one
 * list at a time on request. Each public send method passes its list to fireUrls, which issues one
 * HttpRequest.send for each non-empty URL in array order.
 */
package com.obrivio.bd.request.model;

import android.text.TextUtils;

import com.obrivio.ads.AdConstants;
import com.obrivio.util.HttpRequest;

import org.json.JSONArray;
import org.json.JSONObject;

public class TrackingUrls {

    private static final String TAG = AdConstants.TRACKING_URLS_TAG;

    private String[] impressionUrls;
    private String[] clickUrls;
    private String[] installUrls;
    private String[] downloadUrls;
    private String[] startUrls;
    private String[] completeUrls;
    private String[] pauseUrls;
    private String[] resumeUrls;
    private String[] errorUrls;
    private String[] skipUrls;
    private String[] closeUrls;
    private String[] rewardUrls;
    private String[] viewUrls;
    private String[] videoStartUrls;
    private String[] videoEndUrls;
    private String[] mraidUrls;
    private String[] openUrls;
    private String[] reportUrls;
    private String[] retryUrls;
    private String[] muteUrls;

    /**
     * The object must not be null, because each line calls optJSONArray on it directly; a null
     * argument throws NullPointerException on the first line. Missing keys are allowed and leave
     * their arrays null.
     */
    public TrackingUrls(JSONObject jsonObject) {
        impressionUrls = parseUrls(jsonObject.optJSONArray(AdConstants.KEY_IMPRESSION_URLS));
        clickUrls = parseUrls(jsonObject.optJSONArray(AdConstants.KEY_CLICK_URLS));
        installUrls = parseUrls(jsonObject.optJSONArray(AdConstants.KEY_INSTALL_URLS));
        downloadUrls = parseUrls(jsonObject.optJSONArray(AdConstants.KEY_DOWNLOAD_URLS));
        startUrls = parseUrls(jsonObject.optJSONArray(AdConstants.KEY_START_URLS));
        completeUrls = parseUrls(jsonObject.optJSONArray(AdConstants.KEY_COMPLETE_URLS));
        pauseUrls = parseUrls(jsonObject.optJSONArray(AdConstants.KEY_PAUSE_URLS));
        resumeUrls = parseUrls(jsonObject.optJSONArray(AdConstants.KEY_RESUME_URLS));
        errorUrls = parseUrls(jsonObject.optJSONArray(AdConstants.KEY_ERROR_URLS));
        skipUrls = parseUrls(jsonObject.optJSONArray(AdConstants.KEY_SKIP_URLS));
        closeUrls = parseUrls(jsonObject.optJSONArray(AdConstants.KEY_CLOSE_URLS));
        rewardUrls = parseUrls(jsonObject.optJSONArray(AdConstants.KEY_REWARD_URLS));
        viewUrls = parseUrls(jsonObject.optJSONArray(AdConstants.KEY_VIEW_URLS));
        videoStartUrls = parseUrls(jsonObject.optJSONArray(AdConstants.KEY_VIDEO_START_URLS));
        videoEndUrls = parseUrls(jsonObject.optJSONArray(AdConstants.KEY_VIDEO_END_URLS));
        mraidUrls = parseUrls(jsonObject.optJSONArray(AdConstants.KEY_MRAID_URLS));
        openUrls = parseUrls(jsonObject.optJSONArray(AdConstants.KEY_OPEN_URLS));
        reportUrls = parseUrls(jsonObject.optJSONArray(AdConstants.KEY_REPORT_URLS));
        retryUrls = parseUrls(jsonObject.optJSONArray(AdConstants.KEY_RETRY_URLS));
        muteUrls = parseUrls(jsonObject.optJSONArray(AdConstants.KEY_MUTE_URLS));
    }

    /**
     * Does nothing for a null array and skips null or empty entries, so the empty strings that
     * parseUrls stores are never sent. Calls are not de-duplicated: invoking the same send method
     * twice fires every URL twice.
     */
    private static void fireUrls(String[] urls) {
        if (null != urls) {
            for (String url: urls) {
                if (!TextUtils.isEmpty(url)) {
                    HttpRequest.send(url);
                }
            }
        }
    }

    /**
     * Returns null, not an empty array, when the JSON array is missing or empty. A two-element
     * array yields a length-2 array, with an empty string for any element optString cannot supply.
     */
    private static String[] parseUrls(JSONArray jsonArray) {
        String[] strings = null;
        if (jsonArray != null && jsonArray.length() > 0) {
            strings = new String[jsonArray.length()];
            for (int i = 0; i < jsonArray.length(); i++) {
                strings[i] = jsonArray.optString(i, "");
            }
        }
        return strings;
    }

    /**
     * Fires the impression list; when the impression key was absent, this call does nothing.
     */
    public void sendImpressionUrls() {
        fireUrls(impressionUrls);
    }

    public void sendInstallUrls() {
        fireUrls(installUrls);
    }

    public void sendDownloadUrls() {
        fireUrls(downloadUrls);
    }

    public void sendStartUrls() {
        fireUrls(startUrls);
    }

    public void sendCompleteUrls() {
        fireUrls(completeUrls);
    }

    public void sendPauseUrls() {
        fireUrls(pauseUrls);
    }

    public void sendResumeUrls() {
        fireUrls(resumeUrls);
    }

    public void sendErrorUrls() {
        fireUrls(errorUrls);
    }

    public void sendSkipUrls() {
        fireUrls(skipUrls);
    }

    public void sendReportUrls() {
        fireUrls(reportUrls);
    }

    public void sendMuteUrls() {
        fireUrls(muteUrls);
    }
}
