package com.obrivio.adsdk.mraid;

import android.content.Context;

import com.obrivio.adsdk.controller.MraidController;

/**
 * Stand-in for the obrivio SDK core (not in this tree): an MRAID controller of the given mode; MRAID version 2.
 */
public class MraidAdController extends MraidController {
    private final ControllerMode mode;

    public MraidAdController(Context context, String html, ControllerMode mode) {
        super(context, html);
        this.mode = mode;
    }

    public static int getVersion() {
        return 2;
    }
}
