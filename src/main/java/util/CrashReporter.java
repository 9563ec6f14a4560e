package util;

import android.util.Log;

/**
 * Reports caught exceptions to the Android log, so they never escape an SDK callback.
 */
public class CrashReporter {
    public static void report(Throwable e) {
        Log.e("CrashReporter", "caught exception", e);
    }

    public static void logException(Throwable e) {
        report(e);
    }
}
