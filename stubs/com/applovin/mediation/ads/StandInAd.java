// Stand-in only, no real counterpart in the AppLovin MAX SDK: shared load/show/destroy logic of the three ad classes.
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

class StandInAd {
    private static final String TAG = "AppLovinSdk";

    final String adUnitId;
    final MaxAdFormat format;
    String placement;
    MaxAdListener listener;
    MaxAdRevenueListener revenueListener;
    MaxAdReviewListener reviewListener; // kept, never called by the stand-in
    boolean ready;
    boolean destroyed;

    // Network answer, read when load() is called.
    private String loadedNetwork = StandInNetwork.networkName;
    private double loadedRevenue = StandInNetwork.revenue;

    StandInAd(String adUnitId, MaxAdFormat format) {
        this.adUnitId = adUnitId;
        this.format = format;
    }

    void load() {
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
                MaxAd ad = new MaxAd(adUnitId, placement, format, network, revenue);
                if (listener != null) listener.onAdLoaded(ad);
            } else {
                ready = false;
                MaxError error = new MaxError(204, "No Fill", new MaxAdWaterfallInfo("Default Waterfall"));
                if (listener != null) listener.onAdLoadFailed(adUnitId, error);
            }
        });
    }

    void show(String placement) {
        if (!ready || destroyed) {
            Log.w(TAG, "Ad " + adUnitId + " is not ready to show");
            return;
        }
        ready = false;
        this.placement = placement;
        final MaxAd ad = new MaxAd(adUnitId, placement, format, loadedNetwork, loadedRevenue);
        post(() -> {
            if (listener != null) listener.onAdDisplayed(ad);
            if (revenueListener != null) revenueListener.onAdRevenuePaid(ad);
        });
    }

    void destroy() {
        destroyed = true;
        ready = false;
    }

    private static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
