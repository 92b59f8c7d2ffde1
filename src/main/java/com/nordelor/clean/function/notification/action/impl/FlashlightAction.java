/*
 * Runs the torch switch for a notification button: it flips the shared flashlight state, then
 * broadcasts a fixed action string announcing the change.
 */
package com.nordelor.clean.function.notification.action.impl;

import android.content.Context;
import android.content.Intent;

import com.nordelor.clean.function.notification.action.NotificationAction;
import com.nordelor.clean.function.notification.flashlight.FlashlightController;

public class FlashlightAction implements NotificationAction {

    /**
     * Static, so every instance drives one camera handle and one on/off state.
     */
    private static FlashlightController controller = new FlashlightController();

    private Context context;

    public FlashlightAction(Context context) {
        this.context = context;
    }

    @Override
    public void execute() {
        controller.toggle();
        context.sendBroadcast(new Intent("com.nordelor.clean.flashlight_switch_action"));
    }
}
