package com.obrivio.util.http;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for the obrivio SDK core (not in this tree): downloads a URL into the app's files (obrivio_downloads) on the executor it is given, and tells the listener.
 */
public final class Downloader {
    private final Context context;
    private final String url;
    private Protocol protocol = Protocol.HTTP;
    private TaskExecutor executor;
    private DownloadListener listener;

    public Downloader(Context context, String url) {
        this.context = context.getApplicationContext();
        this.url = url;
    }

    public Downloader setProtocol(Protocol protocol) {
        this.protocol = protocol;
        return this;
    }

    public Downloader setExecutor(TaskExecutor executor) {
        this.executor = executor;
        return this;
    }

    public Downloader setListener(DownloadListener listener) {
        this.listener = listener;
        return this;
    }

    public void start() {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                download();
            }
        };
        if (executor != null) {
            executor.execute(task);
        } else {
            new Thread(task, "obrivio-download").start();
        }
    }

    private void download() {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            if (connection.getResponseCode() / 100 != 2) {
                fail("HTTP " + connection.getResponseCode());
                return;
            }
            File dir = new File(context.getFilesDir(), "obrivio_downloads");
            dir.mkdirs();
            String name = Integer.toHexString(url.hashCode());
            File file = new File(dir, name);
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.close();
            in.close();
            if (listener != null) {
                listener.onCompleted(url, file.getAbsolutePath(), name);
            }
        } catch (Exception e) {
            fail(String.valueOf(e));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void fail(String reason) {
        if (listener != null) {
            listener.onFailed(url, reason);
        }
    }
}
