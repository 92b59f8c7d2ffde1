/*
 * Starts a native load on the controller's default adapter for the controller's own placement,
 * with a DefaultNativeListener bound to this task.
 */
package com.obridor.ads.controller;

final class DefaultNativeLoadTask implements Runnable {

    final NativeController manager;

    DefaultNativeLoadTask(NativeController manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        manager.defaultAdapter.loadNativeAd(manager.context, manager.placement,
            new DefaultNativeListener(this), manager.extras);
    }
}
