package display;

import android.view.ViewGroup;

import app.AppHost;
import util.RemoteConfig;

/**
 * Where the banner goes: the activity's content, at the bottom unless the settings say top.
 */
public class DisplayConfig {
    public static ViewGroup getBannerContainer() {
        return AppHost.host.getActivity().findViewById(android.R.id.content);
    }

    public static boolean isBannerOnTop() {
        return RemoteConfig.isOn("bannerOnTop");
    }

    public static boolean forceBottomBanner() {
        return RemoteConfig.isOn("forceBottomBanner");
    }

    public static boolean useBannerContainer() {
        return RemoteConfig.isOn("useBannerContainer");
    }
}
