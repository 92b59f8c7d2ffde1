/*
 * Sends a request and reports its outcome through the given ResponseListener.
 */
package com.obridor.ads.request;

public interface RequestSender {
    void send(ResponseListener listener);
}
