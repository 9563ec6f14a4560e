/*
 * Bridges the Flutter channel and the MAX mediator. attach stores the Activity and the channel,
 * installs this object as the channel's handler, and turns each data row of placements.csv into an
 * AdConfig, which it hands to the interstitial, banner or rewarded manager according to its type
 * column. onMethodCall maps each Dart method name to a MaxMediator call, taking named arguments
 * from the call and answering with the mediator's return value, or with null for void methods.
 * Outbound messages go through send, which builds a one-field JSON message and passes it to
 * MessageSender. The remaining members expose the Activity, the channel, two strings and
 * RemoteConfig switches to the managers.
 */
package app;

import android.app.Activity;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.List;

import ads.max.MaxBannerAd;
import ads.max.MaxInterstitialManager;
import ads.max.MaxRewardedVideoManager;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import mediation.base.BaseMediator;
import mediation.config.AdConfig;
import mediation.config.MediationListener;
import mediation.max.MaxMediator;
import messaging.MessageSender;
import util.CrashReporter;
import util.RemoteConfig;

/**
 * The app's ad host. The Flutter host hands it the Activity and the channel; it registers the
 * placements with their managers and carries each Dart call to MaxMediator.
 */
public class AppHost implements MethodChannel.MethodCallHandler {
    /**
     * One shared instance. manager is the same object under a second name, so state set through
     * either name is seen through both.
     */
    public static final AppHost host = new AppHost();
    public static final AppHost manager = host;

    private Activity activity;
    private MethodChannel channel;
    /**
     * Both strings start empty and stay empty until a setter runs. getTrackingTag reads adTag.
     */
    private String adUnitGroup = "";
    private String adTag = "";

