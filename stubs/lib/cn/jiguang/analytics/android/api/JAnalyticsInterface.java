package cn.jiguang.analytics.android.api;

import android.content.Context;

/**
 * Stand-in for the JAnalytics SDK's JAnalyticsInterface: the analytics service is not rebuilt;
 * init keeps the application context and the debug flag, nothing is sent anywhere.
 */
public class JAnalyticsInterface {
    private static boolean sDebugMode;
    private static Context sContext;

    public static void setDebugMode(boolean debugMode) {
        sDebugMode = debugMode;
    }

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }
}
