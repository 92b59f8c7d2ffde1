package com.nordelor.clean.function.appmanager.support.check;

/**
 * If the item needs to be sorted, just implement this  interface.
 *
 */
public interface SortItem {
}
