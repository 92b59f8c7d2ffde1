/*
 * AbstractTaskManager variant that adds no behaviour of its own beyond keeping its own reference
 * to the Context.
 */
package com.nordelor.clean.function.memoryclean.memory.info;

import android.content.Context;

import com.nordelor.clean.function.memoryclean.memory.manager.AbstractTaskManager;

public class TaskManagerWithAppInfo extends AbstractTaskManager {

    private Context context;

    public TaskManagerWithAppInfo(Context context) {
        super(context);
        this.context = context;
    }
}
