/*
 * Draws filled circles centred on chosen corners of a frame layout, so only a quarter of each
 * falls inside the view and those corners look notched. The chosen corners and the circle radius
 * are read from XML once, in the constructor. onDraw then paints the circles over the background
 * on every draw.
 */
package com.nordelor.clean.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.nordelor.clean.R;

/**
 * 可设置 凹角 的 CardView
 */
public class ConcaveAngleCardView extends FrameLayout {
    private Context context;
    private float radius;
    /**
     * Flags in the order top-left, top-right, bottom-left, bottom-right.
     */
    private boolean[] corners = new boolean[4];
    private Paint paint;

    private final float defaultRadius = 5.0f;

    public ConcaveAngleCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ConcaveAngleCardView);
        corners[0] = false;
        corners[1] = false;
        corners[2] = false;
        corners[3] = false;
        // Read in pixels; the 5.0 default is also taken as pixels, not dp.
        radius = typedArray.getDimension(0, defaultRadius);
        CharSequence angleStr = typedArray.getText(1);
        if (angleStr != null && !angleStr.equals("")) {
            // Corner names are joined with "|", so "topLeft|bottomRight" sets flags 0 and 3;
            // unknown or misspelled names are ignored and repeats are harmless.
            String[] angleStrs = angleStr.toString().split("\\|");
            if (angleStrs != null && angleStrs.length > 0) {
                for (String angle : angleStrs) {
                    if (angle.equals("topLeft")) {
                        corners[0] = true;
                    } else if (angle.equals("topRight")) {
                        corners[1] = true;
                    } else if (angle.equals("bottomLeft")) {
                        corners[2] = true;
                    } else if (angle.equals("bottomRight")) {
                        corners[3] = true;
                    }
                }
            }
        }
        initPaint();
        // A FrameLayout skips onDraw unless told otherwise, and the notches are drawn there.
        setWillNotDraw(false);
    }

    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setDither(true);
        // One fixed fill colour for every notch, regardless of the card's background.
        paint.setColor(Color.parseColor("#FF80CBF4"));
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each circle is centred exactly on a corner, so a radius of 5 carves a quarter disc
        // reaching 5 px along both edges.
        if (corners[0]) {
            canvas.drawCircle(0, 0, radius, paint);
        }
        if (corners[1]) {
            canvas.drawCircle(getWidth(), 0, radius, paint);
        }
        if (corners[2]) {
            canvas.drawCircle(0, getHeight(), radius, paint);
        }
        if (corners[3]) {
            canvas.drawCircle(getWidth(), getHeight(), radius, paint);
        }
    }

}
