/*
 * Watches package install, removal and replacement broadcasts and the home key's
 * close-system-dialogs broadcast. An addition goes at once to a fresh ResidualPresenter. A removal
 * starts a java.util.Timer countdown; if no replace event arrives within it, a new presenter is
 * asked, through ThreadUtils.postToMain, to handle the removal, unless do-not-disturb holds it
 * back. The countdown fields (timer, task, elapsed, replaced, packageName) are changed under the
 * service's monitor by startTimer, stopTimer and the running task.
 */
package com.nordelor.clean.function.residual.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.text.TextUtils;

import com.nordelor.clean.AppHolder;
import com.nordelor.clean.function.residual.ResidualContract;
import com.nordelor.clean.function.residual.factory.AppInfoLoader;
import com.nordelor.clean.function.residual.presenter.ResidualPresenter;
import com.nordelor.clean.function.residual.view.UninstallAppWindow;
import com.nordelor.clean.recent.process.AppLabels;
import com.nordelor.clean.thread.ThreadUtils;
import com.nordelor.clean.utils.InstalledPackagesCache;
import com.nordelor.clean.utils.PreferenceUtils;

import java.util.Timer;
import java.util.TimerTask;

public class ResidualService extends Service {

    private Timer timer;
    private ResidualTask task;
    private long elapsed = 0;
    private String packageName;
    private boolean replaced = false;
    /** The presenter of the popup last shown, which the home key hides. */
    private ResidualContract.PackageListener shownListener;
    /**
     * 72 hours in milliseconds: 1000*60*60*72 = 259,200,000, which still fits in an int before it
     * is widened to long.
     */
    private static long doNotDisturbPeriod = 1000 * 60 * 60 * 72;

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        filter.addDataScheme("package");
        registerReceiver(packageReceiver, filter);
        // The home key's CLOSE_SYSTEM_DIALOGS carries no data, so it needs a filter of its own.
        registerReceiver(packageReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));

        // The installed-app table is filled 8 s after creation, through ThreadUtils rather than
        // inside onCreate.
        ThreadUtils.postToWorkerDelayed(new Runnable() {
            @Override
            public void run() {
                AppInfoLoader.loadInstalledApps(ResidualService.this);
            }
        }, 8 * 1000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(packageReceiver);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private BroadcastReceiver packageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                // For package broadcasts this is the data URI in string form, e.g.
                // "package:com.example.app", so the scheme prefix stays in the name passed on.
                String packageName = intent.getDataString();
                ResidualContract.PackageListener packageListener = new ResidualPresenter(context.getApplicationContext(),
                        new UninstallAppWindow(AppHolder.getContext()));
                // An app update sends REMOVED, then ADDED, then REPLACED. The removal starts the
                // countdown, and the later REPLACED sets replaced, so the pending task stops
                // without showing anything.
                if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
                    startTimer(packageName);
                    AppLabels.installedPackages = getPackageManager().getInstalledPackages(0);
                    InstalledPackagesCache.installedPackages = getPackageManager().getInstalledPackages(0);
                } else if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
                    InstalledPackagesCache.installedPackages = getPackageManager().getInstalledPackages(0);
                    packageListener.onPackageAdded(packageName);
                } else if (Intent.ACTION_PACKAGE_REPLACED.equals(intent.getAction())) {
                    replaced = true;
                } else if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
                    String reason = intent.getStringExtra("reason");
                    if (TextUtils.equals(reason, "homekey") && shownListener != null) {
                        shownListener.removeAd();
                    }
                }
            }

        }
    };

    /**
     * Restarts the countdown for this package; a second removal inside the window replaces the
     * earlier name. stopTimer runs first and discards the old Timer and task, because a cancelled
     * java.util.Timer or TimerTask cannot be scheduled again. It also resets elapsed to 0, so
     * scheduling starts with no delay and repeats every 600 ms.
     */
    private synchronized void startTimer(String packageName) {
        this.packageName = packageName;
        stopTimer();
        if (task == null) {
            task = new ResidualTask();
        }
        if (timer == null) {
            timer = new Timer();
        }
        if (timer != null && task != null) {
            synchronized (task) {
                timer.schedule(task, elapsed, 600l);
            }
        }
    }

    /**
     * Clears replaced and elapsed along with the timer objects. When called from the task, it
     * already holds the service monitor, which Java lets the same thread take again.
     */
    private synchronized void stopTimer() {
        if (task != null) {
            synchronized (task) {
                task.cancel();
                task = null;
            }
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        replaced = false;
        elapsed = 0;
    }

    /**
     * Waits a short time after a removal; if the package gets replaced meanwhile
     * nothing is shown, otherwise the residual window is offered.
     */
    private class ResidualTask extends TimerTask {

        @Override
        public void run() {
            synchronized (ResidualService.this) {
                // A run that the timer thread has already begun can still arrive here after
                // stopTimer. Comparing against the current task under the service monitor turns
                // such stale runs into no-ops.
                if (task != this) {
                    return;
                }
                runLocked();
            }
        }

        /**
         * Runs at 0, 600, 1200 and 1800 ms after the removal, with elapsed at 0, 600, 1200 and
         * then 1800, so the decision falls on the fourth run. If replaced becomes true earlier,
         * the next run stops the countdown without showing anything.
         */
        private void runLocked() {
            if (elapsed >= 1500) {
                if (!replaced) {
                    final ResidualContract.PackageListener packageListener = new ResidualPresenter(getApplicationContext(),
                            new UninstallAppWindow(AppHolder.getContext()));
                    // Stored even when do-not-disturb suppresses the popup, so a later home key
                    // calls removeAd on this presenter.
                    shownListener = packageListener;

                    // With do-not-disturb on, the popup appears only once 72 hours have passed
                    // since the stored time, and the flag is cleared at that point. For example,
                    // with the time stored at hour 0, a removal at hour 10 shows nothing, while
                    // one at hour 73 clears the flag and shows the window.
                    if (PreferenceUtils.getBoolean("do_not_disturb_mode_key", false)) {
                        long lastTime = PreferenceUtils.getLong("do_not_disturb_mode_time", 0);
                        if (System.currentTimeMillis() - lastTime >= doNotDisturbPeriod) {
                            PreferenceUtils.putBoolean("do_not_disturb_mode_key", false);
                            ThreadUtils.postToMain(new Runnable() {
                                @Override
                                public void run() {
                                    packageListener.onPackageRemoved(packageName);
                                }
                            });
                        }
                    } else {
                        ThreadUtils.postToMain(new Runnable() {
                            @Override
                            public void run() {
                                packageListener.onPackageRemoved(packageName);
                            }
                        });
                    }
                }
                stopTimer();
            } else if (replaced) {
                stopTimer();
            }

            // After stopTimer this leaves elapsed at 600, but the next startTimer resets it to 0
            // before scheduling.
            elapsed += 600l;
        }
    }
}
