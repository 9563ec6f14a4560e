/*
 * Connects the AppLovin MAX SDK to this app's interstitial, banner and rewarded managers, and
 * tracks what those ads do. start() begins SDK initialization asynchronously. Ad units are created
 * only after initAdUnitsIfReady passes four gates: the host is ready, the SDK callback has set
 * sdkInitialized, consent has been decided or the scheduler allows loading, and units have not
 * been created yet. Requests by placement name go through getAdUnit, which merges the three
 * managers' maps, and then through a type switch: 1 is interstitial, 2 is banner and 3 is
 * rewarded. MAX listener callbacks are sent to a manager by unit id instead. onAdRevenuePaid sends
 * each impression to EventLogger, AdLoadScheduler, Firebase Analytics and, for some placements,
 * the Flutter side through MessageSender.
 */
package mediation.max;

import android.os.Bundle;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdReviewListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.google.firebase.analytics.FirebaseAnalytics;

import ads.formats.BannerAds;
import ads.formats.InterstitialAds;
import ads.formats.NativeAds;
import ads.formats.RewardedAds;

import in.playsimple.common.EventLogger;

import io.flutter.plugin.common.MethodCall;

import ads.max.MaxInterstitialManager;
import ads.max.MaxRewardedVideoManager;
import ads.max.MaxBannerAd;

import ads.scheduler.AdLoadScheduler;

import mediation.config.AdConfig;
import mediation.config.MediationListener;

import mediation.base.BaseMediator;

import messaging.MessageSender;

import util.DebugUtil;
import util.TimeUtils;
import util.CrashReporter;

import org.json.JSONObject;

import java.util.Formatter;
import java.util.HashMap;
import java.util.Locale;
import java.util.Set;

/**
 * One object implements every MAX listener interface, so the same instance can receive callbacks
 * for all formats. Each callback therefore works out the format again from the ad's unit id with
 * getAdUnitType.
 */
