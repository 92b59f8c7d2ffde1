package com.facebook.ads;

/**
 * Stand-in for the Facebook Audience Network SDK's ad (see AdError): what every ad format does.
 */
public interface Ad {

    void loadAd();

    void destroy();
}
