/*
 * ImageView that paints a scan effect from three bitmaps: a chip image, a light band whose top
 * follows lineY, and a background image drawn only from lineY downward. An animator calls
 * setLinePosition to move lineY and trigger a redraw. onDraw rebuilds the light rectangle from
 * lineY on every frame, while the chip rectangle stays fixed after the first draw.
 */
package com.nordelor.clean.function.cputemperature.widget.scanner.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.nordelor.clean.R;
import com.nordelor.clean.utils.ScreenUtils;
import com.nordelor.clean.utils.LogUtils;

public class ScanCupView extends ImageView {

    private Bitmap cupBitmap;               // 杯子
    private Bitmap cupBackBitmap;           // 杯子背景
    private Bitmap lightBitmap;             // 光

    private Paint paint;

    /**
     * cupRect is fixed after the first draw; lightRect is reused and reset on each later draw.
     */
    private RectF cupRect;
    private RectF lightRect;

    /**
     * Vertical offset in pixels of the light band's top and of where the background starts;
     * changed only through setLinePosition.
     */
    private float lineY;


    public ScanCupView(Context context) {
        super(context);
        init(context);
    }

    public ScanCupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ScanCupView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(21)
    public ScanCupView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * The paint is recreated on every call, but each bitmap is loaded only while its field is
     * still null.
     */
    public void init(Context context) {
        paint = new Paint();
        paint.setAntiAlias(true);

        if (cupBitmap == null) {
            cupBitmap = ScreenUtils.drawableToBitmap(getResources().getDrawable(R.drawable.cpu));
        }

        if (cupBackBitmap == null) {
            cupBackBitmap = ScreenUtils.drawableToBitmap(getResources().getDrawable(R.drawable.cpu_bg));
        }

        if (lightBitmap == null) {
            lightBitmap = ScreenUtils.drawableToBitmap(getResources().getDrawable(R.drawable.scan_light));
        }

        // getAllocationByteCount exists only from API 19, hence the version check around the size
        // log.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            LogUtils.log("debug",cupBitmap.getAllocationByteCount() + "=" + lightBitmap.getAllocationByteCount());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Computed once from the measured size: a tenth of the height is inset on both sides, the
        // top is 0 and the bottom is at four fifths of the height. For example, 300x500 gives
        // 50,0,250,400.
        if (cupRect == null) {
            cupRect = new RectF(getMeasuredHeight() / 10, 0, getMeasuredWidth()
                    - getMeasuredHeight()/10, getMeasuredHeight() - getMeasuredHeight()/5);
        }

        // On the first draw the light band sits just below the chip (rows 400 to 900 for a height
        // of 500). Afterwards its top is lineY and its height equals the chip's.
        if (lightRect == null) {
            lightRect = new RectF(getMeasuredHeight() / 10, getMeasuredHeight() - getMeasuredHeight()/5, getMeasuredWidth()
                    - getMeasuredHeight()/10, getMeasuredHeight()*2 - getMeasuredHeight()/5);
        } else {
            lightRect.set(getMeasuredHeight() / 10, lineY, getMeasuredWidth()
                    - getMeasuredHeight()/10, getMeasuredHeight() - getMeasuredHeight()/5 + lineY);
        }

        // 绘制光和杯子
        canvas.saveLayer(0, 0, getMeasuredWidth(),getMeasuredHeight(), null, Canvas.ALL_SAVE_FLAG);
        // Inside the offscreen layer, SRC makes each bitmap replace the layer's pixels where it
        // draws, so the light overwrites the chip where they overlap instead of blending with it.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        canvas.drawBitmap(cupBitmap, null, cupRect, paint);

        canvas.drawBitmap(lightBitmap, null, lightRect, paint);
        canvas.restore();

        // 显示背景
        canvas.saveLayer(0, lineY, getMeasuredWidth(),getMeasuredHeight(), null, Canvas.ALL_SAVE_FLAG);
        // This layer is bounded to the rows from lineY down, so the background, composited with
        // SRC_OVER, covers what was drawn only below the scan line.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        canvas.drawBitmap(cupBackBitmap, null, cupRect, paint);
        canvas.restore();
    }

    /**
     * Only the y value is stored and linePosX is ignored; invalidate must be called on the UI
     * thread.
     */
    public void setLinePosition(float linePosX, float linePosY) {
        this.lineY = linePosY;
        invalidate();
    }
}
