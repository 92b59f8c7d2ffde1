/*
 * Process-wide holder for the last recent-app list.
 */
package com.nordelor.clean.function.memoryclean.recentcache;

import com.nordelor.clean.recent.info.RunningAppInfoBean;

import java.util.ArrayList;
import java.util.List;

public class RecentCache {
    public static RecentCache instance = null;
    private RecentCache(){}
    public static RecentCache getInstance(){
        if (instance == null) {
            instance = new RecentCache();
        }
        return instance;
    }

    /**
     * The list is static and stored by reference: setRecentList keeps the caller's list and
     * getRecentList returns that same object, so edits on either side are visible to all users.
     */
    private static List<RunningAppInfoBean> recentList = new ArrayList<>();
    public List<RunningAppInfoBean> getRecentList() {
        return recentList;
    }

    public void setRecentList(List<RunningAppInfoBean> recentList) {
        RecentCache.recentList = recentList;
    }
}
