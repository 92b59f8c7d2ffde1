/*
 * Fetches the recent app list through RecentAppsManager's async call and drives a RecentAppsView:
 * loading is shown before the request, then hidden and replaced by the list when the callback
 * delivers it.
 */
package com.nordelor.clean.function.memoryclean.loader;

import android.content.Context;

import com.nordelor.clean.function.memoryclean.view.RecentAppsView;
import com.nordelor.clean.recent.info.RunningAppInfoBean;
import com.nordelor.clean.recent.process.RecentAppsManager;

import java.util.List;

public class RecentLoader implements Loader{

    private RecentAppsView view;

    public RecentLoader(RecentAppsView view) {
        this.view = view;
    }
    @Override
    public void load(Context context) {
        // Every view call is null-checked, so a loader made without a view still runs the fetch
        // but discards the result.
        if (view != null) {
            view.showLoading();
        }

        RecentAppsManager.loadRecentAppsAsync(context, new RecentAppsManager.RecentAppsCallback() {
            @Override
            public void onRecentAppsLoaded(List<RunningAppInfoBean> apps) {

                if (view != null) {
                    view.hideLoading();
                    view.showRecentApps(apps);
                }
            }
        });

    }
}
