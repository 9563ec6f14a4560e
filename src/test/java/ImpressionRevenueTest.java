/*
 * Checks the revenue path. A shown interstitial's revenue callback logs max_ilrd and
 * view_caching_cpm events, sends trackImpression and onImpressionReceived to Dart, and logs
 * ad_impression_shown under the FirebaseAnalytics tag. Revenue for the banner or for an unlisted
 * unit still reaches Dart and max_ilrd but adds no view_caching_cpm event.
 */
import static org.junit.Assert.assertEquals;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.Locale;

public class ImpressionRevenueTest extends ProgramHarness {
    @Test
    public void impressionRevenueIsLoggedAndHandedOn() {
        dart("updateSessionData", "bannerVariant", 0, "interstitialVariant", 1, "videoVariant", 0);
        started();
        show("INTERSTITIAL", false, false);
        assertEquals(1, events("max_ilrd|StandInNetwork_placement|INTERSTITIAL|interstitial-unit-id|StandInNetwork.tag|"));
        // Each 2.50 is the revenue 0.0025, seen in the trackImpression text as 0.002500000000,
        // times 1000.
        assertEquals(1, events("INTERSTITIAL|view_caching_cpm|tag|INTERSTITIAL@VIDEO_1@VIDEO_2@RV_BACKFILL|2.50@2.50@2.50@2.50|"));
        assertEquals("StandInNetwork_placement@INTERSTITIAL@interstitial-unit-id@StandInNetwork.tag@0.002500000000@INTER",
                sent("trackImpression").get(0).optString("impression"));
        assertEquals("{\"placementType\":\"INTERSTITIAL\",\"revenue\":0.0025}",
                sent("onImpressionReceived").get(0).optString("impressionInfo"));
        assertEquals(1, ShadowLog.getLogsForTag("FirebaseAnalytics").stream()
                .filter(item -> item.msg.startsWith("ad_impression_shown") && item.msg.contains("adunit_name=INTERSTITIAL")).count());

        mediator.onAdRevenuePaid(ad("BANNER"));
        mediator.onAdRevenuePaid(new MaxAd("other-unit-id", "OTHER", MaxAdFormat.INTERSTITIAL, "StandInNetwork", 0.001));
        assertEquals(1, events("|view_caching_cpm|"));
        assertEquals(2, sent("onImpressionReceived").size());
        assertEquals(3, events("max_ilrd|"));

        // With a German default locale the revenue must still print with a dot, so the formatting
        // cannot follow the default locale.
        Locale.setDefault(Locale.GERMANY);
        mediator.onAdRevenuePaid(ad("VIDEO_1"));
        assertEquals("StandInNetwork_placement@VIDEO_1@video-1-unit-id@StandInNetwork.tag@0.002500000000@INTER",
                sent("trackImpression").get(3).optString("impression"));
    }
}
