/*
 * Manages rewarded video ads from the AppLovin MAX SDK, keyed by placement name and ad unit id,
 * with all state held in static fields shared through the single instance. Configs are registered
 * by placement; initialize then creates one MaxRewardedAd per config, builds the unit-to-placement
 * map that findAdInfo relies on, and asks the scheduler to load. loadAdAsync raises pending-load
 * counters and posts the SDK load to the UI thread; onAdLoaded or onAdLoadFailed lowers them,
 * updates availability, and on failure schedules a retry with growing delay. showVideo shows a
 * ready ad on the UI thread. onAdHidden uses the reward flag and the time since the video started
 * to choose between granting the reward and reporting a plain close, then reloads.
 */
package ads.max;

import android.os.Handler;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.ads.MaxRewardedAd;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import ads.scheduler.AdLoadScheduler;
import app.AppHost;
import mediation.config.AdConfig;
import util.CrashReporter;
import util.TimeUtils;
import in.playsimple.common.EventLogger;
import mediation.max.AdManagerBase;

/**
 * This app implements the Max RewardedVideo ads
 *
 */
public class MaxRewardedVideoManager extends AdManagerBase {
    /**
     * Shared instance; every field below is static, so all callers see the same maps, flags and
     * counters.
     */
    public static MaxRewardedVideoManager instance = new MaxRewardedVideoManager();
    /**
     * Set only by initialize; until then loadAdAsync, isAvailable, loadIfNoPending and registerAd
     * return early.
     */
    private static boolean initialized = false;
    /**
     * Global count of outstanding loads; while it is above zero tryLoadAd and checkAndLoad do
     * nothing.
     */
    private static int pendingLoads = 0;
    /**
     * Set by onUserRewarded and cleared when a video starts or when onAdHidden takes the grant
     * branch.
     */
    private static boolean rewardGranted = false;
    /**
     * Seconds from TimeUtils.nowSeconds, set at video start and on grant; onAdHidden measures the
     * elapsed time from it.
     */
    private static long lastRewardTime = 0;
    /**
     * True from onRewardedVideoStarted until onAdHidden.
     */
    private static boolean videoPlaying = false;
    // pending load count per scheduler slot
    private static final int[] pendingLoadsPerSlot = new int[4];
    /**
     * Whether a closing video is reported as an interstitial; showVideo and onAdHidden reset it to
     * false.
     */
    private static boolean interstitialEnabled = false;
    /**
     * One SDK ad per unit id; createRewardedAd replaces any earlier entry for the same unit.
     */
    private static final HashMap<String, MaxRewardedAd> rewardedAdsByUnit = new HashMap<>();
    /**
     * Keyed by placement; createRewardedAd always writes false here.
     */
    private static final HashMap<String, Boolean> loadRequested = new HashMap<>();
    /**
     * Reverse lookup used by findAdInfo; filled only by initialize and registerAd.
     */
    private static final HashMap<String, String> placementByUnitId = new HashMap<>();
    /**
     * Main registry of configs by placement; initialize builds ads from it and getAdInfos hands
     * out this same map.
     */
    private static final HashMap<String, AdConfig> adInfoByPlacement = new HashMap<>();

    /**
     * Gets the SDK rewarded ad for the unit, bound to the host activity, routes its revenue, ad
     * and ad-review callbacks to the inherited listener, and stores it by unit id.
     */
    private void createRewardedAd(AdConfig aAdInfo) {
        MaxRewardedAd rewardedAd = MaxRewardedAd.getInstance(aAdInfo.getUnitId(), AppHost.host.getActivity());
        rewardedAd.setRevenueListener(listener);
        rewardedAd.setListener(listener);
        rewardedAd.setAdReviewListener(listener);
        rewardedAdsByUnit.put(aAdInfo.getUnitId(), rewardedAd);
        loadRequested.put(aAdInfo.getPlacement(), false);
    }

