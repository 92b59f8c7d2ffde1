/*
 * Implements the residual view contract on top of a ResidualBaseView. Contract calls become show,
 * hide or result calls on the base view. The base view's callbacks become hiding, preference
 * writes, a FileManagerActivity launch, or presenter ad requests. setPresenter must run before a
 * quick clean or cancel reaches this window, because presenter is used there without a null check.
 */
package com.nordelor.clean.function.residual.view;

import android.content.Context;
import android.content.Intent;

import com.nordelor.clean.function.filemanager.FileManagerActivity;
import com.nordelor.clean.function.residual.ResidualContract;
import com.nordelor.clean.function.residual.model.ThirdAppInfo;
import com.nordelor.clean.utils.PreferenceUtils;

public class UninstallAppWindow implements ResidualContract.ResidualView {
    private ResidualContract.PackageListener presenter;
    private Context context;
    private ResidualBaseView baseView;

    public UninstallAppWindow(Context context) {
        this.context = context;
        baseView = new ResidualBaseView(this.context);
        baseView.setListener(new ResidualBaseView.ResidualViewListener() {
            @Override
            public void onDismiss() {
                baseView.hide();
            }

            @Override
            public void onAction(int action) {
                baseView.hide();
            }

            @Override
            public void onDeepClean(boolean remind) {
                // Stores the checkbox state with the current time. ResidualService reads both keys
                // to hold the popup back for 72 hours, and an unchecked box writes false, which
                // ends that mode.
                PreferenceUtils.putBoolean("do_not_disturb_mode_key", remind);
                PreferenceUtils.putLong("do_not_disturb_mode_time", System.currentTimeMillis());
                baseView.hide();
                Intent intent = new Intent(UninstallAppWindow.this.context, FileManagerActivity.class);
                // Required because the stored context may not be an Activity, and starting an
                // activity from a non-Activity context needs a new task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                UninstallAppWindow.this.context.startActivity(intent);
            }

            @Override
            public void onQuickClean(boolean remind) {
                PreferenceUtils.putBoolean("do_not_disturb_mode_key", remind);
                PreferenceUtils.putLong("do_not_disturb_mode_time", System.currentTimeMillis());
                // presenter must already be set through setPresenter, since it is dereferenced
                // without a check.
                presenter.loadAd();
            }

            @Override
            public void onCancel() {
                presenter.insertAd();
            }
        });
    }

    @Override
    public void setPresenter(ResidualContract.PackageListener presenter) {
        this.presenter = presenter;
    }

    @Override
    public void resetAppInfo() {
        // Only attaches the window; the app name is filled in by showAppInfo.
        baseView.show();
    }

    @Override
    public void hideAd() {
        baseView.hide();
    }

    @Override
    public void showAppInfo(ThirdAppInfo info) {
        // info must be non-null. Only its app name is used, and action 1 also resets the idle
        // state.
        baseView.showResult(1, info.getAppName(), 0, null, null);
    }

    @Override
    public void showAd(int size, Object ad) {
        // Uses the banner variant, so the ad object must be a BatBannerAd, BatRectangleBanner or
        // AdView to appear; any other object gets the default view.
        baseView.showBannerResult(3, null, size, ad);
    }

}
