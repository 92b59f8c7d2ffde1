package com.nordelor.clean.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Permission checks for this app.
 */
public class PermissionUtils {

    /**
     * True when this app (or the caller of the current IPC) holds permission. A null context or
     * permission, or a failing check, counts as not granted.
     */
    public static boolean hasPermission(Context context, String permission) {
        if (context == null || permission == null) {
            return false;
        }
        try {
            return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
