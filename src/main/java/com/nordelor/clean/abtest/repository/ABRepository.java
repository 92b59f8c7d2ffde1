/*
 * Stores A/B entries: save takes a whole list, and query looks up one entry by its fun key.
 */
package com.nordelor.clean.abtest.repository;

import com.nordelor.clean.abtest.bean.ABBean;
import com.nordelor.clean.abtest.callback.ABCallback;

import java.util.List;

public interface ABRepository {
    void save( List< ABBean > abBeanList, final ABCallback callback );

    void query( String fun, final ABCallback callback );
}
