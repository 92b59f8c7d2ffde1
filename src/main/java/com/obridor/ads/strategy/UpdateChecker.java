package com.obridor.ads.strategy;

/**
 * Strategy updater.
 */
public interface UpdateChecker {
    /**
     * Whether this strategy should be updated.
     *
     * @return if shouldUpdate.
     */
    boolean shouldUpdate();

    /**
     * Start update request.
     */
    void requestUpdate();

}
