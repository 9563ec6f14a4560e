/*
 * Shows RV_BACKFILL for a rewarded request and checks its tagged view log, then that closing it
 * sends pauseAds and requests both RV_BACKFILL and VIDEO_1 again.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class RewardedBackfillTest extends ProgramHarness {
    @Test
    public void backfillShownForARewardedRequestPausesAndReloadsTheFallback() {
        started();
        assertTrue((Boolean) show("RV_BACKFILL", false, true));
        assertEquals(1, events("|RV_BACKFILL|rv-backfill-unit-id|StandInNetwork.tag.w2e|"));

        mediator.onAdHidden(ad("RV_BACKFILL"));
        idle();
        assertEquals(1, sent("pauseAds").size());
        assertEquals(2, events("VIDEO_1|request|"));
        assertEquals(2, events("RV_BACKFILL|request|"));
    }
}
