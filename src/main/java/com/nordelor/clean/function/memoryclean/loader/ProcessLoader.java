/*
 * Contract for starting a load given an Android Context; ProcessAppsLoader implements it.
 */
package com.nordelor.clean.function.memoryclean.loader;

import android.content.Context;

public interface ProcessLoader {
    public void load(Context context);
}
