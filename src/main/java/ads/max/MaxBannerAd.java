/*
 * Manages one AppLovin MAX banner view: it picks the banner ad unit from registered configs,
 * builds the view over the activity content, loads it, shows or hides it, and reports each step
 * through tracking events. Configs arrive through addAd or updateAd. createBanner must run before
 * any load can be sent, because loadBannerAd refuses to load without a view. showBannerAd and
 * hideBannerAd set the shared visible flag, which loadBanner and onBannerLoaded consult, while the
 * static loaded and loading flags carry state between calls and the load callbacks reset them.
 * Work on views is posted to the UI thread.
 */
package ads.max;

import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdkUtils;

import java.util.Formatter;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import app.AppHost;

import mediation.config.AdConfig;

import util.CrashReporter;

import util.TimeUtils;

import mediation.max.AdManagerBase;

import in.playsimple.common.EventLogger;

public class MaxBannerAd extends AdManagerBase {

    /**
     * Shared instance; the state flags below are static, so any instance would read and write the
     * same values.
     */
    public static MaxBannerAd instance = new MaxBannerAd();

    private MaxAdView bannerView;
    private RelativeLayout bannerLayout;
    /**
     * Set true by onBannerLoaded and false by onAdLoadFailed; showBannerAd shows the view only
     * when it is true and otherwise starts a load.
     */
    private static boolean loaded = false;
    private static boolean initialized = false;
    /**
     * True from the moment loadBanner sends a request until a load callback arrives; while it is
     * true, showBannerAd returns false and does nothing else.
     */
    private static boolean loading = false;
    /**
     * Wanted visibility, set by showBannerAd and hideBannerAd; loadBanner hides a freshly
     * requested view when it is false, and onBannerLoaded shows the ad when it is true.
     */
    private static boolean visible = false;

    private static String currentAdUnitId = "";
    /**
     * Maps ad unit id to placement; together with adsByPlacement (placement to config), it lets
     * findAd go from a unit id to its config in two lookups.
     */
    private static final HashMap <String, String> placementByUnitId = new HashMap<>();
    private static final HashMap<String, AdConfig> adsByPlacement = new HashMap<>();
    /**
     * Time of the latest request; the view, load and load_fail events report the time elapsed
     * since it.
     */
    private static long requestStartTime = 0;

    private static String priceCeiling="";
    /**
     * A ceiling that could not be applied yet: the key is the ad unit id it belongs to and the
     * value is the cpm. loadBanner and createBanner retry it while the value is non-empty. There
     * is only one slot, so a newer call replaces an older pending ceiling.
     */
    private static String pendingPriceKey ="";
    private static String pendingPriceValue="";
    /**
     * Last cpm from setCpm or from an applied ceiling; together with priceCeiling it feeds the
     * genus field of the load event.
     */
    private static String lastCpm  ="";

    @Override
    public void setCpm(String cpm) {
        lastCpm = cpm;
    }

    public void postCreateBanner() {
        // Posted rather than run directly, so the work happens on the UI thread whichever thread
        // calls this.
        AppHost.manager.getActivity().runOnUiThread(new AttachBannerTask(this));
    }

