// Stand-in for JShare's cn.jiguang.share.android.api.JShareInterface. No share client (WeChat, QQ, Weibo)
// is installed here: isClientValid answers false and share() reports onError on the main thread.
package cn.jiguang.share.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class JShareInterface {
    /** The error code share() reports: the platform's client app is not installed. */
    public static final int ERROR_CLIENT_NOT_INSTALLED = 1;

    private static boolean debugMode;
    private static PlatformConfig config;

    private JShareInterface() {
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context, PlatformConfig platformConfig) {
        config = platformConfig;
    }

    public static boolean isClientValid(String platformName) {
        return false;
    }

    public static void share(final String platformName, ShareParams params, final PlatActionListener listener) {
        if (listener == null) return;
        new Handler(Looper.getMainLooper()).post(() -> listener.onError(new Platform(platformName),
                Platform.ACTION_SHARE, ERROR_CLIENT_NOT_INSTALLED,
                new IllegalStateException("share client not installed: " + platformName)));
    }
}
