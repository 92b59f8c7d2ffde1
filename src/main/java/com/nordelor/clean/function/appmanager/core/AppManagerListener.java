package com.nordelor.clean.function.appmanager.core;

/**
 * Marker interface for listeners registered with the app manager.
 */
public interface AppManagerListener {
}
