/*
 * Draws a spinning arc whose head and tail chase each other in a two-second loop, fading in for
 * 300 ms after start and out for 300 ms after stop. No animator is used. Each onDraw computes the
 * angles and alpha from the wall clock, then calls invalidate to request the next frame until a
 * stop fade is over. onLayout sizes the stroke and arc bounds from the view's width, so the arc
 * has its final shape only after layout.
 */
package com.nordelor.clean.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import com.nordelor.clean.AppHolder;
import com.nordelor.clean.R;
import com.nordelor.clean.utils.ScreenUtils;

public class LoadingView extends View {

    private Interpolator accelerateInterpolator = new AccelerateDecelerateInterpolator();
    private Interpolator decelerateInterpolator = new DecelerateInterpolator();

    private RectF arcBounds = new RectF();
    private Paint paint = new Paint();

    private static final long ANIMATION_DURATION = 2000;
    /**
     * Total degrees the head travels in one loop, which is two full turns.
     */
    private static final float FIRST_ROTATION_DURATION = 720f;
    private float strokeWidth = 4f;
    private float sizeFactor = 1;
    /**
     * Read from the application context when the view is created, before any constructor body
     * runs.
     */
    int color = AppHolder.getContext().getResources().getColor(R.color.gradient_view_initial);
    private long startTime;
    private long stopTime;
    private boolean running = false;
    /**
     * Alpha for the next draw; drawArc applies it first and then computes the value for the
     * following frame, so it lags one frame.
     */
    private int alpha = 0;
    private boolean hasStarted = false;

    /**
     * Unlike the XML constructors, this one does not call start, so nothing shows until start is
     * called.
     */
    public LoadingView(Context context) {
        super(context);
        initPaint();
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
        start();
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
        start();
    }

    private void initPaint() {
        // Temporary width; onLayout replaces it with a value computed from the view's width.
        strokeWidth = ScreenUtils.dpToPx(AppHolder.getContext(), 1.5f);

        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(color);
    }

    public void setColor(int color) {
        this.color = color;
        paint.setColor(color);
    }

    public void setInverseColor(String colorString) {
        this.color = parseColor(colorString);
        this.paint.setColor(color);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        strokeWidth = computeStrokeWidth(right - left);
        sizeFactor = computeSizeFactor(right - left);
        // Insetting the bounds by the stroke width keeps the stroke inside the view.
        arcBounds.set(strokeWidth, strokeWidth, right - left - strokeWidth, bottom - top - strokeWidth);
        paint.setStrokeWidth(strokeWidth);
    }

    private float computeStrokeWidth(int width) {
        // A 100 px wide view gives 0.35 * (330 / 20) = 5.775 px.
        return 0.35f * ((width + 230) / 20f);
    }

    private float computeSizeFactor(int width) {
        // A 100 px wide view gives ((400 + 342) / 21) / 40 * 0.9, which is about 0.795.
        return (((width * 4 + 342) / 21f) / (width * 0.4f)) * 0.9f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawArc(canvas);
    }

    private void drawArc(Canvas canvas) {
        paint.setAlpha(alpha);

        float deltaTime = ((System.currentTimeMillis() - startTime)) % ANIMATION_DURATION;

        float factor = deltaTime / ANIMATION_DURATION;
        // The head angle uses the accelerate-decelerate curve on factor squared, and the tail uses
        // a decelerate curve, both plus a linear third. At factor 0.5, the start angle is about
        // 190 degrees and the sweep about 290 degrees. At 0 and near 1, the sweep shrinks to 0, so
        // the loop has no visible jump.
        float currentRotation = FIRST_ROTATION_DURATION * (2f / 3f * accelerateInterpolator.getInterpolation(factor * factor) + 1f / 3f * factor);
        float sweepAngle = (FIRST_ROTATION_DURATION * (2f / 3f * decelerateInterpolator.getInterpolation(factor) + 1f / 3f * factor)) - currentRotation;
        canvas.drawArc(arcBounds, currentRotation, sweepAngle, false, paint);

        // fade in after start, fade out after stop
        if (running) {
            long deltaAlphaTime = System.currentTimeMillis() - startTime;
            long animationDuration = 300;
            // 150 ms after start gives 150 * 255 / 300 = 127.
            if (deltaAlphaTime < animationDuration) {
                alpha = (int) ((deltaAlphaTime * 255) / animationDuration);
            } else {
                alpha = 255;
            }
            invalidate();
        } else {
            // If start was never called, stopTime is 0, so this is far past 300 ms: alpha stays 0
            // and no frames are requested.
            long deltaAlphaTime = System.currentTimeMillis() - stopTime;
            long animationDuration = 300;
            if (deltaAlphaTime < animationDuration) {
                alpha = (int) (((animationDuration - deltaAlphaTime) * 255) / animationDuration);
                invalidate();
            } else if (alpha != 0) {
                alpha = 0;
                invalidate();
            }
        }
    }

    /**
     * The guard makes repeated calls keep the first start time, so the fade-in does not restart.
     */
    public void start() {
        if (!running) {
            startTime = System.currentTimeMillis();
            running = true;
            hasStarted = true;
            invalidate();
        }
    }

    public void stop() {
        if (running) {
            stopTime = System.currentTimeMillis();
            running = false;
            invalidate();
        }
    }

    /**
     * getLayoutParams must not be null, so the view needs layout params (for example from its
     * parent) before this is called.
     */
    public final void setHeight(int height) {
        this.getLayoutParams().height = height;
        requestLayout();
    }

    public final void setWidth(int width) {
        this.getLayoutParams().width = width;
        requestLayout();
    }

    private int parseColor(String colorString) {
        if (colorString.charAt(0) == '#') {
            long color = Long.parseLong(colorString.substring(1), 16);
            // "#000000" becomes 0xFFFFFFFF, and "#FF0000" becomes 0xFF00FFFF. A nine-character
            // "#AARRGGBB" string is returned as written, without inversion.
            if (colorString.length() == 7) {
                // Invert the RGB value and set full alpha
                color = Long.parseLong("ffffff", 16) - color | 0xffffffffff000000L;
            } else if (colorString.length() != 9) {
                throw new IllegalArgumentException("Unknown color");
            }
            return (int)color;
        } else {
            // Strings without a leading '#' go to Color.parseColor, which accepts its own set of
            // color names.
            return Color.parseColor(colorString);
        }
    }

}
