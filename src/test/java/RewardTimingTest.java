/*
 * Checks when closing a rewarded video grants the reward: with the user-rewarded callback after at
 * least 5000 ms of play, or without it after more than 15000 ms.
 */
import static org.junit.Assert.assertEquals;

import com.applovin.mediation.MaxReward;

import org.junit.Test;

public class RewardTimingTest extends ProgramHarness {
    /**
     * Returns whether a new grantReward message reached Dart during one show, play and close of
     * VIDEO_2.
     */
    private boolean grants(boolean rewarded, long millis) {
        int before = sent("grantReward").size();
        show("VIDEO_2", false, false);
        mediator.onRewardedVideoStarted(ad("VIDEO_2"));
        idleFor(millis);
        if (rewarded) {
            mediator.onUserRewarded(ad("VIDEO_2"), new MaxReward("coins", 1));
        }
        mediator.onAdHidden(ad("VIDEO_2"));
        idle();
        return sent("grantReward").size() > before;
    }

    @Test
    public void rewardNeedsFiveSecondsAndComesWithoutTheCallbackAfterFifteen() {
        started();
        assertEquals(false, grants(true, 4000));
        assertEquals(true, grants(true, 5000));
        assertEquals(false, grants(false, 15000));
        assertEquals(true, grants(false, 16000));
    }
}
