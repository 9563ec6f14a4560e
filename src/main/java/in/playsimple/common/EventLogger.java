/*
 * Writes each tracking event as one info-level log line under the tag "EventLogger", with its nine
 * fields joined by "|". track and log are the same call under other names.
 */
package in.playsimple.common;

import android.util.Log;

/**
 * Tracking events, nine fields each, written to the Android log under the tag "EventLogger".
 */
public class EventLogger {
    public static void logEvent(String event, String name, String action, String tag, String category,
                                String value, String extra, String extra2, String extra3) {
        // Fields are joined as given, so a null field appears as "null". For example, ("ad", "p",
        // "show", "", …) becomes "ad|p|show||…".
        Log.i("EventLogger", String.join("|", event, name, action, tag, category, value, extra, extra2, extra3));
    }

    public static void track(String event, String name, String action, String tag, String category,
                             String value, String extra, String extra2, String extra3) {
        logEvent(event, name, action, tag, category, value, extra, extra2, extra3);
    }

    public static void log(String event, String name, String action, String tag, String category,
                           String value, String extra, String extra2, String extra3) {
        logEvent(event, name, action, tag, category, value, extra, extra2, extra3);
    }
}
