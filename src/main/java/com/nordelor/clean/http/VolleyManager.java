/*
 * Holds one process-wide Volley RequestQueue and an ImageLoader backed by an LruImageCache, both
 * created by init. addRequest tags a request when a tag is given and then enqueues it. init must
 * run before addRequest, since requestQueue is assigned only there.
 */
package com.nordelor.clean.http;

import android.app.ActivityManager;
import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.nordelor.clean.http.cache.LruImageCache;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class VolleyManager {
    private static RequestQueue requestQueue;
    private static ImageLoader imageLoader;

    static HurlStack hurlStack = new HurlStack() {
        @Override
        protected HttpURLConnection createConnection(URL url) throws IOException {
            HttpURLConnection connection = super.createConnection(url);
            connection.setChunkedStreamingMode(0);
            return connection;
        }
    };

    public static void init(Context context) {
        requestQueue = Volley.newRequestQueue(context);

        // The memory class is the per-app heap limit in MB. A memClass of 128 gives 1024 × 1024 ×
        // 128 / 8 = 16,777,216 for the cache size.
        int memClass = ((ActivityManager) (context.getSystemService(Context.ACTIVITY_SERVICE))).getMemoryClass();
        // Use 1/8th of the available memory for this memory cache.
        int cacheSize = 1024 * 1024 * memClass / 8;
        imageLoader = new ImageLoader(requestQueue, new LruImageCache(cacheSize));
    }

    public static void addRequest(Request<?> req, Object tag) {
        // A null tag leaves any tag already set on the request, and that tag is what
        // RequestQueue.cancelAll(tag) matches against.
        if (tag != null) {
            req.setTag(tag);
        }
        requestQueue.add(req);
    }
}
