/*
 * Supplies the action for the notification button, always a ringer-mode toggle bound to the
 * application context.
 */
package com.nordelor.clean.function.notification.action;

import android.content.Context;

import com.nordelor.clean.function.notification.action.impl.SoundAction;

public class ActionFactory {

    public static NotificationAction createAction(Context context) {
        return new SoundAction(context.getApplicationContext());
    }
}
