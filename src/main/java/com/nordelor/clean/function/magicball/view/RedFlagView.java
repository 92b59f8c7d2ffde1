/*
 * Draws a red flag shape across the left half of the screen width with white text: either two
 * lines built from a count and a size string, or one result message. setContent stores the values
 * and invalidates; onDraw rebuilds the lines from string resources each time, so new values appear
 * on the next frame. Width comes from the screen at construction, height from the last layout.
 */
package com.nordelor.clean.function.magicball.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.nordelor.clean.R;
import com.nordelor.clean.utils.ScreenUtils;

public class RedFlagView extends View {
	
	private int bgColor = Color.argb(255, 255, 98, 90);
	private int textColor = Color.argb(255, 255, 255, 255);
	
	/**
	 * Shown until setContent supplies a non-zero count; sizeText likewise shows 250MB until
	 * setContent replaces it.
	 */
	private int count = 10;
	/**
	 * Half the screen width, fixed at construction; the flag and the text centring use it rather
	 * than the view's own width.
	 */
	private int halfWidth;
	private int viewHeight;
    private String sizeText = "250MB";

	private Paint fillPaint;
	private Paint textPaint;
	private String firstLine;
	private String secondLine;
	private String resultText;
	private boolean showResult;
	
	public RedFlagView(Context context) {
		this(context, null);
	}

	public RedFlagView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RedFlagView(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		initPaints();
	}

	private void initPaints() {
		halfWidth = ScreenUtils.getScreenWidth(getContext()) / 2;

		firstLine = count + " "	+ getResources().getString(R.string.magicball_clean_first_line_desc);
        secondLine = getResources().getString(R.string.maigcball_clean_second_line_descone)
                + " " + sizeText + " " + getResources().getString(R.string.maigcball_clean_second_line_desctwo);

		resultText = getContext().getResources().getString(R.string.magicball_clean_result_content);
		
		// 填充画笔
		fillPaint = new Paint();
		fillPaint.reset();
		fillPaint.setColor(bgColor);
		fillPaint.setAntiAlias(true);
		fillPaint.setStyle(Paint.Style.FILL);

		// 文字画笔
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG
				| Paint.FAKE_BOLD_TEXT_FLAG);
		textPaint.reset();
		textPaint.setTextSize(ScreenUtils.dipToPx(getContext(), 13));
		textPaint.setStrokeWidth(ScreenUtils.dipToPx(getContext(), 1.7f));
		textPaint.setAntiAlias(true);
		textPaint.setColor(textColor);
		textPaint.setStyle(Paint.Style.FILL);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Cached because onDraw uses it for the flag outline and every text baseline.
		viewHeight = getHeight();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		firstLine = count + " "	+ getResources().getString(R.string.magicball_clean_first_line_desc);
        secondLine = getResources().getString(R.string.maigcball_clean_second_line_descone)
                + " " + sizeText + " " + getResources().getString(R.string.maigcball_clean_second_line_desctwo);

		// The five points are (0,0), (0,h), (halfWidth,h), (halfWidth-15dp,h/2) and (halfWidth,0):
		// a rectangle with a V notch cut into its right edge.
		drawFlag(canvas, 0, 0, 0, viewHeight, halfWidth, viewHeight, halfWidth - ScreenUtils.dipToPx(getContext(), 15), viewHeight / 2, halfWidth, 0);
		
		if (showResult) {
			int rectHeight = (int) (textPaint.descent() - textPaint
					.ascent());
			int resultWidth = (int) textPaint.measureText(resultText);
			// Centres the text in the flag, less 1 dp: halfWidth 540, text 200 px and 1 dp = 3 px
			// give x = (540-200-3)/2 = 168.
			int resultStartX = (halfWidth - resultWidth - ScreenUtils.dipToPx(getContext(), 1)) / 2;

			// drawText takes a baseline, so the single result line sits 3 dp below the middle.
			int resultStartY = (viewHeight / 2 + ScreenUtils.dipToPx(getContext(), 3));
			drawLabel(canvas, resultText, resultStartX, resultStartY, textPaint);
		} else {
			int rectHeight = (int) (textPaint.descent() - textPaint
					.ascent());
			int firstLineWidth = (int) textPaint.measureText(firstLine);
			int firstLineStartX = (halfWidth - firstLineWidth - ScreenUtils.dipToPx(getContext(), 1)) / 2;

			// The first baseline is 2 dp above two text heights from the bottom; the second is one
			// text height plus 4 dp lower. With height 120, text height 40 and 1 dp = 3 px:
			// 120-80-12+6 = 34, then 40+34+12 = 86.
			int firstLineStartY = (viewHeight - rectHeight * 2 - ScreenUtils.dipToPx(getContext(), 4) + ScreenUtils.dipToPx(getContext(), 2));
			int secondLineWidth = (int) textPaint.measureText(secondLine);
			int secondLineStartX = (halfWidth - secondLineWidth - ScreenUtils.dipToPx(getContext(), 1)) / 2;

			int secondLineStartY = rectHeight + firstLineStartY + ScreenUtils.dipToPx(getContext(), 4);

			drawLabel(canvas, firstLine, firstLineStartX, firstLineStartY, textPaint);
			drawLabel(canvas, secondLine, secondLineStartX, secondLineStartY, textPaint);
		}
	}

	/**
	 * A count of 0 keeps the previous count; size and result are always replaced.
	 */
	public void setContent(int count, String size, boolean result) {
		if (count != 0) {
			this.count = count;
		}
        this.sizeText = size;
		this.showResult = result;
		invalidate();
	}
	
	private void drawFlag(Canvas canvas, float x1, float y1, float x2,
			float y2, float x3, float y3, float x4, float y4, float x5,
			float y5) {
		Path p = new Path();
		p.moveTo(x1, y1);
		p.lineTo(x2, y2);
		p.lineTo(x3, y3);
		p.lineTo(x4, y4);
		p.lineTo(x5, y5);
		p.close();
		canvas.drawPath(p, fillPaint);
	}

	private void drawLabel(Canvas canvas, String text, int x, int y,
			Paint paint) {
		canvas.drawText(text, x, y, paint);
	}

}
