package com.nordelor.clean.function.magicball.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordelor.clean.R;
import com.nordelor.clean.thread.ThreadUtils;
import com.nordelor.clean.function.magicball.MagicballManager;
import com.nordelor.clean.utils.LogUtils;
import com.nordelor.clean.utils.ScreenUtils;
import com.nordelor.clean.view.GradientEffectContainer;

/**
 * Magicball的清理View
 */
public class MagicballCleanView extends LinearLayout {
    private RelativeLayout leftContent;
    private RelativeLayout rightContent;
    private GradientEffectContainer gradientContainer;
    private ImageView rocketView;
    private View lineView;
    private TextView memorySizeView;

    /**
     * Distance the rocket travels, halfWidth minus 35 dp; lineShift uses the same formula for the
     * line.
     */
    private int rocketShift;
    private int lineShift;
    /**
     * Distance the right panel travels in both slides.
     */
    private int halfWidth;

    private OnCleanFinishedListener listener;

    public MagicballCleanView(Context context) {
        this(context, null);
    }

    public MagicballCleanView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MagicballCleanView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initViews();
    }

    private void initViews() {
        // Inflating with this as the root attaches the layout's children directly to this view.
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View root = inflater.inflate(R.layout.magicball_clean_view_layout, this);

        leftContent = (RelativeLayout) root.findViewById(R.id.magicball_clean_view_leftcontent);
        rightContent = (RelativeLayout) root.findViewById(R.id.magicball_clean_view_rightcontent);
        gradientContainer = (GradientEffectContainer) root.findViewById(R.id.magicball_clean_gradient);
        rocketView = (ImageView) root.findViewById(R.id.magicball_clean_view_rocket);
        lineView = root.findViewById(R.id.magicbal_clean_view_line);
        memorySizeView = (TextView) root.findViewById(R.id.magicball_clean_view_memorysize);

        int screenWidth = ScreenUtils.getScreenWidth(getContext());
        float padding = getContext().getResources().getDimension(R.dimen.margin_8dp);
        // Example: a 1080 px screen with margin_8dp at 24 px gives (1080 - 96) / 2 = 492 for
        // halfWidth; with 35 dp at 105 px, both shifts become 387.
        float halfWidth = screenWidth - padding * 4;

        halfWidth /= 2f;

        this.halfWidth = (int) halfWidth;

        rocketShift = (int) halfWidth - ScreenUtils.dpToPx(getContext(), 35);
        lineShift = (int) halfWidth - ScreenUtils.dpToPx(getContext(), 35);
    }

    /**
     * Sets the text and picks the color at once, with no animation; updateLeftColor is the
     * animated form.
     */
    public void setMemorySize(int memorySize) {
        memorySizeView.setText(memorySize + "");

        setLeftContentColor(memorySize);
    }

    public void setLeftContentColor(int memorySize) {
        // Bands: below 55 initial, 55 to 84 medium, 85 and above finish; negative values fall in
        // the first band.
        if (memorySize < 55) {
            leftContent.setBackgroundColor(getResources().getColor(R.color.gradient_view_initial));
        } else if (memorySize >= 55 && memorySize < 85) {
            leftContent.setBackgroundColor(getResources().getColor(R.color.gradient_view_medium));
        } else {
            leftContent.setBackgroundColor(getResources().getColor(R.color.gradient_view_finish));
        }
    }

    /**
     * Registering the listener also starts the whole animation, so each call runs the sequence
     * again; the listener set last is the one called at the end.
     */
    public void setOnCleanFinishedListener(OnCleanFinishedListener listener) {
        this.listener = listener;
        animateSlideOut();
    }

    private void animateSlideOut() {
        AnimatorSet dissAppearSet = new AnimatorSet();

        // The right panel moves left by halfWidth in 1 s, while the rocket and line move left by
        // their shifts in 1.2 s.
        ObjectAnimator animator = ObjectAnimator.ofFloat(rightContent, "translationX", 0, -halfWidth);
        animator.setDuration(1000);
        animator.setInterpolator(new LinearInterpolator());

        ObjectAnimator rocketAnim = ObjectAnimator.ofFloat(rocketView, "translationX", 0, -rocketShift);
        rocketAnim.setDuration(1200);
        rocketAnim.setInterpolator(new LinearInterpolator());

        ObjectAnimator lineAnim = ObjectAnimator.ofFloat(lineView, "translationX", 0, -lineShift);
        lineAnim.setDuration(1200);
        lineAnim.setInterpolator(new LinearInterpolator());


        // When the set ends, the rocket and line are hidden at their shifted place. After 500 ms
        // on the main thread, the memory size is read from the manager, shown and colored before
        // the panel slides back.
        dissAppearSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                rocketView.setVisibility(INVISIBLE);
                lineView.setVisibility(INVISIBLE);

                ThreadUtils.postToMainDelayed(new Runnable() {
                    @Override
                    public void run() {
                        int s = MagicballManager.getInstance().getMemorySize();
                        LogUtils.log("wss", "MagicballManager.getInstance().getMemoryPercent() = " + s);
                        memorySizeView.setText(MagicballManager.getInstance().getMemorySize() + "");
                        updateLeftColor(MagicballManager.getInstance().getMemorySize());

                        animateSlideIn();
                    }
                }, 500);
            }
        });


        // These two calls make all three start together; the set ends when the 1.2 s animations
        // finish.
        dissAppearSet.play(animator).with(rocketAnim);
        dissAppearSet.play(rocketAnim).with(lineAnim);

        dissAppearSet.start();
    }

    private void animateSlideIn() {
        // Reverse of the slide out, 1.2 s and accelerating; the rocket and line reappear only
        // after it ends.
        ObjectAnimator animator = ObjectAnimator.ofFloat(rightContent, "translationX", -halfWidth, 0);

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                rocketView.setVisibility(VISIBLE);
                lineView.setVisibility(VISIBLE);

                AnimatorSet appearSet = new AnimatorSet();

                rocketView.setPivotX(rocketShift);
                // The rocket and line now come in from the right, from plus their shift back to 0,
                // not back from the left where they were hidden.
                ObjectAnimator rocketAnim = ObjectAnimator.ofFloat(rocketView, "translationX", rocketShift, 0);
                rocketAnim.setDuration(1200);
                rocketAnim.setInterpolator(new AccelerateInterpolator());

                lineView.setPivotX(lineShift);
                ObjectAnimator lineAnim = ObjectAnimator.ofFloat(lineView, "translationX", lineShift, 0);
                lineAnim.setDuration(1200);
                lineAnim.setInterpolator(new AccelerateInterpolator());

                appearSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);

                        // Called only after the rocket and line have landed, so it marks the end
                        // of the full sequence; with no listener the animation still runs.
                        if (listener != null) {
                            listener.onCleanFinished();
                        }
                    }
                });

                appearSet.play(rocketAnim).with(lineAnim);
                appearSet.start();
            }
        });
        animator.setDuration(1200);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.start();
    }

    /**
     * Unlike setLeftContentColor, each animated path starts from the initial color, whatever color
     * is shown now.
     */
    public void updateLeftColor(int memPercent) {
        if (memPercent >= 55 && memPercent < 85) {
            animateMediumColor();
        } else if (memPercent >= 85) {
            animateFinishColor();
        } else {
            leftContent.setBackgroundColor(getResources().getColor(R.color.gradient_view_initial));
        }
    }

    /**
     * Animates initial to the over color in 1.5 s, then over to medium in 0.6 s, 2.1 s in all.
     */
    private void animateMediumColor() {
        AnimatorSet colorAnimSet = new AnimatorSet();

        //first animation
        ValueAnimator colorAnim0 = ObjectAnimator.ofInt(leftContent, "backgroundColor",
                getResources().getColor(R.color.gradient_view_initial), getResources().getColor(R.color.gradient_view_over));
        colorAnim0.setDuration(1500);
        // ArgbEvaluator blends each color channel; plain int interpolation would step through the
        // packed integer and pass through unrelated colors.
        colorAnim0.setEvaluator(new ArgbEvaluator());
        colorAnim0.setInterpolator(new LinearInterpolator());

        ValueAnimator colorAnim1 = ObjectAnimator.ofInt(leftContent, "backgroundColor",
                getResources().getColor(R.color.gradient_view_over),
                getResources().getColor(R.color.gradient_view_medium));
        colorAnim1.setDuration(600);
        colorAnim1.setEvaluator(new ArgbEvaluator());
        colorAnim1.setInterpolator(new LinearInterpolator());


        // before() starts the second animation when the first one ends.
        colorAnimSet.play(colorAnim0).before(colorAnim1);

        colorAnimSet.start();
    }

    /**
     * Three steps run back to back: initial to over in 1 s, over to medium in 0.6 s, medium to
     * finish in 0.8 s, 2.4 s in all.
     */
    private void animateFinishColor() {
        AnimatorSet colorAnimSet = new AnimatorSet();

        //first animation
        ValueAnimator colorAnim0 = ObjectAnimator.ofInt(leftContent, "backgroundColor",
                getResources().getColor(R.color.gradient_view_initial), getResources().getColor(R.color.gradient_view_over));
        colorAnim0.setDuration(1000);
        colorAnim0.setEvaluator(new ArgbEvaluator());
        colorAnim0.setInterpolator(new LinearInterpolator());

        //second animation
        ValueAnimator colorAnim1 = ObjectAnimator.ofInt(leftContent, "backgroundColor",
                getResources().getColor(R.color.gradient_view_over),
                getResources().getColor(R.color.gradient_view_medium));

        colorAnim1.setDuration(600);
        colorAnim1.setEvaluator(new ArgbEvaluator());
        colorAnim1.setInterpolator(new LinearInterpolator());

        //third animation
        ValueAnimator colorAnim2 = ObjectAnimator.ofInt(leftContent, "backgroundColor",
                getResources().getColor(R.color.gradient_view_medium),
                getResources().getColor(R.color.gradient_view_finish));
        colorAnim2.setDuration(800);
        colorAnim2.setEvaluator(new ArgbEvaluator());
        colorAnim2.setInterpolator(new LinearInterpolator());


        // Chaining each pair with before() gives the strict order 0, 1, 2.
        colorAnimSet.play(colorAnim0).before(colorAnim1);
        colorAnimSet.play(colorAnim1).before(colorAnim2);

        colorAnimSet.start();
    }

    public interface OnCleanFinishedListener {
        void onCleanFinished();
    }
}
