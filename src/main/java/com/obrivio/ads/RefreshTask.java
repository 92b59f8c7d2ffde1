package com.obrivio.ads;

import com.obrivio.ads.wrapper.CacheEntry;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Drops the click records (CacheEntry values in the default prefs file) that are too old to be
 * reported. PackageReceiver reports an install only within 30 minutes of the click, so older
 * entries, and values that are no CacheEntry at all, are of no use.
 */
class RefreshTask implements Runnable {

    /** The same 30 minutes PackageReceiver allows between click and install. */
    static final long MAX_AGE_MILLIS = 1800000L;

    final AdPrefs prefs;

    RefreshTask(AdPrefs prefs) {
        this.prefs = prefs;
    }

    @Override
    public void run() {
        try {
            Map<String, ?> values = prefs.getAllValues();
            if (values == null || values.isEmpty()) {
                return;
            }
            long now = System.currentTimeMillis();
            List<String> expired = new ArrayList<>();
            for (Map.Entry<String, ?> entry : values.entrySet()) {
                Object value = entry.getValue();
                long timestamp = 0L;
                if (value instanceof String) {
                    timestamp = new CacheEntry((String) value).getTimestamp();
                }
                if (now - timestamp >= MAX_AGE_MILLIS) {
                    expired.add(entry.getKey());
                }
            }
            for (String key : expired) {
                prefs.removeValue(key);
            }
        } catch (Throwable t) {
        }
    }
}
