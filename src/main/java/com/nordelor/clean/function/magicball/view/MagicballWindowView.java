/*
 * Places a floating hot-area view and, on demand, a rocket launcher view directly in the system
 * window layer, and moves them in response to MagicballCallback notifications. onMemoryChanged
 * shows the hot area and adds, removes or adjusts the launcher. onAdStateChanged repositions the
 * hot area through createLayoutParams, which either snaps it to the left or right edge or places
 * it at the state's count/rate coordinates. The rocketArrived and resultPending flags start the
 * clean-result activity only after both a result and the end of the launch animation, in either
 * order. A broadcast receiver hides the hot area while cleaning runs, then shows it again and
 * starts the ad service or asks for a new ad; release undoes the window additions and the receiver
 * registration made in the constructor.
 */
package com.nordelor.clean.function.magicball.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.nordelor.clean.AppHolder;
import com.nordelor.clean.R;
import com.nordelor.clean.thread.ThreadUtils;
import com.nordelor.clean.function.magicball.MagicballCallback;
import com.nordelor.clean.function.magicball.MagicballLoadAdService;
import com.nordelor.clean.function.magicball.MagicballManager;
import com.nordelor.clean.function.magicball.state.MagicballState;
import com.nordelor.clean.utils.ScreenUtils;
import com.nordelor.clean.utils.ServiceUtils;

public class MagicballWindowView extends RelativeLayout implements MagicballCallback{

	private Context context;
	
	/**
	 * Floating view added to the window manager in the constructor; createLayoutParams also
	 * changes its colour and Y offset, so it must exist before any params are built.
	 */
	private MagicballHotAreaView hotArea;
	private MagicballRocketLuancher rocketLauncher;
	private WindowManager windowManager;
	private CleanActionReceiver cleanReceiver;
	
	/**
	 * Last position reported by onAdStateChanged with state 0, read by the static isOverLauncher;
	 * being static, it is shared by all instances.
	 */
	private static int lastX;
	private static int lastY;
	/**
	 * Time of the last ad-load broadcast, used to send at most one every 1500 ms.
	 */
	private static long lastCleanAdTime = 0;
	
	/**
	 * Together with resultPending, this starts the result activity once both the launch animation
	 * has finished (state 3) and a result has arrived (state 0 with hasResult), whichever comes
	 * second; both are cleared after the start.
	 */
	private boolean rocketArrived;
	private boolean resultPending;
	
	/**
	 * Built by the first showRocketLauncher and reused by later launchers and instances;
	 * isOverLauncher returns false until it exists.
	 */
	private static WindowManager.LayoutParams launcherParams;
	
	public MagicballWindowView(Context context) {
		super(context);
		this.context = context;
		initWindow();
	}
	

