/*
 * Lazily created singleton with no state of its own; AdManager obtains it.
 */
package com.nordelor.clean.function.ad.stats;

public class SettingsHolder {

    private static SettingsHolder instance;

    private SettingsHolder() {
    }

    public static SettingsHolder getInstance() {
        if (instance == null) {
            instance = new SettingsHolder();
        }

        return instance;
    }
}
