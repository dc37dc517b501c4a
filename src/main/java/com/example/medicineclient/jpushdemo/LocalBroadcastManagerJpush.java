/*
 * Keeps one process-wide list of receiver and filter pairs, and delivers an intent to each pair
 * whose filter matches it. registerReceiver, unregisterReceiver and sendBroadcast all lock the
 * same list, so changes and walks never overlap. Each delivery is queued on the main looper, so
 * onReceive always runs after sendBroadcast has returned and never inside it.
 */
package com.example.medicineclient.jpushdemo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * In-app broadcasts of the push messages: only intents sent through this manager reach the
 * receivers registered on it, on the main thread.
 */
public class LocalBroadcastManagerJpush {
    private static final String TAG = "LocalBroadcastManagerJpush";
    private static LocalBroadcastManagerJpush instance;

    /**
     * Every receiver gets the application context in onReceive.
     */
    private final Context mAppContext;
    private final List<ReceiverRecord> receivers = new ArrayList<>();

    private static class ReceiverRecord {
        final BroadcastReceiver receiver;
        final IntentFilter filter;

        ReceiverRecord(BroadcastReceiver receiver, IntentFilter filter) {
            this.receiver = receiver;
            this.filter = filter;
        }
    }

    private LocalBroadcastManagerJpush(Context context) {
        mAppContext = context;
    }

    /**
     * The method is synchronized so that two threads cannot create two instances. Once the
     * instance exists, later calls ignore the context they pass.
     */
    public static synchronized LocalBroadcastManagerJpush getInstance(Context context) {
        if (instance == null) {
            instance = new LocalBroadcastManagerJpush(context.getApplicationContext());
        }
        return instance;
    }

    public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        synchronized (receivers) {
            // A receiver registered twice gets two records, so it is called twice for each
            // matching intent.
            receivers.add(new ReceiverRecord(receiver, filter));
        }
    }

    public void unregisterReceiver(BroadcastReceiver receiver) {
        synchronized (receivers) {
            // The loop walks backwards so that removing index i does not shift the records still
            // to be checked. Every record for that receiver is removed, not only the first one.
            for (int i = receivers.size() - 1; i >= 0; i--) {
                if (receivers.get(i).receiver == receiver) {
                    receivers.remove(i);
                }
            }
        }
    }

    /**
     * Posts onReceive to the main thread for every receiver whose filter matches the intent.
     */
    public void sendBroadcast(final Intent intent) {
        String type = intent.resolveTypeIfNeeded(mAppContext.getContentResolver());
        Handler handler = new Handler(Looper.getMainLooper());
        synchronized (receivers) {
            for (final ReceiverRecord record : receivers) {
                // IntentFilter.match returns a negative code when nothing matches. TAG is used
                // only as the log tag.
                if (record.filter.match(intent.getAction(), type, intent.getScheme(), intent.getData(),
                        intent.getCategories(), TAG) >= 0) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The record was captured when the post was made, so a receiver
                            // unregistered after the post is still called once.
                            record.receiver.onReceive(mAppContext, intent);
                        }
                    });
                }
            }
        }
    }
}
