/*
 * Adds a vertical LinearLayout that fills this FrameLayout and holds two blank rows of equal
 * height, each set from the screen width. Every constructor builds this same child tree through
 * initViews.
 */
package com.nordelor.clean.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.nordelor.clean.utils.ScreenUtils;

public class GradientEffectContainer extends FrameLayout {

	private LinearLayout gradientLayout;
	private View topView;
	private View bottomView;
	
	public GradientEffectContainer(Context context) {
		super(context);
		initViews();
	}
	
	public GradientEffectContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}
	
	public GradientEffectContainer(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initViews();
	}

	private void initViews() {
		gradientLayout = new LinearLayout(getContext());
		gradientLayout.setOrientation(LinearLayout.VERTICAL);
		topView = new View(getContext());
		bottomView = new View(getContext());
		// Each row is half of 13/18 of the value ScreenUtils.getScreenWidth returns, plus one
		// pixel, all in integer arithmetic. A 1080 px width gives 1080 * 13 / 18 = 780, then 780 /
		// 2 = 390, then 390 + 1 = 391.
		int margin = (ScreenUtils.getScreenWidth(getContext()) * 13 / 18) / 2 + 1;
		// both rows share the same layout params
		LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, margin);
		gradientLayout.addView(topView, rowParams);
		gradientLayout.addView(bottomView, rowParams);
		
		// The row layout fills this container in both directions, so any part the two rows do not
		// cover stays empty below them.
		LayoutParams params = new LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		addView(gradientLayout, params);
	}
}
