package com.obridor.ads.mediation;

import android.view.View;

import com.obridor.ads.NativeAd;

/**
 * A loaded native ad, as each network adapter presents it to NativeAd.
 */
public abstract class NativeAdWrapper {

    public abstract String getAdTitle();

    public abstract String getAdBody();

    public abstract String getCallToAction();

    public abstract String getSocialContext();

    public abstract String getAdChoicesUrl();

    public abstract NativeAd.Image getAdChoicesImage();

    public abstract NativeAd.Image getAdIcon();

    public abstract NativeAd.Image getCoverImage();

    /** The network's own ad objects, for screens that draw a network's native view. */
    public abstract Object[] getNativeAdObject();

    public abstract void registerViewForInteraction(View view);
}
