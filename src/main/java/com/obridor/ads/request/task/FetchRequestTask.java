/*
 * Runs on a pool thread to assemble the strategy request from RequestDataBuilder parameters, a
 * fixed endpoint URL and default timeouts. It then posts a SendRequestTask to the main thread,
 * which starts the HTTP send.
 */
package com.obridor.ads.request.task;

import com.obridor.ads.request2.RequestDataBuilder;
import com.obridor.ads.request.Request2;
import com.obridor.ads.request.RequestParams;
import com.obridor.ads.request.http.ThreadManager;

final class FetchRequestTask implements Runnable {
    private StrategyRequest fetcher;

    FetchRequestTask(StrategyRequest fetcher) {
        this.fetcher = fetcher;
    }

    @Override
    public final void run() {
        RequestDataBuilder dataBuilder = new RequestDataBuilder(fetcher.context);
        RequestParams.Builder paramsBuilder = new RequestParams.Builder(dataBuilder.buildRequest());
        Request2.Builder requestBuilder = new Request2.Builder();
        requestBuilder.setUrl("http://mediation.example/api/v1?serviceid=1").setParams(paramsBuilder.build());
        SendRequestTask sendRequestTask = new SendRequestTask(fetcher, requestBuilder.build());
        // Posting through mainHandler makes SendRequestTask.run execute on the main thread; the
        // network call itself later runs on the pool.
        ThreadManager.getInstance().mainHandler.post(sendRequestTask);
    }
}
