/*
 * Activity that shows a loading effect while an ad loads, then renders the ad or shows the network
 * error. onCreate starts the ad load with messageCallback and starts the LoadingAnimator. Codes
 * 4097 and 4100 cancel the animator. A later 4099 renders the ad only if the animator is already
 * cancelled; otherwise it clears the flag, so the loading timeout shows the error. Back presses
 * slide the ad and the luck image away, and onDestroy cancels the animator, empties the container
 * and sends a broadcast.
 */
package com.nordelor.clean.function.ad.luck;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nordelor.clean.R;
import com.nordelor.clean.function.ad.view.BannerContainerView;
import com.nordelor.clean.function.ad.view.FacebookAdLayout;
import com.nordelor.clean.function.ad.view.NativieMediationAdView;
import com.nordelor.clean.thread.ThreadUtils;
import com.nordelor.clean.utils.LogUtils;

/**
 * 幸运试驾的界面
 */
public class TryLuckActivity extends Activity implements AnimationHelper.AnimationListener, LoadingAnimator.LoadingListener {

	private RelativeLayout adContainer;
	private LoadingAnimator loadingAnimator;
	private long lastBackPressTime;
	/**
	 * May be called from any thread; rendering is posted to the main thread, and exceptions are
	 * caught and logged.
	 */
	private BitmapCallback messageCallback = new BitmapCallback() {

		@Override
		public void onAdReady(final Message message, final Bitmap icon, final Bitmap image) {
			if (message == null) {
				return;
			}
			try {
				if (loadingAnimator == null) {
					finish();
				}
				switch (message.what) {
				// 初始化
				case 4097:
					loadingAnimator.setCancelled(true);
					break;
				// 广告素材加载完成
				case 4099:
					// A 4099 that follows a 4097 finds the animator cancelled and renders; a lone
					// 4099, as sent when there is no ad, resets the flag to false.
					if (loadingAnimator != null && loadingAnimator.isCancelled()) {
						ThreadUtils.postToMain(new Runnable() {
							@Override
							public void run() {
								LogUtils.log("luck", "BatNative_AD" + (image == null));
								LuckAdHelper.getInstance().renderAd(TryLuckActivity.this, adContainer, message.obj,
										icon, image, TryLuckActivity.this);
								// An ad no renderer can draw (AdMob's own object) ends as no ad does.
								if (findAdView() == null) {
									new NetworkErrorPresenter(TryLuckActivity.this, adContainer).show();
								}
							}
						});
					} else {
						// Leaves the loading run to reach its timeout, which then shows the
						// network error.
						loadingAnimator.setCancelled(false);
					}
					break;
				case 4100:
					loadingAnimator.setCancelled(true);
					Object obj = message.obj;
					break;
				case 4098:
					finish();
					break;
				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initAd();
	}

	private void initView() {
		setContentView(R.layout.luck_try_ad_layout);
		adContainer = (RelativeLayout) findViewById(R.id.luck_try_layout);
	}

	private void initAd() {
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		NativeAdLoader.getInstance(TryLuckActivity.this).loadAd(getIntent().getStringExtra("luck_facebook_key"), messageCallback);
		loadingAnimator = new LoadingAnimator(this, adContainer);
		loadingAnimator.setListener(this);
		loadingAnimator.start2();
	}

	/**
	 * Returns the first child that is one of the three ad view types, or null.
	 */
	private View findAdView() {
		View res = null;
		if (adContainer != null) {
			int count = adContainer.getChildCount();
			for (int i = 0; i < count; i++) {
				View v = adContainer.getChildAt(i);
				if (v instanceof FacebookAdLayout || v instanceof BannerContainerView
						|| v instanceof NativieMediationAdView) {
					res = v;
					break;
				}
			}
		}
		return res;
	}

	private ImageView findLuckImage() {
		ImageView res = null;
		if (adContainer != null) {
			int count = adContainer.getChildCount();
			for (int i = 0; i < count; i++) {
				View v = adContainer.getChildAt(i);
				if (v instanceof ImageView) {
					ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
					if (layoutParams instanceof RelativeLayout.LayoutParams) {
						RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) layoutParams;
						// Only an image placed with both margins non-zero counts, so flying
						// loading images (topMargin 0) are skipped; the match has its animation
						// cleared first.
						if (param.leftMargin != 0 && param.topMargin != 0) {
							v.clearAnimation();
							res = (ImageView) v;
							break;
						}
					}
				}
			}
		}
		return res;
	}

	private void slideOutImage(final ImageView image) {
		// Moves the image up by one parent height over 300 ms.
		TranslateAnimation mAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
				0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_PARENT, -1f);
		mAnim.setDuration(300);
		mAnim.setFillAfter(true);
		mAnim.setInterpolator(new AccelerateInterpolator());

		mAnim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				if (loadingAnimator != null) {
					removeView(image);
				}
			}
		});
		image.startAnimation(mAnim);
	}

	/**
	 * 在UI线程中移除指定的view
	 * 
	 * @param view
	 */
	public void removeView(final View view) {
		if (adContainer != null) {
			ThreadUtils.postToMain(new Runnable() {

				@Override
				public void run() {
					adContainer.removeView(view);
				}
			});
		}
	}

	@Override
	public void onLoadTimeout() {
		if (loadingAnimator != null && !loadingAnimator.isCancelled()) {
			NetworkErrorPresenter presenter = new NetworkErrorPresenter(this, adContainer);
			presenter.show();
		}
	}

	@Override
	public void onBackPressed() {
		Log.i("onBackPressed", "1");
		long time = System.currentTimeMillis();
		// Presses within 800 ms of the last accepted press are ignored; after an accepted press at
		// 1000 ms, one at 1500 ms is dropped and one at 1900 ms is accepted.
		if (time - lastBackPressTime < 800) {
			Log.i("onBackPressed", "2");
			return;
		}
		Log.i("onBackPressed", "3");
		lastBackPressTime = time;
		// super.onBackPressed is never called, so back closes the activity only through the ad's
		// quit animation, which finishes it in onFbAdAnimationQuit.
		View v = findAdView();
		if (v != null) {
			Log.i("onBackPressed", "4");
			AnimationHelper helper = new AnimationHelper(AnimationHelper.QUIT_VIEW, adContainer, v);
			helper.setListener(this);
			helper.start();
		}
		Log.i("onBackPressed", "5");
		ImageView image = findLuckImage();
		if (image != null) {
			Log.i("onBackPressed", "6");
			slideOutImage(image);
		}
		Log.i("onBackPressed", "7");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops further loading launches and makes any pending timeout do nothing.
		loadingAnimator.setCancelled(true);
		if (adContainer != null) {
			adContainer.removeAllViews();
		}
		LogUtils.log("batad", "TryLuckAcitivity_onDestory");
        notifyGiftBoxAd();
	}

    /** 表示幸运试驾广告停止显示了 */
    private void notifyGiftBoxAd() {
        try {
            // An implicit broadcast carrying only an action; receivers registered for it learn
            // that the ad stopped showing.
            Intent intent = new Intent();
            intent.setAction("com.bmb.giftbox_ad_luck");
            sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
	@Override
	public void onFbAdAnimationStart() {
		
	}

	@Override
	public void onFbAdAnimationExit(View view) {
		// removeView only posts the removal, so finish is requested before the view actually
		// leaves the container.
		removeView(view);
		finish();
	}

	@Override
	public void onFbAdAnimationQuit(View view) {
		removeView(view);
		finish();
	}

}
