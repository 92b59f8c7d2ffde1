/*
 * Runs one cleaning pass per start command and reports the freed size through a broadcast.
 * onStartCommand picks the work from the intent: a non-empty "want" list kills the processes of
 * those packages on a worker thread, while the "file" extra, and every other start on API 24 and
 * above, clears the system app cache; below API 24 those other starts first load the recent apps
 * and then kill them. Both kinds of work report back through resultHandler. It formats the size
 * kept in sizeText and sizeUnit and sends "action_clean_result_success", unless the pending
 * magicball source equals "magicball".
 */
package com.nordelor.clean.function.memoryclean.service;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.nordelor.clean.AppHolder;
import com.nordelor.clean.thread.ThreadUtils;
import com.nordelor.clean.function.memoryclean.util.ProcessKiller;
import com.nordelor.clean.function.memoryclean.util.SizeFormatter;
import com.nordelor.clean.junk.cache.CacheCleaner;
import com.nordelor.clean.recent.info.RunningAppInfoBean;
import com.nordelor.clean.recent.process.RecentAppsManager;
import com.nordelor.clean.utils.PreferenceUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ClearService extends Service {

    private List<String> pendingPaths = new ArrayList<>();
    /**
     * Sum of getSize() over the loaded recent apps, reset to 0 before each pass; the sum is passed
     * to formatSizeFromKb, so the unit of getSize() decides what it means.
     */
    private long totalBytes;
    /**
     * sizeText and sizeUnit hold the number and unit split out by SizeFormatter; both are reset to
     * empty strings at the start of a pass and filled only once a size is known.
     */
    private String sizeText;
    private String sizeUnit;
    /**
     * Holds the magicball extra until the next result arrives; when it equals "magicball" that
     * result is consumed without a broadcast and the field is cleared, so later results broadcast
     * again.
     */
    private String magicBallSource;
    /**
     * The pattern keeps exactly one decimal and drops leading zeros: "256.78" becomes "256.8" and
     * "0.5" becomes ".5".
     */
    private DecimalFormat sizeFormat = new DecimalFormat("###.0");
    private boolean autoClean;

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound, so binding returns no interface.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, which the system can deliver when it restarts the service, falls to the
        // last branch and does the same as a start with no known extra.
        if (intent != null) {
            if (intent.getSerializableExtra("want") != null) {
                // An empty "want" list is treated like no selection: the service loads the recent
                // apps itself instead of stopping.
                pendingPaths = (List<String>) intent.getSerializableExtra("want");
                if (pendingPaths != null && pendingPaths.size() > 0) {
                    cleanPaths(pendingPaths);
                } else {
                    loadRecentApps();
                }
            } else if (intent.getStringExtra("file") != null) {
                cleanSystemCache();
            } else if (intent.getStringExtra("magicball") != null) {
                magicBallSource = intent.getStringExtra("magicball");
                autoClean = true;
                // From API 24 on, this start clears the system app cache; below it, recent apps
                // are loaded and killed, so the result arrives under the other message code.
                if (Build.VERSION.SDK_INT >= 24) {
                    cleanSystemCache();
                } else {
                    loadRecentApps();
                }
            } else {
                autoClean = true;
                if (Build.VERSION.SDK_INT >= 24) {
                    cleanSystemCache();
                } else {
                    loadRecentApps();
                }
            }
        } else {
            autoClean = true;
            if (Build.VERSION.SDK_INT >= 24) {
                cleanSystemCache();
            } else {
                loadRecentApps();
            }
        }

        // The base implementation's return value decides whether the system restarts the service
        // after killing it.
        return super.onStartCommand(intent, flags, startId);
    }

    private void cleanSystemCache() {
        try {
            // Zeroing the size fields first keeps a previous pass's numbers out of this result;
            // the 4352 case later refills sizeText and sizeUnit from the byte count it receives.
            totalBytes = 0;
            sizeText = "";
            sizeUnit = "";
            ThreadUtils.execute(new Runnable() {
                @Override
                public void run() {
                    // resultHandler is passed in so the cleaner's result can be delivered back to
                    // the handler instead of being handled on the executor thread.
                    CacheCleaner.clearAppCache(resultHandler);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // As in cleanPaths: the result still reaches resultHandler after the service stops.
        stopSelf();
    }

    private void cleanPaths(final List<String> paths) {
        // Process killing runs off the calling thread; stopSelf below runs as soon as the task is
        // posted, not after it finishes.
        ThreadUtils.postToWorker(new Runnable() {
            @Override
            public void run() {
                // With a null or empty list nothing is killed and no message is sent, so no
                // broadcast follows.
                if (paths != null && paths.size() > 0) {
                    for (String path : paths) {
                        ProcessKiller.killProcess(path);
                    }

                    // The 7606837 case reuses whatever size fields were set before this call, such
                    // as the ones loadRecentApps fills.
                    Message message = resultHandler.obtainMessage();
                    message.what = 7606837;
                    resultHandler.sendMessage(message);
                }
            }
        });

        stopSelf();
    }

    private void loadRecentApps() {
        sizeText = "";
        sizeUnit = "";
        totalBytes = 0;
        // The callback drives the rest of the pass: for a non-empty list it collects package names
        // and sizes, then hands the names to cleanPaths.
        RecentAppsManager.loadRecentAppsAsync(AppHolder.getContext(), new RecentAppsManager.RecentAppsCallback() {
            @Override
            public void onRecentAppsLoaded(List<RunningAppInfoBean> runningAppInfoBeanList) {
                List<String> packageNames = null;
                if (runningAppInfoBeanList != null && runningAppInfoBeanList.size() > 0) {
                    packageNames = new ArrayList<>();
                    for (RunningAppInfoBean runningAppInfoBean : runningAppInfoBeanList) {
                        // Null entries are skipped and add nothing to totalBytes.
                        if (runningAppInfoBean != null) {
                            packageNames.add(runningAppInfoBean.getPkgName());
                            totalBytes += runningAppInfoBean.getSize();
                        }
                    }

                    // The two-element result is split into number text and unit, which the 7606837
                    // case later formats and broadcasts.
                    String[] strings = SizeFormatter.formatSizeFromKb(totalBytes);
                    sizeText = strings[0];
                    sizeUnit = strings[1];

                    cleanPaths(packageNames);
                } else {
                    // With nothing to kill, the service stops with no message and no broadcast.
                    stopSelf();
                }
            }
        });
    }

    /**
     * Created without an explicit Looper, so it binds to the thread that constructs the service,
     * and handleMessage runs there rather than on the threads that send to it.
     */
    private Handler resultHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // processes of the given packages have been killed
                case 7606837:
                    try {
                        // A matching magicball source marks the clean function as used instead of
                        // broadcasting, then clears itself so only this one result is consumed.
                        if (magicBallSource != null && magicBallSource.equals("magicball")) {
                            magicBallSource = null;
                            PreferenceUtils.putBoolean("first_used_clean_function", true);
                        } else {
                            // Double.valueOf parses sizeText and sizeFormat trims it to one
                            // decimal, so "12.34" with its unit becomes "12.3" followed by that
                            // unit; a parse failure goes to the catch and nothing is sent.
                            if (sizeText != null && sizeUnit !=null) {
                                Intent intent2 = new Intent("action_clean_result_success");
                                intent2.putExtra("result", String.valueOf(sizeFormat.format(Double.valueOf(sizeText))) + sizeUnit);
                                sendBroadcast(intent2);


                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                // system app cache has been cleared
                case 4352:
                    try {
                        if (magicBallSource != null && magicBallSource.equals("magicball")) {
                            magicBallSource = null;
                            PreferenceUtils.putBoolean("first_used_clean_function", true);
                        } else {
                            // Unlike the first case, this size comes in the message's data bundle
                            // as a byte count and is formatted here with formatSizeFromBytes.
                            long allSize = msg.getData().getLong("system_appcache_size");
                            String[] strings = SizeFormatter.formatSizeFromBytes(allSize);
                            sizeText = strings[0];
                            sizeUnit = strings[1];

                            if (sizeText != null && sizeUnit != null) {
                                Intent intent2 = new Intent("action_clean_result_success");
                                intent2.putExtra("result", String.valueOf(sizeFormat.format(Double.valueOf(sizeText))) + sizeUnit);
                                sendBroadcast(intent2);

                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };
}
