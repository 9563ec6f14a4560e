/*
 * Common superclass of the ad managers. Its static fields give every manager one MaxMediator, one
 * PreBidConfig and one PreBidLoader, and each extra name is an alias of one of these same objects.
 * The tracking helpers are thin wrappers that funnel into three mediator methods, while load
 * results and views go to AppHost. The hooks at the end do nothing or return false, so a manager
 * that does not override one reports no ad ready and ignores that callback.
 */
package mediation.max;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;

import ads.scheduler.AdLoadScheduler;
import app.AppHost;
import io.flutter.plugin.common.MethodCall;
import mediation.config.AdConfig;
import util.RemoteConfig;

/**
 * Base of the banner, interstitial and rewarded managers: the shared MAX listener, the tracking
 * helpers that go to MaxMediator, and the hooks each manager overrides.
 */
public class AdManagerBase {
    /**
     * Read once when this class initializes. Every manager then reports to this same mediator.
     */
    public static final MaxMediator listener = MaxMediator.instance;

    /**
     * Holds "max", the value of AdLoadScheduler.getMediationType. trackingInfo is the same string.
     */
    protected static final String trackingLabel = AdLoadScheduler.getMediationType();
    protected static final String trackingInfo = trackingLabel;

    protected static final PreBidConfig bidConfig = new PreBidConfig();
    protected static final PreBidConfig adPolicy = bidConfig;
    protected static final PreBidConfig loadPolicy = bidConfig;

    protected static final PreBidLoader bidLoader = new PreBidLoader();
    protected static final PreBidLoader backfillRequester = bidLoader;
    protected static final PreBidLoader cache = bidLoader;

    /**
     * Pre-bid loading through another ad service, the "preBidEnabled" setting (off by default).
     */
    public static class PreBidConfig {
        /**
         * False when the key is absent or holds anything but "true". Every other check in this
         * class returns this same value, so the checks can never disagree.
         */
        public boolean isEnabled() {
            return RemoteConfig.isOn("preBidEnabled");
        }

        public boolean isBannerEnabled() {
            return isEnabled();
        }

        public boolean canUseBackfill() {
            return isEnabled();
        }

        public boolean isCacheEnabled() {
            return isEnabled();
        }

        public boolean isReady() {
            return isEnabled();
        }
    }

    /**
     * The pre-bid service has no bid here, so each request loads the ad itself.
     */
    public static class PreBidLoader {
        public void loadBanner(MaxAdView view) {
            // Each loader method calls loadAd on the MAX object it is given, so a request made
            // here loads exactly as a direct loadAd would.
            view.loadAd();
        }

        public void requestBackfill(MaxInterstitialAd ad) {
            ad.loadAd();
        }

        public void store(MaxRewardedAd ad) {
            ad.loadAd();
        }
    }

    protected void trackAdEvent(AdConfig config, String action, String category, String value) {
        // Every two-to-four-argument event helper below ends in this mediator call.
        listener.trackAdEvent(config, action, category, value);
    }

    protected void logRequest(AdConfig config, String action, String category, String value) {
        trackAdEvent(config, action, category, value);
    }

    protected void logEvent(AdConfig config, String action, String category, String value) {
        trackAdEvent(config, action, category, value);
    }

    protected void trackAdEventWithInfo(AdConfig config, String action, String category, String value, String extra) {
        // The five-argument helpers add one extra field and end here.
        listener.trackAdEventWithExtra(config, action, category, value, extra);
    }

    protected void logEvent(AdConfig config, String action, String category, String value, String extra) {
        trackAdEventWithInfo(config, action, category, value, extra);
    }

    protected void logAdEvent(AdConfig config, String action, String category, String value, String extra) {
        trackAdEventWithInfo(config, action, category, value, extra);
    }

    /** A load starting, with the number of loads in flight. */
    protected void logLoadStart(AdConfig config, String loadsInFlight) {
        // For example, logLoadStart(config, "2") becomes trackAdEvent(config, "load_call", "2",
        // ""). The count goes in the category slot, and the value is empty.
        trackAdEvent(config, "load_call", loadsInFlight, "");
    }

    protected void logLoad(AdConfig config, String loadsInFlight) {
        logLoadStart(config, loadsInFlight);
    }

    protected void logRevenue(AdConfig config, String creativeId, String networkName, String networkPlacement,
                              String inventory, String revenue) {
        // Creative and revenue details of a shown ad go to the mediator as a single event.
        listener.trackCreativeEvent(config, creativeId, networkName, networkPlacement, inventory, revenue);
    }

    protected void updateLoadStatus(boolean loaded, AdConfig config) {
        // AppHost sets the config's status to 3 when loaded and to 1 when not.
        AppHost.host.onLoadResult(loaded, config);
    }

    protected void setAvailability(boolean loaded, AdConfig config) {
        updateLoadStatus(loaded, config);
    }

    protected void onVideoStart(AdConfig config) {
        // Tells Dart which placement is now on screen.
        AppHost.host.onInterstitialViewed(config);
    }

    // Hooks: each manager overrides those that it has.
    public void setCpm(String cpm) {
    }

    public void createBanner() {
    }

    public void init() {
    }

    public void initialize() {
    }

    public void updateFromMethodCall(MethodCall call) {
    }

    /**
     * Both readiness checks answer false unless a manager overrides them.
     */
    public boolean isReady(String placement) {
        return false;
    }

    public boolean isAvailable(String placement) {
        return false;
    }

    public void setReloadTimestamp(String timestamp) {
    }

    public void onAdHidden(MaxAd ad) {
    }

    public void onRewardedVideoStarted(MaxAd ad) {
    }

    public void onRewardedVideoCompleted(MaxAd ad) {
    }

    public void onUserRewarded(MaxAd ad, MaxReward reward) {
    }
}
