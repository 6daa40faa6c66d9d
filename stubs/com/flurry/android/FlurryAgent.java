/* Stand-in for Flurry analytics, whose SDK is not served here and whose server can't be reached: it keeps its key and whether a session is open. */
package com.flurry.android;

import android.content.Context;

public final class FlurryAgent {
    static String apiKey;
    static boolean sessionOpen;

    public static void init(Context context, String key) {
        apiKey = key;
    }

    public static void onStartSession(Context context) {
        sessionOpen = true;
    }

    public static void onEndSession(Context context) {
        sessionOpen = false;
    }
}
