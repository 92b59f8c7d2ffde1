/*
 * Immutable result of a request, holding the response body, an ErrorType and a success flag, and
 * created only through the nested Builder.
 */
package com.obridor.ads.request;

import com.obridor.ads.request.http.ErrorType;

public final class Response2 {
    private String data;
    private ErrorType error;
    private boolean success;

    private Response2(Builder builder) {
        data = builder.data;
        error = builder.error;
        success = builder.success;
    }

    public final String getData() {
        return data;
    }

    public final ErrorType getError() {
        return error;
    }

    public final boolean isSuccess() {
        return success;
    }

    public static final class Builder {
        private String data;
        private ErrorType error;
        private boolean success;

        public Builder(String data, ErrorType error) {
            this.data = data;
            this.error = error;
            // Success is set to true whatever error is passed in, so every Response2 reports
            // isSuccess() as true; HttpRequestSender builds one only for a non-empty body.
            this.success = true;
        }

        public final Response2 build() {
            return new Response2(this);
        }
    }
}