	private void initWindow() {
		try {
			// The hot area is created first because createLayoutParams calls its colour methods;
			// it starts GONE and is added with snap-to-edge params (percent -1, oneshot).
			initHotArea();
			windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			WindowManager.LayoutParams hotParams = createLayoutParams(-1, false, null, MagicballHotAreaView.hotAreaWidth, MagicballHotAreaView.hotAreaHeight, true, false);
			windowManager.addView(hotArea, hotParams);
			IntentFilter filter = new IntentFilter();
			filter.addAction("clean_finish_action");
			filter.addAction("clean_open_action");
			cleanReceiver = new CleanActionReceiver();
			// Registered here and unregistered only in release.
			context.registerReceiver(cleanReceiver, filter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void initHotArea() {
		hotArea = new MagicballHotAreaView(context);
		hotArea.setMagicballSwitcher(this);
		hotArea.setMemoryPercent(MagicballManager.getInstance().getMemorySize());
		hotArea.setVisibility(View.GONE);
	}
	
	
	/**
	 * Uses the state's count as x and rate as y, falling back to the manager's ad cache for a null
	 * state. With oneshot, or percent -1 or 4, the view snaps to an edge chosen by isRightSide:
	 * count 700 on a 1080 px screen sets x to 1080 with the right colour, count 300 sets x to 0.
	 * Other percents place it exactly at count, rate. If both states are null, size and position
	 * keep their defaults.
	 */
	public WindowManager.LayoutParams createLayoutParams(int percent, boolean hasResult, MagicballState state, int width, int height, boolean oneshot, boolean hideResult) {
		if (state == null) {
			state = MagicballManager.getInstance().getAdCache();
		}
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		// Toast-type windows from API 19 on, phone-type before.
		params.type = Build.VERSION.SDK_INT >= 19 ? WindowManager.LayoutParams.TYPE_TOAST : WindowManager.LayoutParams.TYPE_PHONE;  
		params.flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS; 
		params.format = 1;
		params.flags = WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM |  WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		//设置窗口初始停靠位置.  
		params.gravity = Gravity.LEFT | Gravity.TOP;
		if (oneshot && state != null) {
			if(isRightSide(context, state.getCount())){
				hotArea.showRightColor(true);
				params.x = ScreenUtils.getScreenWidth(context);
				params.y = state.getRate();
			}else{
				hotArea.showLeftColor(true);
				params.x = 0;
				params.y = state.getRate();
			}
			params.width = width;
			params.height = height;
		} else if (state != null) {
			if (percent == -1 || percent == 4) {
				if(isRightSide(context, state.getCount())){
					hotArea.showRightColor(true);
					params.x = ScreenUtils.getScreenWidth(context);
					params.y = state.getRate();
				}else{
					hotArea.showLeftColor(true);
					params.x = 0;
					params.y = state.getRate();
				}
			} else {
				// Both flags shift the hot area's own Y by the rate; hideResult does so only for a
				// negative rate.
				if (hideResult && state.getRate() < 0) {
					hotArea.setY(state.getRate());
				}
				if (hasResult) {
					hotArea.setY(state.getRate());
				}
				params.x = state.getCount();
				params.y = state.getRate();
			}
			params.width = width;
			params.height = height;
		}
		return params;
	}
	
	/**
	 * Does nothing while a launcher is already showing. A 1080 px screen and a 200 px launcher
	 * give x = 540 - 100 = 440, centred; y puts the launch pad on the bottom edge.
	 */
	public void showRocketLauncher() {
		try {
			int width = ScreenUtils.screenWidth;
			int height = ScreenUtils.screenHeight;
			if (rocketLauncher == null) {
				rocketLauncher = new MagicballRocketLuancher(context);
				if (launcherParams == null) {
					launcherParams = new WindowManager.LayoutParams();
					launcherParams.x = (width / 2 - MagicballRocketLuancher.launcherWidth / 2);
					launcherParams.y = (height - MagicballRocketLuancher.launchpadHeight);
					launcherParams.type = Build.VERSION.SDK_INT >= 19 ? WindowManager.LayoutParams.TYPE_TOAST : WindowManager.LayoutParams.TYPE_PHONE;
					launcherParams.format = 1;
					launcherParams.gravity = Gravity.LEFT | Gravity.TOP;
					launcherParams.width = ScreenUtils.windowWidth;
					launcherParams.height = (int) context.getResources().getDimension(R.dimen.magicball_launcher_height);
					launcherParams.windowAnimations = R.style.magicball_anim_view;
				}
				if (windowManager != null) {
					windowManager.addView(rocketLauncher, launcherParams);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The reference is cleared only after a successful removal, so with no window manager the
	 * launcher stays referenced.
	 */
	public void hideRocketLauncher() {
		try {
			if (rocketLauncher != null) {
				if (windowManager != null) {
					windowManager.removeView(rocketLauncher);
					rocketLauncher = null;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * A count of -1 means the right side; otherwise it is compared with half the screen width, so
	 * 600 on a 1080 px screen is right and 540 is left. With a width of zero or less, any other
	 * count gives left.
	 */
	public static boolean isRightSide(Context ctx, int count) {
		int screenWidth = ScreenUtils.getScreenWidth(ctx);
		if (count == -1 || screenWidth <= 0) {
			return count == -1;
		}
		return count > screenWidth / 2;
	}
	
	/**
	 * True when the last hot-area position lies strictly inside the launcher's horizontal span and
	 * lastY plus the rocket height reaches the launcher band at the bottom of the screen.
	 */
	public static boolean isOverLauncher() {
		if (launcherParams == null) return false;
		return (lastX > launcherParams.x && lastX + MagicballHotAreaView.hotAreaWidth < launcherParams.x + AppHolder.getContext().getResources().getDimension(R.dimen.magicball_rocket_launcher_width)
				&& lastY + AppHolder.getContext().getResources().getDimension(R.dimen.magicball_rocket_height) > ScreenUtils.getScreenHeight(AppHolder.getContext()) - AppHolder.getContext().getResources().getDimension(R.dimen.magicball_rocket_launcher_height));
	}
	
	/**
	 * State -1 shows the hot area snapped to an edge, 1 and 2 add and remove the launcher, 5 and 6
	 * hide and show its finger; other values are ignored.
	 */
	@Override
	public void onMemoryChanged(int changeState) {
		if (changeState == -1) {
			if (windowManager != null) {
				hotArea.setVisibility(View.VISIBLE);
				try {
					windowManager.updateViewLayout(hotArea, createLayoutParams(changeState, false, null, MagicballHotAreaView.hotAreaWidth, MagicballHotAreaView.hotAreaHeight, false, false));
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
			}
		} else if (changeState == 1) {
			showRocketLauncher();
		} else if (changeState == 2) {
			hideRocketLauncher();
		} else if (changeState == 5) {
			if (rocketLauncher != null) {
				rocketLauncher.setFingerHidden(true);
			}
		} else if (changeState == 6) {
			if (rocketLauncher != null) {
				rocketLauncher.setFingerHidden(false);
			}
		}
	}
	
	/**
	 * State 0 follows a move: it records lastX/lastY and places the hot area at the state's
	 * coordinates, reading the state before any null check. State 3 repositions with hideResult
	 * and fades in the launcher; state 4 snaps the hot area to an edge.
	 */
	@Override
	public void onAdStateChanged(int changeState, MagicballState state, int width, int height, boolean hasResult, boolean hideResult) {
		if (changeState == 0) {
			lastX = state.getCount();
			lastY = state.getRate();
			if (hasResult) {
				resultPending = true;
                // The rocket has already landed, so the result is shown now; otherwise
                // onLaunchFinished shows it later.
                if(rocketArrived){
                    ThreadUtils.postToMain(new Runnable() {
                        @Override
                        public void run() {
                            MagicballCleanResultActivity.start(context);
                        }
                    });
                    rocketArrived = false;
                    resultPending = false;
                }
			} else {
				// A move without a result cancels a pending one.
				resultPending = false;
			}
			if (windowManager != null) {
				windowManager.updateViewLayout(hotArea, createLayoutParams(changeState, hasResult, state, width, height, false, false));
			}
		} else if(changeState == 3) {
			// Without a showing launcher nothing happens here and rocketArrived stays unset.
			if (rocketLauncher != null && windowManager != null) {
				windowManager.updateViewLayout(hotArea, createLayoutParams(changeState, false, state, width, height, false, true));
				rocketLauncher.fadeInLauncher(false, new MagicballRocketLuancher.LaunchListener() {	
					@Override
					public void onLaunchFinished() {
						rocketArrived = true;
						if (resultPending) {
                            ThreadUtils.postToMain(new Runnable() {
                                @Override
                                public void run() {
                                    MagicballCleanResultActivity.start(context);
                                }
                            });
							rocketArrived = false;
							resultPending = false;
						}
					}
				});
			}
        } else if (changeState == 4) {
        	if (windowManager != null) {
        		windowManager.updateViewLayout(hotArea, createLayoutParams(changeState, false, state, width, height, true, false));
			}
		}
	}
	
	public void updateMemoryPercent(int memoryPercent) {
		if (hotArea != null) {
			hotArea.setMemoryPercent(memoryPercent);
		}
	}
	
	public void setHotAreaHidden(boolean hidden) {
		if (hidden) {
			if(hotArea != null) {
				hotArea.setVisibility(View.GONE);
			}
		} else {
			if (hotArea != null) {
				hotArea.setVisibility(View.VISIBLE);
			}
		}
	}
	
	public boolean isHotAreaShown() {
		return hotArea != null && hotArea.getVisibility() == View.VISIBLE;
	}
	
	
	/**
	 * Removes both windows, unregisters the receiver and drops the window manager, after which
	 * callbacks that check it do nothing. All steps share one try block, so an exception skips the
	 * remaining ones.
	 */
	public void release() {
		try {
			if (hotArea != null) {
				windowManager.removeView(hotArea);
			}
			context.unregisterReceiver(cleanReceiver);
			if(rocketLauncher != null) {
				windowManager.removeView(rocketLauncher);
				rocketLauncher = null;
			}
			this.removeAllViews();
			windowManager = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * clean_open_action hides the hot area; clean_finish_action shows it again and requests an ad.
	 */
	class CleanActionReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null || intent.getAction() == null) {
				return;
			}
			String action = intent.getAction();
			if (action.equals("clean_open_action")) {
				if (hotArea != null) {
					// Hidden while the clean screen is up; clean_finish_action shows it again.
					hotArea.setVisibility(View.INVISIBLE);
				}
			} else if (action.equals("clean_finish_action")) {
				// Stays 1 when the extra is absent or cannot be read.
				int click_magic = 1;
				try{
					click_magic = intent.getIntExtra("click_magic", 1);
				}catch(Exception e){
					e.printStackTrace();
				}

				if (hotArea != null) {
					hotArea.setVisibility(View.VISIBLE);
					MagicballManager.getInstance().startFloatService();
                    // A stopped ad service is started with the click value; a running one gets a
                    // clean_load_native_ad broadcast instead, at most once per 1500 ms: finishes
                    // at 10,000 and 11,000 ms send only the first, since 1,000 ms is not over
                    // 1500. Starting the service does not reset the timer.
                    if (!ServiceUtils.isServiceRunning(AppHolder.getContext(), AppHolder.getContext().getPackageName(), MagicballLoadAdService.class.getName())) {
                        MagicballManager.getInstance().startLoadAdService(click_magic);
                    } else if (System.currentTimeMillis() - lastCleanAdTime > 1500) {
                        lastCleanAdTime = System.currentTimeMillis();
                        Intent i = new Intent("clean_load_native_ad");
                        i.putExtra("magic_loadad", click_magic);
                        context.sendBroadcast(i);
                    }
				}
			} 

		}
		
	}
}
