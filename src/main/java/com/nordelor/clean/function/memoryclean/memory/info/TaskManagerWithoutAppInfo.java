/*
 * AbstractTaskManager variant that adds nothing; it only forwards the Context to the base
 * constructor.
 */
package com.nordelor.clean.function.memoryclean.memory.info;

import android.content.Context;

import com.nordelor.clean.function.memoryclean.memory.manager.AbstractTaskManager;

public class TaskManagerWithoutAppInfo extends AbstractTaskManager {

    public TaskManagerWithoutAppInfo(Context context) {
        super(context);
    }
}
