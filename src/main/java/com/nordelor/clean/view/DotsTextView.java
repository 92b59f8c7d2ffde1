package com.nordelor.clean.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A text followed by three dots that jump one after another ("Cleaning..."), once
 * startDotsAnim is called. Each dot is an OffsetSpan moved by a BounceEvaluator animation.
 */
public class DotsTextView extends TextView {

    private static final int PERIOD = 1500;
    private static final int DOT_COUNT = 3;

    private final List<OffsetSpan> dots = new ArrayList<OffsetSpan>();
    private final List<ObjectAnimator> animators = new ArrayList<ObjectAnimator>();

    public DotsTextView(Context context) {
        this(context, null);
    }

    public DotsTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        SpannableStringBuilder text = new SpannableStringBuilder(getText());
        for (int i = 0; i < DOT_COUNT; i++) {
            OffsetSpan dot = new OffsetSpan();
            int start = text.length();
            text.append('.');
            text.setSpan(dot, start, start + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            dots.add(dot);
        }
        setText(text, BufferType.SPANNABLE);
    }

    /**
     * Starts the dots jumping, each a sixth of a period after the one before, until the view is
     * detached. Calls while they jump do nothing.
     */
    public void startDotsAnim() {
        if (!animators.isEmpty()) {
            return;
        }
        float jumpHeight = getTextSize() / 4f;
        ViewInvalidator invalidator = new ViewInvalidator(this);
        for (int i = 0; i < dots.size(); i++) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(dots.get(i), "translationY", 0f, -jumpHeight);
            animator.setEvaluator(new BounceEvaluator());
            animator.setDuration(PERIOD);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setStartDelay(i * PERIOD / 6);
            animator.addUpdateListener(invalidator);
            animator.start();
            animators.add(animator);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        for (ObjectAnimator animator : animators) {
            animator.cancel();
        }
        animators.clear();
    }
}
