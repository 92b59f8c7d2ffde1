package com.obrivio.adsdk.controller;

import android.content.Context;

/**
 * Stand-in for the obrivio SDK core (not in this tree): the base of an MRAID ad controller: the context and the ad's HTML it renders.
 */
public class MraidController {
    protected final Context context;
    protected final String html;

    public MraidController(Context context, String html) {
        this.context = context;
        this.html = html;
    }
}
