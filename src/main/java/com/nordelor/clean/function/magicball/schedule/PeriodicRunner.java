/*
 * Repeatedly runs a check on a java.util.Timer, every period milliseconds after an initial delay,
 * which keeps the floating window's hidden state in step with the foreground app and the stored
 * switches. start() always goes through stop() first, so each start builds a fresh Timer and task:
 * a cancelled TimerTask or Timer cannot be scheduled again. Each tick reads the state on the timer
 * thread and posts the window change to the main thread.
 */
package com.nordelor.clean.function.magicball.schedule;

import com.nordelor.clean.thread.ThreadUtils;
import com.nordelor.clean.function.magicball.MagicballManager;
import com.nordelor.clean.recent.process.AppLabels;
import com.nordelor.clean.utils.PreferenceUtils;

import java.util.Timer;
import java.util.TimerTask;

public class PeriodicRunner {
    private long delay;
    private long period;
    private Timer timer;
    private CheckTask task;

    public PeriodicRunner(long delay, long period) {
        this.delay = delay;
        this.period = period;
        timer = new Timer();
        task = new CheckTask();
    }

    /**
     * Calling start again restarts the schedule, so the initial delay counts again from the newest
     * call.
     */
    public void start() {
        stop();
        if (task == null) {
            task = new CheckTask();
        }
        if (timer == null) {
            timer = new Timer();
        }
        // Both fields are set by now. The scheduled flag, read under the task's lock, keeps the
        // one task from being handed to the Timer twice, which Timer would reject with
        // IllegalStateException.
        if (timer != null && task != null) {
            synchronized (task) {
                if (!task.scheduled) {
                    task.scheduled = true;
                    timer.schedule(task, delay, period);
                }
            }
        }
    }

    /**
     * Cancels and drops both the task and the Timer; a tick already running is not interrupted,
     * but no later tick follows.
     */
    public void stop() {
        if (task != null) {
            synchronized (task) {
                task.cancel();
                task.scheduled = false;
                task = null;
            }
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Runs on the Timer's own background thread, not the main thread.
     */
    class CheckTask extends TimerTask {
        /**
         * Guarded by the task's monitor in start and stop; true from scheduling until stop.
         */
        private boolean scheduled;

        @Override
        public void run() {
            try {
                // Both values are read here on the timer thread and captured as finals, so the
                // posted Runnable acts on the state seen at this tick even if it changes before
                // the main thread runs it.
                final boolean isRecentApp = AppLabels.isRecentApp();
                final boolean isWindowShowing = MagicballManager.getInstance().isWindowShowing();
                ThreadUtils.postToMain(new Runnable() {
                    @Override
                    public void run() {
                        if (PreferenceUtils.getBoolean("float_launcher_only_switch", false)) {
                            // With the launcher-only switch on, the window is shown while the home
                            // launcher is in front and hidden otherwise, but only while
                            // isWindowShowing was true.
                            if (isRecentApp && isWindowShowing) {
                                MagicballManager.getInstance().setWindowHidden(false);
                            } else if (!isRecentApp && isWindowShowing) {
                                MagicballManager.getInstance().setWindowHidden(true);
                            }
                        } else {
                            // With the switch off, the window is unhidden whenever it is not
                            // shown, so each tick brings it back if something else hid it.
                            if (!MagicballManager.getInstance().isWindowShown()) {
                                MagicballManager.getInstance().setWindowHidden(false);
                            }
                        }
                    }
                });
            } catch (Exception e) {
                // If reading the state throws, the window is unhidden directly from the timer
                // thread, but only while the stored float switch is on, which counts as on when
                // unset.
                if (PreferenceUtils.getBoolean("float_switch", true)) {
                    MagicballManager.getInstance().setWindowHidden(false);
                }
            }
        }

    }
}
