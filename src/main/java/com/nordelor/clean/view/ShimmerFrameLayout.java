/*
 * Draws the children into an offscreen layer, then paints a half-transparent white gradient band
 * over them with SRC_ATOP, so only pixels the children covered are lit. b starts an endless 0..1
 * animator whose updates store progress and invalidate; dispatchDraw turns progress into the
 * band's position. Detaching cancels and drops the animator, after which drawing is plain again
 * and b can start anew.
 */
package com.nordelor.clean.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A FrameLayout that, once started, sweeps a slanted light band across its children again and
 * again (used on ad call-to-action buttons). Only the children's pixels are lit.
 */
public class ShimmerFrameLayout extends FrameLayout {

    private static final int DURATION = 1500;

    private final Paint shimmerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix shaderMatrix = new Matrix();
    private ValueAnimator animator;
    private float progress;
    private int shaderWidth;

    public ShimmerFrameLayout(Context context) {
        this(context, null);
    }

    public ShimmerFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        // SRC_ATOP keeps the destination's alpha: where the children drew nothing, the band adds
        // nothing.
        shimmerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
    }

    /**
     * Starts the sweep (repeating until the view is detached); does nothing while it runs.
     */
    public void b() {
        if (animator != null) {
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(DURATION);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        if (animator == null || width <= 0 || height <= 0) {
            super.dispatchDraw(canvas);
            return;
        }
        // The layer holds only the children, so SRC_ATOP composes against them rather than against
        // what lies behind this view.
        int layer = canvas.saveLayer(0, 0, width, height, null);
        super.dispatchDraw(canvas);
        // shaderWidth starts at 0, so the first shimmer draw builds the gradient; it is rebuilt
        // only when the width changes.
        if (shaderWidth != width) {
            shaderWidth = width;
            int band = Math.max(1, width / 3);
            int light = Color.argb(0x80, 0xff, 0xff, 0xff);
            shimmerPaint.setShader(new LinearGradient(0, 0, band, 0,
                    new int[]{Color.TRANSPARENT, light, Color.TRANSPARENT},
                    new float[]{0f, 0.5f, 1f}, Shader.TileMode.CLAMP));
        }
        // the band travels from fully left of the view to fully right of it, slanted by 20 degrees
        float band = Math.max(1, width / 3);
        // Width 300 gives band 100: dx runs from -100 at progress 0 to 400 at progress 1, so the
        // band starts and ends fully outside the view.
        float dx = -band + (width + 2 * band) * progress;
        shaderMatrix.reset();
        // The rotation is about the band's middle and is applied before the shift.
        shaderMatrix.setRotate(20f, band / 2f, height / 2f);
        shaderMatrix.postTranslate(dx, 0);
        shimmerPaint.getShader().setLocalMatrix(shaderMatrix);
        canvas.drawRect(0, 0, width, height, shimmerPaint);
        canvas.restoreToCount(layer);
    }
}
