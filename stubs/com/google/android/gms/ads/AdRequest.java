package com.google.android.gms.ads;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the Google Mobile Ads SDK's ad request (see MobileAds): the test devices asked for.
 */
public final class AdRequest {

    private final Set<String> mTestDevices;

    private AdRequest(Builder builder) {
        mTestDevices = Collections.unmodifiableSet(new HashSet<>(builder.mTestDevices));
    }

    /**
     * Ads for a request naming test devices are labelled as test ads.
     */
    boolean isTestRequest() {
        return !mTestDevices.isEmpty();
    }

    public static final class Builder {
        private final Set<String> mTestDevices = new HashSet<>();

        public Builder addTestDevice(String deviceId) {
            mTestDevices.add(deviceId);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
