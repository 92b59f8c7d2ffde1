/*
 * Lays out an alert dialog from the views and style fields of BaseAlertDialog: a title row with
 * icon, title and close button, then a content area of large text with detail and note text (or a
 * custom view), then a right-aligned row of three buttons. The constructor sets the colours and
 * sizes that createContentView and applyBackground read later. BaseDialog calls createContentView
 * during onCreate and applyBackground on attach, so the style fields must be set before the dialog
 * is shown.
 */
package com.nordelor.clean.dailog;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nordelor.clean.dailog.base.BaseAlertDialog;
import com.nordelor.clean.dailog.util.BackgroundDrawableFactory;

public class RunningAppDialog2 extends BaseAlertDialog<RunningAppDialog2>{

    /**
     * iconSize and closeSize are in dp, because createContentView passes them through dpToPx.
     */
    public RunningAppDialog2(Context context) {
        super(context);
        contentTextColor = Color.parseColor("#4093f3");
        contentTextSize = 44;
        detailTextColor = Color.parseColor("#4093f3");
        detailTextSize = 18;

        noteTextColor = Color.parseColor("#939393");
        noteTextSize = 16;

        titleTextColor = Color.parseColor("#494949");
        titleTextSize = 20;

        iconSize = 40;
        closeSize = 25;

        leftButtonTextColor = Color.parseColor("#939393");
        rightButtonTextColor = Color.parseColor("#4093f3");
        middleButtonTextColor = Color.parseColor("#939393");
    }

    @Override
    public View createContentView() {
        // The title bar gets 20 dp of padding left and right, 16 dp on top and 15 dp below.
        titleBar.setPadding(dpToPx(20), dpToPx(16), dpToPx(20), dpToPx(15));
        RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(dpToPx(iconSize), dpToPx(iconSize));
        iconParams.addRule(RelativeLayout.CENTER_VERTICAL);
        iconParams.setMargins(0, 0, dpToPx(13), 0);
        iconView.setLayoutParams(iconParams);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The title is placed between the icon and the close button by their view ids, so long
        // titles wrap short of the close button instead of running under it.
        titleParams.addRule(RelativeLayout.RIGHT_OF, iconView.getId());
        titleParams.addRule(RelativeLayout.LEFT_OF, closeView.getId());
        titleParams.addRule(RelativeLayout.CENTER_VERTICAL);
        titleParams.setMargins(0, 0, dpToPx(12), 0);
        titleView.setLayoutParams(titleParams);
        // The close button is a square pinned to the right edge. For example, closeSize 25 at
        // density 2 gives 25*2+0.5 = 50.5, truncated to 50 px a side.
        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(dpToPx(closeSize), dpToPx(closeSize));
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeParams.addRule(RelativeLayout.CENTER_VERTICAL);
        closeView.setLayoutParams(closeParams);
        titleBar.addView(iconView);
        titleBar.addView(titleView);
        titleBar.addView(closeView);
        container.addView(titleBar);

        // 创建内容视图
        contentContainer.setPadding(dpToPx(20), 0, 0, dpToPx(20));
        contentContainer.addView(contentTextView);

        detailLayout.addView(detailTextView);
        detailLayout.addView(noteTextView);
        // 自定义内容视图
        if (customView != null) {
            detailLayout.setVisibility(View.GONE);
            contentTextView.setVisibility(View.GONE);
            contentContainer.addView(customView);
        }

        LinearLayout.LayoutParams contentPa = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The detail block sits 15 dp in from the left of its container.
        contentPa.setMargins(dpToPx(15), 0, 0, 0);
        detailLayout.setLayoutParams(contentPa);
        contentContainer.addView(detailLayout);
        container.addView(contentContainer);
        // 添加按钮
        buttonBar.setGravity(Gravity.RIGHT);
        buttonBar.addView(leftButton);
        buttonBar.addView(middleButton);
        buttonBar.addView(rightButton);
        leftButton.setPadding(dpToPx(15), dpToPx(15), dpToPx(15), dpToPx(15));
        rightButton.setPadding(dpToPx(15), dpToPx(15), dpToPx(15), dpToPx(15));
        middleButton.setPadding(dpToPx(15), dpToPx(15), dpToPx(15), dpToPx(15));

        container.addView(buttonBar);

        // Returns the whole container, which BaseDialog wraps in its own content layout.
        return container;
    }

    @Override
    public void applyBackground() {
        // Runs the parent's background setup first, then replaces the container and button
        // drawables with rounded ones.
        super.applyBackground();
        try {
            // cornerRadius is in dp. For example, 5 at density 3 gives 5*3+0.5 = 15.5, truncated
            // to 15 px.
            float radius = dpToPx(cornerRadius);
            // 背景
            container.setBackgroundDrawable(BackgroundDrawableFactory.createBackground(backgroundColor, radius));
            leftButton.setBackgroundDrawable(BackgroundDrawableFactory.createButtonBackground(radius, backgroundColor, buttonPressColor, -2));
            rightButton.setBackgroundDrawable(BackgroundDrawableFactory.createButtonBackground(radius, backgroundColor, buttonPressColor, -2));
            middleButton.setBackgroundDrawable(BackgroundDrawableFactory.createButtonBackground(radius, backgroundColor, buttonPressColor, -2));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the large content text takes the given visibility. The detail text is hidden whatever
     * value is passed, and the note text is left alone.
     */
    public void setContentVisibility(int visibility) {
        contentTextView.setVisibility(visibility);
        detailTextView.setVisibility(View.GONE);
    }
}
