/*
 * Wipes every key in the private "userinfo" preferences file with one asynchronous apply, so the
 * next reader finds it empty.
 */
package com.example.medicineclient.utils;

import android.content.Context;

/**
 * The signed-in user's details file.
 */
public class UserInfoSPUtils {
    private static final String NAME = "userinfo";

    public static void clearUserInfo(Context context) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().clear().apply();
    }
}