    /**
     * Runs on the UI thread, posted by loadAdAsync. A true load-requested flag for the placement
     * first rebuilds the ad, then the stored ad is either loaded or handed to the cache.
     */
    private void loadRewardedAd(final AdConfig aAdInfo) {
        String placement = aAdInfo.getPlacement();
        if (loadRequested.containsKey(placement) && loadRequested.get(placement)) {
            this.createRewardedAd(aAdInfo);
        }
        MaxRewardedAd ad = rewardedAdsByUnit.get(aAdInfo.getUnitId());
        if (ad == null) {
            // no request goes out, so the counts raised in loadAdAsync are lowered here
            pendingLoads--;
            int slot = AdLoadScheduler.slotOf(aAdInfo);
            if (slot != -1) {
                pendingLoadsPerSlot[slot]--;
            }
            return;
        }
        aAdInfo.startLoad();
        // Type 3 configs go to the cache only when the load policy has caching on and is ready;
        // every other case asks the SDK to load.
        if (loadPolicy.isCacheEnabled() && aAdInfo.getType() == 3 && loadPolicy.isReady()) {
            cache.store(ad);
        } else {
            ad.loadAd();
        }
        Log.d("wordsearchtrip", "mediation log: max: video: " + aAdInfo.getPlacement() + ": request video");
        aAdInfo.markRequested();
        this.logEvent(aAdInfo, "request", "" + aAdInfo.getRequestCount(), "");
    }

    /**
     * Runs on the UI thread, posted by showVideo. Revenue is reset and view_request logged even
     * when no ad exists for the unit; any exception is logged and swallowed.
     */
    private void showRewardedAd(AdConfig aAdInfo) {
        if (aAdInfo == null) {
            return;
        }

        try {
            MaxRewardedAd ad = rewardedAdsByUnit.get(aAdInfo.getUnitId());
            if (ad != null) {
                ad.showAd(aAdInfo.getPlacement());
            }
            aAdInfo.setRevenue(0d);
            this.logAdEvent(aAdInfo, "view_request", "", "" + TimeUtils.nowSeconds(), aAdInfo.getUnitId());
        } catch (Exception e) {
            Log.d("wordsearchtrip", "mediation log: max: exception when showing video, " + e.getMessage());
            e.printStackTrace();
        }
    }

    // /////////////
    // ADS LISTENERS HELPER FUNCTIONS
    // /////////////

