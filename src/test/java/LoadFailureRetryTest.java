/*
 * With StandInNetwork.fill set to false, loads fail. The test checks that each failure is logged
 * and that each fullscreen placement retries after 2, 4, 8, 16 and 32 seconds, then after a capped
 * 64 seconds.
 */
import static org.junit.Assert.assertEquals;

import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.StandInNetwork;

import org.junit.Test;

import ads.max.MaxRewardedVideoManager;

public class LoadFailureRetryTest extends ProgramHarness {
    private static final String[] RETRIED = {"INTERSTITIAL", "RV_BACKFILL", "VIDEO_1", "VIDEO_2"};

    @Test
    public void failedLoadsAreLoggedAndRetriedWithGrowingDelays() {
        StandInNetwork.fill = false;
        started();
        show("BANNER", false, false);
        assertEquals(1, events("BANNER|load_fail|"));
        assertEquals(1, events("|ad_tracking_max-BANNER-load_fail|"));
        int retries = 0;
        // Each step idles one millisecond short of the delay and expects no new retry and status
        // 1, then idles the last millisecond and expects exactly one more retry per placement.
        for (long seconds : new long[] {2, 4, 8, 16, 32, 64, 64}) {
            idleFor(seconds * 1000 - 1);
            for (String placement : RETRIED) {
                assertEquals(placement, retries + 1, events(placement + "|load_fail|"));
                assertEquals(placement, retries, events(placement + "|retry|"));
                assertEquals(1, config(placement).getStatus());
            }
            idleFor(1);
            retries++;
            for (String placement : RETRIED) {
                assertEquals(placement + " after " + seconds + " s", retries, events(placement + "|retry|"));
            }
        }

        // Callbacks for a unit id that no manager knows must log nothing.
        MaxRewardedVideoManager.instance.onAdLoadFailed("unknown-unit-id", new MaxError(204, "No fill", null));
        MaxRewardedVideoManager.instance.onAdLoaded(ad("UNKNOWN"));
        assertEquals(0, events("unknown-unit-id"));
    }
}
