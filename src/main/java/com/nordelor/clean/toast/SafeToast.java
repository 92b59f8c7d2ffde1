/*
 * Wraps a Toast so that one requested off the main thread becomes an empty wrapper whose show does
 * nothing.
 */
package com.nordelor.clean.toast;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

/**
 * 只在主线程创建Toast，在其他线程调用时不显示
 */
public class SafeToast {

    private Toast toast = null;

    public SafeToast() {
    }

    public SafeToast(Toast toast) {
        this.toast = toast;
    }

    public static SafeToast makeText(Context context, String text, int duration) {
        SafeToast safeToast;
        // myLooper is null on a thread without a looper, so that thread also gets an empty
        // wrapper.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            Toast toast = Toast.makeText(context, text, duration);
            safeToast = new SafeToast(toast);
        } else {
            safeToast = new SafeToast();
        }
        return safeToast;
    }

    public static SafeToast makeCustom(Context context, View view, int duration, int gravity, int x, int y) {
        SafeToast safeToast;
        if (Looper.getMainLooper() == Looper.myLooper()) {
            // A custom toast is built from the given view, duration and position instead of
            // Toast.makeText.
            Toast toast = new Toast(context);
            toast.setGravity(gravity, x, y);
            toast.setDuration(duration);
            toast.setView(view);
            safeToast = new SafeToast(toast);
        } else {
            safeToast = new SafeToast();
        }
        return safeToast;
    }

    public void show() {
        if (toast != null) {
            toast.show();
            // Dropping the reference makes show one-shot: a second call on the same wrapper does
            // nothing.
            toast = null;
        }
    }


}
