package ads.scheduler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

import ads.max.MaxRewardedVideoManager;
import app.AppHost;
import mediation.config.AdConfig;
import mediation.max.MaxMediator;

/**
 * Load states of the placements, the slots of the rewarded placements, and the ad events that
 * are handed on to Dart.
 */
public class AdLoadScheduler {
    /** Placement name to forced reload: a ready ad of that placement is loaded again when true. */
    public static final HashMap<String, Boolean> loadStates = new HashMap<>();

    private static final int SLOTS = 4;
    private static final List<String> rewardedSlots = new ArrayList<>();
    private static boolean prepared = false;
    private static boolean consentStatus = false;

    /** Puts every known placement in the load states and gives rewarded placements a slot each. */
    public static void prepare() {
        for (String placement : MaxMediator.instance.getAllAdUnits().keySet()) {
            loadStates.putIfAbsent(placement, false);
        }
        for (String placement : new TreeMap<>(MaxRewardedVideoManager.instance.getAdInfos()).keySet()) {
            if (!rewardedSlots.contains(placement) && rewardedSlots.size() < SLOTS) {
                rewardedSlots.add(placement);
            }
        }
        prepared = true;
    }

    public static void init() {
        prepare();
    }

    /** The rewarded placement's slot, 0..3, or -1 when it has none. */
    public static int slotOf(AdConfig config) {
        return rewardedSlots.indexOf(config.getPlacement());
    }

    /** How many rewarded placements are loaded by the scheduler. */
    public static int rewardedLoadCount() {
        return rewardedSlots.size();
    }

    /** Loads the rewarded placements of that ad kind, or all of them for 0. */
    public static void checkAndLoad(int adType) {
        for (String placement : rewardedSlots) {
            AdConfig config = MaxRewardedVideoManager.instance.getAdInfos().get(placement);
            if (adType == 0 || config.getAdType() == adType) {
                MaxRewardedVideoManager.instance.loadIfNoPending(config);
            }
        }
    }

    /** What follows a rewarded close or a playback error, for Dart to act on. */
    public static void reportTrigger(String trigger) {
        AppHost.send("reportTrigger", "trigger", trigger);
    }

    public static void grantReward() {
        AppHost.send("grantReward", "mediationType", getMediationType());
    }

    public static void pauseAds() {
        AppHost.send("pauseAds", "mediationType", getMediationType());
    }

    public static void resumeAds() {
        AppHost.send("resumeAds", "mediationType", getMediationType());
    }

    /** The scheduler is ready to load once the user has consented. */
    public static boolean isLoadReady() {
        return consentStatus;
    }

    public static void setConsentStatus(boolean consent) {
        consentStatus = consent;
    }

    public static boolean isSessionActive() {
        return prepared;
    }

    public static void trackImpression(String networkPlacement, String placement, String adUnitId, String network,
                                       String revenue, String format) {
        AppHost.send("trackImpression", "impression",
                String.join("@", networkPlacement, placement, adUnitId, network, revenue, format));
    }

    public static String getMediationType() {
        return "max";
    }
}
