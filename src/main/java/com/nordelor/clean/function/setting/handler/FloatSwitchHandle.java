/*
 * Handles the main floating window toggle. Its constructor shows the stored state. A click flips
 * the stored flag, starts or destroys the floating ball, and broadcasts the change that
 * FloatLauncherHandle listens for. It also records that the user changed this switch.
 */
package com.nordelor.clean.function.setting.handler;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.nordelor.clean.function.magicball.MagicballManager;
import com.nordelor.clean.function.setting.view.CoolSettingItemToggleView;
import com.nordelor.clean.statistic.StatisticsReporter;
import com.nordelor.clean.utils.PreferenceUtils;

/**
 * Description：设置界面的悬浮窗开关操作类
 */

public class FloatSwitchHandle extends BaseSettingHandle {

    public FloatSwitchHandle(Activity acti, View v) {
        super(acti, v);
        // Defaults to on. A stored false leaves the toggle in the view's starting state rather
        // than setting it unchecked.
        boolean isChecked = PreferenceUtils.getBoolean("float_switch", true);
        if (isChecked && v != null && v instanceof CoolSettingItemToggleView) {
            ((CoolSettingItemToggleView) v).getToggleButton().setChecked(true);
        }
    }

    @Override
    public void handleClick() {
        super.handleClick();
        CoolSettingItemToggleView toggleView = getToggleView();
        if (toggleView != null) {
            // The test reads the state before the flip, so an on toggle takes the turn-off branch.
            if (toggleView.getToggleButton().isToggleOn()) {
                activity.sendBroadcast(new Intent("com.nordelor.clean.float_switch_close_action"));
                PreferenceUtils.putBoolean("float_switch", false);
                MagicballManager.getInstance().destroyFloat();
                StatisticsReporter.reportEvent(activity.getApplicationContext(), "4004");
            } else {
                activity.sendBroadcast(new Intent("com.nordelor.clean.float_switch_open_action"));
                PreferenceUtils.putBoolean("float_switch", true);
                MagicballManager.getInstance().startFloatService();
                StatisticsReporter.reportEvent(activity.getApplicationContext(), "4003");
            }
            toggleView.getToggleButton().switchToggle();
            // Set on every click, in either direction, after the toggle has been switched.
            PreferenceUtils.putBoolean("user_operate_float_switch_key", true);
        }
    }
}
