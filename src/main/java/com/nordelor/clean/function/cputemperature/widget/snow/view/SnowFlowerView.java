/*
 * Animated cooling effect: a flower image, centred horizontally 100 dp from the top, spins inside
 * a white ring while 20 small white dots appear at random points in the square around the ring.
 * Each dot drifts outward along the line from the flower centre through its start point, growing
 * and fading. The first layout fixes the flower centre and that square; startAnimation then builds
 * the dots and starts the spin. The spin cancels itself after its sixth repeat and notifies the
 * listener, while the dots keep moving until stopAnimation. startAnimation needs a completed
 * layout, because the dots use the centre and area computed there.
 */
package com.nordelor.clean.function.cputemperature.widget.snow.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nordelor.clean.R;
import com.nordelor.clean.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class SnowFlowerView extends RelativeLayout {

    /**
     * One AnimatorSet per dot, kept so stopAnimation can cancel them; each startAnimation with a
     * valid area replaces the list.
     */
    private List<AnimatorSet> snowAnimators;
    /**
     * Built lazily in startAnimation and set to null by stopAnimation.
     */
    private ObjectAnimator rotateAnimator;
    private ImageView flowerView;
    /**
     * Square with sides of 2*radiusDp around the flower centre, in this view's coordinates; null
     * until the first layout.
     */
    private RectF snowArea;
    private Context context;
    private Paint ringPaint;
    /**
     * Flower centre in this view's coordinates, set on the first layout only, so later layout
     * changes do not move it.
     */
    private PointF center;

    private final int snowCount = 20;
    private int radiusDp = 70;
    /**
     * Used doubled, so the flower view is 100 dp square.
     */
    private final int flowerSizeDp = 50;

    private OnSnowAnimListener animListener;

    public SnowFlowerView(Context context) {
        super(context);
        init(context);
    }

    public SnowFlowerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SnowFlowerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public SnowFlowerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        this.context = context;

        // flower
        flowerView = new ImageView(this.context);
        flowerView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        flowerView.setImageResource(R.drawable.snow_flower);
        LayoutParams lp = new LayoutParams(dpToPx(flowerSizeDp) * 2, dpToPx(flowerSizeDp) * 2);
        // The 100 dp top margin and horizontal centring fix where the flower, and therefore the
        // ring, sits.
        lp.setMargins(0, dpToPx(100), 0, 0);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        addView(flowerView, lp);

        // ring
        ringPaint = new Paint();
        ringPaint.setAntiAlias(true);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(dpToPx(1));
        ringPaint.setColor(Color.parseColor("#FFFFFFFF"));

        // Setting any background, even a transparent one, makes this ViewGroup call onDraw, which
        // paints the ring.
        setBackgroundColor(Color.parseColor("#00000000"));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        if (center == null) { //此处需要注意一下，如果是init()里初始化时，flowerView的x,y坐标值并没有计算出来
            float flowerCenterX = flowerView.getX() + flowerView.getMeasuredWidth() / 2;
            float flowerCenterY = flowerView.getY() + flowerView.getMeasuredHeight() / 2;
            center = new PointF(flowerCenterX, flowerCenterY);
            // For example, at density 2 dpToPx(70) is 141, so a centre of (360,300) gives a square
            // from 219 to 501 across and 159 to 441 down.
            snowArea = new RectF(center.x - dpToPx(radiusDp), center.y - dpToPx(radiusDp),
                    center.x + dpToPx(radiusDp), center.y + dpToPx(radiusDp));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        LogUtils.log("debug",center.x + "=" + center.y);
        // The ring uses the same radius as the half-side of the spawn square, so that square
        // bounds the ring exactly.
        canvas.drawCircle(center.x, center.y, dpToPx(radiusDp), ringPaint);
    }

    /**
     * 创建雪花
     */
    private void createSnowflakes(final RectF area) {
        // Without an area from layout, no dots are created and snowAnimators keeps its previous
        // value.
        if (area == null) {
            return;
        }

        // A fresh list replaces the old one, so stopAnimation reaches only the sets created by
        // this call.
        snowAnimators = new ArrayList<>();
        Random random = new Random();
        for (int i = 0; i < snowCount; i++) {
            final SnowView snowView = new SnowView(context);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(dpToPx(15), dpToPx(15));
            // Dots start at zero scale and so are invisible; scale jumps to 0.4 when each set's
            // delay ends.
            snowView.setScaleY(0);
            snowView.setScaleX(0);

            // random.nextInt needs a positive bound, so the area must be at least 1 px in each
            // direction. For example, left 219 with width 282 puts startX in 219..500.
            final float startX = area.left + random.nextInt((int) area.width());
            final float startY = area.top + random.nextInt((int) area.height());
            snowView.setX(startX);
            snowView.setY(startY);

            addView(snowView, lp);

            //保存初始坐标值，根据viewcenter的坐标值来确定雪花飞行轨迹的直线斜率和截距(current point and flower center point)
            final float slope = (snowView.getY() - center.y) / (snowView.getX() - center.x);    //斜率
            // The path is the line y = slope*x + intercept through the start point and the flower
            // centre. A dot at exactly center.x gets an infinite slope, which falls into the steep
            // branch below.
            final float intercept = center.y - slope * center.x;                              //截距
            final boolean[] rightOrLeft = new boolean[1]; //true-左移，false-右移

            // Dots right of the centre move right and the others move left, so each moves
            // horizontally away from the centre.
            float currentX = snowView.getX();
            if (currentX > this.center.x) {
                rightOrLeft[0] = false;
            } else {
                rightOrLeft[0] = true;
            }

            // Fade-out, scheduled by the set below to start after the growth phase.
            ObjectAnimator alpha1 = ObjectAnimator.ofFloat(snowView, View.ALPHA, 1f, 0);
            alpha1.setDuration(900);

            // Growth from 0.4 to full size runs alongside the 2100 ms fade-in.
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(snowView, View.SCALE_X, 0.4f, 1.0f);
            scaleX.setDuration(2100);

            ObjectAnimator scaleY = ObjectAnimator.ofFloat(snowView, View.SCALE_Y, 0.4f, 1.0f);
            scaleY.setDuration(2100);

            ObjectAnimator alpha2 = ObjectAnimator.ofFloat(snowView, View.ALPHA, 0, 1f);
            alpha2.setDuration(2100);

            // The 0..360 values are never read. This animator only provides a per-frame tick for
            // the movement step, with the default duration, restarting forever.
            ValueAnimator snowAnimator = ValueAnimator.ofFloat(0, 360);
            snowAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Each frame moves the dot 2 px horizontally, so its speed follows the frame
                    // rate rather than elapsed time.
                    float x = 0;
                    float y = 0;
                    if (rightOrLeft[0]) {
                        x = snowView.getX() - 2;
                    } else {
                        x = snowView.getX() + 2;
                    }

                    //斜率大于4或小于-4时，y 随 x 等量变化
                    if (slope > 4 || slope < -4) {
                        // A slope of 10 would move the dot 20 px vertically for each 2 px step.
                        // Instead the dot moves at 45°, with the sign of the slope choosing
                        // whether y rises or falls as x grows.
                        y = startY + (slope > 0 ? x - startX : startX - x);
                    } else {
                        // Shallow lines are followed exactly; for example, slope 0.5, intercept
                        // 100 and x 300 give y 250.
                        y = x * slope + intercept;
                    }

                    snowView.setX(x);
                    snowView.setY(y);
                }
            });
            snowAnimator.setRepeatCount(ValueAnimator.INFINITE);
            snowAnimator.setRepeatMode(ValueAnimator.RESTART);

            AnimatorSet set = new AnimatorSet();
            // Dots start 300 ms apart, so the last of the 20 begins 5.7 s after the first.
            set.setStartDelay(i * 300);
            set.setInterpolator(new LinearInterpolator());
            // Movement, growth and fade-in start together. alpha1 starts when scaleX ends, 2100 ms
            // in, and hides the dot over 900 ms while the movement keeps repeating, so the set
            // never ends on its own.
            set.play(snowAnimator).with(scaleX).with(scaleY).with(alpha2);
            set.play(scaleX).with(scaleY).with(alpha2).before(alpha1);
            set.start();

            snowAnimators.add(set);
        }
    }

    /**
     * 旋转重复六次之后停止
     *
     */
    public void startAnimation( OnSnowAnimListener listener) {

        // The listener is stored in a field that the finish callback reads, so a later
        // setOnSnowAnimListener changes which listener gets notified.
        animListener =  listener;
        createSnowflakes(snowArea);

        // The animator is reused across calls until stopAnimation sets it to null, after which the
        // next start builds a fresh one.
        if (rotateAnimator == null) {
            rotateAnimator = ObjectAnimator.ofFloat(flowerView, View.ROTATION, 0, 360);
            rotateAnimator.setDuration(1300);
            rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            rotateAnimator.setRepeatMode(ValueAnimator.RESTART);
            rotateAnimator.setInterpolator(new LinearInterpolator());
        }

        // Each call attaches another listener with its own repeat counter.
        rotateAnimator.addListener(new AnimatorListenerAdapter() {
            private int repeatCount = 0;

            @Override
            public void onAnimationRepeat(Animator animation) {
                super.onAnimationRepeat(animation);
                LogUtils.log("debug", animListener +"xxxxx");
                repeatCount++;
                // A repeat fires after each full 1300 ms turn, so the spin is cancelled after six
                // turns, about 7.8 s in. Cancelling does not fire onAnimationRepeat, so an early
                // stopAnimation never reaches onFinished.
                if (repeatCount == 6) {
                    animation.cancel();
                    if (animListener != null) {
                        animListener.onFinished();
                    }
                }
            }
        });
        rotateAnimator.start();
    }

    /**
     * Cancels the spin and every stored dot set but leaves the dot views in the layout. Both
     * fields are set to null, so a second call does nothing.
     */
    public void stopAnimation() {
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
            rotateAnimator = null;
        }

        if (snowAnimators != null) {
            for (AnimatorSet set : snowAnimators) {
                if (set != null) {
                    set.cancel();
                }
            }
            snowAnimators = null;
        }
    }

    private int dpToPx(float dp) {
        // Adding 0.5 before Math.round pushes results up by an extra half pixel: 70 dp at density
        // 2 gives 141, not 140.
        return Math.round(context.getResources().getDisplayMetrics().density * dp + 0.5f);
    }

    /**
     * Replaces the listener that the finish callback reads, including for a spin already running.
     */
    public void setOnSnowAnimListener(OnSnowAnimListener listener) {
        this.animListener = listener;
    }

    /**
     * Notified once the flower spin reaches its sixth repeat; the dots keep running afterwards.
     */
    public interface OnSnowAnimListener {
        void onFinished();
    }
}
