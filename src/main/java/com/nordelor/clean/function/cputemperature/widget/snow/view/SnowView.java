/*
 * ImageView that draws a filled, anti-aliased white circle centred in its bounds, with a radius of
 * half the smaller side, on top of the ImageView's own content. The centre and radius are fixed on
 * the first draw.
 */
package com.nordelor.clean.function.cputemperature.widget.snow.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SnowView extends ImageView {

    private Paint paint;

    private int[] colors;

    private PointF center;

    private float radius;//半径

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.parseColor("#ffffff"));

        colors = new int[] {
                Color.parseColor("#FFFFFFFF"),
                Color.parseColor("#FFFFFFFF"),
                Color.parseColor("#FFFFFFFF"),
                Color.parseColor("#F0FFFFFF")
        };
    }

    public SnowView(Context context) {
        super(context);
        initPaint();
    }

    public SnowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public SnowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Computed once with integer halving, so later size changes do not move the circle. For
        // example, a 31x30 px view gives centre (15,15) and radius 15.
        if (center == null) {
            float centerX = getMeasuredWidth() / 2;
            float centerY = getMeasuredHeight() / 2;
            center = new PointF(centerX, centerY);
            radius = Math.min(centerX, centerY);
        }

        canvas.drawCircle(center.x, center.y, radius, paint);
    }
}
