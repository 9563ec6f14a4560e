// Stand-in only, no real counterpart in the AppLovin MAX SDK: switches that decide what the pretend ad network does.
package com.applovin.mediation.ads;

public class StandInNetwork {
    public static boolean fill = true;
    public static double revenue = 0.0025;
    public static String networkName = "StandInNetwork";
}
