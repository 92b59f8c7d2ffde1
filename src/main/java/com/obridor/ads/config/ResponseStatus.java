/*
 * Reads the "res_status" object: response code and message, request id, rtime and an encryption
 * mode that tells ResponseData how to unpack the body. isSuccess accepts code 200 or 300, and the
 * two mode checks match the values 1 and 2.
 */
package com.obridor.ads.config;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class ResponseStatus {
    private int encryptMode;
    private int responseCode;
    private String responseMessage;
    private String requestId;
    private int rtime;

    public final String getRequestId() {
        return this.requestId;
    }

    /**
     * Missing keys become 0 or an empty string, so an absent "resp_code" makes isSuccess false.
     * Malformed input is printed and leaves earlier values in place.
     */
    public final void parseJson(String json) {
        try {
            if (!TextUtils.isEmpty(json)) {
                JSONObject jSONObject = new JSONObject(json);
                this.rtime = jSONObject.optInt("rtime");
                this.responseMessage = jSONObject.optString("resp_msg");
                this.requestId = jSONObject.optString("req_id");
                this.responseCode = jSONObject.optInt("resp_code");
                this.encryptMode = jSONObject.optInt("");
            }
        } catch (JSONException jSONException) {
            jSONException.printStackTrace();
        }
    }

    public final boolean isSuccess() {
        // Any other code, including 0 from a missing key, makes ResponseData skip the body and
        // leave parsed false.
        return this.responseCode == 200 || this.responseCode == 300;
    }

    public final boolean isEncryptMode1() {
        return this.encryptMode == 1;
    }

    public final boolean isEncryptMode2() {
        return this.encryptMode == 2;
    }

    @Override
    public final String toString() {
        // encryptMode is appended right after resp_code with no separator; for example, code 200
        // with mode 1 prints as 2001.
        return "rtime = " + this.rtime + "; resp_msg = " + this.responseMessage + "; req_id = " + this.requestId + "; resp_code = " + this.responseCode + "" + this.encryptMode;
    }
}
