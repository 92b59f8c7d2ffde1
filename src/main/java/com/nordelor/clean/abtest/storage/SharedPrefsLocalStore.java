/*
 * Persists the A/B entry list as one JSON string under the "ab_test_key" preference and parses it
 * back into ABBean objects on load. save reports the same list on success, or code 7 if an
 * exception is thrown. load reports code 5 when nothing usable was stored.
 */
package com.nordelor.clean.abtest.storage;

import com.alibaba.fastjson.JSON;
import com.nordelor.clean.abtest.bean.ABBean;
import com.nordelor.clean.abtest.callback.ABCallback;
import com.nordelor.clean.utils.LogUtils;
import com.nordelor.clean.utils.PreferenceUtils;

import java.util.List;

public class SharedPrefsLocalStore implements LocalStore {
    @Override
    public void save( final List< ABBean > abBeanList, final ABCallback callback ) {
        try {
            LogUtils.logDebug( "wss", "JSON.toJSONString(abBeanList) = " + JSON.toJSONString( abBeanList ) );
            // fastjson serializes through ABBean's getters, so fun is stored already trimmed and
            // testTimes and user_type are included.
            PreferenceUtils.putString( "ab_test_key", JSON.toJSONString( abBeanList ) );
            if ( callback != null ) {
                callback.onSuccess( abBeanList, null );
            }
        } catch ( Exception e ) {
            e.printStackTrace();
            if ( callback != null ) {
                callback.onError( 7 );
            }
        }
    }

    @Override
    public void load( final ABCallback callback ) {
        List< ABBean > abBeanList = null;
        try {
            String abJson = PreferenceUtils.getString( "ab_test_key" );
            abBeanList = JSON.parseArray( abJson, ABBean.class );
            LogUtils.logDebug( "wss", "abJson = " + abJson );
            LogUtils.logDebug( "wss", "abBeanList == null" + (abBeanList == null) );
        } catch ( Exception ex ) {
            // A parse failure is only logged here, which leaves abBeanList null.
            ex.printStackTrace();
        }

        // A missing key, an unparsable string or a stored empty array all end in error 5. Only a
        // non-empty list reaches onSuccess.
        if ( abBeanList != null && abBeanList.size() > 0 ) {
            if ( callback != null ) {
                callback.onSuccess( abBeanList, null );
            }
        } else {
            if ( callback != null ) {
                callback.onError( 5 );
            }
        }
    }
}
