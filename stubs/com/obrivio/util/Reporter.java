package com.obrivio.util;

/**
 * Stand-in for the obrivio SDK core (not in this tree): reports an install attribution: a GET to the URL it is given.
 */
public final class Reporter {
    public static void report(String url) {
        HttpRequest.send(url);
    }
}
