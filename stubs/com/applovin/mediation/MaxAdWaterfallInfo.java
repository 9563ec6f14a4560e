// Stand-in for the AppLovin MAX SDK (an ad service, not rebuilt here): the name of the waterfall an ad came from.
package com.applovin.mediation;

public class MaxAdWaterfallInfo {
    private final String name;

    public MaxAdWaterfallInfo(String name) { this.name = name; }

    public String getName() { return name; }
}
