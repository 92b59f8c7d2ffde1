/*
 * Shows a network-error image, then closes the activity. show loads the error drawable and centres
 * a 300x186 dp image in the container. The image slides in from the left over 500 ms while the
 * container darkens to alpha 153. When that ends, it waits 2 s, slides out to the right over 500
 * ms while the tint fades, and then finishes the activity. If the drawable is null, the activity
 * finishes at once.
 */
package com.nordelor.clean.function.ad.luck;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nordelor.clean.R;
import com.nordelor.clean.utils.ScreenUtils;

/**
 * 网络异常时提示网络异常
 */
public class NetworkErrorPresenter {

	private Activity activity;
	private ViewGroup container;

	public NetworkErrorPresenter(Activity act, ViewGroup con) {
		activity = act;
		container = con;
	}

	private void showNetworkError() {
		Drawable d = activity.getResources().getDrawable(R.drawable.luck_network_error);
		if (d != null) {
			showErrorImage(container, d);
		} else {
			activity.finish();
		}
	}

	private void showErrorImage(final ViewGroup parent, Drawable d) {
		final ImageView errorImage = new ImageView(activity);
		errorImage.setImageDrawable(d);
		int w = ScreenUtils.dp2px(activity, 300);
		int h = ScreenUtils.dp2px(activity, 186);

		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(w, h);
		// Centres the image; this rule takes effect only when the container is a RelativeLayout.
		param.addRule(RelativeLayout.CENTER_IN_PARENT);
		if (parent != null) {
			parent.addView(errorImage, param);
		}
		final ColorDrawable colorDrawable = new ColorDrawable(0xff000000);

		TranslateAnimation Anim = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, -1f, Animation.RELATIVE_TO_SELF,
				0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f) {
			protected void applyTransformation(float interpolatedTime, Transformation t) {
				super.applyTransformation(interpolatedTime, t);
				if (parent != null) {
					// The tint ramps from 0 to 153 (60% of 255) as the image slides in.
					colorDrawable.setAlpha((int) (0.6f * 255 * interpolatedTime));
					parent.setBackgroundDrawable(colorDrawable);
				}
			}
		};
		Anim.setDuration(500);
		Anim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				final ColorDrawable colorDrawable1 = new ColorDrawable(0xff000000);
				TranslateAnimation mAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_PARENT,
						1.0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f) {
					protected void applyTransformation(float interpolatedTime, Transformation t) {
						super.applyTransformation(interpolatedTime, t);
						if (parent != null) {
							colorDrawable1.setAlpha((int) (0.6f * 255 * (1f - interpolatedTime)));
							parent.setBackgroundDrawable(colorDrawable1);
						}
					}
				};

				// Drops the finished entry animation before the exit animation starts.
				errorImage.clearAnimation();
				// The 2000 ms offset keeps the error image on screen before it leaves, so the
				// whole sequence takes about 3 s.
				mAnim.setStartOffset(2000);
				mAnim.setDuration(500);
				mAnim.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation arg0) {
					}

					@Override
					public void onAnimationRepeat(Animation arg0) {
					}

					@Override
					public void onAnimationEnd(Animation arg0) {
						if (activity != null) {
							activity.finish();
						}
					}
				});
				// Holds the image off-screen after the slide, so it does not jump back before
				// finish takes effect.
				mAnim.setFillAfter(true);
				errorImage.startAnimation(mAnim);
			}
		});
		errorImage.startAnimation(Anim);
	}

	/**
	 * 显示网络异常的提示动画
	 */
	public void show() {
		showNetworkError();
	}
}
