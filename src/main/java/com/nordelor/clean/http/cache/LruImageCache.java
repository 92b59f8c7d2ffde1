package com.nordelor.clean.http.cache;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * Volley's image memory cache: the least recently used bitmaps are dropped once their bytes
 * exceed the limit.
 */
public class LruImageCache implements ImageLoader.ImageCache {

    private final LruCache<String, Bitmap> cache;

    /**
     * @param maxBytes total bitmap bytes kept
     */
    public LruImageCache(int maxBytes) {
        cache = new LruCache<String, Bitmap>(maxBytes) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }

    @Override
    public Bitmap getBitmap(String url) {
        return cache.get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        if (url != null && bitmap != null) {
            cache.put(url, bitmap);
        }
    }
}
