/*
 * Persists lists of A/B entries and loads them back, reporting through an ABCallback.
 */
package com.nordelor.clean.abtest.storage;

import com.nordelor.clean.abtest.bean.ABBean;
import com.nordelor.clean.abtest.callback.ABCallback;

import java.util.List;

public interface LocalStore {
    void save( List< ABBean > list, ABCallback callback );

    void load( ABCallback callback );
}
