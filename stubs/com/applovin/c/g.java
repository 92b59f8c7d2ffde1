package com.applovin.c;

/**
 * Stand-in for the AppLovin SDK's ad size (see n): a is the 320x50 banner, d the 300x250 medium
 * rectangle, c the full-screen interstitial (sizes in dp; -1 fills the screen).
 */
public final class g {

    public static final g a = new g("BANNER", 320, 50);
    public static final g c = new g("INTERSTITIAL", -1, -1);
    public static final g d = new g("MREC", 300, 250);

    private final String mLabel;
    private final int mWidth;
    private final int mHeight;

    private g(String label, int width, int height) {
        mLabel = label;
        mWidth = width;
        mHeight = height;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    @Override
    public String toString() {
        return mLabel;
    }
}
