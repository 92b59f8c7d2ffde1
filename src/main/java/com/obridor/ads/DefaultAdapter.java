package com.obridor.ads;

import com.obridor.ads.mediation.MediationNativeAdAdapter;

/**
 * The adapter that serves when the config names none, or when every configured source fails:
 * the formats of AbstractAdapter plus native ads.
 */
public abstract class DefaultAdapter extends AbstractAdapter implements MediationNativeAdAdapter {

    public DefaultAdapter(String className) {
        super(className);
    }
}
