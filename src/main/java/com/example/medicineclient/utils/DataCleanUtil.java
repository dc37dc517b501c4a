/*
 * Empties the app's internal cache directory, and the external one when it exists, while keeping
 * the directories themselves.
 */
package com.example.medicineclient.utils;

import android.content.Context;

import java.io.File;

public class DataCleanUtil {

    /**
     * Deletes the contents of the app's cache folders (internal, and external when there is one).
     */
    public static void clearAllCache(Context context) {
        deleteContents(context.getCacheDir());
        File externalCacheDir = context.getExternalCacheDir();
        if (externalCacheDir != null) {
            deleteContents(externalCacheDir);
        }
    }

    private static void deleteContents(File dir) {
        File[] children = dir.listFiles();
        // listFiles returns null for a missing or unreadable directory, and then nothing is
        // deleted.
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                // A directory is emptied before its own delete, since File.delete fails on a
                // non-empty directory; delete results are ignored.
                deleteContents(child);
            }
            child.delete();
        }
    }
}
