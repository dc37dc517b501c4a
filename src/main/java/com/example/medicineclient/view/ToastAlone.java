/*
 * Keeps a single static Toast, so showing a new message first cancels the one still visible
 * instead of queueing behind it.
 */
package com.example.medicineclient.view;

import android.app.Activity;
import android.widget.Toast;

/**
 * Shows one toast at a time: a new text cancels the toast still on screen.
 */
public class ToastAlone {

    private static Toast mToast;

    public static void showToast(Activity activity, String msg, int duration) {
        if (mToast != null) {
            mToast.cancel();
        }
        // Uses the application context, so the stored toast does not keep the activity alive.
        mToast = Toast.makeText(activity.getApplicationContext(), msg, duration);
        mToast.show();
    }
}
