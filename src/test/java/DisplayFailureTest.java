/*
 * Checks that a failed display logs view_fail, requests the placement again and sends Dart a next
 * ad type picked from the placement and the fromAppOpen and fromRewarded flags. The
 * rewardedEnabled setting changes the type picked for rewarded requests.
 */
import static org.junit.Assert.assertEquals;

import com.applovin.mediation.MaxError;

import org.junit.Test;

public class DisplayFailureTest extends ProgramHarness {
    /**
     * Shows, fails the display with code -23, runs the main looper so queued work finishes, and
     * returns adType from the latest setNextAdType message.
     */
    private int nextAdType(String placement, boolean fromAppOpen, boolean fromRewarded) {
        show(placement, fromAppOpen, fromRewarded);
        mediator.onAdDisplayFailed(ad(placement), new MaxError(-23, "Display failed", null));
        idle();
        return sent("setNextAdType").get(sent("setNextAdType").size() - 1).optInt("adType");
    }

    @Test
    public void displayFailureIsLoggedReloadsAndPicksTheNextAdKind() throws Exception {
        started();
        assertEquals(3, nextAdType("INTERSTITIAL", true, false));
        assertEquals(1, events("INTERSTITIAL|view_fail|"));
        assertEquals(2, events("INTERSTITIAL|request|"));
        assertEquals(1, nextAdType("INTERSTITIAL", false, false));
        assertEquals(3, nextAdType("RV_BACKFILL", false, true));
        assertEquals(3, nextAdType("VIDEO_1", false, false));
        assertEquals(1, events("VIDEO_1|view_fail|"));
        assertEquals(2, events("VIDEO_1|request|"));
        assertEquals("PlaybackErr", sent("reportTrigger").get(0).optString("trigger"));

        setting("rewardedEnabled", "true");
        assertEquals(1, nextAdType("RV_BACKFILL", false, true));
        assertEquals(1, nextAdType("VIDEO_1", false, true));

        // For the banner only the view_fail event is checked, without idling the looper.
        show("BANNER", false, false);
        mediator.onAdDisplayFailed(ad("BANNER"), new MaxError(-23, "Display failed", null));
        assertEquals(1, events("BANNER|view_fail|"));
    }
}
