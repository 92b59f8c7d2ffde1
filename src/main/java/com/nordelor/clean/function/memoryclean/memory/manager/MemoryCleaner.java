/*
 * Lazily created singleton that forwards memory queries and cleaning to the shared manager the
 * factory returns for true, so it uses the TaskManagerWithAppInfo instance. Only the first
 * caller's Context is used.
 */
package com.nordelor.clean.function.memoryclean.memory.manager;

import android.content.Context;

import com.nordelor.clean.function.memoryclean.memory.factory.TaskManagerFactory;

public class MemoryCleaner {

    private static MemoryCleaner instance;
    private MemoryManager manager;

    public static MemoryCleaner getInstance(Context context){
        if(instance == null){
            instance = new MemoryCleaner(context);
        }
        return instance;
    }

    private MemoryCleaner(Context context){
        manager = TaskManagerFactory.getManager(context,true);
    }

    public long getTotalMemory(){
        return  manager.getTotalMemory();
    }

    public long getAvailMemory(){
        return manager.getAvailMemory();
    }

    public void clean(){
        manager.clean();
    }


}
