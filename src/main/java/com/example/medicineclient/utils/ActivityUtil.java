/*
 * Keeps one shared activity list, created on the first getInstance call. Only getInstance is
 * synchronized; the list has no lock of its own.
 */
package com.example.medicineclient.utils;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the open activities (BaseActivity and BaseFragmentActivity add and remove themselves) so
 * that AppExit can close them all.
 */
public class ActivityUtil {
    private static ActivityUtil instance;
    private final List<Activity> activityList = new ArrayList<>();

    private ActivityUtil() {
    }

    public static synchronized ActivityUtil getInstance() {
        if (instance == null) {
            instance = new ActivityUtil();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        // Adding the same activity twice keeps two entries, and removeActivity drops only the
        // first.
        activityList.add(activity);
    }

    public void removeActivity(Activity activity) {
        activityList.remove(activity);
    }

    /**
     * Leaves the app: finishes every open activity, then ends the process.
     */
    public void AppExit(Context context) {
        // A copy is iterated so that removals while finishing cannot disturb the loop.
        for (Activity activity : new ArrayList<>(activityList)) {
            activity.finish();
        }
        activityList.clear();
        // System.exit ends the process at once, so the finished activities may never reach
        // onDestroy.
        System.exit(0);
    }
}
