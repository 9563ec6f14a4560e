// Stand-in for the Flutter engine (not rebuilt here): a channel between native code and a Dart side played by the caller.
package io.flutter.plugin.common;

public class MethodChannel {
    private final MethodCallHandler dartSide;
    private MethodCallHandler handler;

    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    public interface Result {
        void success(Object result);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void notImplemented();
    }

    public MethodChannel(String name, MethodCallHandler dartSide) {
        this.dartSide = dartSide;
    }

    public void setMethodCallHandler(MethodCallHandler handler) { this.handler = handler; }

    /**
     * Calls the Dart-side handler synchronously and drops its results, unlike Flutter's
     * asynchronous platform channel.
     */
    public void invokeMethod(String method, Object arguments) {
        if (dartSide == null) return;
        dartSide.onMethodCall(new MethodCall(method, arguments), new Result() {
            @Override public void success(Object result) { }

            @Override public void error(String errorCode, String errorMessage, Object errorDetails) { }

            @Override public void notImplemented() { }
        });
    }
}
