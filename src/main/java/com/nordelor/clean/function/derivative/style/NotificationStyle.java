/*
 * Keeps the Context it is built with in a private field and exposes nothing else.
 */
package com.nordelor.clean.function.derivative.style;

import android.content.Context;

public class NotificationStyle {

    private Context context;

    public NotificationStyle(Context context) {
        this.context = context;
    }

}
