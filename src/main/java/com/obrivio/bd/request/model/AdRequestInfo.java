/*
 * Bundles one offer configuration, the app info and a placement ID into a request record. Each
 * instance gets its own random UUID as its request ID at construction, so two records built from
 * the same inputs still differ.
 */
package com.obrivio.bd.request.model;

import java.util.UUID;

public class AdRequestInfo {
    private String requestId;
    private String placement;
    private OfferConfig config;
    private AppInfo developer;

    public AdRequestInfo(OfferConfig config, AppInfo developer, String placementId) {
        this.config = config;
        this.placement = placementId;
        this.developer = developer;
        requestId = UUID.randomUUID().toString();
    }

    public OfferConfig getConfig() {
        return config;
    }

    public AppInfo getDeveloper() {
        return developer;
    }

    public String getPlacement() {
        return placement;
    }

    public String getRequestId() {
        return requestId;
    }
}
