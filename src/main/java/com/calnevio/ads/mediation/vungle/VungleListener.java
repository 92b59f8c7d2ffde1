package com.calnevio.ads.mediation.vungle;

/**
 * Receives the events VungleManager fans out for one adapter, and keeps the two waits the manager
 * checks: the placement whose load the adapter is waiting for, and whether it waits for the SDK to
 * finish initializing.
 */
abstract class VungleListener {
    private String mWaitingForPlacement;
    private boolean mWaitingInit;

    /**
     * Waits for the given placement to become playable; null stops waiting.
     */
    void waitForAd(String placementId) {
        mWaitingForPlacement = placementId;
    }

    /**
     * The placement waited for, or null.
     */
    String getWaitingForPlacement() {
        return mWaitingForPlacement;
    }

    public boolean isWaitingInit() {
        return mWaitingInit;
    }

    void setWaitingInit(boolean isWaitingInit) {
        mWaitingInit = isWaitingInit;
    }

    abstract void onAdEnd(String placementId, boolean wasSuccessfulView, boolean wasCallToActionClicked);

    abstract void onAdStart(String placementId);

    abstract void onAdFail(String placementId, String reason);

    /**
     * The placement waited for became playable.
     */
    abstract void onAdAvailable();

    abstract void onInitialized(boolean isSuccess);
}
