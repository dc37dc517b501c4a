/*
 * Holds app-wide values in one instance created on first use; getInstance is synchronized so
 * concurrent first calls share one object, while the public fields have no locking.
 */
package com.example.medicineclient.net;

/**
 * Values shared by the screens while the app runs.
 */
public class Session {
    private static Session instance;

    /**
     * The push registration id.
     */
    public String regId;
    /**
     * "" until the start-up version check has had its reply, then "true".
     */
    public String GETCURRENTVERSION = "";

    private Session() {
    }

    public static synchronized Session getInstance() {
        if (instance == null) {
            instance = new Session();
        }
        return instance;
    }
}
