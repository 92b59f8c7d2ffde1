/*
 * Callbacks for one request: onError with the kind of failure, or onResponse with the result.
 */
package com.obridor.ads.request;

import com.obridor.ads.request.http.ErrorType;

public interface ResponseListener {
    void onError(ErrorType error);

    void onResponse(Response2 response);
}
