/*
 * Performs a form-encoded HTTP POST on a ThreadManager pool thread and reports the result to a
 * ResponseListener. send stores the listener and queues this object; run then calls post until a
 * non-empty body arrives or maxRetries attempts are spent. post returns "" on any exception and
 * records its kind in lastError, which reaches onError after the last empty attempt. Callbacks
 * therefore run on the pool thread, and because listener is a field, a second send on the same
 * instance replaces it.
 */
package com.obridor.ads.request.http;

import android.net.Uri;
import android.text.TextUtils;

import com.obridor.ads.integration.IntegrationUtils;
import com.obridor.ads.request.Request2;
import com.obridor.ads.request.RequestSender;
import com.obridor.ads.request.Response2;
import com.obridor.ads.request.ResponseListener;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.SSLException;

public class HttpRequestSender implements RequestSender, Runnable {
    /**
     * Static and shared by all instances; the constructor writes back its own current value, so it
     * stays 1 and run makes a single attempt.
     */
    private static int maxRetries = 1;
    private static String TAG = HttpRequestSender.class.getSimpleName();
    private Request2 request;
    private int attempts = 0;

    private HttpRequestSender(int maxRetries, Request2 request) {
        HttpRequestSender.maxRetries = maxRetries;
        this.request = request;
    }

    public HttpRequestSender(Request2 request) {
        this(maxRetries, request);
    }

    private String post(String url) {
        String requestResult = "";
        HttpURLConnection connection = null;
        InputStream inputStream = null;
        PrintWriter out = null;
        try {
            // Read from the URL before connecting: when query parameter isz equals "1", the body
            // read below is passed through IntegrationUtils.decode before it is returned.
            boolean finalResult = "1".equals(Uri.parse(url).getQueryParameter("isz"));
            connection = (HttpURLConnection) (new URL(url)).openConnection();
            connection.setRequestProperty("accept", "*/*");
            connection.setRequestProperty("connection", "Keep-Alive");
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.setRequestProperty("charset", "utf-8");
            String userAgent = null;
            if (!TextUtils.isEmpty(userAgent)) {
                connection.setRequestProperty("User-Agent", userAgent);
            }

            connection.setUseCaches(false);
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setReadTimeout(request.getParams().getReadTimeout());
            connection.setConnectTimeout(request.getParams().getConnectTimeout());
            // A body is written only when the encoded query is non-blank; with no parameters the
            // POST goes out without one.
            if (request.getParams().buildQueryString() != null && !request.getParams().buildQueryString().trim().equals("")) {
                out = new PrintWriter(connection.getOutputStream());
                out.print(request.getParams().buildQueryString());
                out.flush();
            }

            // getInputStream sends the request and throws for HTTP error statuses such as 404 or
            // 500, so those end as EXCEPTION with an empty result.
            inputStream = connection.getInputStream();
            byte[] b = new byte[1024];
            ByteArrayOutputStream outBuffer = new ByteArrayOutputStream();

            int len;
            while (-1 != (len = inputStream.read(b))) {
                outBuffer.write(b, 0, len);
            }

            outBuffer.flush();
            outBuffer.close();
            requestResult = outBuffer.toString();
            if (finalResult) {
                requestResult = IntegrationUtils.decode(requestResult);
            }
        } catch (SSLException sslException) {
            sslException.printStackTrace();
            lastError = ErrorType.SSLEXCEPTION;
        } catch (Exception exception) {
            exception.printStackTrace();
            lastError = ErrorType.EXCEPTION;
        } finally {
            // Runs on success and failure alike; closeQuietly skips nulls, so streams that were
            // never opened are fine.
            closeQuietly(inputStream);
            closeQuietly(out);
            closeQuietly((Closeable) null);
            if (connection != null) {
                connection.disconnect();
            }

        }

        return requestResult;
    }

    /**
     * Swallows IOException so that cleanup in finally cannot throw out of post.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    private ResponseListener listener;
    /**
     * Set only by post's catch blocks and never cleared, so it holds the latest failure kind
     * across attempts.
     */
    private ErrorType lastError;

    @Override
    public final void send(ResponseListener listener) {
        this.listener = listener;
        // Returns at once; run executes later on a pool thread.
        ThreadManager.execute(this);
    }

    @Override
    public void run() {
        int i = 0;

        while (i < maxRetries) {
            String response = this.post(this.request.getUrl());
            if (!TextUtils.isEmpty(response)) {
                Response2.Builder builder = new Response2.Builder(response, ErrorType.NO_ERROR);
                if (listener != null) {
                    listener.onResponse(builder.build());
                }
                // Breaking leaves i below maxRetries, which keeps the onError branch after the
                // loop from firing.
                break;
            }

            try {
                // Linear back-off: 0 ms after the first failure, 1000 ms after the second, 2000 ms
                // after the third.
                Thread.sleep((long)(i * 1000));
            } catch (Exception e) {
                e.printStackTrace();
            }
            ++i;
        }
        // Every try failed or answered nothing: the listener hears it once, so it isn't left
        // waiting.
        if (i == maxRetries && listener != null) {
            // An empty body with no exception leaves lastError null, so EXCEPTION is reported in
            // that case.
            listener.onError(lastError != null ? lastError : ErrorType.EXCEPTION);
        }
    }
}
