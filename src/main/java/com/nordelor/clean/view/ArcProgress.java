/*
 * Draws the dial as a square that fits the smaller side inside the padding, so the stroke, the arc
 * and the text all scale with that side. setPercent clamps the value, stores it in a volatile
 * field and calls postInvalidate, which makes onDraw run on the UI thread. onDraw draws the track
 * first, then the filled arc over it, then the centred label.
 */
package com.nordelor.clean.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Percent dial of the home screen: a 270-degree track open at the bottom, the part filled by the
 * percent drawn over it, and "NN%" in the middle. setPercent may be called from any thread.
 */
public class ArcProgress extends View {

    /**
     * Angles are in degrees clockwise from three o'clock. The arc starts at 135, lower left, and a
     * 270-degree sweep ends at 45, lower right, which leaves a 90-degree gap at the bottom.
     */
    private static final float START_ANGLE = 135f;
    private static final float SWEEP_ANGLE = 270f;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();

    /**
     * Volatile, so that a value written from another thread is seen by onDraw.
     */
    private volatile int percent;

    public ArcProgress(Context context) {
        this(context, null);
    }

    public ArcProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        trackPaint.setColor(Color.argb(0x55, 0xff, 0xff, 0xff));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.WHITE);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Shows percent, kept within 0..100.
     */
    public void setPercent(int percent) {
        // For example, 130 is stored as 100 and -5 as 0.
        this.percent = Math.max(0, Math.min(100, percent));
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        float size = Math.min(width, height);
        if (size <= 0) {
            return;
        }
        // The stroke is 8% of the side, and the rectangle is inset by half a stroke so the stroke
        // stays inside the square. With a side of 200, the stroke is 16 and the arc rectangle is
        // 184 wide.
        float stroke = size * 0.08f;
        trackPaint.setStrokeWidth(stroke);
        progressPaint.setStrokeWidth(stroke);
        float left = getPaddingLeft() + (width - size) / 2f + stroke / 2f;
        float top = getPaddingTop() + (height - size) / 2f + stroke / 2f;
        arcRect.set(left, top, left + size - stroke, top + size - stroke);

        // The value is read once, so the arc and the text agree even if setPercent runs during the
        // draw.
        int value = percent;
        canvas.drawArc(arcRect, START_ANGLE, SWEEP_ANGLE, false, trackPaint);
        if (value > 0) {
            // For example, 50 percent sweeps 135 degrees.
            canvas.drawArc(arcRect, START_ANGLE, SWEEP_ANGLE * value / 100f, false, progressPaint);
        }

        textPaint.setTextSize(size * 0.26f);
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // The ascent is negative and the descent positive, so subtracting half their sum centres
        // the text vertically on the arc's centre.
        float baseline = arcRect.centerY() - (metrics.ascent + metrics.descent) / 2f;
        canvas.drawText(value + "%", arcRect.centerX(), baseline, textPaint);
    }
}
