/*
 * Draws a translucent white flow shape, made of straight edges and one quadratic curve, above a
 * four-sided frame, and animates it frame by frame from state held in flags. run loops on whatever
 * thread executes it and calls postInvalidate, which works off the UI thread, every 20 ms while
 * dropping and every 5 ms otherwise. In each draw pass, onDraw paints the current shape first, and
 * then dispatchDraw advances the coordinates and flags, so every change shows on the next frame.
 * dispatchDraw clearing animating is what ends the run loop, while dropping and settling choose
 * which phase runs.
 */
package com.nordelor.clean.function.filemanager.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.nordelor.clean.R;
import com.nordelor.clean.utils.ScreenUtils;

public class FileCleanAreaView extends View implements Runnable {

    /**
     * Base polygon points: they start the flow shape and also form the top corners of the frame
     * drawn by drawAshcanFrame.
     */
    private int leftX;
    private int leftY;
    private int rightX;
    private int rightY;
    /**
     * The two ends of the curve and its control point; dispatchDraw moves all six values by fixed
     * steps per frame.
     */
    private int edgeX1;
    private int edgeY1;
    private int edgeX2;
    private int edgeY2;
    private int ctrlX;
    private int ctrlY;
    /**
     * Moving copies of the left and right points, used only while dropping; 0 marks a copy as not
     * yet taken from leftX/leftY or rightX/rightY.
     */
    private int flowLeftX;
    private int flowLeftY;
    private int flowRightX;
    private int flowRightY;

    private static int ashcanWidth;
    private int screenWidth;
    private int usableHeight;
    private int ashcanTop;
    private Path path;
    private boolean animating;
    private boolean settling;

    private Paint paint;
    private int fillColor;
    // 增加平移幅度
    private int stepY;
    /**
     * stepZ is the right point's downward step while dropping; stepX plus stepXExtra, 0 + 10, is
     * the left point's vertical step.
     */
    private int stepZ;
    private int stepX;
    private int stepXExtra;
    private static int stepLimit = 3;
    private static int gapCount = 8;

    private boolean dropping;
    /**
     * Length of the dropping phase, in the same units as elapsed, which grows by 10 per frame.
     */
    private long duration;
    // 延时时间
    private int elapsed;
    /**
     * Set when the curve's second end reaches the top (edgeY2 at or below 0) while the shape is
     * still growing.
     */
    private boolean finished;

    public FileCleanAreaView(Context context) {
        super(context);
        init();
    }

