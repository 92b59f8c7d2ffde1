/*
 * Runs the loading effect shown while an ad loads. A background thread posts to a Handler every
 * 150 ms, and each post adds a randomly tinted image that flies across the container for 3
 * seconds. After 66 posts (about 9.9 s) and a further 1.5 s delay on the main thread,
 * LoadingListener.onLoadTimeout fires unless cancelled was set in the meantime. Setting cancelled
 * stops further launches and suppresses the timeout. Construct this on the main thread, because
 * the Handler binds to the constructing thread's looper.
 */
package com.nordelor.clean.function.ad.luck;

import android.animation.Animator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nordelor.clean.R;
import com.nordelor.clean.thread.ThreadUtils;
import com.nordelor.clean.utils.ScreenUtils;

/**
 * 幸运试驾的进度条动画
 */
public class LoadingAnimator {

	private Context context;
	// 画布
	private ViewGroup container;
	// 图片
	private Drawable[] drawables;
	private int drawableWidth;
	private int drawableHeight;
	// 画布的宽
	private int screenWidth;
	// 画布的高
	private int screenHeight;
	// 起点X坐标绝对值的最小值
	private float minStartX;
	private float maxStartX;
	// 速度dx的最小值
	private float minVelocityX;
	private float maxVelocityX;
	// 速度dy的最小值
	private float minVelocityY;
	private float maxVelocityY;
	// 加速度的最小值
	private float minAcceleration;
	private float maxAcceleration;
	// 起点Y坐标的最小值
	private float minStartY;
	private float maxStartY;
	/**
	 * Written by callers on other threads and read by the loading thread, hence volatile; true
	 * stops launches and blocks onLoadTimeout.
	 */
	private volatile boolean cancelled;
	private LoadingListener listener;
	/**
	 * Bound to the looper of the thread that builds this object; a message with what 0 launches
	 * one flying image.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				launchFlyingView();
			}
		};

	};

	public LoadingAnimator(Context context, ViewGroup container) {
		this.context = context;
		this.container = container;
		initDrawables();
		initSizes();
	}

	/**
	 * Builds four copies of one image, scaled to 54x117, 64x127, 72x143 and 68x135 dp, each
	 * recoloured through SRC_IN to its own colour.
	 */
	private void initDrawables() {
		Drawable bgDrawable = context.getResources().getDrawable(R.drawable.luck_loading_img);
		drawables = new Drawable[4];
		drawables[0] = ScreenUtils.scaleDrawable(context, bgDrawable, ScreenUtils.dp2px(context, 54),
				ScreenUtils.dp2px(context, 117));
		drawables[0].setColorFilter(0xffff007e, PorterDuff.Mode.SRC_IN);

		drawables[1] = ScreenUtils.scaleDrawable(context, bgDrawable, ScreenUtils.dp2px(context, 64),
				ScreenUtils.dp2px(context, 127));
		drawables[1].setColorFilter(0xff00e4ff, PorterDuff.Mode.SRC_IN);

		drawables[2] = ScreenUtils.scaleDrawable(context, bgDrawable, ScreenUtils.dp2px(context, 72),
				ScreenUtils.dp2px(context, 143));
		drawables[2].setColorFilter(0xff00ff9c, PorterDuff.Mode.SRC_IN);

		drawables[3] = ScreenUtils.scaleDrawable(context, bgDrawable, ScreenUtils.dp2px(context, 68),
				ScreenUtils.dp2px(context, 135));
		drawables[3].setColorFilter(0xffffF000, PorterDuff.Mode.SRC_IN);
		drawableWidth = drawables[3].getIntrinsicWidth();
		drawableHeight = drawables[3].getIntrinsicHeight();
	}

	/**
	 * 初始化常量
	 */
	private void initSizes() {
		screenWidth = ScreenUtils.getScreenWidth(context);
		screenHeight = ScreenUtils.getScreenHeight(context);
		minStartX = ScreenUtils.dp2px(context, 98);
		// Min and max are equal, so startX varies only through the +1 in randomBetween: about -98
		// dp, minus up to one pixel.
		maxStartX = minStartX;
		// Horizontal speeds scale with screen height and vertical speeds with screen width, in
		// pixels per second over the 3-second flight.
		minVelocityX = screenHeight / 4f;
		maxVelocityX = screenHeight * 0.8f;
		minVelocityY = (screenWidth + maxStartX) / 3f;
		maxVelocityY = (screenWidth) * 1.2f;
		minAcceleration = 0f;
		maxAcceleration = screenHeight / 3f;
		// The integer division happens before widening; startY is negated later, so images start
		// between half and one full screen height above the top.
		minStartY = screenHeight / 2;
		maxStartY = screenHeight / 1;
	}

