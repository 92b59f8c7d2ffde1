package com.applovin.c;

/**
 * Stand-in for the AppLovin SDK's ad click listener (see n).
 */
public interface b_2 {

    void adClicked(a_2 ad);
}
