/*
 * Stateless static helpers: a blank-string test, a pattern check for push tags and aliases, and a
 * test for network connection.
 */
package com.example.medicineclient.jpushdemo;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * Checks used when setting the push alias and tags.
 */
public class ExampleUtil {

    public static boolean isEmpty(String s) {
        // Returns true for null, for "" and for strings made only of whitespace, because trim
        // removes every leading and trailing character up to U+0020.
        return TextUtils.isEmpty(s) || s.trim().length() == 0;
    }

    /**
     * Letters, digits, Chinese characters and _ @ ! # $ & * + = . | only.
     */
    public static boolean isValidTagAndAlias(String s) {
        // Pattern.matches requires the whole string to match, and + requires at least one
        // character. The argument s must not be null.
        return Pattern.matches("^[\u4E00-\u9FA50-9a-zA-Z_@!#$&*+=.|]+$", s);
    }

    public static boolean isConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo gives null when no network is active, and that case counts as not
        // connected.
        return info != null && info.isConnected();
    }
}
