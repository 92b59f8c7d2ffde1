/*
 * Handles the memory-usage threshold row. It shows the stored percentage, which defaults to 80. On
 * click it opens a shared MemoryUsedDialog; the choice made there is stored, shown on the row as
 * "N%" and reported as a statistics event.
 */
package com.nordelor.clean.function.setting.handler;

import android.app.Activity;
import android.view.View;

import com.nordelor.clean.R;
import com.nordelor.clean.function.setting.dialog.MemoryUsedDialog;
import com.nordelor.clean.function.setting.view.CoolSettingItemJumpView;
import com.nordelor.clean.function.setting.view.MemoryUsedCheckView;
import com.nordelor.clean.statistic.StatisticsReporter;
import com.nordelor.clean.utils.PreferenceUtils;

/**
 * Description：内存占用
 */

public class MemoryUsedHandle extends BaseSettingHandle {
    /**
     * Created on the first click and reused afterwards.
     */
    private MemoryUsedDialog memoryUsedDialog;

    public MemoryUsedHandle(Activity acti, View v) {
        super(acti, v);
        CoolSettingItemJumpView jumpView = getJumpView();
        if (jumpView != null) {
            int value = PreferenceUtils.getInt("notification_memory_used", 80);
            // With nothing stored, the row reads "80%".
            jumpView.setJumText(value + "%");
        }
    }

    @Override
    public void handleClick() {
        final CoolSettingItemJumpView jumpView = getJumpView();
        if (jumpView != null) {
            if (memoryUsedDialog == null) {
                memoryUsedDialog = new MemoryUsedDialog(activity, R.style.memory_used_style);
            }
            // Shown before the listener is attached. The dialog's show marks the stored value, and
            // the listener is set again on every click.
            memoryUsedDialog.show();
            memoryUsedDialog.setCheckListener(new MemoryUsedCheckView.CheckListener() {
                @Override
                public void onCheckChanged(boolean isCheck, int val) {
                    PreferenceUtils.putInt("notification_memory_used", val);
                    memoryUsedDialog.dismiss();
                    jumpView.setJumText(val + "%");
                    if (val == 80) {
                        StatisticsReporter.reportEvent(activity.getApplicationContext(), "4014");
                    } else if (val == 90) {
                        StatisticsReporter.reportEvent(activity.getApplicationContext(), "4013");
                    } else if (val == 95) {
                        StatisticsReporter.reportEvent(activity.getApplicationContext(), "4012");
                    }
                }
            });
        }
    }
}
