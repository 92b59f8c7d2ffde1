/*
 * Draws a text range in place, shifted by a settable vertical offset, so animating translationY
 * moves the glyphs while the span keeps its width and the line layout is unchanged.
 */
package com.nordelor.clean.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

public class OffsetSpan extends ReplacementSpan {
  private float dx = 0f;
  private float dy = 0f;

  /**
   * Vertical shift of the glyphs in px (an animatable "translationY" property).
   */
  public void setTranslationY(float dy) {
    this.dy = dy;
  }

  @Override
  public int getSize(Paint paint, CharSequence text, int start, int end,
                     Paint.FontMetricsInt fm) {
    // Width is the unshifted text width and fm is left untouched, so shifting never reflows the
    // line.
    return (int) paint.measureText(text, start, end);
  }

  @Override
  public void draw(Canvas canvas, CharSequence text, int start, int end,
                   float x, int top, int y, int bottom, Paint paint) {
    canvas.drawText(text, start, end, x + dx, y + dy, paint);
  }
}
