/*
 * Builds the memory-usage and junk-size notification handlers from a context, so callers work only
 * through the NotificationHandler interface.
 */
package com.nordelor.clean.function.notification.core;

import android.content.Context;

import com.nordelor.clean.function.notification.core.impl.JunkNotificationHandler;
import com.nordelor.clean.function.notification.core.impl.MemoryNotificationHandler;

/**
 * 生成不同的Handler
 */
public class HandlerFactory {

    public static NotificationHandler createMemoryHandler(Context context) {
        return new MemoryNotificationHandler(context);
    }

    /**
     * The junk handler keeps the context exactly as given, while the memory handler switches to
     * the application context.
     */
    public static NotificationHandler createJunkHandler(Context context) {
        return new JunkNotificationHandler(context);
    }
}