    public FileCleanAreaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FileCleanAreaView(Context context, AttributeSet attrs,
                             int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        stepY = 0;
        stepZ = 14;
        stepX = 0;
        stepXExtra = 10;
        path = new Path();
        animating = false;
        settling = false;
        dropping = false;
        // Alpha 100 of 255 gives white at about 39% opacity; the flow shape and the frame share
        // this paint.
        fillColor = Color.argb(100, 255, 255, 255);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(fillColor);
        paint.setStyle(Paint.Style.FILL);
        ashcanWidth = ScreenUtils.dip2px(this.getContext(), 35.0F);
        screenWidth = ScreenUtils.getScreenWidth(this.getContext());
        // Screen height minus the status bar; the frame's bottom edge is measured from this value.
        usableHeight = ScreenUtils.getScreenHeight(this.getContext()) -
                ScreenUtils.getStatusBarHeight(this.getContext());
        ashcanTop = usableHeight -
                (int)getResources().getDimension(R.dimen.file_clean_animation_ashcan_marginbottom) -
                (int)getResources().getDimension(R.dimen.file_clean_animation_ashcan_height)/4;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // View.draw calls onDraw before dispatchDraw, so this update affects the next frame, not
        // the one just painted.
        if (animating) {
            if (dropping) {
                elapsed = elapsed + 10;
                // Zero doubles as "unset", so a flow point whose x really is 0 is copied again
                // from the base point on every frame.
                if (flowLeftX == 0) {
                    flowLeftX = leftX;
                    flowLeftY = leftY;
                }
                if (flowRightX == 0) {
                    flowRightX = rightX;
                    flowRightY = rightY;
                }
                // 适配分辨率
                if (screenWidth < 720) {
                    // For widths from 720 to 1079 px, stepY and stepZ keep their init values of 0
                    // and 14.
                    stepY = 2;
                    stepZ = 3;
                } else if (screenWidth >= 1080) {
                    stepY = 6;
                    stepZ = 10;
                }

                // The quarters alternate direction. With duration 400, frames with elapsed below
                // 100 move the left point down 10 px and the right point by (stepY, stepZ), frames
                // at 100–199 move them back, 200–299 forward again and 300–399 back; from 400 on,
                // the phase ends.
                if (elapsed < duration / 4) {
                    flowLeftY = flowLeftY + stepX;
                    flowLeftY = flowLeftY + stepXExtra;
                    flowRightX = flowRightX + stepY;
                    flowRightY = flowRightY + stepZ;
                } else if (elapsed >= duration / 4
                        && elapsed < duration / 2) {
                    flowLeftY = flowLeftY - stepX;
                    flowLeftY = flowLeftY - stepXExtra;
                    flowRightX = flowRightX - stepY;
                    flowRightY = flowRightY - stepZ;
                } else if (elapsed >= duration / 2
                        && elapsed < duration * 3 / 4) {
                    flowLeftY = flowLeftY + stepX;
                    flowLeftY = flowLeftY + stepXExtra;
                    flowRightX = flowRightX + stepY;
                    flowRightY = flowRightY + stepZ;
                } else if (elapsed >= duration * 3 / 4
                        && elapsed < duration) {
                    flowLeftY = flowLeftY - stepX;
                    flowLeftY = flowLeftY - stepXExtra;
                    flowRightX = flowRightX - stepY;
                    flowRightY = flowRightY - stepZ;
                } else {
                    // Dropping hands over to settling and clears animating, which stops the run
                    // loop.
                    elapsed = 0;
                    dropping = false;
                    animating = false;
                    settling = true;
                }
            } else {
                // Growing stops once the second curve end reaches the top, and settling stops once
                // the first curve end comes back down to the right point's height.
                if (!settling && edgeY2 <= 0) {
                    settling = true;
                    animating = false;
                    finished = true;
                }
                if (settling && edgeY1 >= rightY) {
                    settling = false;
                    animating = false;
                }

                // Growing moves edge 1 up-left by 22, edge 2 up-right by 19, and the control point
                // right 13 and up 23; settling reverses each step. The move still applies on the
                // frame whose flags just flipped, so one step in the new direction follows each
                // switch; e.g. edgeY2 starting at 190 reaches 0 after 10 growing frames.
                if (!settling) {
                    edgeX1 = edgeX1 - 22;
                    edgeY1 = edgeY1 - 22;
                    edgeX2 = edgeX2 + 19;
                    edgeY2 = edgeY2 - 19;
                    ctrlX = ctrlX + 13;
                    ctrlY = ctrlY - 23;
                } else {
                    edgeX1 = edgeX1 + 22;
                    edgeY1 = edgeY1 + 22;
                    edgeX2 = edgeX2 - 19;
                    edgeY2 = edgeY2 + 19;
                    ctrlX = ctrlX - 13;
                    ctrlY = ctrlY + 23;
                }
            }
        }
        super.dispatchDraw(canvas);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Only the dropping phase uses the flow copies; every other state, including after the
        // animation ends, draws from the base left and right points.
        if (animating) {
            if (dropping) {
                drawFlowPathDropping(canvas);
            } else {
                drawFlowPath(canvas);
            }
        } else {
            drawFlowPath(canvas);
        }
        // The frame is painted after the flow shape with the same translucent paint, so it appears
        // brighter where the two overlap.
        drawAshcanFrame(canvas);
        super.onDraw(canvas);
    }

    private void drawFlowPath(Canvas canvas) {
        path.reset();
        path.moveTo(leftX, leftY);// 此点为多边形的起点
        path.lineTo(rightX, rightY);
        path.lineTo(edgeX1, edgeY1);
        path.quadTo(ctrlX, ctrlY, edgeX2, edgeY2);
        // With Style.FILL the open contour is filled as if it were closed, joining (edgeX2,
        // edgeY2) back to the start.
        canvas.drawPath(path, paint);
    }

    private void drawFlowPathDropping(Canvas canvas) {
        path.reset();
        path.moveTo(flowLeftX, flowLeftY);// 此点为多边形的起点
        path.lineTo(flowRightX, flowRightY);
        path.lineTo(edgeX1, edgeY1);
        path.quadTo(ctrlX, ctrlY, edgeX2, edgeY2);
        canvas.drawPath(path, paint);
    }

    private void drawAshcanFrame(Canvas canvas) {
        int lX = leftX;
        // Bottom of the frame: the usable height minus the bin's bottom margin minus 15 dp,
        // independent of the flow points.
        int lY = usableHeight -
                (int)getResources().getDimension(R.dimen.file_clean_animation_ashcan_marginbottom) -
                ScreenUtils.dip2px(getContext(), 15.0F);
        int rX = rightX;
        int rY = rightY;
        // A new Path each frame, kept separate from the shared path field used for the flow shape.
        Path path1 = new Path();
        path1.moveTo(leftX, leftY);
        // Traced from the left point straight down, across at the same height to rightX, then up
        // to the right point; the fill closes it back to the start.
        path1.lineTo(lX, lY);
        path1.lineTo(rX, lY);
        path1.lineTo(rightX, rY);
        canvas.drawPath(path1, paint);
    }

    @Override
    public void run() {
        // The flag is read on each pass, so the loop exits at the next check after dispatchDraw
        // clears it.
        while (animating) {
            try {
                postInvalidate();
                // Because elapsed grows per drawn frame rather than per millisecond, the actual
                // frame rate decides how long dropping takes in real time.
                if (dropping) {
                    Thread.sleep(20);
                } else {
                    Thread.sleep(5);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (StackOverflowError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
