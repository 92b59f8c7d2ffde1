/*
 * Singleton that gathers the shared counter, settings and context holders when it is first
 * created; its only operation resets the counter.
 */
package com.nordelor.clean.function.ad.stats;

public class AdManager {

    private static AdManager instance;
    private CounterHolder counterHolder;
    private SettingsHolder settingsHolder;
    private ContextHolder contextHolder;

    private AdManager() {
        initHolders();
    }

    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }

        return instance;
    }

    private void initHolders() {
        counterHolder = CounterHolder.getInstance();
        settingsHolder = SettingsHolder.getInstance();
        contextHolder = ContextHolder.getInstance();
    }

    /**
     * Zeroes the single shared counter that every CounterHolder.getInstance caller sees.
     */
    public void resetCounter() {
        counterHolder.resetCount();
    }
}
