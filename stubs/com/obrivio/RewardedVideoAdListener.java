package com.obrivio;

/**
 * Stand-in for the obrivio SDK core (not in this tree): the rewarded video callbacks, which add
 * the reward to the plain ad callbacks.
 */
public interface RewardedVideoAdListener extends IAdListener {

    /**
     * The video was watched to the end.
     *
     * @param name   the reward's name (the stand-in gives the placement id)
     * @param amount the reward's amount, a decimal number as text
     */
    void onRewardedVideoCompleted(String name, String amount);
}
