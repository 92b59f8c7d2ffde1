package com.obrivio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the obrivio SDK core (not in this tree): the receiver the SDK asks the host app to declare (ext.M0 checks that it is declared). The SDK registers its own PackageReceiver at run time, so this one has nothing to do.
 */
public class ObriVioBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
