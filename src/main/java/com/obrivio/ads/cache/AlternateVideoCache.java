package com.obrivio.ads.cache;

import android.content.Context;

import java.io.File;

/**
 * Caches like DefaultVideoCache, but in the app's external cache directory when there is one,
 * which keeps large videos out of internal storage; without it, the internal cache is used.
 */
public class AlternateVideoCache extends DefaultVideoCache {

    @Override
    protected File getCacheRoot(Context context) {
        File external = null;
        try {
            external = context.getExternalCacheDir();
        } catch (Throwable t) {
        }
        return external != null ? external : super.getCacheRoot(context);
    }
}
