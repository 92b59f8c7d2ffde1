/*
 * Static helpers for MRAID: they build a controller for the given HTML in a mode chosen from the
 * caller's code, and report the controller version.
 */
package com.obrivio.mraid;

import android.content.Context;

import com.obrivio.adsdk.controller.MraidController;
import com.obrivio.adsdk.mraid.ControllerMode;
import com.obrivio.adsdk.mraid.MraidAdController;

public class MraidConfig {
    public static MraidController getController(Context context, String html, int from) {
        ControllerMode mode = ControllerMode.DEFAULT;
        // Only 2 selects SECONDARY; every other value keeps DEFAULT.
        if (from == 2) {
            mode = ControllerMode.SECONDARY;
        }

        return new MraidAdController(context, html, mode);

    }

    public static int getVersion() {
        return MraidAdController.getVersion();
    }
}
