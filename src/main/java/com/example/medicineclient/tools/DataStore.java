/*
 * Wraps one private SharedPreferences file named "DataStore". Every write uses apply, which
 * returns at once and saves in the background, while later reads already see the new value.
 */
package com.example.medicineclient.tools;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's key/value store (SharedPreferences). Strings and ints are kept under separate keys.
 */
public class DataStore {
    private static final String NAME = "DataStore";
    private final SharedPreferences sharedPreferences;

    public DataStore(Context context) {
        sharedPreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public void addValue(String key, String value) {
        sharedPreferences.edit().putString(key, value).apply();
    }

    /**
     * The stored text, "" when there is none.
     */
    public String getValue(String key) {
        // The empty default makes a missing key and a stored "" look the same.
        return sharedPreferences.getString(key, "");
    }

    /**
     * The stored number, 0 when there is none.
     */
    public int getDataValue(String key) {
        // Calling this on a key written by addValue throws ClassCastException, because
        // SharedPreferences keeps the String type.
        return sharedPreferences.getInt(key, 0);
    }

    public void saveValue(String key, int value) {
        sharedPreferences.edit().putInt(key, value).apply();
    }

    public void clearDatas() {
        // Removes every key, strings and numbers alike.
        sharedPreferences.edit().clear().apply();
    }
}
