package ads.formats;

import android.app.Activity;

import ads.max.MaxBannerAd;

/**
 * The banner format: hidden until the game shows it, loaded by the banner manager.
 */
public class BannerAds {
    public void init() {
        MaxBannerAd.instance.setVisible(false);
    }

    public void load(Activity activity) {
        MaxBannerAd.instance.loadBannerAd();
    }
}
