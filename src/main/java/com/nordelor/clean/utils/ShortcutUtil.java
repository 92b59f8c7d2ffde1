package com.nordelor.clean.utils;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.pm.ShortcutInfoCompat;
import android.support.v4.content.pm.ShortcutManagerCompat;
import android.support.v4.graphics.drawable.IconCompat;

import com.nordelor.clean.R;
import com.nordelor.clean.function.memoryclean.shortcut.LauncherActivity;

/**
 * The home-screen "boost" shortcut, which opens LauncherActivity (memory clean over the icon).
 */
public class ShortcutUtil {

    private static final String SHORTCUT_ID = "boost";
    /** The action LauncherActivity plays its animation for. */
    private static final String ACTION_SHORTCUT = "com.bmb.clean.CREATE_SHORTCUT_ACTION";

    /**
     * Asks the launcher to pin the shortcut: the pin-shortcut API on Android 8+ (the launcher
     * asks the user), the legacy INSTALL_SHORTCUT broadcast before that (ShortcutManagerCompat
     * picks the way). False when the launcher supports neither or the request fails.
     */
    public static boolean createShortcut(Context context) {
        if (context == null) {
            return false;
        }
        try {
            if (!ShortcutManagerCompat.isRequestPinShortcutSupported(context)) {
                return false;
            }
            Intent intent = new Intent(context, LauncherActivity.class);
            intent.setAction(ACTION_SHORTCUT);
            intent.putExtra("is_shortcut_key", true);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            ShortcutInfoCompat info = new ShortcutInfoCompat.Builder(context, SHORTCUT_ID)
                    .setShortLabel(context.getString(R.string.memory_clean_btn_boost))
                    .setIcon(IconCompat.createWithResource(context, R.drawable.ad_native_memory_boost))
                    .setIntent(intent)
                    .build();
            return ShortcutManagerCompat.requestPinShortcut(context, info, null);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
