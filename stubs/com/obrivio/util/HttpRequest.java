package com.obrivio.util;

import com.obrivio.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the obrivio SDK core (not in this tree): an HTTP request over HttpURLConnection: execute() sends it on the calling thread and returns the reply body (null on failure); send() fires a GET in the background.
 */
public final class HttpRequest {
    public enum Method {
        GET,
        POST
    }

    private static final ExecutorService BACKGROUND = Executors.newCachedThreadPool();
    private final String url;
    private Method method = Method.GET;
    private Map<String, String> headers = new HashMap<>();
    private Map<String, Object> params = new HashMap<>();

    public HttpRequest(String url) {
        this.url = url;
    }

    public HttpRequest setMethod(Method method) {
        this.method = method;
        return this;
    }

    public HttpRequest setHeader(Map<String, String> headers) {
        if (headers != null) {
            this.headers = headers;
        }
        return this;
    }

    public HttpRequest setParams(Map<String, Object> params) {
        if (params != null) {
            this.params = params;
        }
        return this;
    }

    public String execute() {
        HttpURLConnection connection = null;
        try {
            String form = form();
            String target = method == Method.GET && form.length() > 0
                    ? url + (url.contains("?") ? "&" : "?") + form : url;
            connection = (HttpURLConnection) new URL(target).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setRequestMethod(method.name());
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            if (method == Method.POST) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = connection.getOutputStream();
                out.write(form.getBytes("UTF-8"));
                out.close();
            }
            if (connection.getResponseCode() / 100 != 2) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                body.write(buffer, 0, len);
            }
            in.close();
            return body.toString("UTF-8");
        } catch (Exception e) {
            LogUtil.out("HttpRequest", url + ": " + e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private String form() throws Exception {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, Object> param : params.entrySet()) {
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
        }
        return form.toString();
    }

    /** Fires a GET to the URL in the background; the reply is not read. */
    public static void send(final String url) {
        if (url == null || url.length() == 0) {
            return;
        }
        BACKGROUND.execute(new Runnable() {
            @Override
            public void run() {
                new HttpRequest(url).execute();
            }
        });
    }
}
