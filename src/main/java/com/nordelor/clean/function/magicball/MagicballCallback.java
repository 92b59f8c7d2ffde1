/*
 * Contract for receiving memory-percent changes and ad-state updates, including the ad count,
 * cache figure and ready flags.
 */
package com.nordelor.clean.function.magicball;

import com.nordelor.clean.function.magicball.state.MagicballState;

public interface MagicballCallback {
    void onMemoryChanged(int percent);
    void onAdStateChanged(int switchflag, MagicballState magicballState, int adNum,int cacheMemory,boolean nativeAdReady
    ,boolean adCachedFlag);
}
