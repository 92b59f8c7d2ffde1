package com.obrivio.bd.endcard.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.ImageView;

/**
 * The end card's icon: an ImageView framed by a white border, with a soft shadow around it unless
 * the shadow is turned off.
 */
public class BorderImageView extends ImageView {

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float borderWidth;
    private boolean borderShadow = true;

    public BorderImageView(Context context) {
        super(context);
        borderWidth = 2 * context.getResources().getDisplayMetrics().density;
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(borderWidth);
        applyShadow();
    }

    public void setBorderShadow(boolean borderShadow) {
        this.borderShadow = borderShadow;
        applyShadow();
        invalidate();
    }

    private void applyShadow() {
        if (borderShadow) {
            // A blurred shadow on a stroke needs software drawing.
            setLayerType(LAYER_TYPE_SOFTWARE, borderPaint);
            borderPaint.setShadowLayer(borderWidth * 2, 0, borderWidth, 0x80000000);
        } else {
            borderPaint.clearShadowLayer();
            setLayerType(LAYER_TYPE_NONE, null);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = borderWidth / 2;
        canvas.drawRect(inset, inset, getWidth() - inset, getHeight() - inset, borderPaint);
    }
}
