/*
 * Drives the banner through Dart calls and checks that a refresh and a load request each log one
 * BANNER request. It checks that a new unit id rebuilds the banner view, and that a CPM ceiling
 * for a unit not yet in use waits until that unit arrives. It ends by setting the banner config's
 * status to 4 and expecting refresh, show and canShowAd to neither succeed nor request.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class BannerLoadTest extends ProgramHarness {
    @Test
    public void bannerLoadsRebuildsOnANewUnitAndKeepsAnotherUnitsCeilingPending() {
        started();
        dart("refreshPlacement", "name", "BANNER");
        // Only BANNER entries count toward the BANNER request events, so the refresh and this load
        // give 2.
        dart("loadPlacements", "csvUnitIds", "BANNER:NOPE");
        assertEquals(2, events("BANNER|request|"));

        dart("updateAdUnits", "adUnitIds", "{\"BANNER\":\"banner-2\"}");
        assertEquals("banner-2", banner().getAdUnitId());
        assertEquals(1, events("|banner_unit_changed|"));

        dart("updateBannerCpmCeil", "adUnitId", "banner-3", "cpmCeil", "1.5");
        // The ceiling names banner-3 while banner-2 is live, so the extra parameter stays unset
        // until the banner switches to banner-3 below.
        assertNull(banner().getExtraParameter("mCv4b"));
        dart("updateAdUnits", "adUnitIds", "{\"BANNER\":\"banner-3\"}");
        assertEquals("banner-3", banner().getAdUnitId());
        assertEquals("1.5", banner().getExtraParameter("mCv4b"));

        dart("updateBannerAdUnitWithCpmCeil", "adUnitIds", "{\"BANNER\":\"banner-4\"}", "cpmCeil", "2.5");
        assertEquals("banner-4", banner().getAdUnitId());
        assertEquals("2.5", banner().getExtraParameter("mCv4b"));

        // Taken before the status change so the last check proves no new request followed it.
        int requests = events("BANNER|request|");
        config("BANNER").setStatus(4);
        dart("refreshPlacement", "name", "BANNER");
        assertFalse((Boolean) show("BANNER", false, false));
        assertFalse((Boolean) dart("canShowAd", "placement", "BANNER", "category", "level", "pathKey", "play"));
        assertEquals(requests, events("BANNER|request|"));
    }
}
