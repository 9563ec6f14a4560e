/*
 * Drives the ad host end to end under Robolectric: it builds an Activity, attaches it to AppHost
 * with a channel whose handler prints each call's arguments as a message to Dart, then replays
 * Dart method calls and user callbacks on MaxMediator. Every step ends in settle, which runs the
 * main looper's pending tasks and prints the log entries tagged EventLogger or FirebaseAnalytics
 * that were added since the last step. Attach has to come first, because until AppHost holds the
 * channel, MessageSender drops every message to Dart.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.ads.StandInNetwork;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.AppHost;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import mediation.max.MaxMediator;

/**
 * The start, as the Flutter host and the game would make it: an Activity and a channel handed to
 * AppHost, the game's Dart calls, and the user's reward and closes. Prints each result, each
 * message to Dart and each event logged. Run: mvn -q test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    /**
     * Index of the first ShadowLog entry not yet printed. It only grows, so each settle prints
     * just the entries added since the previous one.
     */
    private int logsRead = 0;

    @Test
    public void run() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MethodChannel channel = new MethodChannel("ads", (call, result) -> System.out.println("  to Dart: " + call.arguments));
        // Makes AppHost the channel's handler and registers the placements read from
        // placements.csv, so the show calls below can find their placements.
        AppHost.host.attach(activity, channel);

        dart("start");
        dart("grantConsent", "isConsentFlag", false);
        // Arguments alternate between key and value. Here dart builds {unitId=BANNER,
        // category=home, pathKey=menu, fromAppOpen=false, fromRewarded=false}.
        dart("showAdUnit", "unitId", "BANNER", "category", "home", "pathKey", "menu", "fromAppOpen", false, "fromRewarded", false);

        dart("showAdUnit", "unitId", "INTERSTITIAL", "category", "level", "pathKey", "level_end", "fromAppOpen", false, "fromRewarded", false);
        // The user's action is simulated by calling the mediator's MAX callback directly, with an
        // ad that carries the placement's unit id and name.
        user("closes the interstitial", () -> MaxMediator.instance.onAdHidden(ad("interstitial-unit-id", "INTERSTITIAL")));

        dart("showAdUnit", "unitId", "VIDEO_1", "category", "hint", "pathKey", "hint_button", "fromAppOpen", false, "fromRewarded", false);
        MaxAd video = ad("video-1-unit-id", "VIDEO_1");
        user("starts the video", () -> MaxMediator.instance.onRewardedVideoStarted(video));
        // Moves the main looper's clock six seconds on, so any task posted with a delay of up to
        // six seconds after the video start runs before the reward arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        user("watches it to the reward", () -> MaxMediator.instance.onUserRewarded(video, new MaxReward("coins", 1)));
        user("closes the video", () -> MaxMediator.instance.onAdHidden(video));
    }

    private static MaxAd ad(String unitId, String placement) {
        // Every ad here has the interstitial format and the same network name and revenue. Only
        // the unit id and the placement string tell them apart.
        return new MaxAd(unitId, placement, MaxAdFormat.INTERSTITIAL, StandInNetwork.networkName, StandInNetwork.revenue);
    }

    private void dart(String method, Object... arguments) {
        Map<String, Object> args = new HashMap<>();
        // Pairs are read two at a time. An odd count throws ArrayIndexOutOfBoundsException at
        // arguments[i + 1], a non-String key throws ClassCastException, and a repeated key keeps
        // its last value.
        for (int i = 0; i < arguments.length; i += 2) {
            args.put((String) arguments[i], arguments[i + 1]);
        }
        System.out.println("Dart calls " + method + args);
        // AppHost answers success(null) for methods that return nothing, so those print "result:
        // null".
        AppHost.host.onMethodCall(new MethodCall(method, args), new MethodChannel.Result() {
            public void success(Object result) {
                System.out.println("  result: " + result);
            }

            public void error(String code, String message, Object details) {
                System.out.println("  error: " + code + " " + message);
            }

            public void notImplemented() {
                System.out.println("  not implemented");
            }
        });
        // Flushing after each call keeps the events of one step from showing up under the next
        // one.
        settle();
    }

    private void user(String action, Runnable callback) {
        System.out.println("The user " + action);
        callback.run();
        settle();
    }

    private void settle() {
        // idle runs only the tasks that are due now. Delayed tasks wait for a call such as
        // idleFor.
        shadowOf(Looper.getMainLooper()).idle();
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        for (; logsRead < logs.size(); logsRead++) {
            ShadowLog.LogItem item = logs.get(logsRead);
            // Entries under any other tag are still counted as read, so they are never looked at
            // again.
            if (item.tag.equals("EventLogger") || item.tag.equals("FirebaseAnalytics")) {
                System.out.println("  event: " + item.tag + " " + item.msg);
            }
        }
    }
}
