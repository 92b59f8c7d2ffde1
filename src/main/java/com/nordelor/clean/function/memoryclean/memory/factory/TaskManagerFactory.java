/*
 * Hands out one shared MemoryManager per flag value, created on first request and cached in static
 * fields.
 */
package com.nordelor.clean.function.memoryclean.memory.factory;

import android.content.Context;

import com.nordelor.clean.function.memoryclean.memory.info.TaskManagerWithAppInfo;
import com.nordelor.clean.function.memoryclean.memory.info.TaskManagerWithoutAppInfo;
import com.nordelor.clean.function.memoryclean.memory.manager.MemoryManager;

public class TaskManagerFactory {

    private static MemoryManager appInfoManager;
    private static MemoryManager plainManager;

    /**
     * true selects the TaskManagerWithAppInfo instance, false the TaskManagerWithoutAppInfo one.
     * Only the Context from the first call for each flag is used; later contexts are ignored
     * because the cached manager is returned as is.
     */
    public static MemoryManager getManager(Context context, boolean taskStockRequired){
        MemoryManager memoryManager = null;
        if(taskStockRequired){
            if(appInfoManager == null){
                appInfoManager = new TaskManagerWithAppInfo(context);
            }
            memoryManager = appInfoManager;
        }else{
            if(plainManager == null){
               plainManager = new TaskManagerWithoutAppInfo(context);
            }
            memoryManager = plainManager;
        }
        return memoryManager;
    }
}
