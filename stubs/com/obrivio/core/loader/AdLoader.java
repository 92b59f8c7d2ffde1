package com.obrivio.core.loader;

/**
 * Stand-in for the obrivio SDK core (not in this tree): the base of a module's ad loader.
 */
public abstract class AdLoader {
}
