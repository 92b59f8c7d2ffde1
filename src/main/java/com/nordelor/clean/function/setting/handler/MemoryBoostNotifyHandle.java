/*
 * Handles the memory-boost reminder toggle. The stored flag, which defaults to on, sets the
 * initial check. A click flips the flag and reports a statistics event, and when turning off it
 * also cancels the notification posted under id 1.
 */
package com.nordelor.clean.function.setting.handler;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;

import com.nordelor.clean.function.setting.view.CoolSettingItemToggleView;
import com.nordelor.clean.statistic.StatisticsReporter;
import com.nordelor.clean.utils.PreferenceUtils;

/**
 * Description：内存加速提醒操作
 */

public class MemoryBoostNotifyHandle extends BaseSettingHandle {

    public MemoryBoostNotifyHandle(Activity acti, View v) {
        super(acti, v);
        // A stored false leaves the toggle in the view's starting state.
        boolean isChecked = PreferenceUtils.getBoolean("notification_boost_toggle", true);
        if (isChecked && v != null && v instanceof CoolSettingItemToggleView) {
            ((CoolSettingItemToggleView) v).getToggleButton().setChecked(true);
        }
    }

    @Override
    public void handleClick() {
        super.handleClick();
        CoolSettingItemToggleView toggleView = getToggleView();
        if (toggleView != null) {
            // Chosen by the state before the flip. Turning on only stores the flag and posts
            // nothing here.
            if (toggleView.getToggleButton().isToggleOn()) {
                PreferenceUtils.putBoolean("notification_boost_toggle", false);
                NotificationManager notificationManager =
                        (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);

                notificationManager.cancel(1);
                StatisticsReporter.reportEvent(activity.getApplicationContext(), "4008");
            } else {
                PreferenceUtils.putBoolean("notification_boost_toggle", true);
                StatisticsReporter.reportEvent(activity.getApplicationContext(), "4007");
            }
            // The display changes last, after the preference has been written.
            toggleView.getToggleButton().switchToggle();
        }
    }
}
