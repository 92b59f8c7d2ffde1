/*
 * Runs a two-step rating prompt. showCheersDialog reports what was cleaned and offers three
 * choices, one of which opens a second feedback dialog that can start a feedback email. Both
 * dialogs are built once per instance and reused, and each is only filled and shown when it is not
 * already showing. The two animators are created lazily on first use and shared by both dialogs.
 */
package com.nordelor.clean.function.guide.rating;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.nordelor.clean.AppHolder;
import com.nordelor.clean.R;
import com.nordelor.clean.dailog.RunningAppDialog2;
import com.nordelor.clean.dailog.action.FadeSlideAnimator;
import com.nordelor.clean.dailog.animation.SlideFadeAnimation;
import com.nordelor.clean.dailog.item.DialogAnimator;
import com.nordelor.clean.dailog.listener.Callback;
import com.nordelor.clean.utils.AppUtil;
import com.nordelor.clean.utils.ServiceUtils;

public class RatingPrompt {
    private Activity activity;
    /**
     * Created once in the constructor and reused, so repeated calls refill the same dialog instead
     * of stacking new ones.
     */
    private RunningAppDialog2 cheersDialog;
    private RunningAppDialog2 feedbackDialog;

    public RatingPrompt(Activity activity) {
        this.activity = activity;
        cheersDialog = new RunningAppDialog2(this.activity);
        feedbackDialog = new RunningAppDialog2(this.activity);
    }

    /**
     * Created lazily by whichever show method runs first, then shared by both dialogs.
     */
    private DialogAnimator styleLight;
    private DialogAnimator styleDark;

    public void showCheersDialog(String contentMemory, String contentFile, boolean isUpdate) {
        // Nothing is shown when no activity was given or it is finishing.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (styleLight == null) {
            styleLight = new FadeSlideAnimator();
        }

        if (styleDark == null) {
            styleDark = new SlideFadeAnimation();
        }
        if (!cheersDialog.isShowing()) {
            cheersDialog.setContentVisibility(View.GONE);

            // The size text is the two strings joined with no separator, then a space and a label
            // picked by isUpdate; e.g. "120MB", an empty contentFile and true give "120MB", a
            // space and the memory label.
            StringBuilder fileSize=new StringBuilder();

            fileSize.append(contentMemory).append(contentFile);

            if(isUpdate){
                fileSize.append(" ").append(activity.getResources().getString(R.string.score_guide_junk_memory));
            }
            else{
                fileSize.append(" ").append(activity.getResources().getString(R.string.score_guide_junk_file));
            }

            // The description is part one, a space, the size text, a space and part two; the
            // cancel and OK texts are passed in that order.
            cheersDialog.setTitleText(activity.getResources().getString(R.string.score_guide_cheers)).
                    setIcon(AppHolder.getContext().getResources().getDrawable(R.drawable.score_guide_cheer)).
                    setDescriptionText(
                            new StringBuilder(activity.getResources().getString(R.string.score_guide_cheers_desc_partone))
                                    .append(" ").
                                            append(fileSize.toString())
                                    .append(" ")
                                    .append(activity.getResources().getString(R.string.score_guide_cheers_desc_parttwo)).toString()
                    )
                    .setButtonTexts(activity.getResources().getString(R.string.score_guide_cheers_btn_cancel), activity.getResources().getString(R.string.score_guide_cheers_btn_ok))
                    .setShowAnimator(styleLight)
                    .setDismissAnimator(styleDark)
                    .setDismissAnimator(styleDark)
                    .show();
            // Callbacks are attached after show(); the first opens the feedback dialog before
            // dismissing this one, the second opens the store listing, and the third only
            // dismisses.
            cheersDialog.setButtonCallbacks(new Callback() {
                @Override
                public void onCompleted() {
                    showFeedbackDialog();
                    cheersDialog.dismiss();
                }
            }, new Callback() {
                @Override
                public void onCompleted() {
                    //跳转应用商店
                    ServiceUtils.openUrl(activity, "https://play.google.com/store/apps/details?id=com.nordelor.cleaner", true);
                    cheersDialog.dismiss();
                }
            }, new Callback() {
                @Override
                public void onCompleted() {
                    cheersDialog.dismiss();
                }
            });
        }
    }

    /**
     * Reached only from the cheers dialog's first callback; here the first and third callbacks
     * only dismiss, while the second starts the feedback email.
     */
    private void showFeedbackDialog() {
        if (styleLight == null) {
            styleLight = new FadeSlideAnimator();
        }

        if (styleDark == null) {
            styleDark = new SlideFadeAnimation();
        }

        if (!feedbackDialog.isShowing()) {
            feedbackDialog.setContentVisibility(View.GONE);
            feedbackDialog.setTitleText(activity.getResources().getString(R.string.score_guide_feedback)).
                    setIcon(AppHolder.getContext().getResources().getDrawable(R.drawable.score_guide_feedback)).
                    setDescriptionText(
                            new StringBuilder(activity.getResources().getString(R.string.score_guide_feedback_desc_partone))
                                    .append(" ")
                                    .append(activity.getResources().getString(R.string.score_guide_feedback_desc_parttwo)).toString()
                    )
                    .setButtonTexts(activity.getResources().getString(R.string.score_guide_btn_cancel), activity.getResources().getString(R.string.score_guide_btn_ok))
                    .setShowAnimator(styleLight)
                    .setDismissAnimator(styleDark)
                    .setDismissAnimator(styleDark)
                    .show();

            feedbackDialog.setButtonCallbacks(new Callback() {
                @Override
                public void onCompleted() {
                    //取消
                    feedbackDialog.dismiss();
                }
            }, new Callback() {
                @Override
                public void onCompleted() {
                    //跳转反馈邮件
                    sendFeedbackEmail();
                    feedbackDialog.dismiss();
                }
            }, new Callback() {
                @Override
                public void onCompleted() {
                    feedbackDialog.dismiss();
                }
            });
        }
    }

    /**
     * Builds a subject carrying the app version and a body of device details separated by CRLF
     * line breaks, then asks the system for an app that handles ACTION_SEND.
     */
    private void sendFeedbackEmail() {
        String subject = "[Cool Cleaner " + AppUtil.getVersionName(AppHolder.getContext()) + " android feedback]";
        StringBuilder info = new StringBuilder("Device Brand:" + AppUtil.getDeviceBrand());
        info.append("\r\nOs Version:").append(AppUtil.getOsVersion(AppHolder.getContext()));
        info.append("\r\n\r\n\r\nSceen Density:").append(AppUtil.getScreenDensity(AppHolder.getContext()));
        info.append("\r\nVersion:").append(AppUtil.getVersionName(AppHolder.getContext()));

        try {
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
            if (!TextUtils.isEmpty(info)) {
                sendIntent.putExtra(Intent.EXTRA_TEXT, info.toString());
            }
            sendIntent.setType("plain/text");

            activity.startActivity(sendIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
