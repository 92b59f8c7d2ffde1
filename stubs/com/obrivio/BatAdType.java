package com.obrivio;

/**
 * Stand-in for the obrivio SDK core (not in this tree): the ad formats a BatAdBuild asks for, by
 * their type number. ObrivioLib.load answers each with its own ad class.
 */
public enum BatAdType {
    INTERSTITIAL_320X480(3),
    NATIVE(4);

    private final int type;

    BatAdType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /** The banner sizes: 320x50 answered with a BatBannerAd, 300x250 with a BatRectangleBanner. */
    public enum Banner {
        BANNER_320X50(1, 320, 50),
        MEDIUM_300X250(2, 300, 250);

        private final int type;
        final int widthDp;
        final int heightDp;

        Banner(int type, int widthDp, int heightDp) {
            this.type = type;
            this.widthDp = widthDp;
            this.heightDp = heightDp;
        }

        public int getType() {
            return type;
        }
    }
}
