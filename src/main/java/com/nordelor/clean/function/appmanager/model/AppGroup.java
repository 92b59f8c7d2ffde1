/*
 * Holds one set of app entries with their combined size, a map of sub-lists keyed by integer, and
 * an integer type. Setters store the given references, and nothing here keeps totalSize or groups
 * in step with apps.
 */
package com.nordelor.clean.function.appmanager.model;

import java.util.List;
import java.util.Map;

public class AppGroup {

    private List<AppManagerInfo> apps;
    private long totalSize;
    private Map<Integer, List<AppManagerInfo>> groups;
    private int type;

    public List<AppManagerInfo> getApps() {
        return apps;
    }

    public void setApps(List<AppManagerInfo> apps) {
        this.apps = apps;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public Map<Integer, List<AppManagerInfo>> getGroups() {
        return groups;
    }

    public void setGroups(Map<Integer, List<AppManagerInfo>> groups) {
        this.groups = groups;
    }


    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

}
