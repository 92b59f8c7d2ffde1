package com.nordelor.clean.function.appmanager.support.check;

/**
 * sort function according to chain; a tie is passed on to the next link
 */
public abstract class SortChain<T extends SortItem> {

    /**
     * default SortOrder=0: ascending order
     * SortOrder=1: Descending order
     */
    protected int order = 0;
    private SortChain<SortItem> next;

    /**
     * Only order values 0 and 1 are accepted; any other value throws before any comparison. A tie
     * goes to the next link, and a tie at the last link stays 0.
     */
    public int compare(T item1, T item2) {
        if (order != 0 && order != 1) {
            throw new IllegalAccessError("mOrder is error, current value is:" + order);
        }
        int compareValue = 0; compareValue = compareItems(item1, item2);
        if (compareValue == 0) {
            if (this.next != null) {
                compareValue = next.compare(item1, item2);
            } else {
                compareValue = 0;
            }
        }
        return compareValue;
    }

    /**
     * compare two items
     */
    abstract protected int compareItems(T item1, T item2);

}
