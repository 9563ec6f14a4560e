// Stand-in only, no real counterpart in the AppLovin MAX SDK: the load, show and destroy that the banner,
// interstitial and rewarded stand-ins share.
package com.applovin.mediation.ads;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdReviewListener;
import com.applovin.mediation.MaxAdWaterfallInfo;
import com.applovin.mediation.MaxError;
import java.util.HashMap;
import java.util.Map;

class StandInAd {
    private final String adUnitId;
    private final MaxAdFormat format;
    private final Map<String, String> extraParameters = new HashMap<>();
    String placement;
    MaxAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private boolean ready;
    private boolean destroyed;
    // What the network answered to the last load.
    private String loadedNetwork = StandInNetwork.networkName;
    private double loadedRevenue = StandInNetwork.revenue;

    StandInAd(String adUnitId, MaxAdFormat format) {
        this.adUnitId = adUnitId;
        this.format = format;
    }

    public String getAdUnitId() { return adUnitId; }

    public boolean isReady() { return ready && !destroyed; }

    public void setExtraParameter(String key, String value) { extraParameters.put(key, value); }

    public String getExtraParameter(String key) { return extraParameters.get(key); }

    public void setRevenueListener(MaxAdRevenueListener listener) { revenueListener = listener; }

    // Creative ids are played by the caller through the mediator.
    public void setAdReviewListener(MaxAdReviewListener listener) { }

    /**
     * The result comes from the StandInNetwork switches read at call time, not from a network
     * request as in the SDK; a no-fill always reports code 204.
     */
    public void loadAd() {
        if (destroyed) return;
        final boolean fill = StandInNetwork.fill;
        final String network = StandInNetwork.networkName;
        final double revenue = StandInNetwork.revenue;
        post(() -> {
            if (destroyed) return;
            if (fill) {
                ready = true;
                loadedNetwork = network;
                loadedRevenue = revenue;
                listener.onAdLoaded(new MaxAd(adUnitId, placement, format, network, revenue));
            } else {
                ready = false;
                listener.onAdLoadFailed(adUnitId, new MaxError(204, "No Fill", new MaxAdWaterfallInfo("Default Waterfall")));
            }
        });
    }

    /**
     * Nothing is drawn and onAdHidden is never called, unlike the SDK, which calls it when the
     * user closes the ad.
     */
    public void showAd(String placement) {
        if (!isReady()) {
            Log.w("AppLovinSdk", "Ad " + adUnitId + " is not ready to show");
            return;
        }
        ready = false;
        this.placement = placement;
        final MaxAd ad = new MaxAd(adUnitId, placement, format, loadedNetwork, loadedRevenue);
        post(() -> {
            listener.onAdDisplayed(ad);
            if (revenueListener != null) revenueListener.onAdRevenuePaid(ad);
        });
    }

    public void destroy() {
        destroyed = true;
        ready = false;
    }

    private static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
