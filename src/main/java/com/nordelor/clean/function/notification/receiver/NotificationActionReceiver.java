/*
 * Handles taps on the notification's sound button: for that action only, it runs the action that
 * ActionFactory builds, then reports a click with code "3004". Other actions are ignored.
 */
package com.nordelor.clean.function.notification.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.nordelor.clean.function.notification.action.ActionFactory;
import com.nordelor.clean.statistic.StatisticsReporter;

public class NotificationActionReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.nordelor.clean.action_sound".equals(intent.getAction())) {
            ActionFactory.createAction(context).execute();
            StatisticsReporter.reportClick(context,"3004");
        }
    }
}
