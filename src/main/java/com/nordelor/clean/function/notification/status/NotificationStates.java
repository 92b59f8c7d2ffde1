package com.nordelor.clean.function.notification.status;

import android.content.Context;
import android.media.AudioManager;
import android.net.wifi.WifiManager;

/**
 * Device states shown by the resident notification's icons.
 */
public class NotificationStates {

    /**
     * True when the ringer is silent (not when it only vibrates).
     */
    public static boolean isSilentMode(Context context) {
        try {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            return audioManager != null && audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * True when Wi-Fi is switched on (connected or not).
     */
    public static boolean isWifiEnabled(Context context) {
        try {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            return wifiManager != null && wifiManager.isWifiEnabled();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
