/*
 * Orders offers by ad type, descending, so sorting puts the highest type first. Example: types 3
 * and 1 give 1 - 3 = -2, placing type 3 ahead.
 */
package com.obrivio.ads.wrapper;

import com.obrivio.bd.request.model.OfferConfig;

import java.util.Comparator;

final class OfferPriorityComparator implements Comparator {
    public final int comparePriority(OfferConfig a, OfferConfig b) {
        int typeA = a.getAdType();
        int typeB = b.getAdType();
        return typeB - typeA;
    }

    @Override
    public final int compare(Object a, Object b) {
        return comparePriority((OfferConfig) a, (OfferConfig) b);
    }
}
