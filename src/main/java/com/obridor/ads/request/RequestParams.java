/*
 * Bundles the form parameters with the read and connect timeouts for one request. buildQueryString
 * turns the map into the URL-encoded body that HttpRequestSender writes as its POST body, and the
 * two getters supply the connection timeouts in milliseconds.
 */
package com.obridor.ads.request;

import android.net.Uri;

import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

public final class RequestParams {
    private Map<String, String> queryParams;
    private int readTimeout;
    private int connectTimeout;

    private RequestParams(Builder builder) {
        this.queryParams = builder.queryParams;
        this.readTimeout = builder.readTimeout;
        this.connectTimeout = builder.connectTimeout;
    }

    public final String buildQueryString() {
        String query = "";
        // A null or empty map yields "", which the sender treats as having no body to write.
        if (queryParams != null && !queryParams.isEmpty()) {
            Uri.Builder builder = new Uri.Builder();
            Iterator localIterator = queryParams.entrySet().iterator();
            while (localIterator.hasNext()) {
                Entry<String, String> entry = (Entry) localIterator.next();
                // appendQueryParameter percent-encodes keys and values, in the map's iteration
                // order; for {a=1, b=x y} the builder prints "?a=1&b=x%20y".
                builder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
            // Drop the leading "?" of the built query
            query = builder.toString().substring(1);
        }

        return query;
    }

    public final int getReadTimeout() {
        return readTimeout;
    }

    public final int getConnectTimeout() {
        return connectTimeout;
    }

    public static final class Builder {
        private Map<String, String> queryParams;
        /**
         * The Builder has no setters, so every RequestParams carries these defaults: 5000 ms read
         * and 3000 ms connect.
         */
        private int readTimeout = 5000;
        private int connectTimeout = 3000;

        public Builder(Map<String, String> queryParams) {
            this.queryParams = queryParams;
        }

        public final RequestParams build() {
            return new RequestParams(this);
        }
    }
}
