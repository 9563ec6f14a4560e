package util;

import ads.scheduler.AdLoadScheduler;
import mediation.max.MaxMediator;

/**
 * Debug mode, from the "debugMode" setting: a request for a known placement counts as shown.
 */
public class DebugUtil {
    public static boolean isEnabled() {
        return RemoteConfig.isOn("debugMode");
    }

    public static boolean matches(String[] placements) {
        for (String placement : placements) {
            if (MaxMediator.instance.getAdUnit(placement) != null) {
                return true;
            }
        }
        return false;
    }

    public static void trigger() {
        AdLoadScheduler.reportTrigger("DEBUG");
    }
}
