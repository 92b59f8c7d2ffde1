package com.applovin.c;

import java.util.Map;

/**
 * Stand-in for the AppLovin SDK's reward listener (see n), for incentivized ads.
 */
public interface e_2 {

    void userRewardVerified(a_2 ad, Map<String, String> response);

    void userOverQuota(a_2 ad, Map<String, String> response);

    void userRewardRejected(a_2 ad, Map<String, String> response);

    void validationRequestFailed(a_2 ad, int errorCode);

    void userDeclinedToViewAd(a_2 ad);
}
