/*
 * Callback contract for storage and memory size changes, each passing two floats.
 */
package com.nordelor.clean.framework;

public interface ResourceListener {


    void onStorageSizeChanged(float total, float used);

    void onMemorySizeChanged(float total, float used);

}
