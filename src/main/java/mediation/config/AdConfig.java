package mediation.config;

import util.TimeUtils;

/**
 * One placement: its name, unit id, manager kind (1 interstitial-format, 2 banner, 3 rewarded),
 * ad kind, status (3 loaded, 4 disabled) and the counters the managers log.
 */
public class AdConfig {
    private final String name;
    private String unitId;
    private final int type;
    private final int adType;
    private int status;

    private double revenue = 0;
    private long timestamp = 0;
    private int requests = 0;
    private int loadsStarted = 0;
    private int loads = 0;
    private int impressions = 0;
    private int clicks = 0;
    private int retries = 0;
    private int priceChecks = 0;
    private String segment = "";

    public AdConfig(String name, String unitId, int type, int adType, int status) {
        this.name = name;
        this.unitId = unitId;
        this.type = type;
        this.adType = adType;
        this.status = status;
    }

    public String getName() {
        return name;
    }

    public String getPlacement() {
        return getName();
    }

    public String getDisplayName() {
        return getName();
    }

    public String getTrackingName() {
        return getName();
    }

    public String getUnitId() {
        return unitId;
    }

    public String getAdUnitId() {
        return getUnitId();
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public int getType() {
        return type;
    }

    public int getAdType() {
        return adType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /** Revenue per impression of the cached ad, and when it was cached. */
    public void setRevenue(double revenue) {
        this.revenue = revenue;
        this.timestamp = TimeUtils.now();
    }

    public double getCpm() {
        return revenue;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void markRequested() {
        requests++;
    }

    public void markRequestSent() {
        markRequested();
    }

    public int getRequestCount() {
        return requests;
    }

    /** A load starting: counts the loads handed to the network and marks the placement loading. */
    public void startLoad() {
        loadsStarted++;
        segment = "loading";
    }

    public int getNetworkCount() {
        return loadsStarted;
    }

    public void markLoaded() {
        loads++;
    }

    public void onLoaded() {
        markLoaded();
    }

    public int getLoadCount() {
        return loads;
    }

    /** The load's result is in: a later failure starts its backoff from 1 s again. */
    public void markLoadDone() {
        resetRetries();
    }

    /** The load cycle has ended with an ad in cache. */
    public void markLoadEnded() {
        segment = "loaded";
    }

    public String getSegment() {
        return segment;
    }

    public void markShown() {
        impressions++;
    }

    public int getImpressions() {
        return impressions;
    }

    public void markClicked() {
        clicks++;
    }

    public int getClickCount() {
        return clicks;
    }

    public void onLoadFailed() {
        retries++;
    }

    public void incrementRetryCount() {
        onLoadFailed();
    }

    public void resetRetries() {
        retries = 0;
    }

    public int getRetryCount() {
        return retries;
    }

    /** Counts the loads checked against the price floor. */
    public void markPriceChecked() {
        priceChecks++;
    }

    public int getRevenueCount() {
        return priceChecks;
    }
}
