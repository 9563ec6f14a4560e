/*
 * Calls isAdReadyForType directly on the mediator, with no looper work between calls, to check how
 * its answer changes while a load is pending and after the looper runs. A config that is only
 * registered and asked to load does not change that answer.
 */
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import ads.max.MaxInterstitialManager;
import ads.max.MaxRewardedVideoManager;
import mediation.config.AdConfig;

public class RequestLoadTest extends ProgramHarness {
    @Test
    public void aLoadInFlightRefusesItsKindAndTheAllKindsRequest() {
        started();
        show("INTERSTITIAL", false, false);
        // Between these calls no looper work runs: a true answer is followed by false for the same
        // arguments, and the call with 0 turns true again only after idle.
        assertTrue(mediator.isAdReadyForType(1, 1));
        assertFalse(mediator.isAdReadyForType(1, 0));
        assertFalse(mediator.isAdReadyForType(1, 1));
        assertTrue(mediator.isAdReadyForType(1, 3));
        idle();
        assertTrue(mediator.isAdReadyForType(1, 0));

        show("VIDEO_1", false, false);
        assertTrue(mediator.isAdReadyForType(3, 3));
        assertFalse(mediator.isAdReadyForType(3, 0));
        idle();
        assertTrue(mediator.isAdReadyForType(3, 0));

        // A config with no ad, registered and loaded outside start, leaves the answer for its type
        // true.
        AdConfig withoutAd = new AdConfig("INTERSTITIAL_2", "interstitial-2-unit-id", 1, 1, 1);
        MaxInterstitialManager.instance.registerConfig(withoutAd);
        MaxInterstitialManager.instance.maybeLoad(withoutAd);
        assertTrue(mediator.isAdReadyForType(1, 1));

        AdConfig videoWithoutAd = new AdConfig("VIDEO_3", "video-3-unit-id", 3, 3, 1);
        MaxRewardedVideoManager.instance.registerAdInfo(videoWithoutAd);
        MaxRewardedVideoManager.instance.loadAdAsync(videoWithoutAd);
        assertTrue(mediator.isAdReadyForType(3, 0));
    }
}
