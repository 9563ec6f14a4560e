package ads.formats;

/**
 * A format that MaxMediator holds; the MAX managers do its work.
 */
public class InterstitialAds {
}
