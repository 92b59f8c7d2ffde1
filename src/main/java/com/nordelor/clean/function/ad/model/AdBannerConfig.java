package com.nordelor.clean.function.ad.model;

/**
 * Config of a native ad slot handed to the ad views together with the loaded ad. Its ad id names
 * the placement, which keys the A/B test that picks the native layout.
 */
public class AdBannerConfig {

    private final String adId;

    public AdBannerConfig(String adId) {
        this.adId = adId;
    }

    public String getAdId() {
        return adId;
    }
}
