/*
 * Runs on the main thread after FetchRequestTask posts it, and starts an asynchronous
 * HttpRequestSender send whose result ResponseHandler forwards to the fetcher's listener.
 */
package com.obridor.ads.request.task;

import com.obridor.ads.request.Request2;
import com.obridor.ads.core.request.RequestClient;
import com.obridor.ads.request.http.HttpRequestSender;

final class SendRequestTask implements Runnable {
    private Request2 request;
    /**
     * Package-visible so that ResponseHandler can reach the StrategyRequest's listener.
     */
    final StrategyRequest fetcher;

    SendRequestTask(StrategyRequest fetcher, Request2 request) {
        this.fetcher = fetcher;
        this.request = request;
    }

    @Override
    public final void run() {
        new RequestClient();
        HttpRequestSender requestHttpSender = new HttpRequestSender(request);
        requestHttpSender.send(new ResponseHandler(this));
    }
}
