/*
 * Feeds click and creative-id callbacks into the mediator and checks that each lands on the
 * placement whose unit id the ad carries. Ads from the harness helper get a unit id derived from
 * the placement, while adOfUnit builds one for any unit id.
 */
import static org.junit.Assert.assertEquals;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;

import org.junit.Test;

public class ClicksTest extends ProgramHarness {
    private static MaxAd adOfUnit(String unitId) {
        // The placement stays empty, so only the unit id can lead to a placement; revenue is
        // 0.001.
        return new MaxAd(unitId, "", MaxAdFormat.INTERSTITIAL, "StandInNetwork", 0.001);
    }

    @Test
    public void clicksAndCreativeIdsGoToThePlacementOfTheirUnit() {
        started();
        for (String placement : new String[] {"INTERSTITIAL", "VIDEO_1", "BANNER"}) {
            mediator.onAdClicked(ad(placement));
            assertEquals(placement, 1, config(placement).getClickCount());
            assertEquals(placement, 1, events(placement + "|click||creative-StandInNetwork-"));
        }
        mediator.onCreativeIdGenerated("c1", ad("VIDEO_2"));
        // A creative id for an unknown unit is expected to log nothing, so the
        // ad_tracking_creative count stays at 1.
        mediator.onCreativeIdGenerated("c2", adOfUnit("unknown-unit-id"));
        assertEquals(1, events("ad_tracking_creative|VIDEO_2|creative-StandInNetwork-video-2-unit-id|StandInNetwork|StandInNetwork_placement|onCreativeIdGenerated|"));
        assertEquals(1, events("ad_tracking_creative|"));

        // A unit known to the rewarded and the interstitial manager counts as rewarded; an unknown one as banner.
        dart("updateAdUnits", "adUnitIds", "{\"RV_BACKFILL\":\"video-1-unit-id\"}");
        mediator.onAdClicked(adOfUnit("video-1-unit-id"));
        assertEquals(2, config("VIDEO_1").getClickCount());
        assertEquals(0, config("RV_BACKFILL").getClickCount());
        mediator.onAdClicked(adOfUnit("unknown-unit-id"));
        assertEquals(2, config("BANNER").getClickCount());
    }
}
