package com.nordelor.clean.function.appmanager.support.check;

/**
 * Implements this interface the sorted item has name property
 *
 */
public interface NamedSortItem extends SortItem {

    /**
     * A null name is allowed and sorts before every non-null name.
     */
    String getName();
}
