package com.nordelor.clean.statistic;

import android.content.Context;

import com.nordelor.clean.utils.AppUtil;

/**
 * The device facts put into the feedback mail; the same data as utils.AppUtil.
 */
public class DeviceInfo {

    public static String getVersionName(Context context) {
        return AppUtil.getVersionName(context);
    }

    public static String getBrand() {
        return AppUtil.getDeviceBrand();
    }

    public static String getOsVersion(Context context) {
        return AppUtil.getOsVersion(context);
    }

    public static int getScreenDensity(Context context) {
        return AppUtil.getScreenDensity(context);
    }
}
