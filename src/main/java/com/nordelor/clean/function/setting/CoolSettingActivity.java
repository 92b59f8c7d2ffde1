/*
 * Builds the settings screen. Each of six rows is looked up from the layout, paired with a handle
 * object whose constructor loads the row's stored state, and given this activity as its click
 * listener. Clicks, resume and destroy are passed on as CoolSettingHandle calls, but only to views
 * that themselves implement that interface. Resume goes only to the ignored-apps row, and destroy
 * only to the desktop-only float row. The float switch and desktop-only rows stay in step through
 * broadcasts that the float switch handle sends and the desktop-only handle receives.
 */
package com.nordelor.clean.function.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.nordelor.clean.R;
import com.nordelor.clean.activity.BaseActivity;
import com.nordelor.clean.function.memoryclean.whitelist.WhiteListMinusActivity;
import com.nordelor.clean.function.setting.handler.FloatLauncherHandle;
import com.nordelor.clean.function.setting.handler.FloatSwitchHandle;
import com.nordelor.clean.function.setting.handler.IgnoredAppsHandle;
import com.nordelor.clean.function.setting.handler.MemoryBoostNotifyHandle;
import com.nordelor.clean.function.setting.handler.MemoryUsedHandle;
import com.nordelor.clean.function.setting.handler.ResidentNotifyHandle;
import com.nordelor.clean.function.setting.view.CoolSettingItemJumpView;
import com.nordelor.clean.function.setting.view.CoolSettingItemToggleView;
import com.nordelor.clean.view.GradientEffectView;

/**
 * 酷炫的设置界面
 */

public class CoolSettingActivity extends BaseActivity implements View.OnClickListener {
    private GradientEffectView gradientView;
    private CoolSettingItemToggleView notifyToggle;
    private CoolSettingItemToggleView memoryBoostReminderToggle;
    private CoolSettingItemJumpView memoryBoostUsedJump;
    private CoolSettingItemJumpView ignoreWhiteJump;
    private CoolSettingItemToggleView floatToggle;
    private CoolSettingItemToggleView floatLauncherToggle;

    @Override
    protected void initContent() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_face);
        // Runs after setContentView because findViewById needs the inflated layout; called
        // earlier, every lookup would return null.
        initViews();
    }

    /**
     * Every row follows the same order: find the view, build its handle (whose constructor reads
     * preferences and sets the initial check or text), route clicks to this activity, then attach
     * the handle to the view.
     */
    private void initViews() {
        gradientView = (GradientEffectView) findViewById(R.id.setting_gradientview);
        gradientView.setStatusBarColor(R.color.gradient_view_initial);
       
        notifyToggle = (CoolSettingItemToggleView) findViewById(R.id.cool_setting_notify_toggle);
        ResidentNotifyHandle residentNotifyHandle = new ResidentNotifyHandle(this, notifyToggle);
        notifyToggle.setOnClickListener(this);
        notifyToggle.setCoolSettingHandle(residentNotifyHandle);

        memoryBoostReminderToggle = (CoolSettingItemToggleView) findViewById(R.id.cool_setting_memoryboost_reminder);
        MemoryBoostNotifyHandle memoryBoostNotifyHandle = new MemoryBoostNotifyHandle(this, memoryBoostReminderToggle);
        memoryBoostReminderToggle.setOnClickListener(this);
        memoryBoostReminderToggle.setCoolSettingHandle(memoryBoostNotifyHandle);

        memoryBoostUsedJump = (CoolSettingItemJumpView) findViewById(R.id.cool_setting_memoryboost_used);
        MemoryUsedHandle memoryUsedHandle = new MemoryUsedHandle(this, memoryBoostUsedJump);
        memoryBoostUsedJump.setOnClickListener(this);
        memoryBoostUsedJump.setCoolSettingHandle(memoryUsedHandle);

        ignoreWhiteJump = (CoolSettingItemJumpView) findViewById(R.id.cool_setting_ignore_white);
        IgnoredAppsHandle ignoreAppsHandle = new IgnoredAppsHandle(this, ignoreWhiteJump);
        ignoreWhiteJump.setOnClickListener(this);
        // The open intent is attached here rather than in the handle. IgnoredAppsHandle reads it
        // only at click time and puts a statistics extra on this same Intent object on every
        // click.
        ignoreWhiteJump.setOpenIntent(new Intent(this, WhiteListMinusActivity.class));
        ignoreWhiteJump.setCoolSettingHandle(ignoreAppsHandle);

        floatToggle = (CoolSettingItemToggleView) findViewById(R.id.cool_setting_float_toggle);
        FloatSwitchHandle floatSwitchHandle = new FloatSwitchHandle(this, floatToggle);
        floatToggle.setOnClickListener(this);
        floatToggle.setCoolSettingHandle(floatSwitchHandle);

        floatLauncherToggle = (CoolSettingItemToggleView) findViewById(R.id.cool_setting_float_launcher);
        // FloatLauncherHandle registers a broadcast receiver on this activity in its constructor.
        // Its handleDestroy unregisters it, and onDestroy is where this screen issues that call
        // for this row.
        FloatLauncherHandle floatLauncherHandle = new FloatLauncherHandle(this, floatLauncherToggle);
        floatLauncherToggle.setOnClickListener(this);
        floatLauncherToggle.setCoolSettingHandle(floatLauncherHandle);
    }

    /**
     * Starts the screen from any context. An exception from startActivity is printed and
     * swallowed, so a failed launch leaves the caller where it was.
     */
    public static void launch(Context context) {
        try {
            Intent intent = new Intent(context, CoolSettingActivity.class);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // The clicked view is tested and cast, not the attached handle object. A row reacts only
        // if its view class implements CoolSettingHandle; otherwise the click is ignored.
        if (v instanceof CoolSettingHandle) {
            CoolSettingHandle handle = (CoolSettingHandle) v;
            handle.handleClick();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only the ignored-apps row is refreshed on resume, so its count can change after
        // returning from the whitelist screen its intent opens.
        if (ignoreWhiteJump != null && ignoreWhiteJump instanceof CoolSettingHandle) {
            CoolSettingHandle handle = (CoolSettingHandle) ignoreWhiteJump;
            handle.handleResume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the desktop-only float row gets a destroy call; among the handles here it is the
        // one that registers a receiver.
        if (floatLauncherToggle != null && floatLauncherToggle instanceof CoolSettingHandle) {
            CoolSettingHandle handle = (CoolSettingHandle) floatLauncherToggle;
            handle.handleDestroy();
        }
    }
}
