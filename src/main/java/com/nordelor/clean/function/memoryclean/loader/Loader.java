/*
 * Contract for a component that starts loading data from a Context.
 */
package com.nordelor.clean.function.memoryclean.loader;

import android.content.Context;

public interface Loader {
    void load(Context context);
}
