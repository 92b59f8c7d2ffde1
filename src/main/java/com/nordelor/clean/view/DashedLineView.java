/*
 * Draws a light grey horizontal dashed line across the middle of the view, inset by the same
 * distance at both ends.
 */
package com.nordelor.clean.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.view.View;

import com.nordelor.clean.R;
import com.nordelor.clean.utils.ScreenUtils;

public class DashedLineView extends View {

    private float startPadding;
    private float endPadding;

    public DashedLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both insets equal the arc_progress_radius dimension plus 9 dp, computed once here.
        startPadding = context.getResources().getDimension(R.dimen.arc_progress_radius) + ScreenUtils.dpToPx(context, 9.0F);
        endPadding = context.getResources().getDimension(R.dimen.arc_progress_radius) + ScreenUtils.dpToPx(context, 9.0F);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.parseColor("#ededed"));
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(ScreenUtils.dpToPx(getContext(), 2.0F));
        Path path = new Path();
        // Integer division: a height of 5 puts the line at y = 2.
        path.moveTo(startPadding, getHeight() / 2);
        path.lineTo(getWidth() - endPadding, getHeight() / 2);
        // Dashes of 6 px are separated by 20 px gaps and offset by 1 px; the round caps extend
        // each dash at both ends by half the 2 dp stroke width.
        PathEffect effects = new DashPathEffect(new float[]{6, 20, 6, 20}, 1);
        paint.setPathEffect(effects);
        canvas.drawPath(path, paint);
    }
}
