package com.obridor.ads.core.request;

/**
 * The HTTP client of a config request. HttpRequestSender does the sending; this holds no state.
 */
public final class RequestClient {
}
