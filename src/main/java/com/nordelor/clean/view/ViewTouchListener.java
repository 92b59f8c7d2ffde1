/*
 * Gives a set of views press feedback and opens a screen on release. DOWN shrinks them to 85% and
 * CANCEL restores them. UP restores them too and, once that animation ends, launches the target
 * chosen by type if the release point lies inside the touched view. Releases within 600 ms of the
 * last accepted one are dropped, and the callback from setCallback runs after every accepted
 * release.
 */
package com.nordelor.clean.view;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.nordelor.clean.function.appmanager.CoolAppManagerActivity;
import com.nordelor.clean.function.cputemperature.CpuTemperatureActivity;
import com.nordelor.clean.function.filemanager.FileCleanActivity;
import com.nordelor.clean.function.filemanager.FileManagerActivity;
import com.nordelor.clean.function.memoryclean.MemoryCleanActivity;
import com.nordelor.clean.statistic.StatisticsReporter;
import com.nordelor.clean.utils.ViewAnimUtils;

/**
 * 封装的动画
 */
public class ViewTouchListener implements View.OnTouchListener {

  public interface TouchCallback {
    void onAction();
  }

  private TouchCallback callback;
  float downX;
  float downY;
  float upX;
  float upY;
  Activity activity;
  long lastClickTime;
  long now;
  // 松开后打开的页面类型
  int type;
  View[] views;

  /**
   * Wraps a single view in an array so both constructors share the array-based scaling.
   */
  public ViewTouchListener(Activity activity, View views, int type) {
    this.activity = activity;
    this.views = new View[]{views};
    this.type = type;
  }

  public ViewTouchListener(Activity activity, View[] views, int type) {
    this.activity = activity;
    this.views = views;
    this.type = type;
  }

  public ViewTouchListener setCallback(TouchCallback callback) {
    this.callback = callback;
    return this;
  }

  @Override
  public boolean onTouch(final View view, MotionEvent event) {
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN: {
        downX = event.getX();
        downY = event.getY();
        ViewAnimUtils.scaleViews(views, 1.0f, 0.85f, null);
      }
      break;
      case MotionEvent.ACTION_CANCEL:
        // CANCEL only scales the views back and opens nothing.
        ViewAnimUtils.scaleViews(views, 0.85f, 1.0f, null);
        break;
      case MotionEvent.ACTION_UP: {
        // Raw coordinates are screen-relative, matching the getLocationOnScreen bounds that
        // isInsideView compares against.
        upX = event.getRawX();
        upY = event.getRawY();
        ViewAnimUtils.scaleViews(views, 0.85f, 1.0f,
          new ViewAnimUtils.AnimationEndListener() {
            @Override
            public void onAnimationEnd() {
              // A raw coordinate of exactly 0 skips the bounds test, and the release is accepted.
              if (upX == 0 || upY == 0 || isInsideView(view, (int) upX, (int) upY)) {
                now = System.currentTimeMillis();
                // Example: after a release accepted at 1000 ms, one ending at 1500 ms is ignored
                // and leaves lastClickTime unchanged; one at 1700 ms is accepted.
                if (now - lastClickTime <= 600) {
                  return;
                }
                lastClickTime = now;
                // Types outside 1 to 5 launch nothing, but the callback still runs.
                if (type == 1) {
                  MemoryCleanActivity.launch((Context) activity);
                } else if (type == 2) {
                  FileManagerActivity.launch(activity);
                } else if (type == 3) {
                  // The current activity is finished before the file-clean screen starts, and the
                  // event is then reported to statistics.
                  activity.finish();
                  FileCleanActivity.launch(activity);
                  StatisticsReporter.report(activity.getApplicationContext(), "8001");
                } else if (type == 4) {
                  CoolAppManagerActivity.start(activity);
                  StatisticsReporter.report(activity.getApplicationContext(), "1201");
                } else if (type == 5) {
                  CpuTemperatureActivity.start(activity);
                  StatisticsReporter.report(activity.getApplicationContext(), "1301");
                }
                if (callback != null) {
                  callback.onAction();
                }
              }
            }
          });
      }
    }
    // Consuming every event, MOVE included, keeps this listener receiving the UP; the view's own
    // onTouchEvent and click handling do not run.
    return true;
  }

  /**
   * Bounds are inclusive on all edges and use the measured size: a 100px-wide view at left 20
   * accepts x from 20 to 120. A null view throws.
   */
  public static boolean isInsideView(View view, int xInScreen, int yInScreen) {
    if (view == null) {
      throw new NullPointerException();
    }


    int[] location = new int[2];
    view.getLocationOnScreen(location);
    int left = location[0];
    int top = location[1];
    int right = left + view.getMeasuredWidth();
    int bottom = top + view.getMeasuredHeight();
    if (xInScreen < left || xInScreen > right || yInScreen < top
      || yInScreen > bottom) {
      return false;
    }
    return true;
  }

}
