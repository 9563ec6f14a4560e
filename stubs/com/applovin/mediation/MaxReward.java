// Stand-in for the AppLovin MAX SDK (an ad service, not rebuilt here): the reward a user earns from a rewarded ad.
package com.applovin.mediation;

public class MaxReward {
    public final String label;
    public final int amount;

    public MaxReward(String label, int amount) {
        this.label = label;
        this.amount = amount;
    }
}
