/*
 * Builds a row in code that shows a percentage on the left and a check image on the right, with no
 * XML layout. Clicking the row flips the checked state, redraws the image and reports the new
 * state together with the current value to an optional CheckListener. setCheck and setValue change
 * the state and the text from code without notifying the listener.
 */
package com.nordelor.clean.function.setting.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordelor.clean.R;
import com.nordelor.clean.utils.ScreenUtils;

public class MemoryUsedCheckView extends RelativeLayout {
    private TextView valueTextView;
    private ImageView checkImageView;

    /**
     * Starts false, so the unselected image is drawn when the view is created.
     */
    private boolean checked = false;
    // 内存占用比例
    private int value = 80;

    /**
     * All four constructors end in init, so every instance gets the same two children and click
     * handling.
     */
    public MemoryUsedCheckView(Context context) {
        super(context);
        init(context);
    }

    public MemoryUsedCheckView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MemoryUsedCheckView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    @TargetApi(21)
    public MemoryUsedCheckView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Call once per view; each call adds another text view and image view and replaces the click
     * listener.
     */
    public void init(Context context) {
        valueTextView = new TextView(context);
        // Shows the default value, for example "80%", until setValue is called.
        valueTextView.setText(value + "%");
        valueTextView.setTextSize(15);
        LayoutParams valueLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        valueLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        valueLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        this.addView(valueTextView, valueLayoutParams);

        checkImageView = new ImageView(context);
        checkImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        if (checked) {
            checkImageView.setImageResource(R.drawable.memory_clean_item_selected);
        } else {
            checkImageView.setImageResource(R.drawable.memory_clean_item_unselected);
        }
        // The check image is a square, each side being 25 converted by ScreenUtils.toPixels.
        LayoutParams checkLayoutParams = new LayoutParams(ScreenUtils.toPixels(context, 25), ScreenUtils.toPixels(context, 25));
        checkLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        checkLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        this.addView(checkImageView, checkLayoutParams);

        // Vertical padding only, which sets the row height around the centred children.
        this.setPadding(0, ScreenUtils.toPixels(context, 15), 0, ScreenUtils.toPixels(context, 15));

        // 设置点击事件
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the state: a checked row becomes unchecked and an unchecked one becomes
                // checked.
                if (checked) {
                    checked = false;
                } else {
                    checked = true;
                }
                // Redraws the image before the listener runs, so the listener already sees the new
                // image.
                setCheck(checked);
                if (checkListener != null) {
                    // The listener gets the state after the flip and the value last given to
                    // setValue, or 80 by default.
                    checkListener.onCheckChanged(checked, value);
                }
            }
        });
    }

    /**
     * Changes the state and the image without calling the listener.
     */
    public void setCheck(boolean check) {
        this.checked = check;
        if (check) {
            checkImageView.setImageResource(R.drawable.memory_clean_item_selected);
        } else {
            checkImageView.setImageResource(R.drawable.memory_clean_item_unselected);
        }
    }

    /**
     * Updates only the label; the new value reaches the listener on the next click.
     */
    public void setValue(int value) {
        this.value = value;
        valueTextView.setText(value + "%");
    }

    private CheckListener checkListener;

    public void setOnCheckListener(CheckListener checkListener) {
        this.checkListener = checkListener;
    }

    public interface CheckListener {
        void onCheckChanged(boolean check, int value);
    }
}
