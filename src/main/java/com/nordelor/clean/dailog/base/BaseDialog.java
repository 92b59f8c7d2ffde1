/*
 * Base for full-screen dimmed dialogs. Subclasses build the panel in createContentView and style
 * it in applyBackground, and this class places that panel centred in a root layout sized to the
 * screen minus the status bar. onCreate builds the layouts, onAttachedToWindow sizes the panel
 * from the width and height ratios and runs the optional show animator, and dismiss runs the
 * optional dismiss animator before really closing. While either animation runs, the two flags
 * block touches and back presses. Setters return T so calls chain on the subclass type.
 */
package com.nordelor.clean.dailog.base;

import android.animation.Animator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.nordelor.clean.dailog.item.DialogAnimator;
import com.nordelor.clean.utils.ScreenUtils;

public abstract class BaseDialog<T extends BaseDialog<T>> extends Dialog {

    protected DisplayMetrics displayMetrics;
    /**
     * 0, the default, lets the panel wrap its content. 1 makes it fill the root. Any other value
     * is a fraction of contentHeight.
     */
    protected float heightRatio;
    /**
     * 0 lets the panel wrap its width. Any other value is a fraction of the screen width, with 1
     * meaning full width.
     */
    protected float widthRatio = 1.0f;
    //最外层布局
    protected LinearLayout rootLayout;
    //内容布局
    protected LinearLayout contentLayout;
    /**
     * Screen height minus the status bar, in pixels, set in onCreate.
     */
    protected float contentHeight;

    protected String simpleName;
    protected Context context;
    /**
     * Starts false, so by default tapping outside the panel does nothing.
     */
    protected boolean dismissOnOutsideTouch;

    private DialogAnimator showAnimator;
    private DialogAnimator dismissAnimator;

    /**
     * 判断是否在显示动画中
     */
    private boolean animatingIn;

    /**
     * 判断是否在消失动画中
     */
    private boolean animatingOut;

    public BaseDialog(Context context) {
        super(context);
        // Window features must be requested before any content is set, so this runs in the
        // constructor, ahead of onCreate.
        initWindow();

        this.context = context;
        this.simpleName = this.getClass().getSimpleName();
    }

    protected void initWindow() {
        //没有title
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //背景透明
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        displayMetrics = context.getResources().getDisplayMetrics();

        rootLayout = new LinearLayout(context);
        rootLayout.setGravity(Gravity.CENTER);

        // 1. add content view
        contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setClickable(true);
        contentLayout.addView(createContentView());
        rootLayout.addView(contentLayout);

        // 2. set content view
        contentHeight = displayMetrics.heightPixels - ScreenUtils.getStatusBarHeight(context);
        setContentView(rootLayout, new ViewGroup.LayoutParams(displayMetrics.widthPixels, (int) contentHeight));

        // 3. event callback
        onContentReady();

        // Only taps outside the content reach rootLayout; contentLayout consumes taps inside it.
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dismissOnOutsideTouch) {
                    dismiss();
                }
            }
        });
    }

    //View已经填充到对话框的时候调用
    public void onContentReady() {
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Runs here and not in onCreate, after the subclass views exist and just before sizing and
        // animation.
        applyBackground();

        // For example, widthRatio 0.8 on a 1080 px wide screen gives 864 px. heightRatio 0.5 with
        // contentHeight 1872 gives 936 px.
        int width = widthRatio == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : (int) (displayMetrics.widthPixels * widthRatio);
        int heigth = heightRatio == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT
                : (heightRatio == 1 ? ViewGroup.LayoutParams.MATCH_PARENT : (int) (contentHeight * heightRatio));

        contentLayout.setLayoutParams(new LinearLayout.LayoutParams(width, heigth));

        // A new listener is set on each attach, replacing any earlier one on the same animator.
        if (showAnimator != null) {
            showAnimator.setAnimatorListener(new DialogAnimator.AnimationListener() {
                @Override
                public void onAnimationStart2(Animator animation) {
                    animatingIn = true;
                }

                @Override
                public void onAnimationRepeat2(Animator animation) {
                }

                @Override
                public void onAnimationEnd2(Animator animation) {
                    animatingIn = false;
                    onShowAnimationEnd();
                }

                @Override
                public void onAnimationCancel2(Animator animation) {
                    animatingIn = false;
                }
            }).play(contentLayout);
        } else {
            // Without a show animator, this only clears a view animation left on the panel.
            DialogAnimator.cancelAnimation(contentLayout);
        }

    }

    //对话框显示动画执行完毕
    protected void onShowAnimationEnd() {

    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void dismiss() {
        // With an animator, the window closes only when the animation ends or is cancelled. Both
        // paths reach dismissDialog, so the dialog always closes.
        if (dismissAnimator != null) {
            dismissAnimator.setAnimatorListener(new DialogAnimator.AnimationListener() {
                @Override
                public void onAnimationStart2(Animator animation) {
                    animatingOut = true;
                }

                @Override
                public void onAnimationRepeat2(Animator animation) {

                }

                @Override
                public void onAnimationEnd2(Animator animation) {
                    animatingOut = false;
                    dismissDialog();
                }

                @Override
                public void onAnimationCancel2(Animator animation) {
                    animatingOut = false;
                    dismissDialog();
                }
            }).play(contentLayout);
        } else {
            dismissDialog();
        }
    }

    /**
     * Closes straight away and skips any dismiss animation. The animation listeners use it for the
     * final close.
     */
    public void dismissDialog() {
        super.dismiss();
    }

    @SuppressWarnings("unchecked")
    public T setWidthRatio(float widthRatio) {
        this.widthRatio = widthRatio;
        return (T) this;
    }

    /**
     * 设置显示动画
     */
    @SuppressWarnings("unchecked")
    public T setShowAnimator(DialogAnimator showAnimator) {
        this.showAnimator = showAnimator;
        return (T) this;
    }


    /**
     * 设置消失动画
     */
    @SuppressWarnings("unchecked")
    public T setDismissAnimator(DialogAnimator dismissAnimator) {
        this.dismissAnimator = dismissAnimator;
        return (T) this;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning true swallows every touch while the dialog is animating in or out.
        if (animatingOut || animatingIn) {
            return true;
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }

    @Override
    public void onBackPressed() {
        // Back presses are dropped during either animation, so they cannot start a second dismiss.
        if (animatingOut || animatingIn) {
            return;
        }

        super.onBackPressed();
    }

    public abstract View createContentView();

    public abstract void applyBackground();

    //Dp转px
    protected int dpToPx(float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel. For example, 15 dp at density
        // 1.5 gives 22.5+0.5 = 23 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

}
