/*
 * Manages MAX SDK interstitial ads. It keeps one MaxInterstitialAd per ad unit, loads them in
 * groups by ad type, shows them by placement name, and reports each lifecycle callback to the
 * event logger and the host. Configs are registered first; init then creates an ad for each one
 * and maps its unit id back to its name, and later callbacks find their config through that
 * unit-to-name map and the name-to-config map. A per-type counter array tracks outstanding loads
 * so that new rounds are refused while one is pending. Price ceiling and floor values from the
 * Flutter side are applied at once or held pending, and a bid below the floor can trigger a capped
 * destroy-and-reload.
 */
package ads.max;

import android.os.Handler;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;

import io.flutter.plugin.common.MethodCall;

import java.util.Formatter;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import mediation.config.AdConfig;
import ads.scheduler.AdLoadScheduler;
import app.AppHost;
import in.playsimple.common.EventLogger;
import mediation.max.AdManagerBase;
import util.CrashReporter;
import util.RemoteConfig;
import util.TimeUtils;

public class MaxInterstitialManager extends AdManagerBase {

    /**
     * Single shared instance. Every state field is static, so all references see the same maps and
     * counters.
     */
    public static MaxInterstitialManager instance = new MaxInterstitialManager();
    /**
     * Set by init. maybeLoad and addAndLoad do nothing until it is true.
     */
    private static boolean initialized = false;
    /**
     * Outstanding loads per ad type index 0 to 3. loadAd raises the count, and onAdLoaded,
     * onAdLoadFailed or loadAdInternal lowers it. requestLoad(0) checks the sum of all entries
     * through totalLoadsInProgress.
     */
    private static final int[] loadsInProgress = new int[4];
    /**
     * True from onAdDisplayed until onAdHidden.
     */
    private static boolean interstitialShowing = false;
    /**
     * Cleared by showAd and onAdHidden. onAdDisplayFailed and onAdHidden read it to choose the
     * next ad type and whether to pause or resume the scheduler.
     */
    private static boolean interstitialBackfill = false;
    private static boolean rewardedBackfill = false;

    /**
     * Keyed by ad unit id. createAd replaces the entry each time it runs for that unit.
     */
    private static final HashMap<String, MaxInterstitialAd> loadedAds = new HashMap<String, MaxInterstitialAd>();
    /**
     * Keyed by config name. createAd stores false, and loadAdInternal recreates the ad before
     * loading when the entry is true.
     */
    private static final HashMap<String, Boolean> reloadFlags = new HashMap<String, Boolean>();
    /**
     * Filled by init and addAndLoad. Callbacks carry only a unit id and need this map to reach the
     * config.
     */
    private static final HashMap<String, String> nameByUnitId = new HashMap<String, String>();
    /**
     * Filled by registerConfig and addAndLoad.
     */
    private static final HashMap<String, AdConfig> configByName = new HashMap<String, AdConfig>();

    /**
     * Last ceiling and floor that were applied. While the floor is empty, onAdLoaded skips the
     * below-floor reload check.
     */
    private static String cpmCeil = "", cpmFloor = "";
    /**
     * Values held back when applyPriceCeiling cannot apply them yet. loadAdInternal retries them
     * before each load.
     */
    private static String pendingUnitId = "", pendingCeil = "", pendingFloor = "";
    /**
     * Raw strings from the method call. onAdLoaded parses them with Integer.parseInt.
     */
    private static String reloadTimeLimit = "", reloadCap = "";
    /**
     * Epoch milliseconds from setReloadTimestamp. A reload is allowed only while the time left
     * before it exceeds reloadTimeLimit.
     */
    private static long reloadTimestamp = 0;
    /**
     * Below-floor reloads done since the last impression or timestamp update, capped by reloadCap.
     */
    private static int reloadCount = 0;

