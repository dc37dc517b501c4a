package org.litepal.tablemanager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.litepal.LitePal;

/**
 * Stand-in for the LitePal ORM's Connector: opens (creating if needed) the SQLite database
 * "litepal.db" of the context given to LitePal.initialize. The tables of the model classes are
 * created by DataSupport on their first use.
 */
public class Connector {
    private static final String DB_NAME = "litepal.db";
    private static final int DB_VERSION = 1;

    private static SQLiteOpenHelper sHelper;
    private static Context sHelperContext;

    public static synchronized SQLiteDatabase getDatabase() {
        Context context = LitePal.getContext();
        if (sHelper == null || sHelperContext != context) {
            // A new initialize (a new application) opens the database of that application.
            if (sHelper != null) {
                sHelper.close();
            }
            sHelper = new SQLiteOpenHelper(context, DB_NAME, null, DB_VERSION) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    // Tables are created by DataSupport when a model class is first used.
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                    // Only version 1 exists.
                }
            };
            sHelperContext = context;
        }
        return sHelper.getWritableDatabase();
    }
}
