package com.applovin.c;

/**
 * Stand-in for the AppLovin SDK's ad load listener (see n).
 */
public interface d_2 {

    void adReceived(a_2 ad);

    void failedToReceiveAd(int errorCode);
}
