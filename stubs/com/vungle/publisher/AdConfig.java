package com.vungle.publisher;

/**
 * Stand-in for the Vungle SDK's play options (see VunglePub). The adapter passes the global config
 * unchanged and sets no option, so the stand-in has none.
 */
public class AdConfig {

    AdConfig() {
    }
}
