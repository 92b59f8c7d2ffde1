/*
 * Runs one offer request for its AdRequest2 owner in a fixed order: check the frequency cap, send
 * a signed POST, parse the body into ResponseData, store the server's limit and interval on the
 * owner, then tell the listener about the success. Each early return reports one AdError instead.
 */
package com.obrivio.ads.wrapper;

import android.text.TextUtils;

import com.obrivio.AdError;
import com.obrivio.bd.request.model.ResponseData;
import com.obrivio.util.HttpRequest;
import com.obrivio.util.PermissionUtils;

import org.json.JSONObject;

class OfferRequestTask implements Runnable {

    final AdRequest2 owner;

    OfferRequestTask(AdRequest2 owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.checkFrequencyCap()) {
            owner.listener.onError(AdError.REQUEST_FREQUENTLY);
            return;
        }

        String dataStr = new HttpRequest(AdRequest2.PLACEMENT_KEY).setMethod(HttpRequest.Method.POST)
                .setHeader(PermissionUtils.buildHeader(owner.context)).setParams(owner.buildSignedParams()).execute();
        if (TextUtils.isEmpty(dataStr)) {
            owner.listener.onError(AdError.SERVER_ERROR);
            return;
        }

        ResponseData responeData;
        // ResponseData swallows its own parse failures, so NO_OFFERS is reached only when the body
        // is not valid JSON. A JSON body that carries no offers still arrives at onSuccess.
        try {
            responeData = new ResponseData(new JSONObject(dataStr));
        } catch (Throwable t) {
            owner.listener.onError(AdError.NO_OFFERS);
            return;
        }
        owner.saveCounters(responeData.getLimit(), responeData.getInterval());
        owner.listener.onSuccess(responeData);
    }
}
