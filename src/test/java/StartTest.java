/*
 * Checks that start and a first grantConsent without the flag create the banner with its unit id,
 * and that they request, load and ready each fullscreen placement once. A second grantConsent
 * without the flag must not initialise the banner, interstitial or rewarded units again, so each
 * init event stays at 1.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest extends ProgramHarness {
    @Test
    public void startAndConsentInitialiseTheAdUnitsOnce() {
        started();
        assertEquals(1, events("|init_callback|"));
        assertNotNull(banner());
        assertEquals("banner-unit-id", banner().getAdUnitId());
        for (String placement : new String[] {"INTERSTITIAL", "RV_BACKFILL", "VIDEO_1", "VIDEO_2"}) {
            assertEquals(placement, 1, events(placement + "|request|"));
            assertEquals(placement, 1, events(placement + "|load|"));
            assertTrue(placement, (Boolean) dart("isAdReady", "name", placement));
        }

        dart("grantConsent", "isConsentFlag", false);
        assertEquals(1, events("|banner_init|"));
        assertEquals(1, events("|interstitial_init|"));
        assertEquals(1, events("|rewarded_video_init|"));
    }
}
