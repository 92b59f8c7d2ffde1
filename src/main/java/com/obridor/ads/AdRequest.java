package com.obridor.ads;

import android.os.Bundle;

/**
 * One ad request. The mediation layer fills its bundle with the placement keys the network
 * adapters read (mediation_sdk_placement_id, mediation_sdk_placement_type_N).
 */
public class AdRequest {

    private final Bundle bundle = new Bundle();
    private String testDevice;

    private AdRequest() {
    }

    /** The device the networks should serve test ads to; none unless one is set. */
    public String getTestDevice() {
        return testDevice;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
