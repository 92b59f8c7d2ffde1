/*
 * Drives the CPU temperature screen. loadCpuInfo fetches a CpuTempInfo from the provider on a
 * background thread, stores it, and calls onFinish no sooner than five seconds after the fetch
 * began. dispatchResult reads that stored info, so it only makes sense after loading. A
 * TempStateChecker decides danger; otherwise the view gets the app list or a warning. The show
 * methods start result activities with texts from resources, and release drops the stored info.
 */
package com.nordelor.clean.function.cputemperature.presenter;

import android.content.Context;
import android.os.AsyncTask;

import com.nordelor.clean.R;
import com.nordelor.clean.function.cputemperature.listener.TempStateCallback;
import com.nordelor.clean.function.cputemperature.checker.TempStateCheck;
import com.nordelor.clean.function.cputemperature.checker.TempStateChecker;
import com.nordelor.clean.function.cputemperature.helper.CpuTempHelper;
import com.nordelor.clean.function.cputemperature.model.CpuTempInfo;
import com.nordelor.clean.function.cputemperature.provider.CpuTempInfoProvider;
import com.nordelor.clean.function.cputemperature.provider.DefaultCpuTempProvider;
import com.nordelor.clean.thread.ThreadUtils;

import java.util.Random;

public class CpuTempPresenter implements CpuTempView {
    private Context context;
    private CpuTempInfo cpuInfo;
    private CpuTempInfoProvider infoProvider;
    private TempStateCheck checker;
    private TempStateCallback view;
    private Random random;
    /**
     * Written on the worker thread in loadInfo and read on the main thread in applyInfo.
     */
    private long startTime;

    public CpuTempPresenter(Context context, TempStateCallback view) {
        this.context = context;
        infoProvider = new DefaultCpuTempProvider();
        checker = new TempStateChecker();
        this.view = view;
        random = new Random();
    }

    @Override
    public void loadCpuInfo() {
        // The thread-pool executor lets this task run alongside other AsyncTasks instead of
        // waiting in the default serial queue.
        new AsyncTask<Void, Void, CpuTempInfo>() {
            @Override
            protected CpuTempInfo doInBackground(Void... voids) {
                return loadInfo(voids);
            }

            @Override
            protected void onPostExecute(CpuTempInfo cpuInfo) {
                applyInfo(cpuInfo);
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if (view != null) {
                    view.onScanStart();
                }
            }

            protected CpuTempInfo loadInfo(Void... params) {
                startTime = System.currentTimeMillis();
                return infoProvider.getCpuTempInfo();
            }

            protected void applyInfo(CpuTempInfo cpuInfo) {
                super.onPostExecute(cpuInfo);
                // A null result is stored as well, and dispatchResult then leads to a warning.
                CpuTempPresenter.this.cpuInfo = cpuInfo;
                if (view != null) {
                    long now = System.currentTimeMillis();
                    long consume = now - startTime;
                    // 扫描至少展示5秒
                    if (consume < 5000) {
                        ThreadUtils.postToMainDelayed(new Runnable() {
                            @Override
                            public void run() {
                                view.onFinish();
                            }
                        }, 5 * 1000 - consume);
                    } else {
                        view.onFinish();
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void showCleanResult() {
        CpuTempHelper.showCleanResult(context, context.getResources().getString(R.string.cpu_temperature),
                context.getResources().getString(R.string.cpu_temp_result_direct),
                context.getResources().getString(R.string.cpu_temp_first_state_desc));
    }

    @Override
    public void showCoolDownResult() {
        // A random value from 1 to 3 is scaled by 9/5 in integer math, giving 1, 3 or 5. It sits
        // between the size text and the cpu_temp_f text.
        CpuTempHelper.showCoolDown(context, context.getResources().getString(R.string.cpu_temperature),
                context.getResources().getString(R.string.cpu_temp_result_size) + " "
                        + (random.nextInt(3) + 1) * 9 / 5
                        + context.getResources().getString(R.string.cpu_temp_f),
                context.getResources().getString(R.string.cpu_temp_result_desc));
    }

    @Override
    public void dispatchResult() {
        // Null info counts as not hot, so the warning path follows.
        boolean hotCheck = cpuInfo != null && checker.check(cpuInfo);
        if (hotCheck) {
            view.onDanger();
        } else {
            showAppropriateView(hotCheck);
        }
    }

    /**
     * A non-empty app list goes to bindSource, and null info or an empty list goes to onWarning.
     * An already-cooled result has a null list, so it ends in a warning unless the checker flags
     * it.
     */
    private void showAppropriateView(boolean hotCheck) {
        if (hotCheck) {
            view.onDanger();
        } else {
            if (cpuInfo != null) {
                if (cpuInfo.getApps() != null && cpuInfo.getApps().size() > 0) {
                    view.bindSource(cpuInfo);
                } else {
                    view.onWarning();
                }
            } else {
                view.onWarning();
            }
        }
    }

    @Override
    public void release() {
        // The list is cleared in place before it is dropped, so anything else holding the same
        // list, such as a bound view, also sees it empty.
        if (cpuInfo != null) {
            if (cpuInfo.getApps() != null) {
                cpuInfo.getApps().clear();
                cpuInfo.setApps(null);
            }
            cpuInfo = null;
        }
    }
}
