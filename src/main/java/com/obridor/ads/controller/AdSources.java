package com.obridor.ads.controller;

import android.text.TextUtils;

import com.obridor.ads.AdRequest;
import com.obridor.ads.config.AdSourceInfo;
import com.obridor.ads.config.BatchPlacement;
import com.obridor.ads.config.RequestConfig;
import com.obridor.ads.config.ResponseData;

import java.util.List;

/**
 * What the controllers read of the config for one load: a placement's ad sources in order, the
 * bundle keys a source's adapter reads, and a source's timeout.
 */
final class AdSources {
    private static final int DEFAULT_TIMEOUT_MS = 10000;

    /** The ad sources the config lists for this placement, or null when it has no entry. */
    static List<AdSourceInfo> find(ResponseData data, String placementId) {
        if (data == null || data.getBatchPlacements() == null) {
            return null;
        }
        for (BatchPlacement batch : data.getBatchPlacements()) {
            if (batch != null && TextUtils.equals(placementId, batch.getBatPlacementId())) {
                return batch.getPlacements();
            }
        }
        return null;
    }

    /** The placement type of an AppLovin (5) or AdMob (6) source goes in the request bundle. */
    static void putKeys(AdRequest request, AdSourceInfo source) {
        AdSourceInfo.AdSourceTypeChecker checker = source.getSourceTypeChecker();
        if (checker.isAdSourceFive()) {
            request.getBundle().putInt("mediation_sdk_placement_type_5", source.getPlacementType());
        } else if (checker.isAdSourceSix()) {
            request.getBundle().putInt("mediation_sdk_placement_type_6", source.getPlacementType());
        }
    }

    /**
     * The source's own req_timeout_N (N its ad_source), else req_timeout, else DEFAULT_TIMEOUT_MS;
     * in milliseconds.
     */
    static int timeout(ResponseData data, AdSourceInfo source) {
        RequestConfig config = data == null ? null : data.getConfig();
        int timeout = 0;
        if (config != null) {
            switch (source.getAdSource()) {
                case 1:
                    timeout = config.getRequestTimeout1();
                    break;
                case 2:
                    timeout = config.getRequestTimeout2();
                    break;
                case 3:
                    timeout = config.getRequestTimeout3();
                    break;
                case 5:
                    timeout = config.getRequestTimeout5();
                    break;
                case 6:
                    timeout = config.getRequestTimeout6();
                    break;
                case 7:
                    timeout = config.getRequestTimeout7();
                    break;
                default:
                    break;
            }
            if (timeout <= 0) {
                timeout = config.getRequestTimeout();
            }
        }
        return timeout > 0 ? timeout : DEFAULT_TIMEOUT_MS;
    }
}