	/**
	 * 随机创建一张图片view
	 * 
	 * @return View
	 */
	private View createImageView() {
		ImageView imageView = new ImageView(context);
		if (Build.VERSION.SDK_INT >= 16) {
			// randomBetween(0, 3) yields values in [0, 4), so the cast can pick any of the four
			// drawables.
			imageView.setBackground(drawables[(int) randomBetween(0, 3)]);
		} else {
			imageView.setBackgroundDrawable(drawables[(int) randomBetween(0, 3)]);
		}
		return imageView;
	}

	/**
	 * 生成一个介乎min和max之间的随机数
	 * 
	 * @description
	 * @param min
	 * @param max
	 * @return
	 * @method randomBetween
	 * @return float
	 */
	private float randomBetween(float min, float max) {
		// The +1 widens the result to [min, max + 1); for min = max = 98 this gives 98 up to just
		// under 99.
		return (float) ((max - min + 1) * (Math.random())) + min;
	}

	public void start2() {
		new Thread(loadingTask).start();
	}

	public Runnable loadingTask = new Runnable() {

		@Override
		public void run() {
			// Checking cancelled before each launch ends the loop within one 150 ms step of
			// cancellation; the timeout is still scheduled afterwards.
			int loopCount = 66;
			for (int i = 0; i < loopCount; i++) {
				if (cancelled) {
					break;
				}
				try {
					// 每150毫秒发出一个请求，打开一个新的View
					Thread.sleep(150);
					Message msg = handler.obtainMessage();
					msg.what = 0;
					handler.sendMessage(msg);
				} catch (Exception e) {

				}
			}
			//延时1.5s检查是否加载广告成功，没有则关闭
			ThreadUtils.postToMainDelayed(new Runnable() {

				@Override
				public void run() {
					// cancelled is read again when the delayed runnable runs, so a cancel during
					// the 1.5 s wait still suppresses the timeout.
					if(!cancelled){
						if(listener!=null){
							listener.onLoadTimeout();
						}
					}
				}
			}, 1500);
		}
	};

	public void setListener(LoadingListener loadingListener) {
		listener = loadingListener;

	}

	private void launchFlyingView() {
		// Both start values are negated, placing the image left of and above the container before
		// it moves right and down.
		float startX = -randomBetween(minStartX, maxStartX);
		float dx = randomBetween(minVelocityX, maxVelocityX);
		float dy = randomBetween(minVelocityY, maxVelocityY);
		float ddy = randomBetween(minAcceleration, maxAcceleration);
		float startY = -randomBetween(minStartY, maxStartY);
		final FlightPath flyingView = new FlightPath(startX, dx, dy, ddy, startY);
		// 随机生成一个imageview
		final View imageView = createImageView();
		// 启动imageview的动画
		animateView(imageView, flyingView);
	}

	private void animateView(final View view, final FlightPath flyingView) {
		// 把imageview添加到容器中，隐藏到画面外
		if (container != null) {
			RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			// Parks the view half a screen to the left until the first update sets its x and y
			// directly.
			param.leftMargin = -screenWidth / 2;

			container.addView(view, param);
		}

		ValueAnimator valueAnimator = new ValueAnimator();
		valueAnimator.setDuration(3000);

		valueAnimator.setObjectValues(new PointF(flyingView.getStartX(), flyingView.getStartY()));
		valueAnimator.setInterpolator(new LinearInterpolator());
		valueAnimator.setEvaluator(new TypeEvaluator() {
			@Override
			public Object evaluate(float fraction, Object startValue, Object endValue) {
				PointF point = new PointF();
				// t = 3 * fraction seconds, matching the 3000 ms duration; x = startX + vx*t and y
				// = startY + vy*t + a*t²/2. At fraction 0.5, t = 1.5, so y = startY + 1.5*vy +
				// 1.125*a.
				point.x = flyingView.getStartX() + flyingView.getVelocityX() * (fraction * 3);
				point.y = flyingView.getStartY() + flyingView.getVelocityY() * (3 * fraction)
						+ 0.5f * flyingView.getAcceleration() * (3 * fraction) * (3 * fraction);
				return point;
			}
		});
		valueAnimator.addListener(new ValueAnimator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animator) {

			}

			@Override
			public void onAnimationEnd(Animator animator) {

			}

			@Override
			public void onAnimationCancel(Animator animator) {

			}

			@Override
			public void onAnimationRepeat(Animator animator) {

			}
		});
		valueAnimator.start();
		valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator valueAnimator) {
				PointF pointF = (PointF) valueAnimator.getAnimatedValue();
				view.setX(pointF.x);
				view.setY(pointF.y);
			}
		});
	}

	public interface LoadingListener {

		void onLoadTimeout();
	}

	public void setCancelled(boolean b) {
		cancelled = b;
	}

	public boolean isCancelled() {
		return cancelled;
	}
}
