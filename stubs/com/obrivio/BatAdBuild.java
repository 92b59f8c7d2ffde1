package com.obrivio;

import android.content.Context;

/**
 * Stand-in for the obrivio SDK core (not in this tree): one load request for ObrivioLib.load, made
 * with its Builder.
 */
public final class BatAdBuild {

    final Context context;
    final String placementId;
    final int type;
    final IAdListener listener;
    final String loadFrom;

    private BatAdBuild(Builder builder) {
        this.context = builder.context;
        this.placementId = builder.placementId;
        this.type = builder.type;
        this.listener = builder.listener;
        this.loadFrom = builder.loadFrom;
    }

    public static final class Builder {
        private final Context context;
        private final String placementId;
        private final int type;
        private final IAdListener listener;
        private String loadFrom;

        /**
         * @param type a BatAdType or BatAdType.Banner type number
         */
        public Builder(Context context, String placementId, int type, IAdListener listener) {
            this.context = context;
            this.placementId = placementId;
            this.type = type;
            this.listener = listener;
        }

        /** Who asks for the ad (for the SDK's stats); the stand-in only keeps it. */
        public Builder setLoadFrom(String loadFrom) {
            this.loadFrom = loadFrom;
            return this;
        }

        public BatAdBuild build() {
            return new BatAdBuild(this);
        }
    }
}
