/*
 * Receives scan progress: a start signal, each found item, and the finished group, which can be
 * null.
 */
package com.nordelor.clean.junk.callback;

import com.nordelor.clean.model.junk.JunkGroup;
import com.nordelor.clean.model.junk.JunkItem;

public interface JunkScanCallback {
    void onScanStarted();
    void onFileFound(JunkItem item);
    void onGroupFound(JunkGroup group);
}
