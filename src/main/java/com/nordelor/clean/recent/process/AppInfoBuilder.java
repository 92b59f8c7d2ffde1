/*
 * Turns raw process lists into RunningAppInfoBean lists with one bean per package. Each bean gets
 * its label from AppLabels, its icon from PackageManager and a memory size. When a package has
 * several processes, the sizes of all its processes are summed into the surviving bean.
 * buildAppInfos works on processes read from /proc and sums through a map keyed by package name.
 * buildAppInfosFromRunning works on ActivityManager process records: it dedupes with a HashSet
 * that relies on the bean's package-name equality, then folds the leftover duplicates' sizes into
 * the beans it kept.
 */
package com.nordelor.clean.recent.process;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;

import com.nordelor.clean.config.ClassNames;
import com.nordelor.clean.recent.info.RunningAppInfoBean;
import com.nordelor.clean.recent.models.AndroidAppProcess;
import com.nordelor.clean.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AppInfoBuilder {

    /**
     * Duplicates are judged by AndroidAppProcess equals and hashCode, and the first occurrence
     * wins; for example, [A, B, A'] with A equal to A' becomes [A, B].
     */
    public static List<AndroidAppProcess> removeDuplicates(Context context, List<AndroidAppProcess> processes) {
        // Removes duplicate processes, keeping the first occurrence.
        Set<AndroidAppProcess> set = new HashSet<>();
        // Collects the first-seen processes in their original input order.
        List<AndroidAppProcess> duplicates = new ArrayList<>();
        for (AndroidAppProcess process : processes) {
            if (set.add(process)) {
                duplicates.add(process);
            }
        }
        // The caller's list is rewritten in place and the same instance is returned, so callers
        // that ignore the return value still see the deduplicated contents.
        processes.clear();
        processes.addAll(duplicates);

        return processes;
    }

    /**
     * Null entries are skipped, and so are packages PackageManager cannot resolve. On an
     * OutOfMemoryError the loop stops, and only the beans gathered so far are returned. Sizes of
     * processes that share a package name are added together.
     */
    public static List<RunningAppInfoBean> buildAppInfos(Context context, List<AndroidAppProcess> userProcessList) {
        PackageManager pm = context.getPackageManager();

        // 去重
        Map<String, RunningAppInfoBean> infos = new HashMap<String, RunningAppInfoBean>();
        List<RunningAppInfoBean> appinfos = new ArrayList<RunningAppInfoBean>();


        long timeBefore = System.currentTimeMillis();
        LogUtils.log(ClassNames.recentItemName, "Start_Time = " + timeBefore);

        for (AndroidAppProcess info : userProcessList) {
            if (info == null) {
                continue;
            }

            String pkgName = info.getName();
            RunningAppInfoBean appInfo = new RunningAppInfoBean();

            //包名
            appInfo.setPkgName(pkgName);

            //应用名
            appInfo.setName(AppLabels.getAppName(context, pkgName));


            ApplicationInfo appInf = null;
            try {
                appInf = pm.getApplicationInfo(pkgName, 0);
                //应用图标
                appInfo.setIcon(appInf.loadIcon(pm));
            } catch (NameNotFoundException e) {
                continue;
            } catch (OutOfMemoryError memerror) {
                // The loop is abandoned instead of continued, so a memory shortage while loading
                // icons returns a partial list rather than failing.
                break;
            }

            appInfo.setInWhite(false);

            try {
                // The memory stat is divided by 1024 and truncated to an int; for example, 2048
                // becomes 2 and 1500 becomes 1. If reading the stats throws, the size stays 0 and
                // the bean is still kept.
                appInfo.setSize((int) (info.getMemoryStats().getSize() / 1024));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Both lookups return the bean that was stored first, which keeps its icon and label
            // and gains the new size. For example, sizes 2 and 3 for one package give a stored
            // size of 5, and the newer bean is dropped.
            if (infos.containsKey(appInfo.getPkgName())) {
                RunningAppInfoBean appInfoBeanOld = infos.get(appInfo.getPkgName());
                int size = appInfo.getSize();
                RunningAppInfoBean appInfoBeanNow = infos.get(appInfo.getPkgName());
                appInfoBeanNow.setSize(size + appInfoBeanNow.getSize());
            } else {
                infos.put(appInfo.getPkgName(), appInfo);
            }
        }

        if (infos.size() > 0) {
            // Output order follows HashMap iteration, not the order of the input processes.
            appinfos.addAll(infos.values());
        }
        LogUtils.log(ClassNames.recentItemName, "End_cha_Time = " + (System.currentTimeMillis() - timeBefore));
        return appinfos;
    }

    /**
     * Each process is labeled by the first package in its pkgList. If the package lookup fails,
     * the bean is still kept with no icon. Memory is total PSS in kB, fetched for one pid per
     * call.
     */
    public static List<RunningAppInfoBean> buildAppInfosFromRunning(Context context, List<ActivityManager.RunningAppProcessInfo> userProcessList) {
        Set<RunningAppInfoBean> set = new HashSet<>();
        List<RunningAppInfoBean> appinfos = new ArrayList<RunningAppInfoBean>();
        List<RunningAppInfoBean> repeatlist = new ArrayList<>();
        List<RunningAppInfoBean> infos = new ArrayList<>();

        for (ActivityManager.RunningAppProcessInfo info : userProcessList) {
            // Throws if pkgList is empty; any further packages hosted by the same process are
            // ignored.
            String pkgName = info.pkgList[0];
            RunningAppInfoBean appInfo = new RunningAppInfoBean();

            //包名
            appInfo.setPkgName(pkgName);

            //应用名
            appInfo.setName(AppLabels.getAppName(context, pkgName));

            PackageManager pm = context.getPackageManager();
            ApplicationInfo appInf = null;
            try {
                appInf = pm.getApplicationInfo(pkgName, 0);
                //应用图标
                appInfo.setIcon(appInf.loadIcon(pm));
            } catch (NameNotFoundException e) {
                e.printStackTrace();
            }
            appInfo.setInWhite(false);

            int myPid = info.pid;
            int[] myMempid = new int[]{
                    myPid
            };
            ActivityManager am = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            android.os.Debug.MemoryInfo[] memoryInfo = am
                    .getProcessMemoryInfo(myMempid);
            //使用的内存kB
            int memorySize = memoryInfo[0].getTotalPss();
            appInfo.setSize(memorySize);

            infos.add(appInfo);
        }

        // 去重
        for (RunningAppInfoBean runningAppInfoBean : infos) {
            // The first bean for each package goes to the result, and every later bean for that
            // package goes to repeatlist so that its size can be merged below.
            if (set.add(runningAppInfoBean)) {
                appinfos.add(runningAppInfoBean);
            } else {
                repeatlist.add(runningAppInfoBean);
            }
        }

        // Each kept bean absorbs the size of every repeat with the same package. For example, PSS
        // values of 10000, 5000 and 2000 kB for one package produce a single bean of 17000.
        for (RunningAppInfoBean runningAppInfoBean : appinfos) {
            for (RunningAppInfoBean appInfoBeanOld : repeatlist) {
                if (runningAppInfoBean.getPkgName().equals(appInfoBeanOld.getPkgName())) {
                    int oldSize = runningAppInfoBean.getSize();
                    int oldSize1 = appInfoBeanOld.getSize();
                    runningAppInfoBean.setSize(oldSize1 + oldSize);
                }
            }

        }

        return appinfos;
    }
}
