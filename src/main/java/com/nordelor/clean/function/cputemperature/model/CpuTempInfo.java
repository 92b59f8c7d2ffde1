/*
 * Holds one scan result: a temperature stored as Celsius, a unit, an app count, the app list, a
 * recently-cooled flag and a summary text. Apart from unit conversion it is a plain holder of
 * fields.
 */
package com.nordelor.clean.function.cputemperature.model;

import com.nordelor.clean.function.appmanager.model.AppInfo;

import java.util.List;

public class CpuTempInfo {
    private int temperature;
    private TemperatureUnit unit;
    private int appCount;
    private List<AppInfo> apps;
    private boolean alreadyCooled;
    private String summary;

    public enum TemperatureUnit {CELSIUS, FAHRENHEIT}

    //记录单位并按该单位返回温度
    public int getTemperatureIn(TemperatureUnit temperatureUnit) {
        this.unit = temperatureUnit;
        return unit == TemperatureUnit.CELSIUS ? temperature : celsiusToFahrenheit(temperature);
    }

    public void setTemperature(int temperature) {
        this.temperature = temperature;
    }

    public TemperatureUnit getUnit() {
        return unit;
    }

    public void setUnit(TemperatureUnit unit) {
        this.unit = unit;
    }

    public int getAppCount() {
        return appCount;
    }

    public void setAppCount(int appCount) {
        this.appCount = appCount;
    }

    public List<AppInfo> getApps() {
        return apps;
    }

    public void setApps(List<AppInfo> apps) {
        this.apps = apps;
    }

    public boolean isAlreadyCooled() {
        return alreadyCooled;
    }

    public void setAlreadyCooled(boolean alreadyCooled) {
        this.alreadyCooled = alreadyCooled;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    //摄氏度转华氏度
    public static int celsiusToFahrenheit(int temperature) {
        // Multiplying before dividing keeps precision, because 9/5 alone is 1 in integer math. For
        // example, 37 gives 333/5 = 66, plus 32 is 98.
        return (temperature * 9) / 5 + 32;
    }
}
