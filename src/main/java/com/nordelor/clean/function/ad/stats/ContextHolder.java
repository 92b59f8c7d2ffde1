/*
 * Singleton whose class-load step captures the application context from AppHolder; getInstance
 * creates the single instance under a class lock.
 */
package com.nordelor.clean.function.ad.stats;

import android.content.Context;

import com.nordelor.clean.AppHolder;

public class ContextHolder {

    private static volatile ContextHolder instance;
    /**
     * Set once when the class loads, so AppHolder must already hold its context by then.
     */
    private static Context appContext;

    static {
        appContext = AppHolder.getContext();
    }

    private ContextHolder() {
    }

    public static ContextHolder getInstance() {
        synchronized (ContextHolder.class) {
            if (instance == null) {
                instance = new ContextHolder();
            }
        }

        return instance;
    }
}
