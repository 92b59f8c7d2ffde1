/*
 * Contract for code that reacts to a received intent.
 */
package com.nordelor.clean.function.notification.core;

import android.content.Intent;

public interface NotificationHandler {
    void handle(Intent intent);
}
