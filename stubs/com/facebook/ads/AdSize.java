package com.facebook.ads;

/**
 * Stand-in for the Facebook Audience Network SDK's banner size (see AdError): full width, with a
 * height in dp.
 */
public final class AdSize {

    public static final AdSize BANNER_HEIGHT_50 = new AdSize(50);
    public static final AdSize RECTANGLE_HEIGHT_250 = new AdSize(250);

    private final int mHeight;

    private AdSize(int height) {
        mHeight = height;
    }

    int getHeight() {
        return mHeight;
    }
}