    public AdConfig findAdInfo(String unitId) {
        // Two-step lookup, unit id to placement to config; it returns null when either map has no
        // entry.
        AdConfig adInfo = null;
        try {
            String placement = placementByUnitId.get(unitId);
            adInfo = adInfoByPlacement.get(placement);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return adInfo;
    }

    public void loadAdAsync(final AdConfig aAdInfo) {
        try {
            // Called on every load attempt; a NoSuchMethodError from it is swallowed so the load
            // continues.
            AdLoadScheduler.init();
        } catch (NoSuchMethodError e) {
        }

        // Loads asked for before initialize are dropped, not queued.
        if (!initialized) {
            return;
        }
        try {
            Log.d("wordsearchtrip", "mediation log: max: video: " + aAdInfo.getPlacement() + ": is loading " + aAdInfo.getUnitId());
            MaxRewardedAd ad = rewardedAdsByUnit.get(aAdInfo.getUnitId());
            // A ready ad is reused unless the scheduler's state for its placement is true. A
            // placement missing from loadStates unboxes null and ends in the catch below.
            if (ad != null && ad.isReady() && !AdLoadScheduler.loadStates.get(aAdInfo.getPlacement())) {
                Log.d("wordsearchtrip", "mediation log: max: video: " + aAdInfo.getPlacement() + ": rewarded video not loading - playing or present:" + aAdInfo.getUnitId() + " - " + isVideoPlaying());
                return;
            }
            // Counts are raised here and lowered in onAdLoaded or onAdLoadFailed, or in
            // loadRewardedAd when the config has no ad. A slot of -1 is only counted globally.
            pendingLoads++;
            int slot = AdLoadScheduler.slotOf(aAdInfo);
            if (slot != -1) {
                pendingLoadsPerSlot[slot]++;
            }
            this.logLoad(aAdInfo, "" + pendingLoads);
            // The SDK request is made later on the UI thread, so this method returns before the
            // load starts.
            AppHost.host.getActivity().runOnUiThread(() -> loadRewardedAd(aAdInfo));
        } catch (Exception e) {
            // Any exception here, including the null unboxing above, is logged as an exception
            // event and reported; when it happens before the increments the counters stay
            // unchanged.
            Log.d("wordsearchtrip", "mediation log: max: video: " + aAdInfo.getPlacement() + ": exception when loading video " + aAdInfo.getUnitId());
            this.logEvent(aAdInfo, "exception", "" + e.getMessage(), "");
            e.printStackTrace();
            CrashReporter.report(e);
        }
    }

    public HashMap<String, AdConfig> getAdInfos() {
        // Returns the live map, so changes by callers affect every lookup in this class.
        return adInfoByPlacement;
    }

    /**
     * Returns false while any load is pending; true only means the scheduler was asked to load,
     * not that an ad is ready.
     */
    public boolean tryLoadAd(int aType) {
        if (pendingLoads > 0) {
            Log.i("wordsearchtrip", "mediation log: max: video: load already in progress:" + pendingLoads);
            return false;
        }
        checkAndLoad(aType);
        return true;
    }

    // ads playing tracker
    public boolean isVideoPlaying() {
        return videoPlaying;
    }

    public boolean isInterstitialEnabled() {
        return interstitialEnabled;
    }

    /**
     * True only for placements "VIDEO_1" or "VIDEO_2" and only while the interstitial flag is set.
     */
    public boolean isVideoPlacement(MaxAd ad) {
        boolean isVideo = ad.getPlacement().equals("VIDEO_1") || ad.getPlacement().equals("VIDEO_2");
        return isVideo && this.isInterstitialEnabled();
    }

    @Override
    public boolean isAvailable(String aPlacement) {
        if (!initialized) {
            return false;
        }

        AdConfig config = adInfoByPlacement.get(aPlacement);
        if (config == null) return false;

        try {
            MaxRewardedAd ad = rewardedAdsByUnit.get(config.getUnitId());
            return ad != null && ad.isReady();
        } catch (Exception e) {
            this.logEvent(config, "exception", "", "");
            Log.d("wordsearchtrip", "mediation log: max: video: is video available exception " + e.getMessage());
            e.printStackTrace();
            CrashReporter.report(e);
            return false;
        }
    }

    /**
     * Only fills the placement map: no ad and no unit mapping are made, so configs added this way
     * need initialize afterwards to get an ad.
     */
    public void registerAdInfo(AdConfig aAdInfo) {
        adInfoByPlacement.put(aAdInfo.getPlacement(), aAdInfo);
    }

    /**
     * Scans every registered config's unit id, whereas containsUnitId checks only the reverse map
     * that initialize and registerAd fill.
     */
    public boolean isValidAdUnit(String adUnitId) {
        for (Map.Entry<String, AdConfig> next : adInfoByPlacement.entrySet()) {
            if (adUnitId.equals(next.getValue().getUnitId())) {
                return true;
            }
        }
        return false;
    }


    public boolean containsUnitId(String unitId) {
        return placementByUnitId.containsKey(unitId);
    }

    /**
     * Logs the click with extra "unitId@networkPlacement@waterfallName" and passes the config to
     * the host's click tracking.
     */
    public void onAdClicked(MaxAd ad) {
        Log.d("wordsearchtrip", "mediation log: max: video: " + ad.getPlacement() + ": clicked");
        AdConfig config = findAdInfo(ad.getAdUnitId());
        String extra = config.getUnitId() + "@" + ad.getNetworkPlacement() + "@" + ad.getWaterfall().getName();
        this.logAdEvent(config, "click", ad.getAdReviewCreativeId(), ad.getNetworkName(), extra);
        AppHost.host.trackClick(config);
    }

    /**
     * The view event carries impressions@clicks@requests read before markShown runs; revenue
     * logging comes after and is wrapped so its failure is only reported.
     */
    public void onAdDisplayed(MaxAd ad) {
        Log.d("wordsearchtrip", "mediation log: max: video: " + ad.getPlacement() + ": onAdDisplayed, network " + ad.getNetworkName());
        AdConfig config = findAdInfo(ad.getAdUnitId());
        String counts = config.getImpressions() + "@" + config.getClickCount() + "@" + config.getRequestCount();
        String extra = config.getUnitId() + "@" + ad.getNetworkPlacement() + "@" + ad.getWaterfall().getName();
        this.logAdEvent(config, "view", counts, ad.getNetworkName(), extra);
        config.markShown();

        try {
            this.logRevenue(findAdInfo(ad.getAdUnitId()), ad.getAdReviewCreativeId(), ad.getNetworkName(), ad.getNetworkPlacement(), "", "" + ad.getRevenue());
        } catch (Exception ex) {
            ex.printStackTrace();
            CrashReporter.report(ex);
        }
    }

    /**
     * Reports a playback-error trigger, logs the first 50 characters of the error, and starts a
     * reload at once. With no waterfall the extra ends with "@". The next ad type is set to 1 when
     * video is allowed and the interstitial flag is set, otherwise to 3.
     */
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        Log.d("wordsearchtrip", "mediation log: max: video: " + ad.getPlacement() + ": playback error," + ad.getAdUnitId() + error.toString());
        AdLoadScheduler.reportTrigger("PlaybackErr");
        AdConfig aAdInfo = this.findAdInfo(ad.getAdUnitId());

        String extra = aAdInfo.getUnitId() + "@";
        if (ad.getWaterfall() != null) {
            extra += ad.getWaterfall().getName();
        }

        this.logAdEvent(aAdInfo, "view_fail", "" + aAdInfo.getImpressions(), error.toString().substring(0, 50), extra);
        this.loadAdAsync(aAdInfo);

        if (AppHost.host.isVideoAllowed() && interstitialEnabled) {
            AppHost.host.setNextAdType(1);
        } else {
            AppHost.host.setNextAdType(3);
        }
    }

