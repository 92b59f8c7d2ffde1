/*
 * Fetches A/B entries for a given fun name and reports them through an ABCallback.
 */
package com.nordelor.clean.abtest.network;

import com.nordelor.clean.abtest.callback.ABCallback;

public interface RemoteFetcher {
    void fetch( String fun, ABCallback abCallback );
}
