package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK's banner size (see MobileAds), in dp.
 */
public final class AdSize {

    public static final AdSize BANNER = new AdSize(320, 50);
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);

    private final int mWidth;
    private final int mHeight;

    /**
     * Private in this stub, unlike the SDK, whose public constructor makes custom sizes.
     */
    private AdSize(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    int getWidthInPixels(float density) {
        return Math.round(mWidth * density);
    }

    int getHeightInPixels(float density) {
        return Math.round(mHeight * density);
    }

    @Override
    public String toString() {
        return mWidth + "x" + mHeight;
    }
}
