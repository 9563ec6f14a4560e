/*
 * Sets session data with a banner ceiling, an interstitial ceiling and floor, a reload time limit
 * and a reload cap, then checks that an interstitial loaded below the floor is requested again.
 * With revenue 0.002 the CPM is 2.00, under the floor of 3, and start makes 3 requests: the first
 * load plus up to the cap of 2 reloads. After a close, revenue 0.004 gives 4.00, above the floor,
 * and one more request suffices.
 */
import static org.junit.Assert.assertEquals;

import com.applovin.mediation.ads.StandInNetwork;

import org.junit.Test;

import util.TimeUtils;

public class SessionDataTest extends ProgramHarness {
    @Test
    public void sessionDataSetsCeilingsAndAnInterstitialUnderTheFloorIsRequestedAgainUpToTheCap() {
        dart("updateSessionData", "bannerVariant", 1, "interstitialVariant", 0, "videoVariant", 0,
                "bannerAdUnit", "banner-unit-id", "bannerCPMCeil", "0.8",
                "interstitialAdUnit", "interstitial-unit-id", "interstitialCPMCeil", "5", "interstitialCPMFloor", "3",
                "timeLimitForAdReload", "1000", "reloadCapPerImpression", "2");
        dart("setPlacementConfig", "config", "" + (TimeUtils.now() + 10000));
        StandInNetwork.revenue = 0.002;
        started();
        assertEquals("0.8", banner().getExtraParameter("mCv4b"));
        assertEquals(3, events("INTERSTITIAL|request|"));
        assertEquals(3, events("|price_floor_interstitial|load@"));
        assertEquals(1, events("|price_floor_interstitial|load@2||0@3|StandInNetwork@5.00_3.00@2.00@0@"));
        assertEquals(1, events("RV_BACKFILL|request|"));

        dart("setPlacementConfig", "config", "" + (TimeUtils.now() + 10000));
        StandInNetwork.revenue = 0.004;
        show("INTERSTITIAL", false, false);
        mediator.onAdHidden(ad("INTERSTITIAL"));
        idle();
        assertEquals(4, events("INTERSTITIAL|request|"));
        assertEquals(1, events("|price_floor_interstitial|load@0|tag|1@4|StandInNetwork@5.00_3.00@4.00@1@"));
    }
}
