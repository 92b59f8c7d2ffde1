/*
 * Reports the results of fetch, cache and storage calls. onSuccess carries either a list or a
 * single entry, and the other argument is null.
 */
package com.nordelor.clean.abtest.callback;

import com.nordelor.clean.abtest.bean.ABBean;

import java.util.List;

public interface ABCallback {
    /**
     * 错误码:
     * 3.表示从服务器拿数据失败
     * 4.缓存中没有对应的方案
     * 5.从本地拿数据失败
     * 7.保存失败
     */

    void onSuccess( List< ABBean > abBeanList, ABBean abBean );

    void onError( int errorCode );
}
