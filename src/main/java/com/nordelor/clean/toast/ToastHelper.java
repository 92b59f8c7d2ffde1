/*
 * Static shortcuts that build a SafeToast and show it at once, so a call made off the main thread
 * shows nothing.
 */
package com.nordelor.clean.toast;

import android.content.Context;
import android.view.View;

public class ToastHelper {

    public static void showText(Context context, String text, int duration) {
        SafeToast.makeText(context, text, duration).show();
    }

    /**
     * Same as showText with the string resource resId.
     */
    public static void showText(Context context, int resId, int duration) {
        // A context is needed here to resolve resId, so a null context shows nothing.
        if (context != null) {
            showText(context, context.getString(resId), duration);
        }
    }

    public static void showView(Context context, View view, int duration, int gravity, int x, int y) {
        SafeToast.makeCustom(context, view, duration, gravity, x, y).show();
    }
}
