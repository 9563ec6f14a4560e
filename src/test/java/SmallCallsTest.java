/*
 * Checks the small Dart calls: a banner ceiling, a preload value and a refresh show up in one log
 * line, and the user id and the mediation debugger reach AppLovinSdk. updateAdUnits with an empty
 * map or with malformed JSON leaves the interstitial unit and its single request unchanged. An
 * unknown method is answered with notImplemented.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.applovin.sdk.AppLovinSdk;

import org.junit.Test;

public class SmallCallsTest extends ProgramHarness {
    @Test
    public void smallCallsReachTheSdkAndBadUnitUpdatesChangeNothing() {
        started();
        dart("updateBannerCpmCeil", "adUnitId", "banner-unit-id", "cpmCeil", "2");
        dart("preloadAd", "unitId", "1.5");
        dart("refreshPlacement", "name", "BANNER");
        assertEquals(1, events("@0@1|StandInNetwork@2.000000,1.500000,0.002500|"));

        dart("setUserIdentifier2", "userId", "player-1");
        assertEquals("player-1", AppLovinSdk.getInstance(activity).getUserIdentifier());
        dart("showMediationDebugger2");
        assertTrue(AppLovinSdk.getInstance(activity).isMediationDebuggerShown());
        assertTrue((Boolean) dart("getConsentGiven"));

        dart("updateAdUnits", "adUnitIds", "{}");
        dart("updateAdUnits", "adUnitIds", "{\"INTERSTITIAL\":");
        assertEquals("interstitial-unit-id", config("INTERSTITIAL").getUnitId());
        assertEquals(1, events("INTERSTITIAL|request|"));
        dart("noSuchCall");
        assertTrue(notImplemented);
    }
}
