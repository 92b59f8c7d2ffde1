package com.nordelor.clean;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A finger's tap as the screen gets it: sent to the activity's window, so what lies on top takes it. */
public final class WindowTap {

    private WindowTap() {
    }

    /** Taps the centre of the view through the laid-out window, then lets the main looper run 500 ms. */
    public static void tap(Activity activity, View view) {
        press(activity.getWindow().getDecorView(), view, 50);
    }

    /**
     * Presses the centre of the view through the window whose root is given (an activity's or a
     * dialog's decor view) for holdMillis of the main looper's clock, then lets it run 500 ms.
     */
    public static void press(View window, View view, long holdMillis) {
        shadowOf(getMainLooper()).idle();
        assertTrue("not laid out", view.getWidth() > 0 && view.getHeight() > 0);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(holdMillis));
        window.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
    }
}
