/*
 * Common base for settings-row handles. It keeps the owning activity and the row view, and offers
 * typed access to that view as a toggle row or a jump row. By default a click starts the row's
 * open intent, and resume and destroy do nothing.
 */
package com.nordelor.clean.function.setting.handler;

import android.app.Activity;
import android.view.View;

import com.nordelor.clean.function.setting.CoolSettingHandle;
import com.nordelor.clean.function.setting.view.CoolSettingBaseView;
import com.nordelor.clean.function.setting.view.CoolSettingItemJumpView;
import com.nordelor.clean.function.setting.view.CoolSettingItemToggleView;

public abstract class BaseSettingHandle implements CoolSettingHandle {
    protected Activity activity;
    protected View view;

    public BaseSettingHandle(Activity acti, View v) {
        activity = acti;
        view = v;
    }

    @Override
    public void handleClick() {
        // If either reference is missing, the click does nothing.
        if (view == null || activity == null) {
            return;
        }
        CoolSettingBaseView settingView = null;
        if (view instanceof CoolSettingBaseView) {
            settingView = (CoolSettingBaseView) view;
        }
        // A row with no open intent does nothing here. This lets toggle handles call super first
        // and then apply their own logic.
        if (settingView == null || settingView.getOpenIntent() == null) {
            return;
        }
        try {
            activity.startActivity(settingView.getOpenIntent());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void handleResume() {

    }

    @Override
    public void handleDestroy() {

    }

    /**
     * Returns null when the view is missing or of another type, so callers must check before use.
     */
    protected CoolSettingItemToggleView getToggleView() {
        CoolSettingItemToggleView toggleView = null;
        if (view != null && view instanceof CoolSettingItemToggleView) {
            toggleView = (CoolSettingItemToggleView) view;
        }

        return toggleView;
    }

    protected CoolSettingItemJumpView getJumpView() {
        CoolSettingItemJumpView jumpView = null;
        if (view != null && view instanceof CoolSettingItemJumpView) {
            jumpView = (CoolSettingItemJumpView) view;
        }

        return jumpView;
    }
}
