/*
 * Listens for two custom broadcast actions and turns each one into a memory or storage change
 * callback sent to every listener in the listeners list. The constructor registers the receiver on
 * the given context, and unregister removes it from that same context, so the two calls must be
 * paired. A broadcast is turned into a notify call, which copies the listeners into
 * pendingListeners, calls each copy, then empties it.
 */
package com.nordelor.clean.framework;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.ArrayList;
import java.util.List;

public class ResourceChangMonitorImpl extends ResourceMonitor {

    private Context context;
    private final List<ResourceListener> listeners = new ArrayList<ResourceListener>();
    /**
     * Scratch list reused by every notification; it is filled before iterating and cleared
     * afterwards.
     */
    private final List<ResourceListener> pendingListeners = new ArrayList<ResourceListener>();

    public ResourceChangMonitorImpl(Context context) {
        this.context = context;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.bmb.clean.MEMORY_SIZE_ACTION");
        intentFilter.addAction("com.bmb.clean.STORAGE_SIZE_ACTION");
        // sizeReceiver is declared further down, but field initializers run before the constructor
        // body, so it is already non-null here.
        this.context.registerReceiver(sizeReceiver, intentFilter);
    }


    private final BroadcastReceiver sizeReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if ("com.bmb.clean.MEMORY_SIZE_ACTION".equals(action)) {
                // No sizes are carried by the broadcast, so both values are passed as 0.
                notifyMemoryChanged(0, 0);
            } else if ("com.bmb.clean.STORAGE_SIZE_ACTION".equals(action)) {
                notifyStorageChanged(0, 0);
            }
        }
    };


    @Override
    public void unregister() {
        // Must use the same context the constructor registered on.
        context.unregisterReceiver(sizeReceiver);
    }

    protected void notifyMemoryChanged(float used, float total) {
        // Iterating a copy lets a listener change the listeners list from inside its callback
        // without disturbing this loop.
        pendingListeners.addAll(listeners);
        for (ResourceListener listener : pendingListeners) {
            listener.onMemorySizeChanged(used, total);
        }
        // Emptied so the next notification starts from the current listeners only.
        pendingListeners.clear();
    }

    protected void notifyStorageChanged(float used, float total) {
        pendingListeners.addAll(listeners);
        for (ResourceListener listener : pendingListeners) {
            listener.onStorageSizeChanged(used, total);
        }
        pendingListeners.clear();
    }


}
