/*
 * Lazily created singleton whose getCapacity scales a base value by a level, treating level 0 as
 * 3: 3072 * 1024 * 1.06 gives 3334471.68.
 */
package com.nordelor.clean.function.appmanager.battery;

public class BatteryCapacity {
    private volatile double capacity =  3072.0 * 1024;

    private volatile int  level  ;

    private static volatile BatteryCapacity instance = null;

    private BatteryCapacity() {

    }

    public static BatteryCapacity getInstance() {
        if (instance == null) {
            instance = new BatteryCapacity();
        }
        return instance;
    }

    public synchronized double getCapacity() {
        if (level == 0) {
            level = 3;
        }
        return capacity * (1 + level * 0.02);
    }

}
