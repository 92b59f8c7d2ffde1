package com.obrivio.adsdk.loader;

import com.obrivio.core.loader.AdLoader;

/**
 * Stand-in for the obrivio SDK core (not in this tree): the loader of one ad format, as a module hands it to the core.
 */
public class NativeAdLoader extends AdLoader {
}
