package com.obrivio.ads.cache;

/**
 * Result of a video cache run, delivered on the cache's worker thread.
 */
public interface VideoCacheListener {

    /**
     * @param file absolute path of the cached video
     */
    void onCacheSuccess(String file);

    void onCacheFailed(String errorMsg);
}
