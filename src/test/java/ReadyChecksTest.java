/*
 * Checks the readiness queries: isAdReady by name, hasAvailableAd over a colon-separated list,
 * isAdReadyForType by required type and variant, and showFirstAvailable. That last call is
 * expected to show the first ready placement in list order and to return false when none is ready.
 * Turning on the debugMode setting makes a used placement count as ready and makes
 * showFirstAvailable report a DEBUG trigger.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Arrays;

public class ReadyChecksTest extends ProgramHarness {
    private Object showFirst(String... placements) {
        return dart("showFirstAvailable", "unitIds", Arrays.asList(placements), "category", "level", "pathKey", "tag",
                "fromAppOpen", false, "fromRewarded", false);
    }

    @Test
    public void readyChecksFollowTheAdsAndTheDebugMode() throws Exception {
        started();
        assertTrue((Boolean) dart("isAdReady", "name", "INTERSTITIAL"));
        assertFalse((Boolean) dart("isAdReady", "name", "NOPE"));
        assertTrue((Boolean) dart("hasAvailableAd", "csvIds", "NOPE:VIDEO_2"));
        assertFalse((Boolean) dart("hasAvailableAd", "csvIds", "NOPE"));

        assertFalse((Boolean) dart("isAdReadyForType", "requiredType", 2, "variant", 4));
        assertTrue((Boolean) dart("isAdReadyForType", "requiredType", 2, "variant", 0));
        assertTrue((Boolean) dart("isAdReadyForType", "requiredType", 1, "variant", 1));
        assertTrue((Boolean) dart("isAdReadyForType", "requiredType", 3, "variant", 0));

        assertTrue((Boolean) showFirst("NOPE", "VIDEO_2", "INTERSTITIAL"));
        assertEquals(1, events("VIDEO_2|view|"));
        assertEquals(0, events("INTERSTITIAL|view|"));
        // With the banner at status 4 it no longer counts, so the interstitial after it is shown.
        config("BANNER").setStatus(4);
        assertTrue((Boolean) showFirst("BANNER", "INTERSTITIAL"));
        assertEquals(1, events("INTERSTITIAL|view|"));
        // Both were just shown and neither has been closed to reload, so nothing is ready.
        assertFalse((Boolean) showFirst("INTERSTITIAL", "VIDEO_2"));

        show("VIDEO_1", false, false);
        assertFalse((Boolean) dart("hasAvailableAd", "csvIds", "VIDEO_1"));
        setting("debugMode", "true");
        assertTrue((Boolean) dart("isAdReady", "name", "VIDEO_1"));
        assertTrue((Boolean) dart("hasAvailableAd", "csvIds", "VIDEO_1"));
        // Even in debug mode an unknown name is not available.
        assertFalse((Boolean) dart("hasAvailableAd", "csvIds", "NOPE"));
        assertTrue((Boolean) showFirst("NOPE", "BANNER"));
        assertEquals("DEBUG", sent("reportTrigger").get(0).optString("trigger"));
    }
}
