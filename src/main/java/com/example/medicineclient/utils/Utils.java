/*
 * Holds small static helpers shared across the app. They cover the stored privacy-consent flag,
 * the installed version name and its numeric comparison with another dotted version, and a
 * process-wide guard against double taps. The consent getter and saver share one preferences file
 * and key. compareVersion walks both versions through versionPart, one segment at a time.
 */
package com.example.medicineclient.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.SystemClock;

public class Utils {
    private static final String PRIVACY = "privacy";
    private static final String KEY_AGREE = "agree";

    /**
     * Whether the user has agreed to the privacy policy.
     */
    public static boolean getState(Context context) {
        // Returns false until saveState has written the key, so a first launch always reads as not
        // agreed.
        return context.getSharedPreferences(PRIVACY, Context.MODE_PRIVATE).getBoolean(KEY_AGREE, false);
    }

    /**
     * Saves the privacy answer; written at once, as a refusal ends the process right after.
     */
    public static void saveState(Context context, boolean agree) {
        context.getSharedPreferences(PRIVACY, Context.MODE_PRIVATE).edit().putBoolean(KEY_AGREE, agree).commit();
    }

    /**
     * The app's versionName.
     */
    public static String getSofftVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // A failed package lookup yields an empty string, which compareVersion reads as a
            // single part of 0.
            return "";
        }
    }

    /**
     * Compares dotted versions part by part as numbers, a missing part counting as 0 and the
     * digits of a part alone counting: "1.10" is newer than "1.9", "2.1" equals "2.1.0".
     */
    public static int compareVersion(String a, String b) {
        String[] partsA = a.split("\\."), partsB = b.split("\\.");
        // Runs to the longer of the two arrays; versionPart fills the shorter side with 0, so
        // "1.2" vs "1.2.1" compares 2 with 2, then 0 with 1, and returns a negative value.
        for (int i = 0; i < Math.max(partsA.length, partsB.length); i++) {
            int diff = Long.compare(versionPart(partsA, i), versionPart(partsB, i));
            if (diff != 0) {
                return diff;
            }
        }
        return 0;
    }

    private static long versionPart(String[] parts, int i) {
        // Strips every non-digit from the part, so "3beta" counts as 3 and a part with no digits
        // at all, such as "rc", counts as 0.
        String digits = i < parts.length ? parts[i].replaceAll("\\D", "") : "";
        return digits.isEmpty() ? 0 : Long.parseLong(digits);
    }

    public static class CheckDoubleClick {
        private static long lastClickTime;

        /**
         * True when called again within 500 ms of the last accepted call.
         */
        public static boolean isFastDoubleClick() {
            long time = SystemClock.elapsedRealtime();
            long timeD = time - lastClickTime;
            // The first call ever (lastClickTime 0) is always accepted. A rejected call leaves
            // lastClickTime alone, so the window runs from the last accepted tap: accepted at 1000
            // ms, a tap at 1300 is rejected and a tap at 1600 is accepted, since 600 is not below
            // 500.
            if (lastClickTime != 0 && timeD > 0 && timeD < 500) {
                return true;
            }
            // Only accepted calls move the reference time forward.
            lastClickTime = time;
            return false;
        }
    }
}