    @Override
    public void onAdHidden(MaxAd ad) {
        // Elapsed seconds since the video start or the last grant, since onUserRewarded does not
        // move the timestamp. Start at 100, reward, close at 112 gives 12: flag set and not under
        // 5, so grant. Reward and close at 103 gives 3, so no grant. No reward, close at 110 gives
        // 10, no grant; close at 120 gives 20, grant.
        long seconds = TimeUtils.nowSeconds() - lastRewardTime;
        Log.d("wordsearchtrip", "mediation log: max: video: " + ad.getPlacement() + ": video closed, " + seconds);
        // The first branch runs only when the reward flag is unset or under 5 has elapsed, and at
        // most 15 has elapsed, in seconds since the video start or the last
        // grant. Anything past 15 goes to the grant branch.
        if ((!rewardGranted || seconds < 5) && seconds <= 15) {
            if (AppHost.host.isVideoAllowed() && interstitialEnabled) {
                AdLoadScheduler.reportTrigger("INTERSTITIAL");
            } else {
                AdLoadScheduler.reportTrigger("");
            }
        } else {
            Log.d("wordsearchtrip", "mediation log: max: video: " + ad.getPlacement() + ": video seen completely, so granting reward");
            rewardGranted = false;
            lastRewardTime = TimeUtils.nowSeconds();
            if (AppHost.host.isVideoAllowed() && interstitialEnabled) {
                AdLoadScheduler.reportTrigger("INTERSTITIAL");
            } else {
                AdConfig config = findAdInfo(ad.getAdUnitId());
                String extra = config.getUnitId() + "@" + ad.getNetworkPlacement();
                this.logAdEvent(config, "grant", ad.getAdReviewCreativeId(), ad.getNetworkName(), extra);
                AdLoadScheduler.grantReward();
            }
        }

        // Runs after either branch: the flag is cleared, the close is logged, playing ends, and
        // both a scheduler load and a direct load of the same config are attempted.
        interstitialEnabled = false;
        AdConfig config = this.findAdInfo(ad.getAdUnitId());
        String extra = config.getUnitId() + "@" + ad.getNetworkPlacement();
        this.logAdEvent(config, "close", ad.getAdReviewCreativeId(), ad.getNetworkName(), extra);
        videoPlaying = false;
        tryLoadAd(config.getType());
        this.loadAdAsync(config);
        // When the host enables reloads, the VIDEO_1 ad may also be rebuilt; see reloadFallbackAd.
        if (AppHost.host.isReloadEnabled()) {
            reloadFallbackAd(config);
        }
    }

