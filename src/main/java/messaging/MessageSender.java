/*
 * Delivers a JSON string to Dart as an "onMessage" call on AppHost's channel, either right away on
 * the calling thread or posted to the Activity's UI thread.
 */
package messaging;

import android.app.Activity;

import app.AppHost;
import io.flutter.plugin.common.MethodChannel;

/**
 * Sends JSON messages to the Dart side on AppHost's channel.
 */
public class MessageSender {
    public static void send(String message, boolean onUiThread) {
        MethodChannel channel = AppHost.host.getChannel();
        // A null channel means attach has not run yet, and the message is dropped.
        if (channel == null) {
            return;
        }
        Activity activity = AppHost.host.getActivity();
        if (onUiThread) {
            activity.runOnUiThread(() -> channel.invokeMethod("onMessage", message));
        } else {
            channel.invokeMethod("onMessage", message);
        }
    }
}
