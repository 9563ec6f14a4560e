/*
 * Loads settings.properties once, in a static initializer. isOn is true only for a value that
 * equals "true", ignoring case.
 */
package util;

import java.io.InputStream;
import java.util.Properties;

/**
 * Settings shipped with the code in settings.properties. An unknown key gives "".
 */
public class RemoteConfig {
    static final Properties values = new Properties();

    static {
        try (InputStream in = RemoteConfig.class.getResourceAsStream("/settings.properties")) {
            // A missing file makes load(null) throw. The error is reported, values stays empty,
            // and every isOn returns false.
            values.load(in);
        } catch (Exception e) {
            CrashReporter.report(e);
        }
    }

    public static String get(String key) {
        return values.getProperty(key, "");
    }

    public static boolean isOn(String key) {
        return Boolean.parseBoolean(get(key));
    }
}
