/*
 * Gives a vertical LinearLayout a colored strip at the top, sized to the status bar height, and
 * animates the view's own background color. The color depends on where a scan value falls against
 * two thresholds for each scan type. applyGradient chooses between resetting to the initial color,
 * a two-stage fade and a three-stage fade. The fades run through ObjectAnimator on the
 * backgroundColor property, so setBackgroundColor is called on every frame. Every constructor goes
 * through initView, so the strip is always the first child.
 */
package com.nordelor.clean.view;

import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;

import com.nordelor.clean.R;
import com.nordelor.clean.utils.ScreenUtils;

public class GradientEffectView extends LinearLayout {

	/**
	 * Top strip whose height is the status bar height; only its own background is recolored by
	 * setStatusBarColor.
	 */
	private View statusBar;

	public GradientEffectView(Context context) {
		super(context);
		initView();
	}
	
	public GradientEffectView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}
	
	public GradientEffectView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView();
	}

	private void initView() {
		setOrientation(LinearLayout.VERTICAL);
		statusBar = new View(getContext());
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				ScreenUtils.getStatusBarHeight(getContext()));
		params.gravity = Gravity.TOP;
		addView(statusBar, params);
	}
	
	/**
	 * The argument is a color resource id, not an ARGB value, because it is resolved through
	 * getResources().getColor before use.
	 */
	public void setStatusBarColor(int colorInt) {
		statusBar.setBackgroundColor(getResources().getColor(colorInt));
	}
	
	/**
	 * 阈值：
	 * 垃圾文件：下：200  中：550
	 * 内存：下：55  中：85
	 * cpu温度：下：122  中：167
	 * 
	 * @param level 当前数值
	 * @param animation 是否改变背景
	 * @param type 扫描类型
	 */
	public void applyGradient(int level, boolean animation, ScanType type) {
		// When animation is false, no branch changes anything for any level or type. For MEMORY, a
		// level of 70 plays the short fade, 85 or more plays the long one, and 54 resets to the
		// initial color. A type not handled here leaves the view unchanged.
		if(type == ScanType.FILE) {
			if(level >= 200 && level < 550) {
				if(animation) {
					playShortAnimation();
				}
			} else if(level >= 550) {
				if(animation) {
					playLongAnimation();
				}
			} else {
				if(animation) {
					setBackgroundColor(getResources().getColor(R.color.gradient_view_initial));
				}
			}
		} else if(type == ScanType.MEMORY){
			if(level >= 55 && level < 85) {
				if(animation) {
					playShortAnimation();
				}
			} else if(level >= 85) {
				if(animation) {
					playLongAnimation();
				}
			} else {
				if(animation) {
					setBackgroundColor(getResources().getColor(R.color.gradient_view_initial));
				}
			}
		} else if(type == ScanType.CPUCOOL){
			if(level >= 122 && level < 167) {
				if(animation) {
					playShortAnimation();
				}
			} else if(level >= 167) {
				if(animation) {
					playLongAnimation();
				}
			} else {
				if(animation) {
					setBackgroundColor(getResources().getColor(R.color.gradient_view_initial));
				}
			}
		}
	}
	
	/**
	 * Fades from the initial color to the over color in 1500 ms, then on to the medium color in
	 * 600 ms. That is 2100 ms in all, ending on medium. ArgbEvaluator blends each channel on its
	 * own; plain int interpolation of the packed value would pass through unrelated colors.
	 */
	private void playShortAnimation() {
		AnimatorSet animatorSet = new AnimatorSet();
		ValueAnimator animatorStageOne = ObjectAnimator.ofInt(this, "backgroundColor", getResources().getColor(R.color.gradient_view_initial), getResources().getColor(R.color.gradient_view_over));
		animatorStageOne.setDuration(1500);
		animatorStageOne.setEvaluator(new ArgbEvaluator());
		animatorStageOne.setInterpolator(new LinearInterpolator());
		ValueAnimator animatorStageTwo = ObjectAnimator.ofInt(this, "backgroundColor", getResources().getColor(R.color.gradient_view_over), getResources().getColor(R.color.gradient_view_medium));
		animatorStageTwo.setDuration(600);
		animatorStageTwo.setEvaluator(new ArgbEvaluator());
		animatorStageTwo.setInterpolator(new LinearInterpolator());
		// before() makes the second stage start only when the first ends, so the two never write
		// the background at the same time.
		animatorSet.play(animatorStageOne).before(animatorStageTwo);
		
		animatorSet.start();
	}
	
	/**
	 * Same chain as the short fade but faster at the start (1000 ms), with a third 800 ms stage
	 * from medium to the finish color. The total is 2400 ms, ending on finish.
	 */
	private void playLongAnimation() {
		AnimatorSet animatorSet = new AnimatorSet();
		ValueAnimator animatorStageOne = ObjectAnimator.ofInt(this, "backgroundColor", getResources().getColor(R.color.gradient_view_initial), getResources().getColor(R.color.gradient_view_over));
		animatorStageOne.setDuration(1000);
		animatorStageOne.setEvaluator(new ArgbEvaluator());
		animatorStageOne.setInterpolator(new LinearInterpolator());
		
		ValueAnimator animatorStageTwo = ObjectAnimator.ofInt(this, "backgroundColor", getResources().getColor(R.color.gradient_view_over), getResources().getColor(R.color.gradient_view_medium));
		animatorStageTwo.setDuration(600);
		animatorStageTwo.setEvaluator(new ArgbEvaluator());
		animatorStageTwo.setInterpolator(new LinearInterpolator());
		
		ValueAnimator animatorStageThree = ObjectAnimator.ofInt(this, "backgroundColor", getResources().getColor(R.color.gradient_view_medium), getResources().getColor(R.color.gradient_view_finish));
		animatorStageThree.setDuration(800);
		animatorStageThree.setEvaluator(new ArgbEvaluator());
		animatorStageThree.setInterpolator(new LinearInterpolator());
		
		animatorSet.play(animatorStageOne).before(animatorStageTwo);
		// Naming stage two again chains stage three after it, giving the order one, two, three.
		animatorSet.play(animatorStageTwo).before(animatorStageThree);
		
		animatorSet.start();
	}
	
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}
	
	/**
	 * Selects which pair of thresholds applyGradient compares the level against.
	 */
	public enum ScanType {
		FILE, MEMORY, CPUCOOL
	}
}
