/*
 * Draws a ProgressBar as a thin horizontal line in three parts. The reached part is split into
 * nine equal segments whose white becomes less transparent from left to right. A gap sized from
 * the percentage text follows, and a line in the unreached color fills the rest. Sizes and colors
 * are read once from XML in the constructor into fields and paints. onMeasure computes the height
 * and caches the content width that onDraw relies on, so drawing needs a prior measure pass.
 */
package com.nordelor.clean.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ProgressBar;

import com.nordelor.clean.R;

public class HorizontalProgressbarWithProgress extends ProgressBar {

    /**
     * Defaults in sp or dp units; the field initializers below turn them into pixels.
     */
    protected static final int DEFAULT_TEXT_SIZE = 10;
    protected static final int DEFAULT_TEXT_COLOR = 0xFFFC00D1;
    protected static final int DEFAULT_COLOR_UNREACHED_COLOR = 0xFFD3D6DA;
    protected static final int DEFAULT_HEIGHT_UNREACHED_PROGRESS_BAR = 2;
    protected static final int DEFAULT_SIZE_TEXT_OFFSET = 10;

    protected static final int LINE_COLOR = 0xFFFC00D1;
    protected static final int LINE_HEIGHT = 2;
    /**
     * The nine reached-segment colors are white with an alpha byte that rises by 0x10 from one to
     * the next, from 0x39 to 0xB9.
     */
    protected static final int COLOR_SEGMENT_LINE_1 = 0x39FFFFFF;
    protected static final int COLOR_SEGMENT_LINE_2 = 0x49FFFFFF;
    protected static final int COLOR_SEGMENT_LINE_3 = 0x59FFFFFF;
    protected static final int COLOR_SEGMENT_LINE_4 = 0x69FFFFFF;
    protected static final int COLOR_SEGMENT_LINE_5 = 0x79FFFFFF;
    protected static final int COLOR_SEGMENT_LINE_6 = 0x89FFFFFF;
    protected static final int COLOR_SEGMENT_LINE_7 = 0x99FFFFFF;
    protected static final int COLOR_SEGMENT_LINE_8 = 0xA9FFFFFF;
    protected static final int COLOR_SEGMENT_LINE_9 = 0xB9FFFFFF;

    /**
     * Field initializers run after the ProgressBar constructor returns and before readAttributes,
     * so XML values overwrite these pixel defaults.
     */
    protected int textSize = spToPx(DEFAULT_TEXT_SIZE);
    protected int textColor = DEFAULT_TEXT_COLOR;
    protected int unreachedColor = DEFAULT_COLOR_UNREACHED_COLOR;
    protected int unreachedBarHeight = dpToPx(DEFAULT_HEIGHT_UNREACHED_PROGRESS_BAR);

    protected int lineColor = LINE_COLOR;
    protected int barHeight = dpToPx(LINE_HEIGHT);
    protected int textOffset = dpToPx(DEFAULT_SIZE_TEXT_OFFSET);

    protected int segmentColor1 = COLOR_SEGMENT_LINE_1;
    protected int segmentColor2 = COLOR_SEGMENT_LINE_2;
    protected int segmentColor3 = COLOR_SEGMENT_LINE_3;
    protected int segmentColor4 = COLOR_SEGMENT_LINE_4;
    protected int segmentColor5 = COLOR_SEGMENT_LINE_5;
    protected int segmentColor6 = COLOR_SEGMENT_LINE_6;
    protected int segmentColor7 = COLOR_SEGMENT_LINE_7;
    protected int segmentColor8 = COLOR_SEGMENT_LINE_8;
    protected int segmentColor9 = COLOR_SEGMENT_LINE_9;

    protected Paint textPaint = new Paint();

    protected Paint segmentPaint1 = new Paint();
    protected Paint segmentPaint2 = new Paint();
    protected Paint segmentPaint3 = new Paint();
    protected Paint segmentPaint4 = new Paint();
    protected Paint segmentPaint5 = new Paint();
    protected Paint segmentPaint6 = new Paint();
    protected Paint segmentPaint7 = new Paint();
    protected Paint segmentPaint8 = new Paint();
    protected Paint segmentPaint9 = new Paint();

    /**
     * Width between left and right padding; it is set only in onMeasure.
     */
    protected int contentWidth;

    public HorizontalProgressbarWithProgress(Context context) {
        this(context, null);
    }

    public HorizontalProgressbarWithProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalProgressbarWithProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs);
    }

    private void readAttributes(AttributeSet attrs) {
        // Attributes are read by their position in the styleable array, so each index must match
        // that attribute's place in the declared styleable. An attribute that is not set keeps the
        // field's current default.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.HorizontalProgressbarWithProgress);
        textSize = (int) typedArray.getDimension(4, textSize);
        textColor = typedArray.getColor(2, textColor);
        unreachedColor = typedArray.getColor(5, unreachedColor);
        unreachedBarHeight = (int) typedArray.getDimension(6, unreachedBarHeight);
        lineColor = typedArray.getColor(0, lineColor);
        barHeight = (int) typedArray.getDimension(1, barHeight);
        textOffset = (int) typedArray.getDimension(3, textOffset);

        typedArray.recycle();

        // The text size and segment paints are set only here, so later changes to textSize or
        // barHeight do not reach the paints. Segment colors come from the constants, not from XML.
        textPaint.setTextSize(textSize);

        segmentPaint1.setColor(segmentColor1);
        segmentPaint1.setStrokeWidth(barHeight);
        segmentPaint2.setColor(segmentColor2);
        segmentPaint2.setStrokeWidth(barHeight);
        segmentPaint3.setColor(segmentColor3);
        segmentPaint3.setStrokeWidth(barHeight);
        segmentPaint4.setColor(segmentColor4);
        segmentPaint4.setStrokeWidth(barHeight);
        segmentPaint5.setColor(segmentColor5);
        segmentPaint5.setStrokeWidth(barHeight);
        segmentPaint6.setColor(segmentColor6);
        segmentPaint6.setStrokeWidth(barHeight);
        segmentPaint7.setColor(segmentColor7);
        segmentPaint7.setStrokeWidth(barHeight);
        segmentPaint8.setColor(segmentColor8);
        segmentPaint8.setStrokeWidth(barHeight);
        segmentPaint9.setColor(segmentColor9);
        segmentPaint9.setStrokeWidth(barHeight);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        canvas.save();
        // Moves the origin to the left padding at mid-height, so every line is drawn at y = 0
        // along the vertical center.
        canvas.translate(getPaddingLeft(), getHeight() / 2);

        boolean noNeedBg = false;
        float radio = getProgress() * 1.0f / getMax();

        // The percentage string is measured only to reserve a gap of its width after the reached
        // part.
        String text = getProgress() + "%";

        int textWidth = (int) textPaint.measureText(text);

        float progressPosX = contentWidth * radio;
        // With contentWidth 300, a text width of 30 and progress 50 of 100, the position is 150
        // and the unreached line is drawn. At 95 of 100, 285 + 30 exceeds 300, so the position is
        // clamped to 270 and the unreached line is skipped.
        if (progressPosX + textWidth > contentWidth) {
            progressPosX = contentWidth - textWidth;
            noNeedBg = true;
        }

        // textOffset / 2 is integer division. With a position of 150 and an offset of 20, the
        // reached part ends at 140, and nothing is drawn when this is 0 or less.
        float endX = progressPosX - textOffset / 2;
        if (endX > 0) {
            textPaint.setColor(lineColor);
            textPaint.setStrokeWidth(barHeight);
            // reached part is drawn as nine segments
            canvas.drawLine(0, 0, endX/9, 0, segmentPaint1);
            // Each segment covers one ninth of endX. For endX 180, the segments are 20 px each,
            // and later ones use paints with a higher alpha.
            canvas.drawLine(endX/9, 0, endX*2/9, 0, segmentPaint2);
            canvas.drawLine(endX*2/9, 0, endX*3/9, 0, segmentPaint3);
            canvas.drawLine(endX*3/9, 0, endX*4/9, 0, segmentPaint4);
            canvas.drawLine(endX*4/9, 0, endX*5/9, 0, segmentPaint5);
            canvas.drawLine(endX*5/9, 0, endX*6/9, 0, segmentPaint6);
            canvas.drawLine(endX*6/9, 0, endX*7/9, 0, segmentPaint7);
            canvas.drawLine(endX*7/9, 0, endX*8/9, 0, segmentPaint8);
            canvas.drawLine(endX*8/9, 0, endX, 0, segmentPaint9);
        }

        textPaint.setColor(textColor);
        int y = (int) (-(textPaint.descent() + textPaint.ascent() / 2.0f));
        canvas.drawText("", progressPosX, y, textPaint);

        if (!noNeedBg) {
            // The unreached line starts after half the offset plus the measured text width past
            // the position, then runs to contentWidth.
            float start = progressPosX + textOffset / 2 + textWidth;
            textPaint.setColor(unreachedColor);
            textPaint.setStrokeWidth(unreachedBarHeight);
            canvas.drawLine(start, 0, contentWidth, 0, textPaint);
        }
        // Balances the save, so the translation does not leak into drawing done after this method.
        canvas.restore();
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super still runs for its own bookkeeping, but setMeasuredDimension overrides its result.
        // The width is always the spec size, even in UNSPECIFIED mode.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), measureHeight(heightMeasureSpec));
        contentWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
    }

    /**
     * EXACTLY returns the spec size. Otherwise the height is the padding plus the largest of the
     * two bar heights and the text height. For example, bars of 6 px and text of 35 px give 35
     * plus padding, which AT_MOST then caps at the spec size.
     */
    private int measureHeight(int measureSpec) {
        int result;
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);

        if (mode == MeasureSpec.EXACTLY) {
            result = size;
        } else {
            int textHeight = (int) (textPaint.descent() - textPaint.ascent());
            result = getPaddingTop() + getPaddingBottom();
            result += Math.max(Math.max(barHeight, unreachedBarHeight), Math.abs(textHeight));
            if (mode == MeasureSpec.AT_MOST) result = Math.min(result, size);
        }
        return result;
    }

    /**
     * The cast truncates, so 2 dp at a density of 2.75 gives 5.5, which becomes 5 px.
     */
    protected int dpToPx(int dpVal) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpVal, getResources().getDisplayMetrics());
    }

    protected int spToPx(int spVal) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spVal, getResources().getDisplayMetrics());
    }
}
