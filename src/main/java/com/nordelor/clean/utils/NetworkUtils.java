/*
 * Reads the active network from ConnectivityManager and reduces it to a connected flag or a short
 * type label. Both public methods go through getActiveNetwork, which turns a null context, a
 * missing service or a thrown exception into null, so callers see "no network" rather than an
 * error. getNetType then maps cellular subtypes through getMobileType.
 */
package com.nordelor.clean.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Connectivity state of the device.
 */
public class NetworkUtils {

    /**
     * Also null when the system reports no active network at all.
     */
    private static NetworkInfo getActiveNetwork(Context context) {
        if (context == null) {
            return null;
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm == null ? null : cm.getActiveNetworkInfo();
        } catch (Exception e) {
            // Missing ACCESS_NETWORK_STATE: report no network.
            e.printStackTrace();
            return null;
        }
    }

    /**
     * True when a network is connected (or connecting is done) right now.
     */
    public static boolean isConnected(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        // A network that is active but not connected counts as false, the same as null.
        return info != null && info.isConnected();
    }

    /**
     * Type of the active network: "wifi", "2g", "3g", "4g", "5g", "mobile" (other cellular),
     * "ethernet", "other", or "none" when not connected.
     */
    public static String getNetType(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        // A disconnected network also gives "none", so the other labels are returned only for
        // connected networks.
        if (info == null || !info.isConnected()) {
            return "none";
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return "wifi";
            case ConnectivityManager.TYPE_ETHERNET:
                return "ethernet";
            case ConnectivityManager.TYPE_MOBILE:
                // Cellular is split further by subtype; for example, an LTE subtype gives "4g".
                return getMobileType(info.getSubtype());
            default:
                return "other";
        }
    }

    /**
     * Maps a TelephonyManager subtype to a generation label. Any subtype not listed,
     * NETWORK_TYPE_UNKNOWN included, falls to "mobile". IWLAN is counted with LTE as "4g".
     */
    private static String getMobileType(int subtype) {
        switch (subtype) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return "2g";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return "3g";
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                return "4g";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5g";
            default:
                return "mobile";
        }
    }
}
