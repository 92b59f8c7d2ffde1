/*
 * Callbacks to display RunningAppInfoBean entries and to show or hide loading.
 */
package com.nordelor.clean.function.memoryclean.view;

import com.nordelor.clean.recent.info.RunningAppInfoBean;

import java.util.List;

public interface RecentAppsView {
    void showRecentApps(List<RunningAppInfoBean> recentApps);

    void showLoading();

    void hideLoading();
}
