/*
 * Package-private singleton holding an int count that starts at 0 and can be reset to 0.
 */
package com.nordelor.clean.function.ad.stats;

class CounterHolder {

    private static CounterHolder instance;
    private int count;

    private CounterHolder() {
        count = 0;
    }

    public static CounterHolder getInstance() {
        if (instance == null) {
            instance = new CounterHolder();
        }

        return instance;
    }

    public void resetCount() {
        count = 0;
    }
}
