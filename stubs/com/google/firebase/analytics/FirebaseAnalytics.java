// Stand-in for Firebase Analytics (an analytics service, not rebuilt here): writes each logged event to the Android log.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) instance = new FirebaseAnalytics();
        return instance;
    }

    @SuppressWarnings("deprecation") // Bundle.get(key) is the simplest way to print any value
    public void logEvent(String name, Bundle params) {
        StringBuilder pairs = new StringBuilder("{");
        if (params != null) {
            for (String key : params.keySet()) {
                if (pairs.length() > 1) pairs.append(", ");
                pairs.append(key).append('=').append(params.get(key));
            }
        }
        pairs.append('}');
        Log.i("FirebaseAnalytics", name + " " + pairs);
    }
}
