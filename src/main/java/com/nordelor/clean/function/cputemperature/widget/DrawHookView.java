/*
 * Self-animating view that draws a circle outline growing frame by frame, then a check mark whose
 * short and long strokes extend in turn. Each onDraw advances counters kept in fields (sweepAngle,
 * tickX/tickY, endX/endY) and schedules another redraw 10 ms later, so the animation keeps running
 * while the view is attached. The shown code never resets the counters. All geometry comes from
 * the width alone.
 */
package com.nordelor.clean.function.cputemperature.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.nordelor.clean.R;
import com.nordelor.clean.utils.ScreenUtils;

public class DrawHookView extends View {

    private Paint outlinePaint;
    private Paint linePaint;

    private int sweepAngle = 0;

    private int tickX = 0;
    private int tickY = 0;

    private int endX = 0;
    private int endY = 0;

    public DrawHookView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initPaints();
    }

    public DrawHookView(Context context) {
        this(context, null, 0);
    }

    public DrawHookView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initPaints() {
        outlinePaint = new Paint();
        outlinePaint.setColor(getResources().getColor(R.color.gradient_view_over));
        outlinePaint.setStrokeWidth(ScreenUtils.dpToPx(getContext(), 3));
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setAntiAlias(true);

        linePaint = new Paint();
        linePaint.setColor(getResources().getColor(R.color.gradient_view_over));
        linePaint.setStrokeWidth(ScreenUtils.dpToPx(getContext(), 2));
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // sweepAngle works as a percentage: the arc sweeps sweepAngle*-360/100 degrees (integer
        // math), counter-clockwise from 235°. For example, 51 gives -183, and the value keeps
        // growing past 100, beyond a full turn.
        sweepAngle += 3;

        // For a width of 200: startX is 60, the centre is 100 on both axes, halfWidth is 92, and
        // the oval spans 7 to 193.
        int startX = getWidth() / 2 - getWidth() / 5;
        int centerY = getWidth() / 2;
        int halfWidth = getWidth() / 2 - 8;
        RectF oval = new RectF(centerY - halfWidth - 1, centerY - halfWidth - 1, centerY + halfWidth + 1, centerY + halfWidth + 1);

        canvas.drawArc(oval, 235f, sweepAngle * -360 / 100, false, outlinePaint);

        // The check mark begins once sweepAngle reaches 102, on the 34th frame, after the arc has
        // closed.
        if(sweepAngle >= 100) {
            // The short stroke grows down-right by 2 px per frame until tickX reaches halfWidth/3,
            // for example 30 when halfWidth is 92.
            if(tickX < halfWidth/3) {
                tickX+=2;
                tickY+=2;
            }

            canvas.drawLine(startX, centerY, startX + tickX, centerY + tickY, linePaint);

            // An exact match happens only when halfWidth/3 is even. The joint is then recorded and
            // tickX nudged past the target, so this branch runs once. With an odd target, tickX
            // overshoots and the branch below copies the joint instead.
            if(tickX == halfWidth/3) {
                endX = tickX;
                endY = tickY;
                tickY++;
                tickX++;
            }

            // The long stroke rises up-right by 2 px per frame from the joint until endX passes
            // halfWidth. For halfWidth 92 it starts at 31 and stops at 93.
            if((tickX >= halfWidth/3) && (endX <= halfWidth)) {
                if(endX < tickX) {
                    endX = tickX;
                    endY = tickY;
                }
                endX += 2;
                endY -= 2;
            }
            // Until the branch above moves endX past tickX, endX and endY are 0, so this line runs
            // back over the short stroke toward startX.
            canvas.drawLine(startX + tickX -1, centerY + tickY, startX + endX, centerY + endY, linePaint);
        }

        // The next frame is requested unconditionally, so invalidation continues even after the
        // mark is finished.
        postInvalidateDelayed(10);
    }

}
