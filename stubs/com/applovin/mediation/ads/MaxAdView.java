// Stand-in for the AppLovin MAX SDK (an ad service, not rebuilt here): a banner view; shows a solid blue placeholder.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.widget.FrameLayout;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdReviewListener;
import com.applovin.mediation.MaxAdViewAdListener;

public class MaxAdView extends FrameLayout {
    private final StandInAd ad;
    private boolean autoRefresh;

    public MaxAdView(String adUnitId, Activity activity) {
        super(activity);
        ad = new StandInAd(adUnitId, MaxAdFormat.BANNER);
        setBackgroundColor(0xFF3A6EA5);
    }

    public String getAdUnitId() { return ad.getAdUnitId(); }

    public void setPlacement(String placement) { ad.placement = placement; }

    public void setExtraParameter(String key, String value) { ad.setExtraParameter(key, value); }

    public String getExtraParameter(String key) { return ad.getExtraParameter(key); }

    public void loadAd() { ad.loadAd(); }

    public void destroy() { ad.destroy(); }

    /**
     * Only sets a flag read back by isAutoRefreshEnabled; the real banner also resumes reloading
     * ads on a timer.
     */
    public void startAutoRefresh() { autoRefresh = true; }

    public void stopAutoRefresh() { autoRefresh = false; }

    public boolean isAutoRefreshEnabled() { return autoRefresh; }

    public void setListener(MaxAdViewAdListener listener) { ad.listener = listener; }

    public void setRevenueListener(MaxAdRevenueListener listener) { ad.setRevenueListener(listener); }

    public void setAdReviewListener(MaxAdReviewListener listener) { ad.setAdReviewListener(listener); }
}
