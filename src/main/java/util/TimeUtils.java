package util;

/**
 * Clocks for load latency, reload timestamps and the reward timer.
 */
public class TimeUtils {
    private static final long sessionStart = now();

    /** Wall clock in milliseconds. */
    public static long now() {
        return System.currentTimeMillis();
    }

    public static long currentTimeMillis() {
        return now();
    }

    /** Wall clock in whole seconds. */
    public static long nowSeconds() {
        return now() / 1000;
    }

    public static long currentTimeSeconds() {
        return nowSeconds();
    }

    /** Seconds since the app's session began. */
    public static long getSessionTime() {
        return (now() - sessionStart) / 1000;
    }
}
