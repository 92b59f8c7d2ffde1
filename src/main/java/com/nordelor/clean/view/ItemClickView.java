/*
 * Builds a horizontal row of a 20 dp icon and a label. The icon, text color and typeface switch to
 * a pressed set while a finger is down and switch back on release or cancel. setup stores both
 * sets and shows the normal one. dispatchTouchEvent swaps them without consuming the event, so
 * click handling on the row still runs.
 */
package com.nordelor.clean.view;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ItemClickView extends LinearLayout {

    private ImageView iconView;
    private TextView labelView;

    private int normalIconRes;
    private int pressedIconRes;

    private int normalTextColor;
    private int pressedTextColor;

    private Typeface normalTypeface;
    private Typeface pressedTypeface;

    public ItemClickView(Context context) {
        super(context);
        initView(context);
    }

    public ItemClickView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ItemClickView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public ItemClickView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    /**
     * Sets 20 dp side and 15 dp top and bottom padding, a 20 by 20 dp icon and a label 18 dp to
     * its right. setTextSize(15) is taken in sp.
     */
    public void initView(Context context) {
        setOrientation(HORIZONTAL);
        setPadding(dpToPx(context, 20), dpToPx(context, 15), dpToPx(context, 20), dpToPx(context, 15));

        iconView = new ImageView(context);
        iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        LayoutParams lp = new LayoutParams(dpToPx(context, 20), dpToPx(context, 20));
        lp.gravity = Gravity.CENTER_VERTICAL;
        addView(iconView, lp);

        labelView = new TextView(context);
        labelView.setTextSize(15);
        lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_VERTICAL;
        lp.leftMargin = dpToPx(context, 18);
        addView(labelView, lp);
    }

    /**
     * Icons and text colors are resource ids; the colors are resolved through getResources each
     * time they are applied. Returns this for chaining. setup should run before the row receives
     * touches, because until then the stored ids are 0, which getColor cannot resolve.
     */
    public ItemClickView setup(int normalIconRes, int pressedIconRes, int normalTextColor, int pressedTextColor, int labelRes, Typeface normalTypeface, Typeface pressedTypeface) {
        this.normalIconRes = normalIconRes;
        this.pressedIconRes = pressedIconRes;
        this.normalTextColor = normalTextColor;
        this.pressedTextColor = pressedTextColor;
        this.normalTypeface = normalTypeface;
        this.pressedTypeface = pressedTypeface;

        iconView.setImageResource(this.normalIconRes);
        labelView.setText(labelRes);
        labelView.setTypeface(this.normalTypeface);
        // The two-argument getColor, which takes a theme, exists only from API 23 (M); older
        // releases use the one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            labelView.setTextColor(getResources().getColor(this.normalTextColor, null));
        } else {
            labelView.setTextColor(getResources().getColor(this.normalTextColor));
        }
        return this;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only DOWN, UP and CANCEL change the look; a MOVE keeps the pressed look until the
        // gesture ends.
        switch (ev.getAction()){
            case MotionEvent.ACTION_DOWN:
                iconView.setImageResource(pressedIconRes);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    labelView.setTextColor(getResources().getColor(pressedTextColor, null));
                } else {
                    labelView.setTextColor(getResources().getColor(pressedTextColor));
                }
                labelView.setTypeface(pressedTypeface);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                iconView.setImageResource(normalIconRes);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    labelView.setTextColor(getResources().getColor(normalTextColor, null));
                } else {
                    labelView.setTextColor(getResources().getColor(normalTextColor));
                }
                labelView.setTypeface(normalTypeface);
                break;
        }
        // Always passes the event on, so children and listeners see it whatever the look change
        // was.
        return super.dispatchTouchEvent(ev);
    }

    public int dpToPx(Context context, float dpVal) {
        // Adding 0.5 before the cast rounds to the nearest pixel. 15 dp at a density of 2.75 gives
        // 41.25 + 0.5 = 41.75, which becomes 41.
        return (int) (dpVal * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
