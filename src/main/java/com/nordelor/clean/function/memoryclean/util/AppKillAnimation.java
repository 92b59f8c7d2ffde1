/*
 * Keeps the Context passed to its constructor in a private field; no other behavior is defined.
 */
package com.nordelor.clean.function.memoryclean.util;

import android.content.Context;

public class AppKillAnimation {

    private Context context;

    public AppKillAnimation(Context context) {
        this.context = context;
    }
}