    private void attachBannerToLayout() {
        RelativeLayout relativeLayout = new RelativeLayout(AppHost.manager.getActivity());

        // the layout of the previous show is replaced, so the container keeps one
        display.DisplayConfig.getBannerContainer().removeView(bannerLayout);
        bannerLayout = relativeLayout;
        display.DisplayConfig.getBannerContainer().addView(relativeLayout);
        // Converts 50 dp to pixels for the current density, for example 100 px at density 2.0;
        // this fixed height is separate from the adaptive height that createBanner gives the view
        // itself.
        int heightInPixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                50.0F, AppHost.manager.getActivity().getResources().getDisplayMetrics());

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                heightInPixels);

        // The top position needs both the top setting and no forced bottom, whereas createBanner's
        // gravity checks only isBannerOnTop.
        if (display.DisplayConfig.isBannerOnTop() && !display.DisplayConfig.forceBottomBanner()) {
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        } else {
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        }
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);

        // moves the banner from its current parent into the new layout
        if (bannerView != null && bannerView.getParent() != null) {
            ((ViewGroup)bannerView.getParent()).removeView(bannerView);

            // Only reached when the view had a parent; a view that is not yet in the hierarchy is
            // left out, and the new layout stays empty.
            relativeLayout.addView(bannerView, params);
        }

    }
    /**
     * Returns the live map rather than a copy, so changes made through it are seen by findAd and
     * updateCurrentAdUnit.
     */
    public HashMap <String, AdConfig> getAds() {
        return adsByPlacement;
    }

    /**
     * Returns true whenever the view exists, even if loadBannerAd then finds no config and sends
     * no request.
     */
    public boolean tryLoadBanner() {
        if (bannerView == null) {
            Log.i("wordsearchtrip", "mediation log: max: banner: banner view is null");
            return false;
        }
        loadBannerAd();
        return true;
    }


    public boolean hideBannerAd (String adUnitGroupName, String tag) {
        Log.d("wordsearchtrip","mediation log: max: banner: coming here to hide banner ad");

        AppHost.manager.setAdUnitGroup(adUnitGroupName);
        AppHost.manager.setAdTag(tag);

        // Cleared first, so a load already in flight does not show the ad when onBannerLoaded
        // runs.
        setVisible(false);
        if (bannerView != null) {

            AppHost.manager.getActivity().runOnUiThread(this::hideView);
        }
        return true;
    }



    /**
     * Picks the first config whose placement starts with "BANNER". When several match, HashMap
     * order decides which one, and entries after the match are not added to placementByUnitId. With no
     * match the current unit becomes "".
     */
    private void updateCurrentAdUnit() {
        // Example: with placements INTER_1 and BANNER_MAIN, if INTER_1 is visited first then both
        // units are mapped and BANNER_MAIN's unit is chosen; if BANNER_MAIN comes first, only that
        // unit is mapped.
        String newAdUnitId ="";
        for (Map.Entry<String, AdConfig> pair : adsByPlacement.entrySet()) {
            AdConfig adc = pair.getValue();
            placementByUnitId.put(adc.getAdUnitId(), adc.getPlacement());
            if (adc.getPlacement().startsWith("BANNER")) {
                newAdUnitId = adc.getAdUnitId();
                break;
            }
        }
        currentAdUnitId = newAdUnitId;
    }

    public void addAd(AdConfig adConfig) {
        // Only the placement map is updated, so findAd cannot reach this config by unit id until
        // updateCurrentAdUnit or updateAd maps it; a second config for the same placement replaces
        // the first.
        adsByPlacement.put(adConfig.getPlacement(), adConfig);
    }

    public AdConfig findAd(String adUnitId) {
        try {
            // An unknown unit id yields a null placement, and the second lookup then finds nothing
            // unless a config was stored under a null placement.
            String placement = placementByUnitId.get(adUnitId);
            return adsByPlacement.get(placement);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public boolean loadBannerAd() {

        Log.d("wordsearchtrip","mediation log: max: banner: calling to load banner");
        final AdConfig adUnit = findAd(currentAdUnitId);

        if (adUnit == null) {
            Log.d("wordsearchtrip","max log: banner: adUnit is null");
            return false;
        }
        if (bannerView == null) {
            trackAdEvent(adUnit, "request_fail", "", "");
            Log.d("wordsearchtrip","mediation log: max: banner: maxAD view is null, so not loading");
            return false;
        }
        // The request itself runs later on the UI thread, so true here means only that it was
        // posted.
        AppHost.manager.getActivity().runOnUiThread(() -> loadBanner(adUnit));


        return true;

    }

    public void updateAd(final AdConfig adConfig) {
        // Ignored until createBanner has run, since there is no view to reload yet.
        if (!initialized) {
            return;
        }

        String adUnitId = adConfig.getAdUnitId();

        placementByUnitId.put(adUnitId, adConfig.getPlacement());
        adsByPlacement.put(adConfig.getPlacement(),adConfig);

        // Re-picks the banner unit; if it differs from the view's unit, loadBanner replaces the
        // view.
        updateCurrentAdUnit();
        Log.d("wordsearchtrip","mediation log: max: banner: update ad unit");
        loadBannerAd();

    }

    private void loadBanner(final AdConfig adConfig) {

        adConfig.markRequested();
        trackAdEvent(adConfig, "request", adConfig.getRequestCount() + "", "");
        loading = true;

        Log.d("wordsearchtrip","mediation log: max: banner: load call " + bannerView.getAdUnitId() + " " + currentAdUnitId);
        // The view was built for another unit, for example after updateAd picked a different
        // banner config, so it is removed and destroyed and createBanner builds a replacement for
        // currentAdUnitId with the same listeners; the steps below then act on the new view.
        if (!bannerView.getAdUnitId().equals(currentAdUnitId)) {
            EventLogger.track("ad_tracking_max", adConfig.getTrackingName(),
                    "banner_unit_changed", AppHost.manager.getAdUnitGroup(),bannerView.getAdUnitId(),currentAdUnitId,
                    "", "", "");
            ((ViewGroup) bannerView.getParent()).removeView(bannerView);
            bannerView.destroy();
            createBanner();
        }
        bannerView.setPlacement(adConfig.getPlacement());


        // Applies a ceiling that arrived before a view with its unit existed; it takes effect only
        // if the pending key matches the view's unit.
        if (!pendingPriceValue.equals("")) {
            setPriceCeilingCpm(pendingPriceKey, pendingPriceValue);
        }

        requestStartTime = TimeUtils.now();

        // The bid loader handles the request only when both the global and the banner-specific bid
        // switches are on; otherwise the view loads directly.
        if (super.bidConfig.isEnabled() && super.bidConfig.isBannerEnabled()) {
            super.bidLoader.loadBanner(bannerView);
        } else {
            bannerView.loadAd();
        }

        Log.d("wordsearchtrip","mediation log: max: request banner");
        // When the banner is not wanted on screen, the request still goes out, but the view stays
        // hidden and does not refresh itself.
        if (!visible) {
            bannerView.setVisibility(View.GONE);
            bannerView.stopAutoRefresh();
        }
    }

    private void showView(String adUnitGroupName,String adUnitSection) {

        bannerView.setVisibility(View.VISIBLE);
        bannerView.startAutoRefresh();


        // A view event is tracked only when the group changes: showing group A after group B logs
        // one, but showing A again does not. Re-shows from onBannerLoaded pass the same group as
        // both old and new, so they log nothing.
        if (!adUnitGroupName.equals(adUnitSection)) {
            AdConfig adc = findAd(currentAdUnitId);
            trackAdEvent(adc, "view", TimeUtils.getSessionTime() + "", (TimeUtils.now() - requestStartTime) + "");
        }
    }
    private void hideView() {

        this.bannerView.setVisibility(View.GONE);
        this.bannerView.stopAutoRefresh();

        AdConfig adc = findAd(currentAdUnitId);
        trackAdEventWithInfo(adc, "hidden", "", "", currentAdUnitId);
    }

    public void setVisible(boolean isVisible) {
        visible = isVisible;
    }


    public boolean showBannerAd (String adUnitGroupName, String tag) {
        Log.d("wordsearchtrip","mediation log: max: banner: coming here to show banner ad");

        // Captured before it is overwritten, so showView can tell whether the group changed.
        String oldAdUnitGroup = AppHost.manager.getAdUnitGroup();

        AppHost.manager.setAdUnitGroup(adUnitGroupName);
        AppHost.manager.setAdTag(tag);
        setVisible(true);
        if (display.DisplayConfig.useBannerContainer()) {
            postCreateBanner();
        }


        if (loading) {
            Log.i("wordsearchtrip","mediation log: max: banner: load already in progress");
            return false;
        }

        if (bannerView == null) {
            Log.i("wordsearchtrip","mediation log: max: banner: banner view is null");
            return false;
        }


        // With no loaded ad, the call starts a load and returns its result; onBannerLoaded later
        // calls back here to show the ad, because visible is now true.
        if (! loaded) {
            return this.tryLoadBanner();
        } else {

            AppHost.manager.getActivity().runOnUiThread(() -> showView(oldAdUnitGroup, adUnitGroupName));
        }
        return true;
    }


    @Override
    public void createBanner () {

        updateCurrentAdUnit();

        bannerView = new MaxAdView(currentAdUnitId, AppHost.manager.getActivity());
        display.BannerViews.register(bannerView);

        bannerView.setExtraParameter("adaptive_banner", "true");


        FrameLayout.LayoutParams params;
        // Height comes from the adaptive banner size in dp, converted to device pixels; the width
        // fills the parent.
        int heightDp = MaxAdFormat.BANNER.getAdaptiveSize(AppHost.manager.getActivity()).getHeight();
        int heightPx = AppLovinSdkUtils.dpToPx(AppHost.manager.getActivity(), heightDp);


        params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, heightPx);

        if (display.DisplayConfig.isBannerOnTop()) {
            params.gravity = Gravity.TOP;
        } else {
            params.gravity = Gravity.BOTTOM;
        }

        bannerView.setLayoutParams(params);

        ViewGroup rootView = AppHost.manager.getActivity().findViewById(android.R.id.content);
        // Added straight into the activity content, so the view has a parent before
        // attachBannerToLayout moves it into the banner container.
        rootView.addView(bannerView);

        Log.i("wordsearchtrip","mediation log: max: banner: calling to load banner " + currentAdUnitId);


        bannerView.setRevenueListener(AdManagerBase.listener) ;
        bannerView.setListener(AdManagerBase.listener);
        bannerView.setAdReviewListener(AdManagerBase.listener);

        initialized = true;

        // Runs after the listeners are set; the ceiling is applied only when the pending key
        // equals the new view's unit.
        if (! pendingPriceValue.equals("")) {
            setPriceCeilingCpm(pendingPriceKey, pendingPriceValue);
        }

        EventLogger.track("ad_tracking_max", "banner_init", trackingLabel, "", "", "", "", "", "");
    }

    public void setPriceCeilingCpm(String adUnitId, String cpm) {
        Log.d("wordsearchtrip","mediation log: max: PCB: setPriceCeilingCPM " + adUnitId + " " + cpm);
        // Null or empty arguments are ignored and leave any pending ceiling untouched.
        if (adUnitId == null || adUnitId.equals("") || cpm == null || cpm.equals("")) {
            return;
        }

        // applied only to a view with the same ad unit, otherwise kept pending
        if (bannerView != null) {
            if (bannerView.getAdUnitId().equals(adUnitId)) {
                Log.d("wordsearchtrip","mediation log: max: PCB: actual setPriceCeilingCPM " + adUnitId + " " + cpm);
                bannerView.setExtraParameter("mCv4b", cpm);
                priceCeiling = cpm;
                lastCpm = cpm;
                pendingPriceValue = "";
                pendingPriceKey = "";
            } else {
                pendingPriceValue = cpm;
                pendingPriceKey = adUnitId;
            }

        } else {

            pendingPriceValue = cpm;
            pendingPriceKey = adUnitId;
        }

    }


    public void onAdClicked (MaxAd ad)
    {
        Log.d("wordsearchtrip","mediation log: max: banner: banner clicked");
        AdConfig adc = findAd(currentAdUnitId);
        // The extra string has the form unitId@networkPlacement@waterfallName.
        String extra = adc.getAdUnitId() + "@" + ad.getNetworkPlacement() + "@" +
                ad.getWaterfall().getName();

        trackAdEventWithInfo(adc, "click", ad.getAdReviewCreativeId(), ad.getNetworkName(), extra);
        AppHost.manager.trackClick(adc);
    }

    public void onAdDisplayFailed (MaxAd ad, final MaxError error)
    {
        trackAdEvent(findAd(currentAdUnitId), "view_fail", error.toString().substring(0,50), "");

    }

    public void onAdExpanded (MaxAd ad)
    {
        Log.d("wordsearchtrip","mediation log: max: banner: banner expanded");
    }

    public void onAdCollapsed (MaxAd ad)
    {
        Log.d("wordsearchtrip","mediation log: max: banner: banner collapsed");
    }

    public void onBannerLoaded(MaxAd ad) {

        Log.d("wordsearchtrip","mediation log: max: banner: banner loaded: id " + currentAdUnitId + ", network " + ad.getNetworkName());

        // Clears loading before anything else, so the showBannerAd call below is not turned away
        // as a load in progress.
        loading = false;
        loaded = true;

        AdConfig adc = findAd(currentAdUnitId);

        //IMP STATUS
        updateLoadStatus(loaded, adc);
        if (visible) {
            Log.d("wordsearchtrip","mediation log: max: banner loaded - and being shown: " + currentAdUnitId);
            showBannerAd(AppHost.manager.getAdUnitGroup(), AppHost.manager.getAdTag());

        }

        String genus = ad.getNetworkName() + "@";
        try {
            Formatter fmt = new Formatter(Locale.US);
            if (!priceCeiling.equals("") && !lastCpm.equals("")) {
                fmt.format("%.6f", Double.parseDouble(priceCeiling));
                genus += fmt + ",";
                fmt.close();

                fmt = new Formatter(Locale.US);
                fmt.format("%.6f", Double.parseDouble(lastCpm));
                genus += fmt + ",";
                fmt.close();
            }
            fmt= new Formatter(Locale.US);
            fmt.format("%.6f", ad.getRevenue());
            genus += fmt.toString();
            fmt.close();
        } catch (Exception e) {
            CrashReporter.logException(e);
        }

        Log.d("wordsearchtrip","mediation log: max: banner load tracking genus field " + genus + " " + priceCeiling + " " + lastCpm);

        // The extra field is adUnitId@networkPlacement@waterfallName, the same as in
        // onAdClicked.
        String extra = adc.getAdUnitId() + "@" + ad.getNetworkPlacement() + "@" + ad.getWaterfall().getName();
        // The detail is elapsed@loadCount@requestCount, with the counts read before markLoaded
        // runs at the end.
        trackAdEventWithInfo(adc, "load", (TimeUtils.now() - requestStartTime) + "@" + adc.getLoadCount() + "@" + adc.getRequestCount(), genus, extra);
        trackAdEventWithInfo(adc, "load_status", "", adc.getPlacement(), extra);


        adc.markLoaded();

    }

    public void onAdLoadFailed (final String adUnitId, final MaxError error)
    {
        Log.d("wordsearchtrip","mediation log: max: banner: banner failed, " + error.toString() + " - " + currentAdUnitId);

        // Both flags drop, so the next showBannerAd starts a new load instead of showing.
        loading = false;
        loaded = false;

        AdConfig adc = findAd(currentAdUnitId);
        //IMP STATUS
        updateLoadStatus(loaded, adc);
        // Extra is unitId@ followed by the waterfall name when the error carries one, and just
        // unitId@ otherwise.
        String extra = adc.getAdUnitId() + "@";
        if (error.getWaterfall() != null) {
            extra += error.getWaterfall().getName();
        }
        trackAdEventWithInfo(adc, "load_fail", (TimeUtils.now() - requestStartTime) + "", error.toString().substring(0,50), extra);
        String tracker = "ad_tracking_max-" + adc.getTrackingName() + "-load_fail";
        // The full error text also goes to an exception event keyed
        // ad_tracking_max-trackingName-load_fail.
        EventLogger.track("exception", "", error.toString(), tracker, "", "", "", "", "");
    }

    /**
     * Static wrapper so that code holding an instance can run attachBannerToLayout; it changes
     * views, so it must be called on the UI thread.
     */
    public static void attachBanner(MaxBannerAd bannerAd) {
        bannerAd.attachBannerToLayout();
    }

}
