// Stand-in for the AppLovin MAX SDK (an ad service, not rebuilt here): an error code and message for a failed load or show.
package com.applovin.mediation;

public class MaxError {
    private final int code;
    private final String message;
    private final MaxAdWaterfallInfo waterfall;

    public MaxError(int code, String message, MaxAdWaterfallInfo waterfall) {
        this.code = code;
        this.message = message;
        this.waterfall = waterfall;
    }

    public String getMessage() { return message; }

    public MaxAdWaterfallInfo getWaterfall() { return waterfall; }

    // Always at least 50 characters: callers do toString().substring(0, 50).
    @Override
    public String toString() {
        String text = "MaxError{code=" + code + ", message=\"" + message + "\", waterfall="
                + (waterfall == null ? "null" : waterfall.getName()) + "}";
        return String.format("%-50s", text);
    }
}
