/*
 * Shows a number counting up inside a TextView by driving a ValueAnimator and writing each frame's
 * value as text. A caller picks the range with setTargetValue (float mode, start derived from the
 * target) or setValueRange (integer mode, both ends given), may set the duration and an end
 * listener, then calls startAnimation. animationState stays 1 from startAnimation until the frame
 * whose animated fraction reaches 1, and startAnimation does nothing meanwhile.
 */
package com.nordelor.clean.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

public class RiseNumberTextView extends TextView {
    private int animationState = 0;//初始
    private long duration;
    private float startValue;
    private float endValue;
    private DecimalFormat decimalFormat;
    /**
     * Set by the last range setter called; startAnimation runs animateInt for MODE_INT and
     * animateFloat otherwise.
     */
    private int animationMode;

    private final static int MODE_INT = 1;
    private final static int MODE_FLOAT = 2;

    private RiseNumberTextView.OnEndListener onEndListener = null;

    public RiseNumberTextView(Context context) {
        super(context);
        duration = 1500;
        animationMode = MODE_FLOAT;
    }

    public RiseNumberTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        duration = 1500;
        animationMode = MODE_FLOAT;
    }

    public RiseNumberTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        duration = 1500;
        animationMode = MODE_FLOAT;
    }

    public boolean isAnimating() {
        return animationState == 1;
    }

    private void animateFloat() {
        if (decimalFormat == null) {
            decimalFormat = oneDecimalFormat();
        }
        ValueAnimator animator = ValueAnimator.ofFloat(startValue, endValue);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // decimalFormat is created in onFinishInflate, or before the animator starts when
                // the view was not inflated from a layout.
                RiseNumberTextView.this.setText(decimalFormat.format(Float.parseFloat(animation.getAnimatedValue().toString())));
                // The end listener runs from the last update frame after the state is back to 0,
                // so it may overwrite the text or start another animation.
                if (animation.getAnimatedFraction() >= 1) {
                    animationState = 0;
                    if (onEndListener != null) onEndListener.onEnd();
                }
            }
        });
        animator.start();
    }

    private void animateInt() {
        // Both ends are truncated toward zero, so a range of 0 to 12.7 counts 0 through 12.
        ValueAnimator animator = ValueAnimator.ofInt((int) startValue, (int) endValue);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                RiseNumberTextView.this.setText(animation.getAnimatedValue().toString());
                if (animation.getAnimatedFraction() >= 1) {
                    animationState = 0;
                    if (onEndListener != null) onEndListener.onEnd();
                }
            }
        });
        animator.start();
    }

    /**
     * Largest value having 1 to 9 digits; Integer.MAX_VALUE ends the table so digitCount stops by
     * index 9 for any int.
     */
    final static int digitLimits[] = new int[]{9, 99, 999, 9999, 99999, 999999,
            9999999, 99999999, 999999999, Integer.MAX_VALUE};

    /**
     * Finds the first limit the value does not exceed: 4567 passes 9, 99 and 999, stops at 9999
     * and gives 4. Zero and negative values give 1.
     */
    static int digitCount(int num) {
        int count = 0;
        while (num > digitLimits[count]) {
            count++;
        }
        return ++count;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        decimalFormat = oneDecimalFormat();
    }

    private static DecimalFormat oneDecimalFormat() {
        // One fraction digit, at least one integer digit and '.' as separator whatever the default
        // locale, so 3.14159 shows as 3.1.
        DecimalFormat format = new DecimalFormat("#0.0");
        DecimalFormatSymbols decimalSymbol = DecimalFormatSymbols.getInstance();
        decimalSymbol.setDecimalSeparator('.');
        format.setDecimalFormatSymbols(decimalSymbol);
        return format;
    }

    public void startAnimation() {
        if (!isAnimating()) {
            animationState = 1;
            if (animationMode == MODE_INT) animateInt();
            else animateFloat();
        }
    }

    /*
     * @arg target 滚动至目标值
     *
     * depending on the length of digits to determine where to start rising
     */
    public RiseNumberTextView setTargetValue(float target) {
        this.endValue = target;
        animationMode = MODE_FLOAT;
        // Large targets start just below so only the low digits move: 4567 has 4 digits, so it
        // counts from 4567 - 100 = 4467. Targets up to 1000 start at half, e.g. 500 from 250.
        if (target > 1000) startValue = target - (float) Math.pow(10, digitCount((int) target) - 2);
        else startValue = target / 2;

        return this;
    }

    /**
     * 设置起始和结束
     */
    public RiseNumberTextView setValueRange(float start, float end) {
        this.endValue = end;
        this.startValue = start;
        animationMode = MODE_INT;
        return this;
    }

    public RiseNumberTextView setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public void setOnEnd(RiseNumberTextView.OnEndListener listener) {
        onEndListener = listener;
    }

    public static interface OnEndListener {
        public void onEnd();
    }

}
