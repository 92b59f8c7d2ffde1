/*
 * Builds a one-shot image request by chaining with, load, listener and into on one instance. start
 * then hands the URL to a shared two-thread pool, which downloads and decodes it. The result goes
 * through deliver: a null bitmap becomes onImageFailed, while a decoded one is posted to the main
 * looper for the ImageView, if it still exists, and is also given to the callback directly. The
 * builder fields are plain fields read on the worker thread after start returns.
 */
package com.obrivio.bd.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads one image from a URL on a worker thread:
 * {@code ImageLoader2.with(context).load(url).listener(callback).into(imageView).start()}.
 * The image is set on the ImageView on the main thread; the callback is told on the worker
 * thread.
 */
public class ImageLoader2 {

    public interface ImageLoadCallback {
        void onImageLoaded(Bitmap bitmap);

        void onImageFailed(String url);
    }

    static final int TIMEOUT_MILLIS = 15000;

    /**
     * Shared by every loader, so at most two downloads run at once and the rest wait in the pool's
     * queue.
     */
    private static final ExecutorService executor = Executors.newFixedThreadPool(2);
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final Context context;
    private String url;
    private ImageLoadCallback callback;
    private WeakReference<ImageView> target;

    private ImageLoader2(Context context) {
        // Only the application context is kept, so a loader waiting in the queue does not hold on
        // to an activity.
        this.context = context.getApplicationContext();
    }

    public static ImageLoader2 with(Context context) {
        return new ImageLoader2(context);
    }

    public ImageLoader2 load(String url) {
        this.url = url;
        return this;
    }

    public ImageLoader2 listener(ImageLoadCallback callback) {
        this.callback = callback;
        return this;
    }

    public ImageLoader2 into(ImageView imageView) {
        // A weak reference, so a queued download does not keep the view alive; if the view is
        // collected first, the bitmap only reaches the callback.
        this.target = new WeakReference<>(imageView);
        return this;
    }

    public void start() {
        // The URL is captured before queuing, so the task fetches and reports the URL set at start
        // even if load is called again afterwards.
        final String imageUrl = url;
        // A null or empty URL fails at once on the caller's thread and never reaches the pool.
        if (TextUtils.isEmpty(imageUrl)) {
            if (callback != null) {
                callback.onImageFailed(imageUrl);
            }
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                deliver(imageUrl, fetch(imageUrl));
            }
        });
    }

    private void deliver(String imageUrl, final Bitmap bitmap) {
        if (bitmap == null) {
            if (callback != null) {
                callback.onImageFailed(imageUrl);
            }
            return;
        }
        // A loader built without into only reports to the callback.
        if (target != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    ImageView imageView = target.get();
                    // Between posting and running, the view may have been collected or the bitmap
                    // recycled by the callback, which runs meanwhile on the worker thread.
                    if (imageView != null && !bitmap.isRecycled()) {
                        imageView.setImageBitmap(bitmap);
                    }
                }
            });
        }
        // Runs on the worker thread, with no ordering against the posted Runnable that sets the
        // image.
        if (callback != null) {
            callback.onImageLoaded(bitmap);
        }
    }

    private static Bitmap fetch(String imageUrl) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(imageUrl).openConnection();
            conn.setConnectTimeout(TIMEOUT_MILLIS);
            conn.setReadTimeout(TIMEOUT_MILLIS);
            conn.setInstanceFollowRedirects(true);
            // Any status other than 200 gives null, so even a 204 or 304 counts as a failure.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            try {
                // decodeStream returns null when the bytes are not a decodable image, and deliver
                // treats that as a failure.
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Throwable t) {
            return null;
        } finally {
            // The connection is disconnected on every path, whether success, bad status or error.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
