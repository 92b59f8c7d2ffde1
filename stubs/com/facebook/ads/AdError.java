package com.facebook.ads;

/**
 * Stand-in for the Facebook Audience Network SDK (com.facebook.ads), which can't be had here; only
 * what the Facebook adapter and the app's native ad views call. Ads are built locally from the
 * request (they name Facebook and the placement id); no network is used. Every load answers
 * asynchronously on the main thread through the SDK's own listeners.
 *
 * This class is the SDK's error, and holds the stand-in's one failure switch: tests make every
 * Facebook load (banner, interstitial, rewarded, native) fail by setting {@link #failLoadsWith} to
 * an error code (e.g. 1001, no fill), which onError receives; 0, the default, lets loads succeed.
 */
public class AdError {

    /** Error code every load fails with; 0 = loads succeed. Only tests set it. */
    public static int failLoadsWith = 0;

    private final int mErrorCode;
    private final String mErrorMessage;

    public AdError(int errorCode, String errorMessage) {
        mErrorCode = errorCode;
        mErrorMessage = errorMessage;
    }

    /**
     * The error a load reports when {@link #failLoadsWith} is set, or null when loads succeed.
     */
    static AdError loadError() {
        return failLoadsWith == 0 ? null : new AdError(failLoadsWith, "Ad load failed (" + failLoadsWith + ")");
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }
}
