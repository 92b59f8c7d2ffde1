package com.obrivio.util;

/**
 * Stand-in for the obrivio SDK core (not in this tree): fires a tracking URL (a GET).
 */
public final class UrlReporter {
    public static void report(String url) {
        HttpRequest.send(url);
    }
}
