/*
 * Animates without ValueAnimator by polling. start records the start time and posts tickRunnable
 * on the main looper. Each tick computes the elapsed fraction, runs it through the interpolator
 * and notifies the update callback. It then either reposts itself 10 ms later or, once the
 * duration has passed, stops and reports onEnd. getAnimatedValue derives the int value from the
 * stored fraction, so it reflects the last tick.
 */
package com.nordelor.clean.function.appmanager.widget.tab;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

class TimerAnimatorImpl extends CompatAnimator.AnimatorImpl {

    /**
     * Static and bound to the main looper, so ticks and callbacks for every instance run on the UI
     * thread.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());


    private final int[] intValues = new int[2];
    private final float[] floatValues = new float[2];
    private long duration = 200L;
    private long startTime;
    private boolean running;
    private float fraction;
    private CompatAnimator.AnimatorImpl.UpdateCallback updateCallback;
    private CompatAnimator.AnimatorImpl.ListenerCallbacks listener;
    private Interpolator interpolator;


    @Override
    public void start() {
        // A second start while running is ignored, so it cannot post a second chain of ticks.
        if (!running) {
            if (interpolator == null) {
                interpolator = new AccelerateDecelerateInterpolator();
            }
            startTime = SystemClock.uptimeMillis();
            running = true;
            fraction = 0;
            if (listener != null) {
                listener.onStart();
            }
            handler.postDelayed(tickRunnable, 10);
        }
    }


    @Override
    public boolean isRunning() {
        return running;
    }


    @Override
    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    @Override
    public void setListener(CompatAnimator.AnimatorImpl.ListenerCallbacks listener) {
        this.listener = listener;
    }


    @Override
    public void setUpdateListener(CompatAnimator.AnimatorImpl.UpdateCallback updateCallback) {
        this.updateCallback = updateCallback;
    }

    @Override
    public void setIntValues(int from, int to) {
        intValues[0] = from;
        intValues[1] = to;
    }

    @Override
    public int getAnimatedValue() {
        return IntEvaluator.evaluate(intValues[0], intValues[1], getAnimatedFraction());
    }

    @Override
    public void setFloatValues(float from, float to) {
        floatValues[0] = from;
        floatValues[1] = to;
    }


    @Override
    public void setDuration(long duration) {
        this.duration = duration;
    }

    @Override
    public void cancel() {
        // Clearing running and removing tickRunnable stops the tick chain. onCancel and then onEnd
        // are both reported, and fraction keeps its last value.
        running = false;
        handler.removeCallbacks(tickRunnable);
        if (listener != null) {
            listener.onCancel();
            listener.onEnd();
        }
    }


    @Override
    public float getAnimatedFraction() {
        return fraction;
    }

    @Override
    public long getDuration() {
        return duration;
    }

    private void tick() {
        if (running) {
            final long currentTime = SystemClock.uptimeMillis();
            // Example: a duration of 200 ms with 50 ms elapsed gives 0.25, which the interpolator
            // maps to the reported fraction; past 200 ms the clamp holds it at 1.
            float rawFraction = (currentTime - startTime) / (float) duration;
            // clamp the elapsed fraction to [0, 1]
            if (rawFraction < 0f) {
                rawFraction = 0f;
            } else if (rawFraction > 1f) {
                rawFraction = 1f;
            }
            fraction = interpolator != null ? interpolator.getInterpolation(rawFraction) : rawFraction;

            if (updateCallback != null) {
                updateCallback.onUpdate();
            }


            // Once the duration has elapsed the animation stops itself. running is cleared before
            // onEnd, so the listener sees isRunning() as false.
            if (SystemClock.uptimeMillis() >= startTime + duration) {
                running = false;
                if (listener != null) {
                    listener.onEnd();
                }
            }
        }

        if (running) {
            handler.postDelayed(tickRunnable, 10);
        }
    }


    /**
     * One shared Runnable instance, so removeCallbacks in cancel can find and drop the pending
     * tick.
     */
    private final Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            tick();
        }
    };
}
