// Stand-in for the AppLovin MAX SDK (an ad service, not rebuilt here): the shared SDK object: initialization, user id, mediation debugger.
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class AppLovinSdk {
    private static final String TAG = "AppLovinSdk";
    private static AppLovinSdk instance;

    private String userIdentifier;
    private String mediationProvider;
    private boolean mediationDebuggerShown;

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    private AppLovinSdk() {
    }

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) instance = new AppLovinSdk();
        return instance;
    }

    /**
     * Calls back on the main thread with an empty configuration.
     */
    public static void initializeSdk(Context context, SdkInitializationListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onSdkInitialized(new AppLovinSdkConfiguration());
        });
    }

    public String getUserIdentifier() { return userIdentifier; }

    public void setUserIdentifier(String userIdentifier) { this.userIdentifier = userIdentifier; }

    public void setMediationProvider(String mediationProvider) { this.mediationProvider = mediationProvider; }

    /**
     * Only logs and sets a flag; the SDK opens its debugger screen instead.
     */
    public void showMediationDebugger() {
        Log.i(TAG, "Mediation debugger requested");
        mediationDebuggerShown = true;
    }

    public boolean isMediationDebuggerShown() { return mediationDebuggerShown; }
}
