/*
 * Downloads the video at a URL into a cache folder for the player and reports the local path or an
 * error to the listener. The setters only store values, and start reads them when it runs. start
 * resolves the folder on the calling thread and hands download to a pool thread, so results arrive
 * on that thread. release sets a volatile flag, drops the listener and disconnects any open
 * connection. The copy loop and both notify methods check that flag before writing or calling
 * back.
 */
package com.obrivio.ads.cache;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads the video into the app's internal cache directory. The file is named after the URL,
 * so the same URL reuses a file that is younger than the refresh time. The download goes to a
 * temporary file first and is renamed when complete, so a broken download never looks cached.
 */
public class DefaultVideoCache implements VideoCache {

    static final String DIR_NAME = "obrivio_video";
    static final int TIMEOUT_MILLIS = 15000;

    /**
     * One pool is shared by every instance; it creates threads as needed and reuses idle ones, so
     * several downloads can run at once.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    private String url;
    private int refreshSeconds;
    private volatile VideoCacheListener listener;
    private volatile boolean released;
    private volatile HttpURLConnection connection;

    @Override
    public VideoCache setUrl(String url) {
        this.url = url;
        return this;
    }

    @Override
    public VideoCache setRefreshSeconds(int seconds) {
        this.refreshSeconds = seconds;
        return this;
    }

    @Override
    public VideoCache setListener(VideoCacheListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void start(Context context) {
        // The URL is copied into a final local, so the worker downloads the URL that was set when
        // start ran even if setUrl is called again.
        final String videoUrl = url;
        if (TextUtils.isEmpty(videoUrl)) {
            notifyFailed("empty video url");
            return;
        }
        // The application context is used, so the resolved folder does not depend on an Activity;
        // subclasses choose the root through getCacheRoot.
        final File dir = new File(getCacheRoot(context.getApplicationContext()), DIR_NAME);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                download(videoUrl, dir);
            }
        });
    }

    @Override
    public void release() {
        released = true;
        listener = null;
        HttpURLConnection conn = connection;
        if (conn != null) {
            conn.disconnect();
        }
    }

    /**
     * The directory the cache folder is made in.
     */
    protected File getCacheRoot(Context context) {
        return context.getCacheDir();
    }

    void download(String videoUrl, File dir) {
        File target = new File(dir, fileName(videoUrl));
        // A file is reused only if it is non-empty and was modified within refreshSeconds; with
        // 3600 seconds, a 10 minute old file (600000 < 3600000 ms) is reused, and with 0 a file is
        // never reused; the 1000L keeps the product a long.
        if (target.isFile() && target.length() > 0
                && System.currentTimeMillis() - target.lastModified() < refreshSeconds * 1000L) {
            notifySuccess(target);
            return;
        }
        // isDirectory is checked first because mkdirs returns false for a folder that already
        // exists.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            notifyFailed("cannot create " + dir);
            return;
        }
        File temp = new File(dir, target.getName() + ".tmp");
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(videoUrl).openConnection();
            // The connection is published to the volatile field so that release on another thread
            // can disconnect it mid-download.
            connection = conn;
            conn.setConnectTimeout(TIMEOUT_MILLIS);
            conn.setReadTimeout(TIMEOUT_MILLIS);
            conn.setInstanceFollowRedirects(true);
            int code = conn.getResponseCode();
            // Any status other than 200 fails with its code; the early return still runs the
            // finally block below.
            if (code != HttpURLConnection.HTTP_OK) {
                notifyFailed("http " + code + " for " + videoUrl);
                return;
            }
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(temp);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    // The flag is checked after each read, so the chunk read after a release is
                    // dropped, not written.
                    if (released) {
                        break;
                    }
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
                in.close();
            }
            // A released download leaves no partial file and reports nothing.
            if (released) {
                temp.delete();
                return;
            }
            if (temp.length() == 0) {
                temp.delete();
                notifyFailed("empty video from " + videoUrl);
                return;
            }
            // The old file is removed before the rename, so a failed rename leaves neither file
            // and reports failure.
            target.delete();
            if (!temp.renameTo(target)) {
                temp.delete();
                notifyFailed("cannot write " + target);
                return;
            }
            notifySuccess(target);
        } catch (Throwable t) {
            temp.delete();
            // This also catches a malformed URL and read timeouts; valueOf turns a null message
            // into the text "null".
            notifyFailed(String.valueOf(t.getMessage()));
        } finally {
            // The field is cleared on every exit path, so a later release does not disconnect a
            // finished connection.
            connection = null;
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void notifySuccess(File file) {
        // The listener is read once into a local, so a release that sets it to null between the
        // check and the call cannot cause a NullPointerException.
        VideoCacheListener l = listener;
        if (!released && l != null) {
            l.onCacheSuccess(file.getAbsolutePath());
        }
    }

    private void notifyFailed(String message) {
        VideoCacheListener l = listener;
        if (!released && l != null) {
            l.onCacheFailed(message);
        }
    }

    /**
     * The name is the MD5 of the URL's UTF-8 bytes as 32 lowercase hex characters; & 0xff turns a
     * byte of -1 into 255, printed as "ff". If hashing fails, the name is the URL's hashCode made
     * non-negative, in decimal.
     */
    static String fileName(String url) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] hash = digest.digest(url.getBytes("UTF-8"));
            StringBuilder name = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                name.append(String.format("%02x", b & 0xff));
            }
            return name.toString();
        } catch (Exception e) {
            return String.valueOf(url.hashCode() & 0x7fffffff);
        }
    }
}