    /**
     * Resolves placement name to config, then to unit id, then to ad object. Returns null when the
     * name is unregistered or no ad exists for its unit.
     */
    private MaxInterstitialAd findAdByName(String name) {
        try {
            AdConfig config = configByName.get(name);
            if (config == null) {
                return null;
            }
            return loadedAds.get(config.getAdUnitId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private int totalLoadsInProgress() {
        int count = 0;
        for (int i : loadsInProgress) {
            count += i;
        }
        return count;
    }

    /**
     * The same listener object receives revenue, lifecycle and review callbacks for this ad.
     * Replacing the map entry stops tracking any earlier object for the unit, so onAdLoaded
     * destroys the old object before calling this.
     */
    private void createAd(AdConfig config) {
        MaxInterstitialAd ad = new MaxInterstitialAd(config.getAdUnitId(), AppHost.host.getActivity());
        ad.setRevenueListener(listener);
        ad.setListener(listener);
        ad.setAdReviewListener(listener);
        loadedAds.put(config.getAdUnitId(), ad);
        reloadFlags.put(config.getName(), false);
    }

    /**
     * Runs on the UI thread, posted by loadAd. The order matters: recreate the ad if flagged, then
     * apply pending prices so the object that loads carries them, then send the request.
     */
    private void loadAdInternal(AdConfig config) {
        String name = config.getName();
        if (reloadFlags.containsKey(name) && reloadFlags.get(name)) {
            createAd(config);
        }

        // Pending values always go through the "INTERSTITIAL" placement. If that ad's unit still
        // differs from the pending unit, they stay pending.
        if(!pendingCeil.equals("") && !pendingFloor.equals("")) {
            applyPriceCeiling("INTERSTITIAL", pendingUnitId, pendingCeil, pendingFloor);
        }

        MaxInterstitialAd ad = loadedAds.get(config.getAdUnitId());
        if (ad == null) {
            // no request goes out, so the count raised in loadAd is lowered here
            loadsInProgress[config.getAdType()]--;
            return;
        }

        config.startLoad();
        // When adPolicy is enabled and allows backfill, type 1 requests go to backfillRequester
        // instead of a direct loadAd.
        if (adPolicy.isEnabled() && config.getAdType() == 1 && adPolicy.canUseBackfill()) {
            backfillRequester.requestBackfill(ad);
        } else {
            ad.loadAd();
        }

        Log.d("wordsearchtrip", "mediation log: max: interstitial: " + config.getName() + ": request interstitial");
        config.markRequestSent();
        // The logged count is read after markRequestSent, so it reflects this request.
        logRequest(config, "request", "" + config.getRequestCount(), "");
    }

    /**
     * The placement name passed to showAd is what the SDK later reports through MaxAd.getPlacement
     * in the callbacks.
     */
    private static void showAdOnUi(MaxInterstitialAd ad, String name) {
        ad.showAd(name);
    }

    /**
     * A null or empty argument aborts without touching pending state. If the placement's ad exists
     * and uses the given unit, the ceiling is set and both values become current, clearing
     * pending. Otherwise all three are stored as pending. Example: an update for unit B while the
     * ad uses unit A stays pending until a later load attempt.
     */
    private void applyPriceCeiling(String placement, String unit, String ceil, String floor) {
        if (unit == null || unit.equals("") || ceil == null || ceil.equals("") || floor == null || floor.equals("")) {
            return;
        }

        MaxInterstitialAd ad = findAdByName(placement);
        if (ad != null) {
            if (ad.getAdUnitId().equals(unit)) {
                Log.d("wordsearchtrip", "mediation log: max: PCFIT: actual setInterstitialPriceCeilingCPM " + unit + " " + ceil);
                // The ceiling is passed to the ad as an extra parameter under this key.
                ad.setExtraParameter("mCv4b", ceil);
                cpmCeil = ceil;
                cpmFloor = floor;
                pendingCeil = "";
                pendingFloor = "";
                pendingUnitId = "";
            } else {
                pendingCeil = ceil;
                pendingFloor = floor;
                pendingUnitId = unit;
            }
        } else {
            pendingCeil = ceil;
            pendingFloor = floor;
            pendingUnitId = unit;
        }
    }

    /**
     * Two-step lookup. An unknown unit gives a null name, HashMap.get(null) then finds nothing,
     * and the caller receives null.
     */
    public AdConfig getConfigByUnitId(String adUnitId) {
        try {
            String name = nameByUnitId.get(adUnitId);
            return configByName.get(name);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * A load is skipped when the ad already exists, is ready, and the scheduler's load state for
     * this name is false.
     */
    public void loadAd(AdConfig config) {
        try {
            Log.d("wordsearchtrip", "mediation log: max: interstitial: " + config.getName() + ": is loading " + config.getAdUnitId());
            MaxInterstitialAd ad = loadedAds.get(config.getAdUnitId());
            if (ad != null && ad.isReady() && (!AdLoadScheduler.loadStates.get(config.getName()))) {
                Log.d("wordsearchtrip", "mediation log: max: interstitial: " + config.getName() + ": not loading - playing or present: - " + isAdShowing());
                return;
            }
            // The counter is raised here, before the posted load runs, so a requestLoad in between
            // already sees this type as loading. onAdLoaded and onAdLoadFailed lower it once a
            // config is found for the unit, and loadAdInternal when the config has no ad.
            loadsInProgress[config.getAdType()]++;
            logLoadStart(config, "" + loadsInProgress[config.getAdType()]);
            // The request is posted to the UI thread. Exceptions thrown inside it are not caught
            // by this try.
            AppHost.host.getActivity().runOnUiThread(() -> loadAdInternal(config));
        } catch (Exception e) {
            CrashReporter.logException(e);
        }
    }

    /**
     * Returns the map itself, so a caller's changes affect every lookup here.
     */
    public HashMap<String, AdConfig> getConfigs() {
        return configByName;
    }

    /**
     * Example: with counts [0,1,0,0], requestLoad(0) sees a total of 1 and returns false, while
     * requestLoad(3) sees 0 for type 3 and loads all type 3 configs. True only means loadAllOfType
     * ran.
     */
    public boolean requestLoad(int psAdType) {
        int currentLoads = totalLoadsInProgress();
        if (psAdType == 0 && currentLoads > 0) {
            Log.i("wordsearchtrip", "mediation log: max: interstitial: load already in progress:" + currentLoads);
            return false;
        }
        if (loadsInProgress[psAdType] > 0) {
            Log.i("wordsearchtrip", "mediation log: max: interstitial: load already in progress - for psAdType:" + psAdType + " - " + loadsInProgress[psAdType]);
            return false;
        }
        loadAllOfType(psAdType);
        return true;
    }

    @Override
    public void updateFromMethodCall(MethodCall call) {
        String adUnit = call.argument("interstitialAdUnit");
        // These locals shadow the static fields of the same names; the statics change only inside
        // applyPriceCeiling.
        String cpmCeil = call.argument("interstitialCPMCeil");
        String cpmFloor = call.argument("interstitialCPMFloor");
        String updateAdUnit = call.argument("updateAdUnit");
        // Overwritten on every call, even when the argument is absent. updateAdUnit is only
        // logged.
        reloadTimeLimit = call.argument("timeLimitForAdReload");
        reloadCap = call.argument("reloadCapPerImpression");
        Log.d("wordsearchtrip", "mediation log: max: PCFIT: setInterstitialPriceCeilingCPM " + adUnit + " | ceil: " + cpmCeil + " | floor: " + cpmFloor + " | updateAdUnit: " + updateAdUnit + " | timeLimitForAdReload: " + reloadTimeLimit);
        applyPriceCeiling("INTERSTITIAL", adUnit, cpmCeil, cpmFloor);
    }

    public boolean isAdShowing() {
        return interstitialShowing;
    }

    public boolean isRewardedBackfillOn() {
        return rewardedBackfill;
    }

    @Override
    public boolean isReady(String placement) {
        MaxInterstitialAd ad = findAdByName(placement);
        if (ad != null) {
            return ad.isReady();
        }
        return false;
    }

    /**
     * True only for an ad shown under "RV_BACKFILL" while the rewarded backfill flag is set.
     */
    public boolean isRewardedBackfillAd(MaxAd ad) {
        return ad.getPlacement().equals("RV_BACKFILL") && isRewardedBackfillOn();
    }

    public boolean isInterstitialBackfillAd(MaxAd ad) {

        return ad.getPlacement().equals("INTERSTITIAL") && isInterstitialBackfill();
    }

    /**
     * Registering after init creates no ad and no unit mapping; addAndLoad does both.
     */
    public void registerConfig(AdConfig config) {
        configByName.put(config.getName(), config);
    }

    public boolean hasAdUnit(String adUnit) {
        return nameByUnitId.containsKey(adUnit);
    }

    public void onAdClicked(MaxAd ad) {
        Log.d("wordsearchtrip", "mediation log: max: interstitial: " + ad.getPlacement() + ": onAdClicked");
        AdConfig config = getConfigByUnitId(ad.getAdUnitId());
        // The label has the form unit@networkPlacement@waterfall.
        String eventLabel = config.getAdUnitId() + "@" + ad.getNetworkPlacement() + "@" + ad.getWaterfall().getName();
        logEvent(config, "click", ad.getAdReviewCreativeId(), ad.getNetworkName(), eventLabel);
        AppHost.host.onInterstitialClicked(config);
    }

    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        Log.d("wordsearchtrip", "mediation log: max: interstitial: " + ad.getPlacement() + ": onAdDisplayFailed");
        AdConfig config = getConfigByUnitId(ad.getAdUnitId());
        String eventLabel = config.getAdUnitId() + "@";
        if (ad.getWaterfall() != null) eventLabel += ad.getWaterfall().getName();
        // Only the first 50 characters of the error text are logged.
        logEvent(config, "view_fail", config.getImpressions() + "", error.toString().substring(0,50), eventLabel);
        // Reloads at once so a fresh ad can replace the one that failed. Next ad type: type 1 with
        // interstitial backfill active gives 3; type 3 with rewarded backfill gives 1; any other
        // type 3 gives 3; everything else gives 1.
        loadAd(config);
        if (config.getAdType() == 1 && AppHost.host.isBackfillEnabled() && interstitialBackfill)
            AppHost.host.setNextAdType(3);
        else if (config.getAdType() == 3 && AppHost.host.isRewardedEnabled() && rewardedBackfill)
            AppHost.host.setNextAdType(1);
        else if (config.getAdType() == 3) AppHost.host.setNextAdType(3);
        else AppHost.host.setNextAdType(1);
    }

    public void onAdDisplayed(MaxAd ad) {
        Log.d("wordsearchtrip", "mediation log: max: interstitial: " + ad.getPlacement() + ": onAdDisplayed, network " + ad.getNetworkName());
        // The showing flag is set before any lookup, so isAdShowing reports true even if later
        // steps throw.
        interstitialShowing = true;
        AdConfig config = getConfigByUnitId(ad.getAdUnitId());
        String eventProperties = config.getImpressions() + "@" + config.getClickCount() + "@" + config.getRequestCount();
        String eventLabel = config.getAdUnitId() + "@" + ad.getNetworkPlacement() + "@" + ad.getWaterfall().getName();

        logEvent(config, "view", eventProperties, ad.getNetworkName(), eventLabel);
        config.markShown();
        AppHost.host.onInterstitialViewed(config);
        // Revenue logging has its own try, so a failure there still leaves reloadCount reset.
        try {
            logRevenue(getConfigByUnitId(ad.getAdUnitId()),
                    ad.getAdReviewCreativeId(),
                    ad.getNetworkName(), ad.getNetworkPlacement(),
                    "", "" + ad.getRevenue());
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.logException(e);
        }
        // Clearing the count lets the next load use the full reload cap again.
        reloadCount = 0; // reset

    }

    @Override
    public void onAdHidden(MaxAd ad) {
        Log.d("wordsearchtrip", "mediation log: max: interstitial: " + ad.getPlacement() + ": onAdHidden");
        AdConfig config = getConfigByUnitId(ad.getAdUnitId());
        // Cleared before the config check, so it is false even for an unknown unit.
        interstitialShowing = false;
        if (config == null) {
            AdLoadScheduler.pauseAds();
            return;
        }
        // The pause and resume branches follow the same conditions as the ad-type choice in
        // onAdDisplayFailed.
        if (config.getAdType() == 1 && AppHost.host.isBackfillEnabled() && interstitialBackfill)
            AdLoadScheduler.pauseAds();
        else if (config.getAdType() == 3 && AppHost.host.isRewardedEnabled() && rewardedBackfill)
            AdLoadScheduler.resumeAds();
        else if (config.getAdType() == 3) AdLoadScheduler.pauseAds();
        else AdLoadScheduler.resumeAds();
        // Both backfill flags are dropped once the ad closes, so the next show starts without
        // them.
        setInterstitialBackfill(false);
        rewardedBackfill = false;

        String eventLabel = config.getAdUnitId() + "@" + ad.getNetworkPlacement();
        logEvent(config, "close", ad.getAdReviewCreativeId(), ad.getNetworkName(), eventLabel);
        // A reload happens here only when this remote value is 0.
        if (Integer.parseInt(RemoteConfig.get("psciRenderRateInterstitials")) == 0) requestLoad(config.getAdType());
        // When backfill is enabled, the rewarded manager reloads its fallback ad with this config.
        if (AppHost.host.isBackfillEnabled()) MaxRewardedVideoManager.instance.reloadFallbackAd(config);
    }

    /**
     * For an unknown unit, it logs and returns without lowering any counter.
     */
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        AdConfig config = getConfigByUnitId(adUnitId);
        if (config == null) {
            EventLogger.log("debug", "ad_tracking", "interstitial", "fail", "ad_unit_null", "", "", "", "");
            return;
        }

        // Lowered before the retry is scheduled, so the later loadAd can raise it again.
        loadsInProgress[config.getAdType()]--;

        Log.i("wordsearchtrip", "mediation log: max: interstitial: " + config.getName() + ": interstitial failed to load:" + loadsInProgress[config.getAdType()] + " - " + error);
        AppHost.host.onLoadResult(false, config);

        String eventProperties = config.getAdUnitId() + "@";
        if (error.getWaterfall() != null) eventProperties += error.getWaterfall().getName();
        logEvent(config, "load_fail", config.getLoadCount() + "", error.toString().substring(0,50), eventProperties);

        String eventName = "ad_tracking_max-" + config.getTrackingName() + "-load_fail";
        EventLogger.log("exception", "", error.toString(), eventName, "", "", "", "", "");

        config.onLoadFailed();

        // exponential backoff
        final long delay = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, config.getRetryCount())));
        Log.d("wordsearchtrip", "mediation log: max: interstitial: " + config.getName() + ": load failure, retry after: " + delay + " " + config.getRetryCount());
        // The no-argument Handler binds to the calling thread's Looper, so the retry runs on that
        // thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                String eventProperties = config.getAdUnitId() + "@";
                if (error.getWaterfall() != null) eventProperties += error.getWaterfall().getName();
                logEvent(config, "retry", config.getRetryCount() + "", "", eventProperties);
                loadAd(config);
            }
        }, delay);
    }

    public void onAdLoaded(MaxAd ad) {
        AdConfig config = getConfigByUnitId(ad.getAdUnitId());
        if (config == null) {
            EventLogger.log("debug", "ad_tracking", "interstitial", "loaded", "ad_unit_null", "", "", "", "");
            return;
        }
        config.setRevenue(ad.getRevenue());
        // Lowered even when the ad object turns out to be missing below.
        loadsInProgress[config.getAdType()]--;
        Log.i("wordsearchtrip", "mediation log: max: interstitial: " + config.getName() + ": is loaded:" + loadsInProgress[config.getAdType()] + " - " + config.getAdUnitId() + ": revenue:" + ad.getRevenue());
        MaxInterstitialAd createdAd = loadedAds.get(config.getAdUnitId());
        if (createdAd == null) {
            return;
        }

        String status;
        // The ready check chooses between "load" and "load_s_fail", and the host receives the same
        // boolean.
        boolean response = createdAd.isReady();
        if (response) {
            status = "load";
        } else {
            Log.d("wordsearchtrip", "mediation log: max: interstitial: " + config.getName() + ": is loaded: fail" + ad.getNetworkName() + " - " + config.getAdUnitId());
            status = "load_s_fail";
        }

        AppHost.host.onLoadResult(response, config);
        String eventLabel = config.getAdUnitId() + "@" + ad.getNetworkPlacement() + "@" + ad.getWaterfall().getName();
        logEvent(config, status, config.getLoadCount() + "@" + config.getNetworkCount() + "@" + config.getRequestCount(), ad.getNetworkName(), eventLabel);
        logEvent(config, "load_status", "", config.getName(), eventLabel);
        config.onLoaded();
        // Retries reset after a success, so the next failure starts again at a 1-second delay.
        config.resetRetries();

        // The below-floor reload applies only to the config named "INTERSTITIAL".
        if (!config.getName().equals("INTERSTITIAL")) {
            return;
        }

        // check for reload below the price floor
        if (cpmFloor.equals("")) {
            return;
        }
        trackPriceFloorEvent(ad);
        config.markPriceChecked();

        long currentTime = TimeUtils.currentTimeMillis();
        // Time left until reloadTimestamp, or -1 once it has passed. Example: with the timestamp
        // at now plus 60000 and a limit of "30000", 60000 exceeds 30000 and a retry is allowed;
        // after the timestamp, -1 never exceeds a non-negative limit.
        long reloadTimeLeft = (reloadTimestamp > currentTime) ? reloadTimestamp - TimeUtils.currentTimeMillis() : -1;
        boolean canRetry = reloadTimeLeft > Integer.parseInt(reloadTimeLimit);

        // Revenue is per impression, and multiplying by 1000 gives a CPM comparable to the floor.
        // Example: revenue 0.0012 gives bid 1.2; with floor "2.0", reloadCount 0 and cap "2", the
        // ad is destroyed, recreated and reloaded. A zero bid never triggers a reload.
        double bid = ad.getRevenue() * 1000;
        Log.d("wordsearchtrip", "max pcfit: checking on load " + Double.parseDouble(cpmFloor) + " " + reloadTimestamp + " " + bid + " " + canRetry + " " + reloadTimeLeft);
        if (bid != 0 && reloadCount < Integer.parseInt(reloadCap) && bid < Double.parseDouble(cpmFloor) && canRetry) {
            MaxInterstitialAd adObject = loadedAds.get(config.getAdUnitId());
            if (adObject != null) {
                adObject.destroy();
            }
            reloadCount++;
            createAd(config);
            // Goes through requestLoad so the in-progress check applies. This callback already
            // lowered the counter, so the type is free unless other loads of it are pending.
            requestLoad(config.getAdType());
        }
    }

    public boolean isInterstitialBackfill() {
        return interstitialBackfill;
    }

    @Override
    public void setReloadTimestamp(String timestamp) {
        // A new timestamp starts a fresh window with the full reload cap. parseLong expects a
        // decimal millisecond string.
        reloadCount = 0;
        reloadTimestamp = Long.parseLong(timestamp);
    }

    /**
     * Type 0 loads every config; other types load only matching configs. Each loadAd raises the
     * counter, so a repeated call returns early.
     */
    public void loadAllOfType(int psAdType) {
        if (loadsInProgress[psAdType] > 0) {
            Log.i("wordsearchtrip", "mediation log: max: interstitial: in load fn - load already in progress:" + loadsInProgress[psAdType]);
            return;
        }
        for (Map.Entry<String, AdConfig> entry : configByName.entrySet()) {
            AdConfig config = entry.getValue();
            if (psAdType == 0 || config.getAdType() == psAdType) loadAd(config);
        }
    }

    @Override
    public void init() {
        for (Map.Entry<String, AdConfig> entry : configByName.entrySet()) {
            AdConfig config = entry.getValue();
            createAd(config);
            nameByUnitId.put(config.getAdUnitId(), config.getName());
        }
        initialized = true;
        EventLogger.log("ad_tracking_max", "interstitial_init", trackingLabel, "", "", "", "", "", "");
        requestLoad(0);
    }

    /**
     * Only types 1 to 3 are handled; 0 and out-of-range types are ignored. It is skipped before
     * init and while a load of that type is pending.
     */
    public void maybeLoad(AdConfig config) {
        int adType = config.getAdType();
        if (adType > 0 && adType < loadsInProgress.length) {
            if (!initialized) {
                return;
            }
            if (loadsInProgress[adType] > 0) {
                return;
            }
            loadAd(config);
        }
    }

    public void trackPriceFloorEvent(MaxAd ad) {

        // find the config
        AdConfig config = getConfigByUnitId(ad.getAdUnitId());
        if (config == null) {
            return;
        }
        int atOrAboveFloor = 0;
        double bid = ad.getRevenue() * 1000;
        if (bid >= Double.parseDouble(cpmFloor)) {
            atOrAboveFloor = 1;
        }
        long currentTime = TimeUtils.currentTimeMillis();
        long reloadTimeLeft = (reloadTimestamp > currentTime) ? (reloadTimestamp - currentTime) : -1;
        String extra = ad.getNetworkName() + "@";

        try {
            Formatter formatter = new Formatter(Locale.US);
            if (!cpmCeil.equals("")) {
                formatter.format("%.2f", Double.parseDouble(cpmCeil));
                extra = extra + formatter.toString() + "_";
                formatter.close();
            }

            if (!cpmFloor.equals("")) {
                formatter = new Formatter(Locale.US);
                formatter.format("%.2f", Double.parseDouble(cpmFloor));
                extra = extra + formatter.toString() + "@";
                formatter.close();
            }

            // If formatting throws, extra keeps whatever was built before the failure.
            formatter = new Formatter(Locale.US);
            formatter.format("%.2f", bid);
            extra = extra + formatter.toString() + "@" + atOrAboveFloor + "@" + reloadTimeLeft;
            formatter.close();

        } catch (Exception e) {
            CrashReporter.logException(e);
        }

        // N in "load@N" is the number of below-floor reloads since the last reset.
        String properties = "load@" + reloadCount;

        String value = "";
        // value is "impressions@loadCount", and each half is 0 when the cached cpm or the
        // revenue count is 0. For example "4@7" or "0@0".
        if (config.getCpm() != 0) {
            value = value + (config.getImpressions() + "@");
        } else {
            value += "0@";
        }

        if (config.getRevenueCount() != 0) {
            value = value + config.getLoadCount();
        } else {
            value += "0";
        }

        String eventLabel = config.getAdUnitId() + "@" + ad.getNetworkPlacement() + "@" + ad.getWaterfall().getName();

        EventLogger.log("ad_tracking_max", "price_floor_interstitial", properties, AppHost.host.getTrackingTag(), value, extra, eventLabel, "", "");
    }

    public void setInterstitialBackfill(boolean interstitialBackfill) {
        // The field is static, so writing it through this changes the shared flag.
        this.interstitialBackfill = interstitialBackfill;
    }

    public void setRewardedBackfill(boolean rewardedBackfill) {
        this.rewardedBackfill = rewardedBackfill;
    }

    /**
     * Sets the host's group and tag first and drops any earlier backfill flags. The show is posted
     * to the UI thread, so true means the show was requested, not that the ad appeared;
     * onAdDisplayed confirms the display.
     */
    public boolean showAd(String placement, String adUnitGroup, String tag) {
        AppHost.host.setAdUnitGroup(adUnitGroup);
        AppHost.host.setAdTag(tag);

        interstitialBackfill = false;
        rewardedBackfill = false;
        AdConfig config = configByName.get(placement);

        if (isReady(placement)) {
            Log.d("wordsearchtrip", "mediation log: max: interstitial: " + placement + ": is ready and is shown");
            MaxInterstitialAd ad = findAdByName(placement);
            if (ad == null) {
                return false;
            }
            AppHost.host.getActivity().runOnUiThread(() -> showAdOnUi(ad, placement));
            // The config's stored revenue is zeroed once the show is posted.
            if (config != null) config.setRevenue(0.0);
            logEvent(config, "view_request", "", "" + TimeUtils.currentTimeSeconds(), config.getAdUnitId());
            return true;
        } else {
            Log.d("wordsearchtrip", "mediation log: max: interstitial: " + placement + ": is not ready and not shown");
            if (config != null) logEvent(config, "view_error", "", "" + TimeUtils.currentTimeSeconds(), config.getAdUnitId());
            return false;
        }
    }

    /**
     * Does nothing before init. It creates the ad and records both mappings but starts no request
     * itself.
     */
    public void addAndLoad(AdConfig config) {
        if (!initialized) {
            return;
        }
        createAd(config);
        nameByUnitId.put(config.getAdUnitId(), config.getName());
        configByName.put(config.getName(), config);
    }
}
