/*
 * Keeps the most recently saved A/B entries in one process-wide map keyed by fun, shared through
 * the getInstance singleton. query finds nothing until save has run, and it reports error 4 for
 * any fun that was absent from the last saved list.
 */
package com.nordelor.clean.abtest.repository;

import com.nordelor.clean.abtest.bean.ABBean;
import com.nordelor.clean.abtest.callback.ABCallback;
import com.nordelor.clean.utils.LogUtils;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ABRepositoryImpl implements ABRepository {
    /**
     * Keeps entries in save order, which is the order query logs them in. A later entry with the
     * same fun replaces the earlier one.
     */
    private Map< String, ABBean > cache = new LinkedHashMap<>();
    private static ABRepositoryImpl instance;


    public static ABRepository getInstance() {
        synchronized ( ABRepositoryImpl.class ) {
            if ( instance == null ) {
                synchronized ( ABRepositoryImpl.class ) {
                    if ( instance == null ) {
                        // Both checks run under the same class lock, so only one instance is ever
                        // built.
                        instance = new ABRepositoryImpl();
                    }
                }
            }
        }
        return instance;
    }

    private ABRepositoryImpl() {
    }

    @Override
    public void save( final List< ABBean > abBeanList, final ABCallback callback ) {
        // Clearing first makes each save replace the whole set, so entries missing from the new
        // list disappear.
        cache.clear();

        if ( abBeanList != null ) {
            for ( ABBean item : abBeanList ) {
                if ( item != null ) {
                    cache.put( item.getFun(), item );
                }
            }
        }

        if ( callback != null ) {
            callback.onSuccess( abBeanList, null );
        }
    }

    @Override
    public void query( final String fun, final ABCallback callback ) {
        LogUtils.logDebug( "wss", cache.toString() );
        LogUtils.logDebug( "wss",  fun );
        final ABBean abBean = cache.get( fun );
        if ( callback != null ) {
            if ( abBean == null ) {
                callback.onError( 4 );
            } else {
                callback.onSuccess( null, abBean );
            }
        }
    }
}
