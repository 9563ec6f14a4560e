// Stand-in for the AppLovin MAX SDK (an ad service, not rebuilt here): callback with an ad's creative id.
package com.applovin.mediation;

public interface MaxAdReviewListener {
    void onCreativeIdGenerated(String creativeId, MaxAd ad);
}
