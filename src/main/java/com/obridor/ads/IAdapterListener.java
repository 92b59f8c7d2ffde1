package com.obridor.ads;

/**
 * The result of a network adapter's initialize call.
 */
public interface IAdapterListener {

    void onInitializationSucceeded(AbstractAdapter adapter);

    void onInitializationFailed(AbstractAdapter adapter, int errorCode);
}
