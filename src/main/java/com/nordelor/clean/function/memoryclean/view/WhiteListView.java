/*
 * Callbacks to display ApplicationInfo entries and to show or hide loading; WhiteListAddActivity
 * implements it.
 */
package com.nordelor.clean.function.memoryclean.view;

import android.content.pm.ApplicationInfo;

import java.util.List;

public interface WhiteListView {
    void showAppList(List<ApplicationInfo> apps);

    void hideLoading();

    void showLoading();
}
