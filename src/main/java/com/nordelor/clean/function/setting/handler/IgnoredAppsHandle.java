/*
 * Drives the ignored-apps row, which shows the number of whitelisted apps followed by a label. The
 * count is computed off the main thread at construction and again on each handleResume. A click
 * opens the row's intent with a statistics extra added.
 */
package com.nordelor.clean.function.setting.handler;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.nordelor.clean.R;
import com.nordelor.clean.function.delete.entity.JunkCategory;
import com.nordelor.clean.function.memoryclean.appdelete.RecentAppManager;
import com.nordelor.clean.function.setting.view.CoolSettingItemJumpView;
import com.nordelor.clean.thread.ThreadUtils;

import java.util.List;

/**
 * Description：忽略应用白名单操作
 */

public class IgnoredAppsHandle extends BaseSettingHandle {
    /**
     * Written on the worker thread at construction and on the caller's thread in handleResume, and
     * read when building the row text. A null or empty whitelist gives 0.
     */
    private int ignoredAppCount;

    public IgnoredAppsHandle(Activity acti, View v) {
        super(acti, v);
        // 后台统计数量，主线程刷新文案
        ThreadUtils.postToWorker(new Runnable() {
            @Override
            public void run() {
                List<JunkCategory> list = RecentAppManager.getInstance().getWhitelistedApps();
                if (list != null && list.size() > 0) {
                    ignoredAppCount = list.size();
                } else {
                    ignoredAppCount = 0;
                }
                ThreadUtils.postToMain(new Runnable() {
                    @Override
                    public void run() {
                        if (view instanceof CoolSettingItemJumpView) {
                            ((CoolSettingItemJumpView) view).setJumText(ignoredAppCount + " "
                                    + activity.getResources().getString(R.string.setting_ignore_apps));
                        }
                    }
                });
            }
        });
    }

    @Override
    public void handleClick() {
        // Does not call super. It repeats the base checks itself so it can add an extra to the
        // intent before starting it.
        if (view == null || activity == null) {
            return;
        }
        CoolSettingItemJumpView jumpView = null;
        if (view instanceof CoolSettingItemJumpView) {
            jumpView = (CoolSettingItemJumpView) view;
            // Refreshes the text from the last computed count. For example, 3 apps gives "3 "
            // followed by the label string.
            jumpView.setJumText(ignoredAppCount + " " + activity.getResources().getString(R.string.setting_ignore_apps));
        }
        if (jumpView == null || jumpView.getOpenIntent() == null) {
            return;
        }
        try {
            Intent intent = jumpView.getOpenIntent();
            // The extra is put on the Intent object the activity attached, so it stays on that
            // object across clicks.
            intent.putExtra("intent_statistic_click_tab_key", "4009");
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void handleResume() {
        // Recounts on whichever thread calls handleResume rather than on the worker.
        List<JunkCategory> list = RecentAppManager.getInstance().getWhitelistedApps();
        if (list != null && list.size() > 0) {
            ignoredAppCount = list.size();
        } else {
            ignoredAppCount = 0;
        }
        if (getJumpView() != null) {
            getJumpView().setJumText(ignoredAppCount + " " + activity.getResources().getString(R.string.setting_ignore_apps));
        }

    }
}
