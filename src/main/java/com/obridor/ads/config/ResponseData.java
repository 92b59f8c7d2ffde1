package com.obridor.ads.config;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.obridor.ads.crypto.StringCipher;
import com.obridor.ads.integration.IntegrationUtils;

public final class ResponseData {
    private List<AppKey> appKeys;
    private RequestConfig config;
    private boolean parsed;
    private List<BatchPlacement> placementList;
    private ResponseStatus status;
    private ResponseStats stats = new ResponseStats();

    public final ResponseStatus getStatus() {
        return status;
    }

    public final void parseJson(String json) {
        try {
            if (!TextUtils.isEmpty(json)) {
                JSONObject jSONObject = new JSONObject(json);
                if (this.status == null) {
                    this.status = new ResponseStatus();
                }
                this.status.parseJson(jSONObject.getString("res_status"));
                if (this.status.isSuccess()) {
                    String string = jSONObject.getString("body");
                    if (!TextUtils.isEmpty(string)) {
                        // Mode 1: body is only decoded; mode 2: decoded and then decrypted
                        if (this.status.isEncryptMode1()) {
                            string = IntegrationUtils.decode(string);
                        } else if (this.status.isEncryptMode2()) {
                            string = StringCipher.decrypt(IntegrationUtils.decode(string), "");
                        }
                        JSONObject jSONObject2 = new JSONObject(string);
                        if (this.config == null) {
                            this.config = new RequestConfig();
                        }
                        this.config.parseJson(jSONObject2.optString("info"));
                        if (this.placementList == null) {
                            this.placementList = new ArrayList();
                        } else {
                            this.placementList.clear();
                        }
                        JSONArray jSONArray = jSONObject2.getJSONArray("datas");
                        if (jSONArray != null && jSONArray.length() > 0) {
                            for (int i = 0; i < jSONArray.length(); i++) {
                                BatchPlacement batchPlacement = new BatchPlacement();
                                batchPlacement.parseJson(jSONArray.getString(i));
                                this.placementList.add(batchPlacement);
                            }
                        }
                        if (this.appKeys == null) {
                            this.appKeys = new ArrayList();
                        } else {
                            this.appKeys.clear();
                        }
                        JSONArray jSONArray2 = jSONObject2.getJSONArray("appkeys");
                        if (jSONArray2 != null && jSONArray2.length() > 0) {
                            for (int i2 = 0; i2 < jSONArray2.length(); i2++) {
                                AppKey appKey = new AppKey();
                                appKey.parseJson(jSONArray2.getString(i2));
                                this.appKeys.add(appKey);
                            }
                        }
                        this.stats.parseStats(jSONObject2.optJSONObject("stats"));
                        this.parsed = true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final RequestConfig getConfig() {
        return this.config;
    }

    public final List<BatchPlacement> getBatchPlacements() {
        return this.placementList;
    }

    public final List<AppKey> getAppKeys() {
        return this.appKeys;
    }

    public final ResponseStats getStats() {
        return this.stats;
    }

    public final boolean isParsed() {
        return this.parsed;
    }
}