    public void onAdLoadFailed(String adUnitId, MaxError error) {
        // The global count is lowered before the validity check, but the slot count only for a
        // valid unit.
        pendingLoads--;
        AdConfig config = this.findAdInfo(adUnitId);
        if (!this.isValidAdUnit(adUnitId)) {
            Log.d("wordsearchtrip", "mediation log: max: video: " + placementByUnitId.get(adUnitId) + ": load failure - of invalid adUnit - " + adUnitId);
            return;
        }
        Log.d("wordsearchtrip", "mediation log: max: video: " + config.getPlacement() + ": load failure - " + adUnitId + " - " + error.toString());

        int slot = AdLoadScheduler.slotOf(config);
        if (slot != -1) {
            pendingLoadsPerSlot[slot]--;
        }

        String extra = config.getUnitId() + "@";
        if (error.getWaterfall() != null) {
            extra += error.getWaterfall().getName();
        }
        this.logAdEvent(config, "load_fail", "" + config.getLoadCount(), error.toString().substring(0, 50), extra);
        String source = "ad_tracking_max-" + config.getTrackingName() + "-load_fail";
        EventLogger.log("exception", "", error.toString(), source, "", "", "", "", "");
        // Marks the placement unavailable and counts one more retry, which sets the delay below.
        this.setAvailability(false, config);
        config.incrementRetryCount();

        // exponential backoff, capped at 2^6 seconds
        long retryDelayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2.0, Math.min(6, config.getRetryCount())));
        Log.d("wordsearchtrip", "mediation log: max: video: " + config.getPlacement() + ": load failure, retry after: " + retryDelayMillis + " " + config.getRetryCount());
        // Handler() without arguments uses the looper of the thread running this callback; the
        // retry goes through loadAdAsync, which raises the counters again.
        new Handler().postDelayed(() -> {
            String retryExtra = config.getUnitId() + "@";
            if (error.getWaterfall() != null) {
                retryExtra += error.getWaterfall().getName();
            }
            this.logAdEvent(config, "retry", "" + config.getRetryCount(), "", retryExtra);
            this.loadAdAsync(config);
        }, retryDelayMillis);
    }

    public void onAdLoaded(MaxAd ad) {
        Log.i("wordsearchtrip", "mediation log: checking onAdLoaded rewarded");
        // For an invalid unit or a missing config the method returns before the slot count is
        // lowered.
        pendingLoads--;
        String adUnitId = ad.getAdUnitId();
        AdConfig config = this.findAdInfo(adUnitId);
        if (!this.isValidAdUnit(adUnitId)) {
            Log.d("wordsearchtrip", "mediation log: max: video: " + placementByUnitId.get(adUnitId) + ": " + placementByUnitId.get(adUnitId) + ": load success - of invalid adUnit - " + adUnitId);
            return;
        }

        if (config == null) {
            EventLogger.log("debug", "ad_tracking", "w2e", "loaded", "ad_unit_null", "", "", "", "");
            return;
        } else {
            config.markLoaded();
            config.setRevenue(ad.getRevenue());
        }

        int slot = AdLoadScheduler.slotOf(config);
        if (slot != -1) {
            pendingLoadsPerSlot[slot]--;
        }

        config.markLoadDone();
        MaxRewardedAd rewardedAd = rewardedAdsByUnit.get(adUnitId);
        if (rewardedAd == null) {
            return;
        }

        // A load success whose ad is not ready is logged as load_s_fail and leaves the placement
        // unavailable.
        boolean ready = rewardedAd.isReady();
        String evt = "load";
        if (!ready) {
            Log.d("wordsearchtrip", "mediation log: max: video: " + config.getPlacement() + ": load success - resetting to default - " + adUnitId);
            evt = "load_s_fail";
        }
        Log.d("wordsearchtrip", "mediation log: max: video: " + config.getPlacement() + ": load success - " + adUnitId + " is available " + ready);
        this.setAvailability(ready, config);
        // Counts are logged as loads@networks@requests, followed by a separate load_status event.
        String counts = config.getLoadCount() + "@" + config.getNetworkCount() + "@" + config.getRequestCount();
        String extra = config.getUnitId() + "@" + ad.getNetworkPlacement() + "@" + ad.getWaterfall().getName();
        this.logAdEvent(config, evt, counts, ad.getNetworkName(), extra);
        this.logAdEvent(config, "load_status", "", config.getPlacement(), extra);
        config.markLoadEnded();
    }

    @Override
    public void onRewardedVideoCompleted(MaxAd ad) {
        AdConfig config = this.findAdInfo(ad.getAdUnitId());
        String extra = config.getUnitId() + "@" + ad.getNetworkPlacement() + "@" + ad.getWaterfall().getName();
        this.logAdEvent(config, "video_completed", ad.getAdReviewCreativeId(), ad.getNetworkName(), extra);
    }

    @Override
    public void onRewardedVideoStarted(MaxAd ad) {
        // Resets the reward flag and the timer that onAdHidden compares against.
        rewardGranted = false;
        lastRewardTime = TimeUtils.nowSeconds();
        videoPlaying = true;
        Log.d("wordsearchtrip", "mediation log: max: video: " + ad.getPlacement() + ": started, video seen completely: " + rewardGranted);
        AdConfig aAdInfo = findAdInfo(ad.getAdUnitId());
        this.onVideoStart(aAdInfo);
    }

    @Override
    public void onUserRewarded(MaxAd ad, MaxReward reward) {
        // Only sets the flag; the actual grant through AdLoadScheduler.grantReward happens in
        // onAdHidden.
        rewardGranted = true;
        Log.d("wordsearchtrip", "mediation log: max: onUserRewarded: " + ad.getPlacement() + ": video completed, video seen completely: " + rewardGranted);
        AdConfig config = this.findAdInfo(ad.getAdUnitId());
        String extra = config.getUnitId() + "@" + ad.getNetworkPlacement() + "@" + ad.getWaterfall().getName();
        this.logAdEvent(config, "grant_approved", ad.getAdReviewCreativeId(), ad.getNetworkName(), extra);
    }

    // just try loading
    public void checkAndLoad(int aType) {
        // Repeats tryLoadAd's global check because this method is also public; the scheduler picks
        // what to load.
        if (pendingLoads > 0) {
            Log.d("wordsearchtrip", "mediation log: max: video: in load fn - load already in progress:" + pendingLoads);
            return;
        }

        Log.d("wordsearchtrip", "mediation log: max: call checkRewardedPlacementsToLoadAd from load");
        AdLoadScheduler.checkAndLoad(aType);
    }

    /**
     * Guards per slot rather than globally; a slot of -1 never loads here, though loadAdAsync
     * itself accepts it.
     */
    public void loadIfNoPending(AdConfig aAdInfo) {
        int slot = AdLoadScheduler.slotOf(aAdInfo);
        Log.i("wordsearchtrip", "mediation log: max: video load call java side:" + slot + " - " + aAdInfo.getPlacement() + " - " + aAdInfo.getUnitId());
        if (slot == -1) {
            return;
        }
        if (!initialized) {
            return;
        }
        if (pendingLoadsPerSlot[slot] > 0) {
            return;
        }
        this.loadAdAsync(aAdInfo);
    }

    public void reloadFallbackAd(AdConfig aAdInfo) {
        Log.d("wordsearchtrip", "max log: video: reLoadRewardedAd: " + AdLoadScheduler.rewardedLoadCount());
        // Rebuilds the VIDEO_1 ad only when the scheduler's rewarded load count is nonzero, the
        // closed ad was not VIDEO_1, VIDEO_1 is registered with an ad, and its slot has no pending
        // load.
        if (AdLoadScheduler.rewardedLoadCount() == 0) return;
        if (aAdInfo.getPlacement().equals("VIDEO_1")) return;
        AdConfig defVideo = adInfoByPlacement.get("VIDEO_1");
        if (defVideo == null) return;
        MaxRewardedAd ad = rewardedAdsByUnit.get(defVideo.getUnitId());
        int rewardedSlot = AdLoadScheduler.slotOf(defVideo);
        if (ad != null && pendingLoadsPerSlot[rewardedSlot] <= 0) {
            // The old SDK ad is destroyed before createRewardedAd stores a fresh one for the same
            // unit.
            ad.destroy();
            createRewardedAd(defVideo);
            this.loadAdAsync(defVideo);
        }
    }

    public void setInterstitialEnabled(boolean aFlag) {
        // Set from outside; showVideo and onAdHidden clear it again.
        interstitialEnabled = aFlag;
    }

    // ads initialize
    @Override
    public void initialize() {
        // initialize all rewarded videos
        for (Map.Entry<String, AdConfig> next : adInfoByPlacement.entrySet()) {
            // Each registered config gets its SDK ad and reverse mapping, so callbacks for these
            // units resolve through findAdInfo.
            AdConfig config = next.getValue();
            createRewardedAd(config);
            placementByUnitId.put(config.getUnitId(), config.getPlacement());
        }
        initialized = true;

        EventLogger.log("ad_tracking_max", "rewarded_video_init", trackingInfo, "", "", "", "", "", "");
        // Type 0 goes to the scheduler, and only when no load is pending.
        tryLoadAd(0);
    }

    // show video ad
    public boolean showVideo(String aPlacement, String group, String tag) {
        // Group and tag are stored on the host and the interstitial flag cleared before the check,
        // whether or not an ad is shown.
        AppHost.host.setAdUnitGroup(group);
        AppHost.host.setAdTag(tag);
        interstitialEnabled = false;
        AdConfig aAdInfo = adInfoByPlacement.get(aPlacement);
        try {
            boolean available = this.isAvailable(aPlacement);
            if (available) {
                Log.d("wordsearchtrip", "mediation log: max: video: showing rewarded video for " + aPlacement);
                // True means the show was posted to the UI thread, not that the video played.
                AppHost.host.getActivity().runOnUiThread(() -> showRewardedAd(aAdInfo));
                return true;
            } else {
                this.logAdEvent(aAdInfo, "view_error", "", "" + TimeUtils.nowSeconds(), aAdInfo.getUnitId());
            }
        } catch (Exception e) {
            this.logEvent(aAdInfo, "exception", "", "");
            Log.d("wordsearchtrip", "mediation log: max: video: exception when showing rewarded video -> " + e.getMessage());
            e.printStackTrace();
            CrashReporter.report(e);
        }
        return false;
    }

    // register ad
    public void registerAd(final AdConfig aAdInfo) {
        // After initialize only; earlier calls do nothing, so configs registered before initialize
        // must go through registerAdInfo.
        if (!initialized) {
            return;
        }

        createRewardedAd(aAdInfo);
        placementByUnitId.put(aAdInfo.getUnitId(), aAdInfo.getPlacement());
        adInfoByPlacement.put(aAdInfo.getPlacement(), aAdInfo);
    }

    /**
     * Expand and collapse events are ignored for rewarded ads.
     */
    public void onAdCollapsed(MaxAd ad) {
    }

    public void onAdExpanded(MaxAd ad) {
    }
}
