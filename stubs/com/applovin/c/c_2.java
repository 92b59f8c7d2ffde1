package com.applovin.c;

/**
 * Stand-in for the AppLovin SDK's ad display listener (see n).
 */
public interface c_2 {

    void adDisplayed(a_2 ad);

    void adHidden(a_2 ad);
}
