/*
 * Handles the resident notification toggle. The stored flag, which defaults to off, sets the
 * initial check. A click flips the flag, starts or stops ResidentNotifiService and reports a
 * statistics event.
 */
package com.nordelor.clean.function.setting.handler;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.nordelor.clean.function.notification.service.ResidentNotifiService;
import com.nordelor.clean.function.setting.view.CoolSettingItemToggleView;
import com.nordelor.clean.statistic.StatisticsReporter;
import com.nordelor.clean.utils.PreferenceUtils;

/**
 * Description：常驻通知开关操作
 */

public class ResidentNotifyHandle extends BaseSettingHandle {

    public ResidentNotifyHandle(Activity acti, View v) {
        super(acti, v);
        // Unlike the other toggles here, this one defaults to off. A stored false leaves the view
        // in its starting state.
        boolean isChecked = PreferenceUtils.getBoolean("notification_toggle", false);
        if (isChecked && v != null && v instanceof CoolSettingItemToggleView) {
            ((CoolSettingItemToggleView) v).getToggleButton().setChecked(true);
        }
    }

    @Override
    public void handleClick() {
        super.handleClick();
        CoolSettingItemToggleView toggleView = getToggleView();
        if (toggleView != null) {
            // The branch follows the state before the flip. An on toggle stores false and stops
            // the service before switchToggle shows it as off.
            if (toggleView.getToggleButton().isToggleOn()) {
                PreferenceUtils.putBoolean("notification_toggle", false);
                activity.stopService(new Intent(activity, ResidentNotifiService.class));
                StatisticsReporter.reportEvent(activity.getApplicationContext(), "4002");
            } else {
                PreferenceUtils.putBoolean("notification_toggle", true);
                activity.startService(new Intent(activity, ResidentNotifiService.class));
                StatisticsReporter.reportEvent(activity.getApplicationContext(), "4001");
            }
            toggleView.getToggleButton().switchToggle();
        }
    }
}
