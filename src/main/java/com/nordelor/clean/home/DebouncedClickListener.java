/*
 * Click listener that ignores any click arriving within 500 ms of the last accepted one. For an
 * accepted click it runs an optional callback, then the action chosen by its type number.
 * CoolHomeView creates one listener per sidebar item and one for the ad image.
 */
package com.nordelor.clean.home;

import android.app.Activity;
import android.view.View;

import com.nordelor.clean.function.ad.luck.LuckAdHelper;
import com.nordelor.clean.utils.PreferenceUtils;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

/**
 * @desc 防抖点击事件
 */
public class DebouncedClickListener implements View.OnClickListener {

    private Activity activity;
    private int actionType;
    private ShareDialog shareDialog;
    private long lastClickTime;
    private long clickTime;
    private ClickCallback callback;

    public DebouncedClickListener(Activity activity, int actionType) {
        this.activity = activity;
        this.actionType = actionType;
    }

    public void setShareDialog(ShareDialog shareDialog) {
        this.shareDialog = shareDialog;
    }

    public DebouncedClickListener setCallback(ClickCallback callback) {
        this.callback = callback;
        return this;
    }

    @Override
    public void onClick(View v) {
        // Example: a click at 1000 ms is accepted and stored. One at 1400 ms is ignored because
        // 400 is not above 500, and one at 1600 ms runs. The first click always passes, since
        // lastClickTime starts at 0.
        clickTime = System.currentTimeMillis();
        if (clickTime - lastClickTime > 500) {
            if (callback != null) {
                callback.onAction();
            }
            // The time is stored only for accepted clicks, so ignored clicks do not extend the
            // quiet period.
            lastClickTime = clickTime;
            if (actionType == 0) {
                LuckAdHelper.startTryLuck(activity, "11633_11202");
                PreferenceUtils.putBoolean("click_right_adtime", false);
            } else if (actionType == 1) {
                // Sharing needs setShareDialog to have been called and HomeActions to return
                // non-null content. Otherwise the click is accepted but nothing is shown.
                if (shareDialog != null) {
                    ShareLinkContent content = HomeActions.getInstance().buildShareContent();
                    if (content != null) {
                        shareDialog.show(content);
                    }
                }
            } else if (actionType == 2) {
                HomeActions.getInstance().openStoreListing(activity);
            } else if (actionType == 3) {
                HomeActions.getInstance().openSettings(activity);
            } else if (actionType == 4) {
                HomeActions.getInstance().sendFeedback(activity);
            } else if (actionType == 5) {
                HomeActions.getInstance().openPrivacyPolicy(activity);
            }
        }
    }

    public interface ClickCallback {
        void onAction();
    }

}