public class MaxMediator extends BaseMediator implements MediationListener, MaxAdViewAdListener, MaxAdListener,
        MaxRewardedAdListener, MaxAdRevenueListener, MaxAdReviewListener {
    /**
     * Both grantConsent and revokeConsent set this to true, so it records that a consent decision
     * has arrived, not what that decision was. Together with AdLoadScheduler.isLoadReady it gates
     * initAdUnitsIfReady.
     */
    private Boolean consentGiven = false;
    /**
     * Only the SDK initialization callback sets this. loadBannerIfReady and initAdUnitsIfReady
     * both return early while it is false.
     */
    private Boolean sdkInitialized = false;

    /**
     * Eagerly created shared instance.
     */
    public static MaxMediator instance = new MaxMediator();
    public BannerAds bannerAds = new BannerAds();
    public InterstitialAds interstitialAds = new InterstitialAds();
    public RewardedAds rewardedAds = new RewardedAds();
    public NativeAds nativeAds = new NativeAds();
    /**
     * One-shot guard for initAdUnits. Nothing in this class resets it, so managers are created at
     * most once per instance, even though initAdUnitsIfReady is reached from the SDK callback and
     * from both consent methods.
     */
    private boolean adUnitsInitialized = false;

    /**
     * The variant fields are static and written only by updateSessionData from Flutter method-call
     * arguments. The static getters below return them, and they stay 0 until the first update.
     */
    private static int bannerVariant = 0;
    private static int interstitialVariant = 0;
    private static int videoVariant = 0;


    /**
     * The SDK's identifier is replaced only when it is null or empty, so an identifier set earlier
     * through setUserIdentifier2 is kept.
     */
    private void setUserIdentifierIfMissing() {
        String userId = AppLovinSdk.getInstance(host.getActivity()).getUserIdentifier();
        if (userId == null || userId.equals("")) {
            setUserIdentifier2(this.getUserId());
        }
    }

    private void trackViewCachingCpm(MaxAd ad) {
        String placement = ad.getPlacement();

        double interstitialCpm = (placement.equals("INTERSTITIAL") ? ad.getRevenue() : host.getAdUnit("INTERSTITIAL").getCpm()) * 1000;
        double video1Cpm = (placement.equals("VIDEO_1") ? ad.getRevenue() : host.getAdUnit("VIDEO_1").getCpm()) * 1000;
        double video2Cpm = (placement.equals("VIDEO_2") ? ad.getRevenue() : host.getAdUnit("VIDEO_2").getCpm()) * 1000;
        double rvBackfillCpm = (placement.equals("RV_BACKFILL") ? ad.getRevenue() : host.getAdUnit("RV_BACKFILL").getCpm()) * 1000;

        // Locale.US forces a dot as the decimal separator, so the '@'-joined fields keep the same
        // format whatever the device language.
        String data = String.format(Locale.US, "%.2f", interstitialCpm) + "@" +
                String.format(Locale.US, "%.2f", video1Cpm) + "@" +
                String.format(Locale.US, "%.2f", video2Cpm) + "@" +
                String.format(Locale.US, "%.2f", rvBackfillCpm);

        String extra = ad.getAdUnitId() + "@" + ad.getNetworkPlacement() + "@" + ad.getWaterfall().getName();
        // The category column holds the field order of data, so the values can be split back by
        // '@'.
        EventLogger.logEvent("ad_tracking_max", placement, "view_caching_cpm", host.getTrackingTag(), "INTERSTITIAL@VIDEO_1@VIDEO_2@RV_BACKFILL", data, extra, "", "");
    }

    public static int getBannerVariant() {
        return bannerVariant;
    }

    public static int getInterstitialVariant() {
        return interstitialVariant;
    }

    public static int getVideoVariant() {
        return videoVariant;
    }

    // 1 = interstitial-format units, 2 = banner and any other unit, 3 = rewarded
    private int getAdUnitType(String adUnitId) {
        // The rewarded manager is checked first, so an id known to both it and MaxInterstitialManager counts
        // as rewarded. Any id neither recognizes falls to 2, so the banner manager also receives
        // callbacks for unrecognized ids.
        if (MaxRewardedVideoManager.instance.containsUnitId(adUnitId)) {
            return 3;
        } else {
            if (MaxInterstitialManager.instance.hasAdUnit(adUnitId)) {
                return 1;
            } else {
                return 2;
            }
        }
    }


    /**
     * The scheduler is prepared and the user identifier is set before initializeSdk is called.
     * Initialization completes asynchronously, so nothing after this method can assume
     * sdkInitialized is true.
     */
    private void initSdk() {
        AdLoadScheduler.prepare();

        setUserIdentifierIfMissing();

        AppLovinSdk.getInstance(host.getActivity()).setMediationProvider("max");
        AppLovinSdk.initializeSdk(host.getActivity(), new AppLovinSdk.SdkInitializationListener() {
                    @Override
                    public void onSdkInitialized(final AppLovinSdkConfiguration configuration) {
                        // AppLovin SDK is initialized, start loading ads
                        Log.i("wordsearchtrip", "mediation log: max: Ad SDK initialization finished");
                        EventLogger.logEvent("ad_tracking_max", "", "init_callback", "", "success", "", "", "", "");
                        // This is set before the readiness check below, because initAdUnitsIfReady
                        // returns immediately while it is false.
                        sdkInitialized = true;

                        try {
                            // This pre-check repeats the consent gate inside initAdUnitsIfReady.
                            // If neither condition holds yet, creating the units is left to a
                            // later grantConsent or revokeConsent call. Exceptions are reported
                            // rather than thrown back into the SDK callback.
                            if (AdLoadScheduler.isLoadReady()
                                    || consentGiven) {
                                initAdUnitsIfReady();
                            }
                        } catch (Exception e) {
                            CrashReporter.report(e);
                        }
                    }
                });
    }

    /**
     * Returns true only when the config found for the ad's placement has status 3. A placement
     * that no manager knows gives false. onAdRevenuePaid uses this to decide rewarded view-caching
     * tracking.
     */
    private boolean isPlacementReady(MaxAd ad) {
        AdConfig ai = getAdUnit(ad.getPlacement());

        if (ai == null) {
            return false;
        }

        return (ai.getStatus() == 3);
    }

    /**
     * Runs on the UI thread through initAdUnitsIfReady. It creates the banner first, then the
     * interstitial manager, then the rewarded manager.
     */
    private static void initAdUnits() {
        MaxBannerAd.instance.createBanner();
        MaxInterstitialManager.instance.init();
        MaxRewardedVideoManager.instance.initialize();
    }

    /**
     * Returns without doing anything unless banners are enabled, the host is ready and the SDK has
     * finished initializing. It is called from both updateSessionData and initAdUnitsIfReady, so
     * whichever of them runs once these conditions hold starts the load.
     */
    public void loadBannerIfReady() {
        if (!host.isBannerEnabled() || !host.isReady() || !sdkInitialized) {
            return;
        }

        bannerAds.load(host.getActivity());
    }

    public AdConfig findAdUnit(String unitId) {
        // Looks up by unit id, not placement. Rewarded is tried first, then interstitial, then banner.
        // The first match wins, and null means no manager knows the id.
        AdConfig info = MaxRewardedVideoManager.instance.findAdInfo(unitId);
        if (info == null) {
            info = MaxInterstitialManager.instance.getConfigByUnitId(unitId);
            if (info == null) {
                info = MaxBannerAd.instance.findAd(unitId);
            }
        }
        return info;
    }

    public HashMap<String, AdConfig> getAllAdUnits() {
        HashMap<String, AdConfig> result = new HashMap<>();

        // Keyed by placement name. On duplicate keys the later putAll wins: banner over interstitial
        // over rewarded. This is the reverse of the lookup order in findAdUnit. A new
        // map is built on every call, so changing it does not change the managers' maps, though
        // the AdConfig values are shared.
        result.putAll(MaxRewardedVideoManager.instance.getAdInfos());
        result.putAll(MaxInterstitialManager.instance.getConfigs());
        result.putAll(MaxBannerAd.instance.getAds());

        return result;
    }

    /**
     * A null config means the unit id matched no manager. The event is then dropped and only a log
     * line is written.
     */
    public void trackCreativeEvent(AdConfig ai, String creativeId, String networkName, String networkPlacement, String inventory, String tag) {
        if(ai == null) {
            Log.i("wordsearchtrip", "mediation log: max: BAD LOGIC - adUnit match failed in tracking");
            return;
        }

        EventLogger.logEvent("ad_tracking_creative", ai.getName(), creativeId, networkName, networkPlacement, inventory, tag, "", "");
    }

    /**
     * The unit id of the config fills the extra column. trackAdEventWithExtra below is the same,
     * except the caller's text takes that column.
     */
    public void trackAdEvent(AdConfig ai, String action, String category, String value) {
        if(ai == null) {
            Log.i("wordsearchtrip", "mediation log: max: BAD LOGIC - adUnit match failed in tracking");
            return;
        }

        EventLogger.logEvent("ad_tracking_max", ai.getName(), action, host.getTrackingTag(), category, value, ai.getUnitId(), "", "");
    }

    public void trackAdEventWithExtra(AdConfig ai, String action, String category, String value, String extra) {
        if(ai == null) {
            Log.i("wordsearchtrip", "mediation log: max: BAD LOGIC - adUnit match failed in tracking");
            return;
        }

        EventLogger.logEvent("ad_tracking_max", ai.getName(), action, host.getTrackingTag(), category, value, extra, "", "");
    }

    /**
     * The current time goes in the category column and the config's segment in the value column.
     */
    public void trackDebugEvent(AdConfig ai, String value) {
        if(ai == null) {
            Log.i("wordsearchtrip", "mediation log: max BAD LOGIC - adUnit match failed in tracking");
            return;
        }

        EventLogger.logEvent("debug", ai.getName(), value, host.getTrackingTag(), "" + TimeUtils.now(), ai.getSegment(), ai.getUnitId(), "", "");
    }

    public void setUserIdentifier2 (String userId) {
        AppLovinSdk.getInstance(host.getActivity()).setUserIdentifier(userId);
    }

    /**
     * This does the same merge as getAllAdUnits: it is keyed by placement name, and banner entries
     * override interstitial ones, which override rewarded ones. A fresh map is copied on every
     * call, so every lookup by placement in isAdReady, canShowAd, refreshPlacement and showAdUnit
     * pays for the copy.
     */
    @Override
    public AdConfig getAdUnit(String placement) {
        HashMap<String, AdConfig> result = new HashMap<>();

        result.putAll(MaxRewardedVideoManager.instance.getAdInfos());
        result.putAll(MaxInterstitialManager.instance.getConfigs());
        result.putAll(MaxBannerAd.instance.getAds());

        return result.get(placement);
    }

    /**
     * Only passes the id to MaxBannerAd.setCpm. No load is requested here.
     */
    public void preloadAd(String unitId) {
        MaxBannerAd.instance.setCpm(unitId);
    }

    /**
     * An unknown placement logs nothing. Example: a cpm of 0.0031 with timestamp T gives "3.10@T".
     * A ready ad shown as rewarded gives a status of "available@true@" followed by the current
     * time.
     */
    public void trackPuzzleClear(String placement, String type, boolean rewarded) {
        AdConfig adConfig = getAdUnit(placement);
        if (adConfig == null) {
            return;
        }
        String cpm = String.format(Locale.US, "%.2f", adConfig.getCpm() * 1000) + "@" + adConfig.getTimestamp();
        String available = isAdReady(placement)? "available":"not_available";
        String show_status = available + (rewarded? "@true":"@false") + "@" + TimeUtils.now();
        EventLogger.logEvent("ad_tracking_max", adConfig.getName(), "puzzle_clear", type, show_status, cpm, adConfig.getUnitId(), "", "");
    }

    /**
     * The three variant arguments are unboxed into int fields, so each must be present as an
     * integer. A missing one unboxes null and throws. The banner ceiling is applied only when both
     * banner arguments are present. The interstitial manager receives the whole call, but only
     * when unit, ceiling and floor are all present. A banner load is attempted at the end whatever
     * happened before.
     */
    public void updateSessionData(MethodCall call) {
        //get banner, inter and rewarded variant ids here.
        bannerVariant = call.argument("bannerVariant");
        interstitialVariant = call.argument("interstitialVariant");
        videoVariant = call.argument("videoVariant");

        Log.d("wordsearchtrip", "mediation log: max: updateSessionDataReceivedFromDart: "+ bannerVariant + " " + interstitialVariant + " " + videoVariant);

        String bannerAdUnit = call.argument("bannerAdUnit");
        String bannerCpmCeil = call.argument("bannerCPMCeil");

        if(bannerAdUnit != null && bannerCpmCeil != null) updateBannerCpmCeil(bannerAdUnit, bannerCpmCeil);

        String interstitialAdUnit = call.argument("interstitialAdUnit");
        String interstitialCpmCeil = call.argument("interstitialCPMCeil");
        String interstitialCpmFloor = call.argument("interstitialCPMFloor");

        if(interstitialAdUnit != null && interstitialCpmCeil != null && interstitialCpmFloor != null) updateInterstitialConfig(call);

        loadBannerIfReady();
    }

    public void showMediationDebugger2() {
        AppLovinSdk.getInstance( host.getActivity() ).showMediationDebugger();
    }

    /**
     * The input is a JSON object that maps placement names to unit ids. The loop walks the known
     * placements, not the JSON keys, so keys for unknown placements are ignored. Example:
     * {"INTERSTITIAL":"abc","VIDEO_1":null} sets INTERSTITIAL to abc and calls addAndLoad, and
     * leaves VIDEO_1 unchanged.
     */
    public void updateAdUnits(String adUnitIds) {
        Log.d("wordsearchtrip", "mediation log: max: updateAdUnits: " + adUnitIds);

        if (adUnitIds == null || adUnitIds.equals("{}")) {
            return;
        }

        try {
            JSONObject object = new JSONObject(adUnitIds);

            // The map is a fresh copy, but its AdConfig values are the managers' own objects, so
            // setUnitId below changes the managers' state.
            HashMap<String, AdConfig> allAds = getAllAdUnits();
            Set<String> keys = allAds.keySet();

            for (String key : keys) {
                AdConfig adInfo = allAds.get(key);

                String unitId = "";
                // getString returns a JSON null as the text "null", which is why that text is
                // treated like an absent key below and leaves the unit id unchanged.
                if (object.has(key))
                    unitId = object.getString(key);

                if (adInfo != null && !unitId.equals("null") && !unitId.equals("")) {
                    adInfo.setUnitId(unitId);

                    Log.i("wordsearchtrip", "mediation max log: updated ad unit: " + adInfo.getDisplayName() + " " + adInfo.getUnitId());

                    // After its id changes, the config is handed back to its owning manager. Any
                    // type other than 1, 2 or 3 only gets the new id.
                    switch (adInfo.getType()) {
                        case 1:
                            MaxInterstitialManager.instance.addAndLoad(adInfo);
                            break;
                        case 2:
                            MaxBannerAd.instance.updateAd(adInfo);
                            break;
                        case 3:
                            MaxRewardedVideoManager.instance.registerAd(adInfo);
                            break;
                    }
                }
            }
        } catch (Exception e) {
            // in case of non json data
            e.printStackTrace();
            Log.i("wordsearchtrip", "mediation log: max: updateAdUnits - Unable to parse as json - " + adUnitIds);
        }
    }

    public void updateInterstitialConfig(MethodCall call) {
        MaxInterstitialManager.instance.updateFromMethodCall(call);
    }

    /**
     * Names are separated by ':' and each is treated as a placement name. An empty input splits
     * into one empty name, which refreshPlacement skips because no config matches it.
     */
    public void loadPlacements(String csvUnitIds) {
        String[] ids = csvUnitIds.split(":");
        for (String id : ids) {
            refreshPlacement(id);
        }
    }

    /**
     * A banner-type placement always counts as ready, whatever its load state. A rewarded
     * placement also counts as ready whenever DebugUtil is enabled. An unknown placement or type
     * gives false.
     */
    public boolean isAdReady(String name) {
        AdConfig i = getAdUnit(name);
        if (i == null) {
            return false;
        }

        switch (i.getType()) {
            //interstitial format
            case 1:
                return MaxInterstitialManager.instance.isReady(name);
            //max custom banner
            case 2:
                return true;
            //rewarded
            case 3:
                return MaxRewardedVideoManager.instance.isAvailable(name) || DebugUtil.isEnabled();
        }

        return false;
    }

    /**
     * An unknown placement also hides the banner. Only a banner-type config whose status is not 4
     * returns the result of hideBannerAd. Every other case returns false without changing
     * anything.
     */
    public boolean canShowAd(String placement, String category, String pathKey) {
        AdConfig i = getAdUnit(placement);

        if (i == null) {
            MaxBannerAd.instance.setVisible(false);
            return false;
        }

        //for banner only

        if (i.getType() == 2 && i.getStatus() != 4) {
            return MaxBannerAd.instance.hideBannerAd(category, pathKey);
        }

        return false;
    }

    public boolean getConsentGiven() {
        return consentGiven;
    }


    /**
     * Looks up by placement name and asks the owning manager to load. Banners are skipped when
     * their status is 4, which matches the status check in showAdUnit and canShowAd.
     */
    public void refreshPlacement(String name) {
        AdConfig i = getAdUnit(name);
        if (i == null) {
            return;
        }

        switch (i.getType()) {
            case 1:
                MaxInterstitialManager.instance.maybeLoad(i);
                break;
            case 2:
                if (i.getStatus() != 4) {
                    MaxBannerAd.instance.loadBannerAd();
                }
                break;
            case 3:
                MaxRewardedVideoManager.instance.loadIfNoPending(i);
                break;
        }
    }

    // banner ad units, with cpmCeil
    public void updateBannerAdUnitWithCpmCeil(String adUnitIds, String cpmCeil) {
        Log.d("wordsearchtrip", "mediation log: max: updateBannerAdUnitWithCPMCeil: " + adUnitIds);


        if (adUnitIds == null || adUnitIds.equals("{}")) {
            return;
        }

        try {
            JSONObject object = new JSONObject(adUnitIds);

            HashMap<String, AdConfig> allAds = MaxBannerAd.instance.getAds();
            Set<String> keys = allAds.keySet();

            for (String key : keys) {

                AdConfig adInfo = allAds.get(key);

                String unitId = "";
                if (object.has(key))
                    unitId = object.getString(key);

                if (adInfo != null && !unitId.equals("null") && !unitId.equals("")) {
                    adInfo.setUnitId(unitId);

                    Log.d("wordsearchtrip","mediation max log: updateBannerAdUnit: " + adInfo.getDisplayName() + " " + adInfo.getUnitId());

                    if(adInfo.getType() == 2) {
                        MaxBannerAd.instance.updateAd(adInfo);
                        MaxBannerAd.instance.setPriceCeilingCpm(unitId, cpmCeil);
                    }
                }

            }

        } catch (Exception e) {
            // in case of non json data
            e.printStackTrace();
            Log.i("wordsearchtrip", "mediation max log: updateBannerAdUnit - Unable to parse as json - " + adUnitIds);
        }
    }

    /**
     * Sends the callback to the manager that owns the unit id. Because getAdUnitType falls back to
     * 2, the banner manager also gets clicks for ids that no manager recognizes.
     */
    @Override
    public void onAdClicked(MaxAd ad) {
        Log.d("wordsearchtrip", "mediation log: max: onAdClicked " + ad.getPlacement());

        int eventType = getAdUnitType(ad.getAdUnitId());

        switch (eventType) {
            case 1:
                MaxInterstitialManager.instance.onAdClicked(ad);
                break;
            case 2:
                MaxBannerAd.instance.onAdClicked(ad);
                break;
            case 3:
                MaxRewardedVideoManager.instance.onAdClicked(ad);
                break;
        }
    }

    /**
     * Only the banner and rewarded managers take collapse events. For interstitial-type ids the
     * event is logged and dropped.
     */
    @Override
    public void onAdCollapsed(MaxAd ad) {
        Log.d("wordsearchtrip", "mediation log: max: onAdCollapsed " + ad.getPlacement());
        int eventType = getAdUnitType(ad.getAdUnitId());

        switch (eventType) {
            case 2:
                MaxBannerAd.instance.onAdCollapsed(ad);
                break;
            case 3:
                MaxRewardedVideoManager.instance.onAdCollapsed(ad);
                break;
        }
    }

    /**
     * Display failures go to all three managers by type.
     */
    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        Log.d("wordsearchtrip", "mediation log: max: onAdDisplayFailed " + ad.getPlacement());
        int eventType = getAdUnitType(ad.getAdUnitId());

        switch (eventType) {
            case 1:
                MaxInterstitialManager.instance.onAdDisplayFailed(ad, error);
                break;
            case 2:
                MaxBannerAd.instance.onAdDisplayFailed(ad, error);
                break;
            case 3:
                MaxRewardedVideoManager.instance.onAdDisplayFailed(ad, error);
                break;
        }
    }

    /**
     * Only interstitial and rewarded managers get this. Banner-type ids, including unrecognized
     * ones, are only logged.
     */
    @Override
    public void onAdDisplayed(MaxAd ad) {
        Log.d("wordsearchtrip", "mediation log: max: onAdDisplayed " + ad.getPlacement() + " " + ad.getNetworkName());
        int eventType = getAdUnitType(ad.getAdUnitId());

        switch (eventType) {
            case 1:
                MaxInterstitialManager.instance.onAdDisplayed(ad);
                break;
            case 3:
                MaxRewardedVideoManager.instance.onAdDisplayed(ad);
                break;
        }
    }

    /**
     * Expansion is sent only for banner and rewarded types, the same as collapse.
     */
    @Override
    public void onAdExpanded(MaxAd ad) {
        Log.d("wordsearchtrip", "mediation log: max: onAdExpanded " + ad.getPlacement());
        int eventType = getAdUnitType(ad.getAdUnitId());

        switch (eventType) {
            case 2:
                MaxBannerAd.instance.onAdExpanded(ad);
                break;
            case 3:
                MaxRewardedVideoManager.instance.onAdExpanded(ad);
                break;
        }
    }

    /**
     * Hidden events are sent only for interstitial and rewarded types.
     */
    @Override
    public void onAdHidden(MaxAd ad) {
        Log.d("wordsearchtrip", "mediation log: max: onAdHidden " + ad.getPlacement());
        int eventType = getAdUnitType(ad.getAdUnitId());

        switch (eventType) {
            case 1:
                MaxInterstitialManager.instance.onAdHidden(ad);
                break;
            case 3:
                MaxRewardedVideoManager.instance.onAdHidden(ad);
                break;
        }
    }

    /**
     * No MaxAd exists on a load failure, so the type is taken from the raw unit id.
     */
    @Override
    public void onAdLoadFailed(String adUnitId, MaxError maxError) {
        Log.d("wordsearchtrip", "mediation log: max: onAdLoadFailed " + adUnitId + ", " + maxError.getMessage());
        int eventType = getAdUnitType(adUnitId);

        switch (eventType) {
            case 1:
                MaxInterstitialManager.instance.onAdLoadFailed(adUnitId, maxError);
                break;
            case 2:
                MaxBannerAd.instance.onAdLoadFailed(adUnitId, maxError);
                break;
            case 3:
                MaxRewardedVideoManager.instance.onAdLoadFailed(adUnitId, maxError);
                break;
        }
    }

    /**
     * Banner-type ids are sent to onBannerLoaded, not to an onAdLoaded method.
     */
    @Override
    public void onAdLoaded(MaxAd ad) {
        Log.d("wordsearchtrip", "mediation log: max: onAdLoaded " + ad.getPlacement() + " " + ad.getNetworkName());
        int eventType = getAdUnitType(ad.getAdUnitId());

        switch (eventType) {
            case 1:
                MaxInterstitialManager.instance.onAdLoaded(ad);
                break;
            case 2:
                MaxBannerAd.instance.onBannerLoaded(ad);
                break;
            case 3:
                MaxRewardedVideoManager.instance.onAdLoaded(ad);
                break;
        }
    }

    /**
     * Max fires impression here.
     */
    @Override
    public void onAdRevenuePaid(MaxAd ad) {
        // The encrypted cpm is preferred. If it is empty, or reading it throws, the plain revenue
        // is used and usesRevenue is set. That flag later decides whether the impression is
        // forwarded to the Flutter side.
        String encryptedCpm = "";
        String valueString;
        boolean usesRevenue = false;
        try {
            if (ad != null) {
                try {
                    encryptedCpm = ad.getAdValue("encrypted_cpm", "");
                } catch (Exception e) {
                    e.printStackTrace();
                    encryptedCpm = "";
                }
            }

            if (!encryptedCpm.equals("")) {
                valueString = encryptedCpm;
            } else if (ad != null) {
                valueString = "" + ad.getRevenue();
                usesRevenue = true;
            } else {
                valueString = "";
            }

            // The null check comes after the value is chosen. A null ad therefore returns here
            // with nothing logged.
            if (ad == null) {
                return;
            }

            // Suffixes are added on top of network and tag. A rewarded-backfill ad adds ".w2e". An
            // interstitial-backfill ad or a video placement adds ".inter". When both apply, the
            // result ends in ".w2e.inter".
            String network = ad.getNetworkName() + "." + host.getTrackingTag();

            if(ad.getPlacement() != null && MaxInterstitialManager.instance.isRewardedBackfillAd(ad)) {
                network += ".w2e";
            }

            if ((ad.getPlacement() != null) && (MaxInterstitialManager.instance.isInterstitialBackfillAd(ad) || MaxRewardedVideoManager.instance.isVideoPlacement(ad))) {
                network += ".inter";
            }

            // The value column holds either the encrypted cpm or the raw revenue, depending on the
            // choice above.
            EventLogger.logEvent("max_ilrd", ad.getNetworkPlacement(), ad.getPlacement(), ad.getAdUnitId(), network, ad.getAdReviewCreativeId(), valueString, "", "");

            // From here on the placement is dereferenced without a null check. A null placement
            // throws a NullPointerException, the outer catch swallows it, and the remaining
            // tracking is skipped. The interstitial test also counts when the rewarded manager's
            // interstitial flag is set, and showAdUnit sets that flag.
            boolean isInterstitial = host.isInterstitialTestActive() && (ad.getPlacement().equals("INTERSTITIAL")
                    || MaxRewardedVideoManager.instance.isInterstitialEnabled());
            boolean isRewarded = host.isVideoTestActive()
                    && (isPlacementReady(ad) || MaxInterstitialManager.instance.isRewardedBackfillOn());

            // on banner impression, this function gets called but variant test doesn't apply on banners
            if (!ad.getPlacement().equals("BANNER") && (isInterstitial || isRewarded)) {
                trackViewCachingCpm(ad);
            }

            // Twelve fixed decimals in Locale.US keep small revenues out of scientific notation.
            // Example: 1.2E-5 becomes "0.000012000000".
            Formatter formatter = new Formatter(Locale.US);
            formatter.format("%.12f", ad.getRevenue());
            String revenue = formatter.toString();
            formatter.close();

            // The scheduler gets the network and tag without the ".w2e" or ".inter" suffixes.
            AdLoadScheduler.trackImpression(ad.getNetworkPlacement(), ad.getPlacement(), ad.getAdUnitId(), ad.getNetworkName() + "." + host.getTrackingTag(), revenue, ad.getFormat().getLabel());

            // only impressions without an encrypted cpm are forwarded with their revenue
            if (usesRevenue) {
                try {
                    String placementType = ad.getPlacement();
                    // Only these five placement names are forwarded. A null or other placement
                    // sends no message.
                    if (placementType != null) {
                        JSONObject info = new JSONObject();
                        info.put("placementType", placementType);
                        Log.d("wordsearchtrip", "mediation log: max: " + ad.getRevenue());
                        info.put("revenue", ad.getRevenue());

                        switch (placementType) {
                            case "BANNER":
                            case "INTERSTITIAL":
                            case "RV_BACKFILL":
                            case "VIDEO_1":
                            case "VIDEO_2":
                                // If adding the fields fails, the error is reported and the
                                // message is still sent without them.
                                JSONObject jsonObject = createMessage("onImpressionReceived", null);
                                try {
                                    jsonObject.put("impressionInfo", info.toString());
                                    jsonObject.put("mediationType", AdLoadScheduler.getMediationType());
                                } catch (Exception e) {
                                    CrashReporter.report(e);
                                }

                                MessageSender.send(jsonObject.toString(), false);

                                break;
                        }
                    }
                } catch (Exception e) {
                    CrashReporter.report(e);
                }
            }

            // This has its own try block, so a Firebase failure does not undo the logging done
            // above. Revenue here is plain string concatenation and can appear in scientific
            // notation, unlike the formatted value sent to the scheduler.
            try {
                FirebaseAnalytics mAnalytics = FirebaseAnalytics.getInstance(host.getActivity());
                Bundle bundle = new Bundle();
                bundle.putString("adunit_id", ad.getAdUnitId());
                bundle.putString("adunit_name", ad.getPlacement());
                bundle.putString("publisher_revenue", ad.getRevenue() + "");
                bundle.putString("currency", "");
                bundle.putString("network_name", ad.getNetworkName());
                bundle.putString("precision", "");

                mAnalytics.logEvent("ad_impression_shown", bundle);

                String dbgInfo = ad.getNetworkName() + " - " + ad.getAdUnitId() + " - " + ad.getAdReviewCreativeId() + " - " + ad.getRevenue() + " - " + ad.getNetworkPlacement() + " - "
                        + ad.getPlacement() + " - " + host.getTrackingTag();

                Log.d("wordsearchtrip", "mediation log: max: impression data received: " + dbgInfo);
            } catch (Exception e) {
                e.printStackTrace();
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The config is found by unit id, so a null result makes trackCreativeEvent drop the event.
     * The creative id recorded comes from the ad, and the creativeId parameter appears only in the
     * log line. Revenue fills the tag column.
     */
    @Override
    public void onCreativeIdGenerated(String creativeId, MaxAd maxAd) {
        Log.i("wordsearchtrip", "mediation log: max: onCreativeIdGenerated " + creativeId);
        AdConfig ai = findAdUnit(maxAd.getAdUnitId());
        trackCreativeEvent(ai, maxAd.getAdReviewCreativeId(),
                maxAd.getNetworkName(),
                maxAd.getNetworkPlacement(),
                "onCreativeIdGenerated", "" + maxAd.getRevenue());
    }

    /**
     * This rewarded-only callback and the two below it go straight to the rewarded manager without
     * a type check.
     */
    @Override
    public void onRewardedVideoCompleted(MaxAd ad) {
        Log.d("wordsearchtrip", "mediation log: max: onRewardedVideoCompleted " + ad.getPlacement());
        MaxRewardedVideoManager.instance.onRewardedVideoCompleted(ad);
    }

    @Override
    public void onRewardedVideoStarted(MaxAd ad) {
        Log.d("wordsearchtrip", "mediation log: max: onRewardedVideoStarted " + ad.getPlacement());
        MaxRewardedVideoManager.instance.onRewardedVideoStarted(ad);
    }

    @Override
    public void onUserRewarded(MaxAd ad, MaxReward maxReward) {
        Log.d("wordsearchtrip", "mediation log: max: onUserRewarded " + ad.getPlacement());
        MaxRewardedVideoManager.instance.onUserRewarded(ad, maxReward);
    }

    /**
     * Sets the SDK flags (consent on, do-not-sell off), the base flag, consentGiven and the
     * scheduler status, then logs what the SDK reports back. Only when isConsentFlag is false does
     * it try to create the ad units. Otherwise that is left to other callers.
     */
    public void grantConsent(boolean isConsentFlag) {
        Log.d("wordsearchtrip", "mediation log: max: consent: grant consent getting called on native");
        Log.i("wordsearchtrip", "mediation log: " + " max: privacy: grant consent");
        String data = "true";
        EventLogger.logEvent("consent", "max_mediation", data, "", "", "", "", "", "");

        AppLovinPrivacySettings.setHasUserConsent(true, host.getActivity());
        AppLovinPrivacySettings.setDoNotSell(false, host.getActivity());
        setConsentFlag(true);

        consentGiven = true;
        AdLoadScheduler.setConsentStatus(true);

        try {
            EventLogger.logEvent("consent_sdk", "max_mediation", "" + AppLovinPrivacySettings.hasUserConsent(host.getActivity())
                    , "", "", "", "", "", "");
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.report(e);
        }

        //init here if not done already
        if (!isConsentFlag) {
            initAdUnitsIfReady();
        }
    }

    /**
     * Mirrors grantConsent with the SDK flags reversed. consentGiven is still set to true, so a
     * revocation also passes the consent gate in initAdUnitsIfReady, and units can then be created
     * with consent withheld.
     */
    public void revokeConsent(boolean isConsentFlag) {

        Log.i("wordsearchtrip", "mediation log: " + "max: privacy: revoke consent");
        String data = "false";
        EventLogger.logEvent("consent", "max_mediation", data, "", "", "", "", "", "");

        AppLovinPrivacySettings.setHasUserConsent(false, host.getActivity());
        AppLovinPrivacySettings.setDoNotSell(true, host.getActivity());
        setConsentFlag(false);

        consentGiven = true;
        AdLoadScheduler.setConsentStatus(false);
        try {
            EventLogger.logEvent("consent_sdk", "max_mediation", "" + AppLovinPrivacySettings.hasUserConsent(host.getActivity()), "", "", "", "", "", "");
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.report(e);
        }

        if (!isConsentFlag) {
            initAdUnitsIfReady();
        }

    }

    public void updateBannerCpmCeil(String adUnitId, String cpmCeil) {
        MaxBannerAd.instance.setPriceCeilingCpm(adUnitId, cpmCeil);
    }

    /**
     * The config string is passed unchanged to the interstitial manager's setReloadTimestamp.
     */
    public void setPlacementConfig(String config) {
        MaxInterstitialManager.instance.setReloadTimestamp(config);
    }

    /**
     * initSdk only begins initialization, so sdkInitialized is usually still false when
     * bannerAds.init and onSessionChanged run. onSessionChanged has an empty body in this class.
     */
    public void start() {
        initSdk();
        bannerAds.init();

        onSessionChanged(AdLoadScheduler.isSessionActive());
    }

    /**
     * Entries are looked up as placement names, in array order. A ready entry whose show fails
     * does not end the search. The first successful show returns true. If none succeeds, a
     * DebugUtil match fires its trigger, and that also counts as shown.
     */
    public boolean showFirstAvailable(String[] unitIds, String category, String pathKey, boolean fromAppOpen, boolean fromRewarded) {
        for (String unitId : unitIds) {
            if (isAdReady(unitId)) {
                if (showAdUnit(unitId, category, pathKey, fromAppOpen, fromRewarded)) {
                    return true;
                }
            }
        }

        if (DebugUtil.isEnabled() && DebugUtil.matches(unitIds)) {
            DebugUtil.trigger();
            return true;
        }

        return false;
    }

    /**
     * Names are separated by ':'. Because banner placements are always ready in isAdReady, a list
     * containing one returns true.
     */
    public boolean hasAvailableAd(String csvIds) {
        String[] unitIds = csvIds.split(":");

        for (String key : unitIds) {
            if (isAdReady(key)) {
                return true;
            }
        }

        return (DebugUtil.isEnabled() && DebugUtil.matches(unitIds));
    }

    /**
     * This calls the managers' load-request methods and returns their results. For banners,
     * variant 4 returns false without any call. Example: type 2 with variant 4 gives false, and
     * type 2 with variant 1 gives the result of tryLoadBanner. An unknown type gives false.
     */
    public boolean isAdReadyForType(int requiredType, int variant) {
        switch (requiredType) {
            case 1:
                return MaxInterstitialManager.instance.requestLoad(variant);
            case 2:
                if (variant != 4) {
                    return MaxBannerAd.instance.tryLoadBanner();
                }
                break;
            case 3:
                return MaxRewardedVideoManager.instance.tryLoadAd(variant);
        }
        return false;
    }

    /**
     * The backfill flags are set only after a successful show. INTERSTITIAL shown from app open
     * sets the interstitial backfill flag. Otherwise, RV_BACKFILL shown from a rewarded flow sets
     * the rewarded backfill flag. A banner whose status is 4 is not shown and returns false.
     */
    public boolean showAdUnit(String unitId, String category, String pathKey, boolean fromAppOpen, boolean fromRewarded) {
        AdConfig i = getAdUnit(unitId);

        if (i == null) {
            return false;
        }

        boolean result = false;

        switch (i.getType()) {
            case 1:
                result = MaxInterstitialManager.instance.showAd(unitId, category, pathKey);
                if (fromAppOpen && result && unitId.equals("INTERSTITIAL")) {
                    MaxInterstitialManager.instance.setInterstitialBackfill(true);
                } else if (fromRewarded && result && unitId.equals("RV_BACKFILL")) {
                    MaxInterstitialManager.instance.setRewardedBackfill(true);
                }
                break;
            case 2:
                if (i.getStatus() != 4) {
                    result = MaxBannerAd.instance.showBannerAd(category, pathKey);
                }
                break;
            case 3:
                // A successful rewarded show from a rewarded flow, not from app open, sets the
                // flag that onAdRevenuePaid reads through isInterstitialEnabled.
                result = MaxRewardedVideoManager.instance.showVideo(unitId, category, pathKey);
                if (result && fromRewarded && !fromAppOpen) {
                    MaxRewardedVideoManager.instance.setInterstitialEnabled(true);
                }
                break;
        }

        return result;
    }


    /**
     * The banner load runs on the calling thread. The managers are created on the UI thread.
     */
    public void initAdUnitsIfReady() {
        Log.d("wordsearchtrip", "mediation log: max: checkAndInitAdUnits " + host.isReady() + " "
                + sdkInitialized + " " + consentGiven);

        if (!host.isReady()) return;
        if (!sdkInitialized) return;

        //check for consent or consent mode
        if (!consentGiven && !AdLoadScheduler.isLoadReady()) return;

        if (!adUnitsInitialized) {
            // The flag is set before the runnable is posted. A second call that arrives before
            // initAdUnits runs therefore does not post it again.
            adUnitsInitialized = true;

            loadBannerIfReady();

            host.getActivity().runOnUiThread(MaxMediator::initAdUnits);
        }
    }


    /**
     * The lifecycle and session hooks from here to the end of the class have empty bodies.
     */
    public void onCreate() {

    }

    public void onSessionChanged(boolean hasSessionBegun) {
    }

    public void onSessionReset() {

    }

    public void onConfigReceived(MethodCall call) {

    }

    public void onStart() {

    }

    public void onResume() {

    }

    public void onPause() {

    }

    public void onStop() {

    }

    public void onDestroy() {
        //nothing to do;
    }
}
