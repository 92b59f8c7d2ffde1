/*
 * Drives the desktop-only floating window row. Its constructor registers a receiver for the float
 * switch's open and close broadcasts. It then sets the toggle from an app-wide disable flag and
 * two stored preferences. The receiver keeps the row enabled or disabled in step with the main
 * float switch. A click flips the stored desktop-only choice and broadcasts the matching open or
 * close action. handleDestroy has to run before the activity goes away so the receiver is
 * unregistered.
 */
package com.nordelor.clean.function.setting.handler;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import com.nordelor.clean.R;
import com.nordelor.clean.function.setting.view.CoolSettingItemToggleView;
import com.nordelor.clean.statistic.StatisticsReporter;
import com.nordelor.clean.utils.AppFlags;
import com.nordelor.clean.utils.PreferenceUtils;

/**
 * Description：只显示桌面悬浮窗操作类
 */

public class FloatLauncherHandle extends BaseSettingHandle {

    /**
     * Registered on the activity in the constructor and unregistered in handleDestroy; the two
     * calls must stay paired.
     */
    private FloatSwitchReceiver floatReceiver;

    public FloatLauncherHandle(Activity acti, View v) {
        super(acti, v);
        floatReceiver = new FloatSwitchReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.nordelor.clean.float_switch_open_action");
        filter.addAction("com.nordelor.clean.float_switch_close_action");
        // Registered before the initial state is worked out, so broadcasts arriving from here on
        // already update this row.
        activity.registerReceiver(floatReceiver, filter);
        // With the feature disabled app-wide, the row shows the summary string, stays unchecked
        // and is disabled whatever the stored preferences say.
        if (AppFlags.floatLauncherDisabled) {
            getToggleView().setSummaryText(acti.getResources().getString(R.string.setting_float_launcher_summary));
            getToggleView().getToggleButton().setChecked(false);
            view.setEnabled(false);
        } else {
            // The main float switch defaults to on and the desktop-only choice to off. With
            // nothing stored, for example, the toggle starts enabled and unchecked.
            boolean isChecked = PreferenceUtils.getBoolean("float_switch", true);
            if (isChecked) {
                boolean lauchedOnly = PreferenceUtils.getBoolean("float_launcher_only_switch", false);
                if (lauchedOnly) {
                    if (v != null && v instanceof CoolSettingItemToggleView) {
                        getToggleView().getToggleButton().setChecked(true);
                        getToggleView().getToggleButton().setEnabled(true);
                    }
                } else {
                    if (v != null && v instanceof CoolSettingItemToggleView) {

                        getToggleView().getToggleButton().setChecked(false);
                        getToggleView().getToggleButton().setEnabled(true);
                    }
                }
            } else {
                // With the main switch off, the whole row is disabled and unchecked. The stored
                // desktop-only choice is kept for when the switch is turned back on.
                if (v != null && v instanceof CoolSettingItemToggleView) {

                    getToggleView().getToggleButton().setChecked(false);
                    view.setEnabled(false);
                }
            }
        }
    }

    @Override
    public void handleClick() {
        super.handleClick();
        CoolSettingItemToggleView toggleView = getToggleView();
        if (toggleView != null) {
            // The branch follows the state before the flip. An on toggle stores false and sends
            // the close action; an off toggle stores true and sends the open action. switchToggle
            // then updates the display.
            if (toggleView.getToggleButton().isToggleOn()) {
                PreferenceUtils.putBoolean("float_launcher_only_switch", false);
                activity.sendBroadcast(new Intent("com.nordelor.clean.CLOSE_LAUNCHER_DISPLAY"));
                StatisticsReporter.reportEvent(activity.getApplicationContext(), "4006");
            } else {
                PreferenceUtils.putBoolean("float_launcher_only_switch", true);
                activity.sendBroadcast(new Intent("com.nordelor.clean.OPEN_LAUNCHER_DISPLAY"));
                StatisticsReporter.reportEvent(activity.getApplicationContext(), "4005");
            }
            toggleView.getToggleButton().switchToggle();
        }
    }

    @Override
    public void handleDestroy() {
        // Pairs with the registration in the constructor; skipped when the activity or the
        // receiver is null.
        if (activity != null && floatReceiver != null) {
            activity.unregisterReceiver(floatReceiver);
        }
    }

    // 跟随悬浮窗总开关更新本开关的状态
    class FloatSwitchReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // While the feature is disabled app-wide, broadcasts are ignored, so the row keeps the
            // disabled state set in the constructor.
            if (AppFlags.floatLauncherDisabled) {
                return;
            }
            if (intent != null && intent.getAction() != null) {
                String action = intent.getAction();
                // Turning the main switch on re-enables the row and restores the check from the
                // stored desktop-only choice, which the close branch never clears.
                if (action.equals("com.nordelor.clean.float_switch_open_action")) {
                    if (view != null && view instanceof CoolSettingItemToggleView) {
                        boolean lauchedOnly = PreferenceUtils.getBoolean("float_launcher_only_switch", false);
                        if (lauchedOnly) {
                            getToggleView().getToggleButton().setChecked(true);
                            view.setEnabled(true);
                        } else {
                            getToggleView().getToggleButton().setChecked(false);
                            view.setEnabled(true);
                        }
                    }
                } else if (action.equals("com.nordelor.clean.float_switch_close_action")) {
                    if (view != null && view instanceof CoolSettingItemToggleView) {
                        // Turning the main switch off unchecks and disables the row without
                        // touching the stored choice.
                        getToggleView().getToggleButton().setChecked(false);
                        view.setEnabled(false);
                    }
                }
            }
        }
    }
}
