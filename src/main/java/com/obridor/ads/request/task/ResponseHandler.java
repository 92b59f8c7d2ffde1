/*
 * Adapts callbacks from the HTTP sender to the owning StrategyRequest's Listener. It passes the
 * body on success and drops error details, because Listener.onError takes no argument. It does
 * nothing when no listener is set, and it runs on the sender's pool thread.
 */
package com.obridor.ads.request.task;

import com.obridor.ads.request.Response2;
import com.obridor.ads.request.ResponseListener;
import com.obridor.ads.request.http.ErrorType;

final class ResponseHandler implements ResponseListener {
    private SendRequestTask task;

    ResponseHandler(SendRequestTask task) {
        this.task = task;
    }

    @Override
    public final void onError(ErrorType error) {
        // The listener is read when the callback fires, so one set after start() still receives
        // the result.
        if (task.fetcher.listener != null) {
            error.getMessage();
            task.fetcher.listener.onError();
        }
    }

    @Override
    public final void onResponse(Response2 response) {
        if (task.fetcher.listener != null) {
            if (response.isSuccess()) {
                task.fetcher.listener.onSuccess(response.getData());
            } else {
                response.getError().getMessage();
                task.fetcher.listener.onError();
            }
        }
    }
}
