/*
 * Checks that VIDEO_1 watched for six seconds with the reward callback grants one reward and logs
 * grant. A second VIDEO_1 closed after three seconds without that callback grants nothing and
 * reports an empty trigger.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.applovin.mediation.MaxReward;

import org.junit.Test;

public class RewardedVideoTest extends ProgramHarness {
    @Test
    public void videoWatchedToItsRewardGrantsItAndOneClosedEarlyDoesNot() {
        started();
        assertTrue((Boolean) show("VIDEO_1", false, false));
        mediator.onRewardedVideoStarted(ad("VIDEO_1"));
        idleFor(6000);
        mediator.onUserRewarded(ad("VIDEO_1"), new MaxReward("coins", 1));
        mediator.onAdHidden(ad("VIDEO_1"));
        idle();
        assertEquals(1, sent("grantReward").size());
        assertEquals(1, events("VIDEO_1|grant|"));

        assertTrue((Boolean) show("VIDEO_1", false, false));
        mediator.onRewardedVideoStarted(ad("VIDEO_1"));
        idleFor(3000);
        // No idle after this close, so the checks see the state right after onAdHidden.
        mediator.onAdHidden(ad("VIDEO_1"));
        assertEquals(1, sent("grantReward").size());
        assertEquals("", sent("reportTrigger").get(0).optString("trigger"));
    }
}