    /** Takes the Activity and the channel, and registers each placement of placements.csv. */
    public void attach(Activity activity, MethodChannel channel) {
        this.activity = activity;
        this.channel = channel;
        // The handler is installed before the CSV is read, so a parse failure below still leaves
        // Dart calls working.
        channel.setMethodCallHandler(this);
        // If the resource is missing, getResourceAsStream returns null and the InputStreamReader
        // constructor throws NullPointerException. The catch below reports it, and no placement
        // gets registered.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                AppHost.class.getResourceAsStream("/placements.csv")))) {
            // The first line is a header and is discarded.
            reader.readLine();
            String line;
            while ((line = reader.readLine()) != null) {
                // Columns are name, unit id, manager type, ad type and status, split on every
                // comma with no quoting. A short row or a non-numeric field throws, and because
                // the catch is outside the loop, that row and all later rows go unregistered.
                String[] f = line.split(",");
                AdConfig config = new AdConfig(f[0], f[1], Integer.parseInt(f[2]), Integer.parseInt(f[3]), Integer.parseInt(f[4]));
                // A row such as "name,unit,2,0,0" goes to the banner manager. Types other than 1,
                // 2 or 3 are skipped without a report.
                switch (config.getType()) {
                    case 1:
                        MaxInterstitialManager.instance.registerConfig(config);
                        break;
                    case 2:
                        MaxBannerAd.instance.addAd(config);
                        break;
                    case 3:
                        MaxRewardedVideoManager.instance.registerAdInfo(config);
                        break;
                }
            }
        } catch (Exception e) {
            CrashReporter.report(e);
        }
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        MaxMediator m = MaxMediator.instance;
        Object answer = null;
        // call.argument returns the named value cast to whatever type the target parameter needs.
        // An absent key yields null.
        switch (call.method) {
            case "start":
                m.start();
                break;
            case "grantConsent":
                m.grantConsent(call.argument("isConsentFlag"));
                break;
            case "revokeConsent":
                m.revokeConsent(call.argument("isConsentFlag"));
                break;
            case "showAdUnit":
                // The mediator's answer goes back to Dart as the success value.
                answer = m.showAdUnit(call.argument("unitId"), call.argument("category"), call.argument("pathKey"),
                        call.argument("fromAppOpen"), call.argument("fromRewarded"));
                break;
            case "showFirstAvailable":
                // unitIds must arrive as a list. A null list throws NullPointerException at
                // toArray.
                List<String> unitIds = call.argument("unitIds");
                answer = m.showFirstAvailable(unitIds.toArray(new String[0]), call.argument("category"),
                        call.argument("pathKey"), call.argument("fromAppOpen"), call.argument("fromRewarded"));
                break;
            case "hasAvailableAd":
                answer = m.hasAvailableAd(call.argument("csvIds"));
                break;
            case "isAdReady":
                answer = m.isAdReady(call.argument("name"));
                break;
            case "isAdReadyForType":
                answer = m.isAdReadyForType(call.argument("requiredType"), call.argument("variant"));
                break;
            case "canShowAd":
                answer = m.canShowAd(call.argument("placement"), call.argument("category"), call.argument("pathKey"));
                break;
            case "loadPlacements":
                m.loadPlacements(call.argument("csvUnitIds"));
                break;
            case "refreshPlacement":
                m.refreshPlacement(call.argument("name"));
                break;
            case "updateAdUnits":
                m.updateAdUnits(call.argument("adUnitIds"));
                break;
            case "updateBannerAdUnitWithCpmCeil":
                m.updateBannerAdUnitWithCpmCeil(call.argument("adUnitIds"), call.argument("cpmCeil"));
                break;
            case "updateBannerCpmCeil":
                m.updateBannerCpmCeil(call.argument("adUnitId"), call.argument("cpmCeil"));
                break;
            case "updateSessionData":
                // These two methods receive the whole call, so they can read as many arguments as
                // they need.
                m.updateSessionData(call);
                break;
            case "updateInterstitialConfig":
                m.updateInterstitialConfig(call);
                break;
            case "setPlacementConfig":
                m.setPlacementConfig(call.argument("config"));
                break;
            case "preloadAd":
                m.preloadAd(call.argument("unitId"));
                break;
            case "trackPuzzleClear":
                m.trackPuzzleClear(call.argument("placement"), call.argument("type"), call.argument("rewarded"));
                break;
            case "showMediationDebugger2":
                m.showMediationDebugger2();
                break;
            case "setUserIdentifier2":
                m.setUserIdentifier2(call.argument("userId"));
                break;
            case "getConsentGiven":
                answer = m.getConsentGiven();
                break;
            default:
                // The early return skips result.success, so every call gets exactly one answer.
                result.notImplemented();
                return;
        }
        result.success(answer);
    }

    public Activity getActivity() {
        return activity;
    }

    public MethodChannel getChannel() {
        return channel;
    }

    /** Ready once the Flutter host has handed over the Activity. */
    public boolean isReady() {
        // Only the Activity is checked. It becomes true after attach and never turns false again.
        return activity != null;
    }

    public AdConfig getAdUnit(String placement) {
        // The lookup goes through the MediationListener interface. MaxMediator is the
        // implementation in use.
        MediationListener mediator = MaxMediator.instance;
        return mediator.getAdUnit(placement);
    }

    public void setAdUnitGroup(String group) {
        adUnitGroup = group;
    }

    public String getAdUnitGroup() {
        return adUnitGroup;
    }

    public void setAdTag(String tag) {
        adTag = tag;
    }

    public String getAdTag() {
        return adTag;
    }

    /** The tag that the tracking events carry: the tag of the last show or hide. */
    public String getTrackingTag() {
        // Returns the same field as getAdTag.
        return adTag;
    }

    public void trackClick(AdConfig config) {
        config.markClicked();
    }

    public void onInterstitialClicked(AdConfig config) {
        // The only effect is to count the click on the placement's config.
        trackClick(config);
    }

    /** A load's result: status 3 when an ad is in cache, 1 when not. */
    public void onLoadResult(boolean loaded, AdConfig config) {
        // For example, a finished load with an ad sets status 3, and a failed one sets status 1.
        config.setStatus(loaded ? 3 : 1);
    }

    /** An ad is on screen: Dart is told which placement. */
    public void onInterstitialViewed(AdConfig config) {
        // Dart gets {"method":"onAdViewed","placement":<config name>}.
        send("onAdViewed", "placement", config.getName());
    }

    public boolean isBannerEnabled() {
        return RemoteConfig.isOn("bannerEnabled");
    }

    public boolean isBackfillEnabled() {
        return RemoteConfig.isOn("backfillEnabled");
    }

    public boolean isReloadEnabled() {
        // Reload follows the backfill setting. Like every RemoteConfig switch, it is off unless
        // settings.properties sets it to "true".
        return isBackfillEnabled();
    }

    public boolean isRewardedEnabled() {
        return RemoteConfig.isOn("rewardedEnabled");
    }

    public boolean isVideoAllowed() {
        // Video permission follows the rewarded setting.
        return isRewardedEnabled();
    }

    public boolean isInterstitialTestActive() {
        // Any nonzero variant counts as an active test.
        return MaxMediator.getInterstitialVariant() != 0;
    }

    public boolean isVideoTestActive() {
        return MaxMediator.getVideoVariant() != 0;
    }

    /** The ad kind that the game should ask for next, handed on to Dart. */
    public void setNextAdType(int adType) {
        // The ad kind is sent as a number.
        send("setNextAdType", "adType", adType);
    }

    /** Sends Dart a message with one field. */
    public static void send(String method, String key, Object value) {
        // With null fields, createMessage starts a fresh JSONObject, so the message holds only the
        // method name and the one field added here.
        JSONObject message = BaseMediator.createMessage(method, null);
        try {
            message.put(key, value);
        } catch (Exception e) {
            CrashReporter.report(e);
        }
        // false means the message goes out on the calling thread. If attach has not run,
        // MessageSender drops it.
        MessageSender.send(message.toString(), false);
    }
}
