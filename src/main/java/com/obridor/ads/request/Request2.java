/*
 * Immutable request holding a target URL and its RequestParams, built only through the nested
 * Builder. The builder rejects a null or empty URL, so every Request2 carries a non-empty URL,
 * while params may still be null.
 */
package com.obridor.ads.request;

import android.text.TextUtils;

public final class Request2 {
    private RequestParams params;
    private String url;

    private Request2(Builder builder) {
        url = builder.url;
        params = builder.params;
    }

    public final RequestParams getParams() {
        return params;
    }

    public final String getUrl() {
        return url;
    }

    public static final class Builder {
        private String url;
        private RequestParams params;

        public final Builder setParams(RequestParams params) {
            this.params = params;
            return this;
        }

        public final Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public final Request2 build() {
            // TextUtils.isEmpty is true for both null and "", so either case throws before any
            // Request2 exists.
            if (TextUtils.isEmpty(url)) {
                throw new IllegalStateException("url == null");
            }
            return new Request2(this);
        }
    }
}
