package com.obridor.ads.reward;

/**
 * The reward a rewarded video grants.
 */
public interface RewardItem {

    String getType();

    int getAmount();
}
