package com.obrivio.ads.cache;

import android.content.Context;

/**
 * Brings a video from its URL into local storage so the player can play it from a file.
 */
public interface VideoCache {

    VideoCache setUrl(String url);

    /**
     * @param seconds how long a video cached earlier is used again instead of being downloaded
     */
    VideoCache setRefreshSeconds(int seconds);

    VideoCache setListener(VideoCacheListener listener);

    void start(Context context);

    /**
     * Stops a running download and drops the listener, so no result is delivered any more.
     */
    void release();
}
