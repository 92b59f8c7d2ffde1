/*
 * Holds a payload, a timestamp and an extra string, and converts them to and from a JSON object
 * with three fields whose names come from AdConstants. PackageReceiver builds entries from stored
 * text with the string constructor and checks their timestamp and extra.
 */
package com.obrivio.ads.wrapper;

import android.text.TextUtils;

import com.obrivio.ads.AdConstants;

import org.json.JSONObject;

/**
 * キャッシュアイテムを表すクラス
 */
public class CacheEntry {

    private String payload;
    private long timestamp;
    private String extra;

    /**
     * Empty or malformed input leaves payload and extra null and timestamp 0 instead of throwing,
     * while a missing field gives an empty string or 0.
     */
    public CacheEntry(String cache) {
        if (!TextUtils.isEmpty(cache)) {
            try {
                JSONObject json = new JSONObject(cache);
                payload = json.optString(AdConstants.ENTRY_PAYLOAD_KEY);
                timestamp = json.optLong(AdConstants.ENTRY_TIMESTAMP_KEY, 0L);
                extra = json.optString(AdConstants.ENTRY_EXTRA_KEY);
            } catch (Exception e) {
            }
        }
    }

    public CacheEntry(String payload, long timestamp, String extra) {
        this.payload = payload;
        this.timestamp = timestamp;
        this.extra = extra;
    }

    public String getPayload() {
        return payload;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getExtra() {
        return extra;
    }

    @Override
    public String toString() {
        String rst = null;
        JSONObject json = new JSONObject();
        try {
            json.put(AdConstants.ENTRY_PAYLOAD_KEY, payload);
            json.put(AdConstants.ENTRY_TIMESTAMP_KEY, timestamp);
            json.put(AdConstants.ENTRY_EXTRA_KEY, extra);
            rst = json.toString();
        } catch (Exception e) {

        }
        // Returns null if building the JSON fails; a null payload or extra is left out, so parsing
        // the text back yields an empty string for it.
        return rst;
    }
}
