// Stand-in for the AppLovin MAX SDK (an ad service, not rebuilt here): one loaded ad and what it reports.
package com.applovin.mediation;

public class MaxAd {
    private final String adUnitId;
    private final String placement;
    private final MaxAdFormat format;
    private final String networkName;
    private final double revenue;

    public MaxAd(String adUnitId, String placement, MaxAdFormat format, String networkName, double revenue) {
        this.adUnitId = adUnitId;
        this.placement = placement;
        this.format = format;
        this.networkName = networkName;
        this.revenue = revenue;
    }

    public String getAdUnitId() { return adUnitId; }

    public String getPlacement() { return placement; }

    public MaxAdFormat getFormat() { return format; }

    public String getNetworkName() { return networkName; }

    public String getNetworkPlacement() { return networkName + "_placement"; }

    public String getAdReviewCreativeId() { return "creative-" + networkName + "-" + adUnitId; }

    public double getRevenue() { return revenue; }

    public MaxAdWaterfallInfo getWaterfall() { return new MaxAdWaterfallInfo("Default Waterfall"); }

    // The stand-in network sends no extra values.
    public String getAdValue(String key, String defaultValue) { return defaultValue; }
}
