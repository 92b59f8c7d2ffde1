/*
 * Kinds of request outcome, each with a fixed message; HttpRequestSender records SSLEXCEPTION or
 * EXCEPTION when a POST throws.
 */
package com.obridor.ads.request.http;

public enum  ErrorType {
    NO_ERROR("no error!"), SSLEXCEPTION("SSLException"), EXCEPTION("Exception");
    private String message;

    ErrorType(String message) {
        this.message = message;
    }

    public final String getMessage() {
        return this.message;
    }
}
