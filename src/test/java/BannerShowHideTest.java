/*
 * Shows the banner through showAdUnit and checks that the first show loads it, makes the view
 * visible with auto refresh on and logs no view yet, while a second show logs one view. A
 * canShowAd call for BANNER then hides the view, stops auto refresh and returns true, and an
 * unknown placement returns false.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;

public class BannerShowHideTest extends ProgramHarness {
    @Test
    public void showLoadsAndShowsTheBannerAndCanShowAdHidesIt() {
        started();
        assertTrue((Boolean) dart("showAdUnit", "unitId", "BANNER", "category", "home", "pathKey", "menu",
                "fromAppOpen", false, "fromRewarded", false));
        assertEquals(1, events("BANNER|load|"));
        assertEquals(View.VISIBLE, banner().getVisibility());
        assertTrue(banner().isAutoRefreshEnabled());
        assertEquals(0, events("BANNER|view|"));

        // The second show, with a different category, is the one expected to log the view event.
        dart("showAdUnit", "unitId", "BANNER", "category", "shop", "pathKey", "menu", "fromAppOpen", false, "fromRewarded", false);
        assertEquals(1, events("BANNER|view|"));

        assertTrue((Boolean) dart("canShowAd", "placement", "BANNER", "category", "level", "pathKey", "play"));
        assertEquals(View.GONE, banner().getVisibility());
        assertFalse(banner().isAutoRefreshEnabled());
        assertEquals(1, events("BANNER|hidden|"));

        assertFalse((Boolean) dart("canShowAd", "placement", "NOPE", "category", "level", "pathKey", "play"));
    }
}
