package org.litepal;

import android.content.Context;

/**
 * Stand-in for the LitePal ORM's LitePal entry point: initialize keeps the application context
 * that Connector opens the database with. The application calls it in onCreate.
 */
public class LitePal {
    private static Context sContext;

    public static void initialize(Context context) {
        sContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }
}
