/*
 * Checks the consent calls from Dart. Grant and revoke with the flag set change AppLovin privacy
 * settings, the load scheduler's readiness, the consent events and the setConsentFlag messages
 * sent back, but do not initialise the ad units. A revoke without the flag logs interstitial_init,
 * and getConsentGiven then still answers true.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.applovin.sdk.AppLovinPrivacySettings;

import org.junit.Test;

import ads.scheduler.AdLoadScheduler;

public class ConsentTest extends ProgramHarness {
    @Test
    public void consentSetsPrivacyAndInitialisesOnlyWithoutTheFlag() {
        // Only start is called, not started(), so no grant without the flag has initialised
        // anything yet.
        dart("start");
        dart("grantConsent", "isConsentFlag", true);
        assertTrue(AppLovinPrivacySettings.hasUserConsent(activity));
        assertFalse(AppLovinPrivacySettings.isDoNotSell(activity));
        assertTrue(AdLoadScheduler.isLoadReady());
        assertEquals(1, events("consent|max_mediation|true|"));
        assertEquals(1, events("consent_sdk|max_mediation|true|"));
        assertTrue(sent("setConsentFlag").get(0).optBoolean("consent"));
        assertEquals(0, events("|interstitial_init|"));

        dart("revokeConsent", "isConsentFlag", true);
        assertFalse(AppLovinPrivacySettings.hasUserConsent(activity));
        assertTrue(AppLovinPrivacySettings.isDoNotSell(activity));
        assertFalse(AdLoadScheduler.isLoadReady());
        assertEquals(1, events("consent_sdk|max_mediation|false|"));
        assertFalse(sent("setConsentFlag").get(1).optBoolean("consent"));
        assertEquals(0, events("|interstitial_init|"));

        dart("revokeConsent", "isConsentFlag", false);
        assertEquals(1, events("|interstitial_init|"));
        assertTrue((Boolean) dart("getConsentGiven"));
    }
}
