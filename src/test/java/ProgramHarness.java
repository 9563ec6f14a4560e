/*
 * Base for every test here: before each test it builds a Robolectric Activity and attaches it to
 * AppHost with an "ads" MethodChannel whose handler collects each message to Dart as JSON in
 * toDart. Tests call dart to play a Dart method call on the host, idle or idleFor to run the main
 * looper, and read results through events (the EventLogger log tag), sent, config and banner.
 * Because dart idles after each call, work the host posts to the main looper finishes before it
 * returns.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.StandInNetwork;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import app.AppHost;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import mediation.config.AdConfig;
import mediation.max.MaxMediator;
import util.RemoteConfig;

/** The Flutter host's part, as the tests play it: an Activity, a channel, Dart calls and the user. */
@RunWith(RobolectricTestRunner.class)
public abstract class ProgramHarness {
    /**
     * Shared singleton; tests call its SDK callbacks directly to play the ad network.
     */
    protected final MaxMediator mediator = MaxMediator.instance;
    protected final List<JSONObject> toDart = new ArrayList<>();
    protected Activity activity;
    /**
     * Set when the host answers with notImplemented, and it stays set for the rest of the test.
     */
    protected boolean notImplemented;

    @Before
    public void attach() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppHost.host.attach(activity, new MethodChannel("ads", (call, result) -> {
            try {
                // Each outgoing message must be a JSON string; any other argument fails the test.
                toDart.add(new JSONObject((String) call.arguments));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }));
    }

    /** start, then grantConsent(false): the SDK and the ad units initialise and the ads fill. */
    protected void started() {
        dart("start");
        dart("grantConsent", "isConsentFlag", false);
    }

    protected Object dart(String method, Object... arguments) {
        Map<String, Object> args = new HashMap<>();
        // Arguments come as name, value pairs, so their count must be even.
        for (int i = 0; i < arguments.length; i += 2) {
            args.put((String) arguments[i], arguments[i + 1]);
        }
        // One-element array so the anonymous callback can store the answer; it stays null on error
        // or notImplemented.
        Object[] answer = new Object[1];
        AppHost.host.onMethodCall(new MethodCall(method, args), new MethodChannel.Result() {
            public void success(Object result) {
                answer[0] = result;
            }

            public void error(String code, String message, Object details) {
            }

            public void notImplemented() {
                notImplemented = true;
            }
        });
        idle();
        return answer[0];
    }

    protected Object show(String placement, boolean fromAppOpen, boolean fromRewarded) {
        // Every show uses category level and path key tag, which other tests match in event text.
        return dart("showAdUnit", "unitId", placement, "category", "level", "pathKey", "tag",
                "fromAppOpen", fromAppOpen, "fromRewarded", fromRewarded);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** How many events logged so far contain the text, e.g. "INTERSTITIAL|request|". */
    protected static int events(String text) {
        // Counts log lines, not occurrences, so a line holding the text twice counts once.
        return (int) ShadowLog.getLogsForTag("EventLogger").stream().filter(item -> item.msg.contains(text)).count();
    }

    /** The messages to Dart with that method. */
    protected List<JSONObject> sent(String method) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject message : toDart) {
            if (message.optString("method").equals(method)) {
                found.add(message);
            }
        }
        return found;
    }

    /** Changes a host setting, as a settings file would give it. */
    protected static void setting(String key, String value) throws Exception {
        // Reaches the static values Properties of RemoteConfig by reflection.
        Field values = RemoteConfig.class.getDeclaredField("values");
        values.setAccessible(true);
        ((Properties) values.get(null)).setProperty(key, value);
    }

    protected AdConfig config(String placement) {
        return mediator.getAdUnit(placement);
    }

    protected static MaxAd ad(String placement) {
        // Derives the unit id from the placement: VIDEO_1 gives video-1-unit-id and RV_BACKFILL
        // gives rv-backfill-unit-id. The format is INTERSTITIAL, and the network and revenue come
        // from StandInNetwork's static fields.
        return new MaxAd(placement.toLowerCase().replace('_', '-') + "-unit-id", placement, MaxAdFormat.INTERSTITIAL,
                StandInNetwork.networkName, StandInNetwork.revenue);
    }

    protected MaxAdView banner() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Searches the content view from its last child back, so the most recently added MaxAdView
        // wins; it returns null if there is none.
        for (int i = content.getChildCount() - 1; i >= 0; i--) {
            if (content.getChildAt(i) instanceof MaxAdView) {
                return (MaxAdView) content.getChildAt(i);
            }
        }
        return null;
    }
}
