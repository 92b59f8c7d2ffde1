/*
 * Feeds the whitelist screen: load shows the view's loading state, asks AppLabels for a list of
 * ApplicationInfo, and on the callback hides the loading state and hands the list to the view.
 */
package com.nordelor.clean.function.memoryclean.loader;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.nordelor.clean.function.memoryclean.view.WhiteListView;
import com.nordelor.clean.recent.process.AppLabels;

import java.util.List;

public class ProcessAppsLoader implements ProcessLoader{

    private WhiteListView view;

    public ProcessAppsLoader(WhiteListView view) {
        this.view = view;
    }
    @Override
    public void load(Context context) {

        // The view may be null; loading then still runs but nothing is shown.
        if(view != null){
            view.showLoading();
        }

        AppLabels.loadAppLabels(context, new AppLabels.LoadCallback() {
            @Override
            public void onLabelsLoaded(List<ApplicationInfo> labels) {
                if (view != null) {
                    view.hideLoading();
                    view.showAppList(labels);
                }
            }
        });
    }
}
