/*
 * Sorts a list in place with Collections.sort, adapting the chain to a Comparator through a raw
 * cast. An IllegalArgumentException from inconsistent comparisons is swallowed and leaves the list
 * order unspecified. The chain's error for a bad order value is an Error, so it still propagates.
 */
package com.nordelor.clean.function.appmanager.support.check;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * sort helper
 *
 */
public class SortUtils {

    /**
     * sort the list with the given chain
     */
    public static void sort(List<? extends SortItem> items, final SortChain<? extends SortItem> chain) {
        try {
            Collections.sort(items, new Comparator<SortItem>() {
                @Override
                public int compare(SortItem o1, SortItem o2) {
                    return compareItems(o1, o2);
                }

                public int compareItems(SortItem item1, SortItem item2) {
                    return ((SortChain) chain).compare(item1, item2);
                }
            });
        } catch (IllegalArgumentException e) {
            // ignore inconsistent comparison results
        }
    }
}
