// Stand-in for the Flurry analytics SDK, whose service has closed: it logs the key, the session's
// start and end, and each event with its parameters under the tag "Flurry".
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class FlurryAgent {
    // The SDK's own debug output; this stand-in always logs, so a run shows what it was told.
    public static void setLogEnabled(boolean enabled) { }

    public static void init(Context context, String key) {
        Log.i("Flurry", "init " + key);
    }

    public static void onStartSession(Context context) {
        Log.i("Flurry", "session start");
    }

    public static void onEndSession(Context context) {
        Log.i("Flurry", "session end");
    }

    /**
     * Only logs here, while the Flurry SDK records the event for sending to its servers.
     */
    public static void logEvent(String event, Map<String, String> parameters) {
        Log.i("Flurry", "event " + event + " " + parameters);
    }
}
