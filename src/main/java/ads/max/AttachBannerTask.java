package ads.max;

/**
 * Moves the banner into its own layout in the banner container, on the UI thread.
 */
public class AttachBannerTask implements Runnable {
    private final MaxBannerAd bannerAd;

    public AttachBannerTask(MaxBannerAd bannerAd) {
        this.bannerAd = bannerAd;
    }

    @Override
    public void run() {
        MaxBannerAd.attachBanner(bannerAd);
    }
}
