// Stand-in for the AppLovin MAX SDK (an ad service, not rebuilt here): the configuration handed over after initialization (empty here).
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
}
