/*
 * Shows a ready interstitial and checks its view log, impression count and onAdViewed message;
 * closing it sends pauseAds and requests a new one. A second show before any close returns false
 * and logs view_error, the next close sends resumeAds, and an unknown placement cannot be shown.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import ads.max.MaxInterstitialManager;

public class InterstitialTest extends ProgramHarness {
    @Test
    public void readyInterstitialShowsAndItsCloseReloads() {
        started();
        assertTrue((Boolean) show("INTERSTITIAL", true, false));
        assertEquals(1, events("INTERSTITIAL|view|"));
        assertEquals(1, config("INTERSTITIAL").getImpressions());
        assertEquals("INTERSTITIAL", sent("onAdViewed").get(0).optString("placement"));

        mediator.onAdHidden(ad("INTERSTITIAL"));
        idle();
        assertEquals(1, sent("pauseAds").size());
        assertEquals(2, events("INTERSTITIAL|request|"));

        assertTrue((Boolean) show("INTERSTITIAL", false, false));
        // The ad shown just before has not been closed, so this show is refused.
        assertFalse((Boolean) show("INTERSTITIAL", false, false));
        assertEquals(1, events("INTERSTITIAL|view_error|"));
        mediator.onAdHidden(ad("INTERSTITIAL"));
        assertEquals(1, sent("resumeAds").size());
        assertFalse(MaxInterstitialManager.instance.showAd("UNKNOWN", "", ""));
    }
}
