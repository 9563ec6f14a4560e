// Stand-in for the AppLovin MAX SDK (an ad service, not rebuilt here): a full-screen interstitial ad.
package com.applovin.mediation.ads;

import android.app.Activity;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdReviewListener;
import com.applovin.mediation.MaxAdListener;
import java.util.HashMap;
import java.util.Map;

public class MaxInterstitialAd {
    private final StandInAd ad;
    private final Map<String, String> extraParameters = new HashMap<>();

    public MaxInterstitialAd(String adUnitId, Activity activity) {
        ad = new StandInAd(adUnitId, MaxAdFormat.INTERSTITIAL);
    }

    public String getAdUnitId() { return ad.adUnitId; }

    public void loadAd() { ad.load(); }

    public boolean isReady() { return ad.ready && !ad.destroyed; }

    public void showAd(String placement) { ad.show(placement); }

    public void destroy() { ad.destroy(); }

    public void setExtraParameter(String key, String value) { extraParameters.put(key, value); }

    public String getExtraParameter(String key) { return extraParameters.get(key); }

    public void setListener(MaxAdListener listener) { ad.listener = listener; }

    public void setRevenueListener(MaxAdRevenueListener listener) { ad.revenueListener = listener; }

    public void setAdReviewListener(MaxAdReviewListener listener) { ad.reviewListener = listener; }
}
