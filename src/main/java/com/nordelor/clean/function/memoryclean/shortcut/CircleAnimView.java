/*
 * Draws a white ring that grows clockwise from twelve o'clock by sweepAngle, with a filled dot on
 * the same circle. Each onDraw recomputes the circle from the current view size and reapplies the
 * paints, then draws the arc and after it the dot. The dot follows sweepAngle when useSweepAngle
 * is set and dotAngle otherwise; setProcessingAnimation only stores its flag and listener.
 */
package com.nordelor.clean.function.memoryclean.shortcut;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.nordelor.clean.R;

public class CircleAnimView extends View {

    private final static String TAG = CircleAnimView.class.getSimpleName();
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float centerX, centerY;
    private float radius;
    private float dotX, dotY;
    private int dotRadius;
    float dotAngle;

    private int strokeWidth;
    private int color;


    private float left, top, right, bottom;

    private Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean processing;
    private ProcessingListener listener;
    float sweepAngle = 0.0f;
    private boolean useSweepAngle = false;

    /**
     * Fits the circle into 90% of the smaller side: a 300x200 view gives size 180, radius 90,
     * dotRadius (int)6.3 = 6 and strokeWidth (int)2.7 = 2, and the integer casts round small views
     * down to 0.
     */
    private void updateGeometry() {
        int width = (int) (getWidth() * 0.9);
        int height = (int) (getHeight() * 0.9);

        final int size;

        if (width > height) {
            size = height;
        } else {
            size = width;
        }

        centerX = getWidth() / 2;
        centerY = getHeight() / 2;
        radius = size / 2;

        dotRadius = (int) (radius * 0.07);
        strokeWidth = (int) (radius * 0.03);

        left = centerX - radius;
        right = centerX + radius;
        top = centerY - radius;
        bottom = centerY + radius;

    }

    private void drawProgressArc(Canvas canvas) {
        RectF oval = new RectF(left, top, right, bottom);

        // -90 degrees is twelve o'clock, and Canvas sweeps positive angles clockwise, which
        // matches where drawDot places the dot for the same angle.
        float startAngle = -90.0f;

        canvas.drawArc(oval, startAngle, sweepAngle, false, arcPaint);
    }

    @TargetApi (Build.VERSION_CODES.HONEYCOMB)
    private void drawDot(Canvas canvas) {
        float angle = 0;
        if (useSweepAngle) {
            angle = sweepAngle;
        } else {
            angle = dotAngle;
        }

        // sin(a) and sin(a - π/2) = -cos(a) map angle 0 to the top (centerX, centerY - radius) and
        // 90 to the right (centerX + radius, centerY).
        dotX = (float) Math.sin(Math.toRadians(angle)) * radius + centerX;
        dotY = (float) Math.sin(Math.toRadians(angle) - Math.PI / 2) * radius + centerY;

        canvas.drawCircle(dotX, dotY, dotRadius, dotPaint);
    }

    public CircleAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.color = getResources().getColor(R.color.white);    // 圆环进度条颜色  白色
        initPaints();
    }

    @TargetApi (Build.VERSION_CODES.HONEYCOMB)
    private void initPaints() {
        arcPaint.setColor(color);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(strokeWidth);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);

        dotPaint.setColor(getResources().getColor(R.color.white));
        dotPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        updateGeometry();
        // Must follow updateGeometry, because strokeWidth is derived from the radius there, and
        // the constructor's call ran while it was still 0.
        initPaints();

        drawProgressArc(canvas);

        drawDot(canvas);
    }

    public void setProcessingAnimation(boolean processing, ProcessingListener listener) {

        // Turning processing on needs a listener; with a null one the call returns without
        // changing state, while turning it off accepts null.
        if (processing) {
            if (listener == null) {
                return ;
            }
        }

        this.processing = processing;
        this.listener = listener;

    }


    public interface ProcessingListener {

    }
}
