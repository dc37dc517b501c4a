/*
 * Converts a length in density-independent pixels to whole device pixels, truncating the scaled
 * value toward zero.
 */
package com.example.medicineclient.view.togglebutton.facebook.rebound.ui;

import android.content.res.Resources;
import android.util.TypedValue;

public class Util {

    public static int dpToPx(float dp, Resources res) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, res.getDisplayMetrics());
    }
}
