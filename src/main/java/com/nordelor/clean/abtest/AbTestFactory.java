/*
 * Builds the AbTest that callers use: a proxy around the DefaultAbTest singleton, wired to a
 * remote fetcher, a local store and a repository cache.
 */
package com.nordelor.clean.abtest;

import com.nordelor.clean.abtest.network.VolleyRemoteFetcher;
import com.nordelor.clean.abtest.repository.ABRepositoryImpl;
import com.nordelor.clean.abtest.storage.SharedPrefsLocalStore;
import com.nordelor.clean.abtest.impl.DefaultAbTest;
import com.nordelor.clean.abtest.wrapper.AbTestProxy;

/**
 * AbTest工厂
 *
 */
public class AbTestFactory {

    /**
     * Each call re-wires the shared singleton with new fetcher and store objects.
     */
    public static AbTest create() {
        return new AbTestProxy(
            DefaultAbTest.getInstance(new VolleyRemoteFetcher(), new SharedPrefsLocalStore(),
                ABRepositoryImpl.getInstance()));
    }
}
