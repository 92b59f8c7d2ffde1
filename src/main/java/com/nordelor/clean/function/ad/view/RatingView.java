/*
 * Draws five stars in equal cells. Each star is painted grey first, then painted again in the
 * filled colour, clipped to the share of the score that falls on that star. setScore clamps the
 * score and asks for a redraw only when the value changes.
 */
package com.nordelor.clean.function.ad.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Row of five stars showing an ad's rating. The score runs from 0 to 5; a fractional score fills
 * the last star partly, from the left.
 */
public class RatingView extends View {

    private static final int STAR_COUNT = 5;
    private static final int FILLED_COLOR = 0xFFFFB400;
    private static final int EMPTY_COLOR = 0xFFDDDDDD;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * One path is reused for every star; buildStar resets and refills it for each cell during
     * onDraw.
     */
    private final Path starPath = new Path();
    private float score;

    public RatingView(Context context) {
        super(context);
        paint.setStyle(Paint.Style.FILL);
    }

    public RatingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.FILL);
    }

    public RatingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * Values outside 0..5 are clamped.
     */
    public void setScore(float score) {
        if (score < 0) {
            score = 0;
        } else if (score > STAR_COUNT) {
            score = STAR_COUNT;
        }
        // An unchanged score skips invalidate, so repeated calls with the same value cost no
        // redraw.
        if (this.score != score) {
            this.score = score;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Before layout, or when padding leaves no room, nothing is drawn.
        if (width <= 0 || height <= 0) {
            return;
        }
        // Each star takes an equal cell, sized by the smaller of the cell width and the height.
        float cell = width / (float) STAR_COUNT;
        // With width 100 and height 30, cell is 20, size is 20 and top is offset by 5, so every
        // star is centred in its cell.
        float size = Math.min(cell, height);
        float top = getPaddingTop() + (height - size) / 2f;
        for (int i = 0; i < STAR_COUNT; i++) {
            float left = getPaddingLeft() + i * cell + (cell - size) / 2f;
            buildStar(left, top, size);
            paint.setColor(EMPTY_COLOR);
            canvas.drawPath(starPath, paint);
            // For score 3.5, stars 0 to 2 get fill 1. Star 3 gets 0.5, so only its left half is
            // coloured. Star 4 gets max(0, -0.5), which is 0, so it stays grey.
            float fill = Math.min(1f, Math.max(0f, score - i));
            if (fill > 0f) {
                // Save and restore keep each star's clip from narrowing the drawing of the next
                // one.
                canvas.save();
                canvas.clipRect(left, top, left + size * fill, top + size);
                paint.setColor(FILLED_COLOR);
                canvas.drawPath(starPath, paint);
                canvas.restore();
            }
        }
    }

    /**
     * Five-pointed star inscribed in the square at left/top with the given side.
     */
    private void buildStar(float left, float top, float size) {
        starPath.reset();
        float cx = left + size / 2f;
        float cy = top + size / 2f;
        float outer = size / 2f;
        float inner = outer * 0.4f;
        for (int i = 0; i < 10; i++) {
            // Ten vertices at 36 degree steps, starting straight up, alternate between the outer
            // and inner radius to trace the five points.
            double angle = Math.PI / 5 * i - Math.PI / 2;
            float radius = (i % 2 == 0) ? outer : inner;
            float x = cx + (float) (radius * Math.cos(angle));
            float y = cy + (float) (radius * Math.sin(angle));
            if (i == 0) {
                starPath.moveTo(x, y);
            } else {
                starPath.lineTo(x, y);
            }
        }
        starPath.close();
    }
}
