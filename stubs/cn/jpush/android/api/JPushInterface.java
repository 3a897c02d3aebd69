// Stand-in for the JPush Android client (cn.jpush.android.api.JPushInterface): no push service here,
// it only remembers that it was set up.
package cn.jpush.android.api;

import android.content.Context;

public final class JPushInterface {
    private static boolean debugMode;
    private static boolean initialized;

    private JPushInterface() {
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context) {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
