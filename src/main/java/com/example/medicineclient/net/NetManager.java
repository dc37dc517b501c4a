/*
 * Sends each JSON POST on its own new thread with HttpURLConnection, then posts the outcome to the
 * main looper, where the NetListener gets either onResponse or onErrorResponse, once. Every
 * request is recorded in a static set shared by all instances, and it leaves the set when its
 * reply reaches the main thread. cancelAllRequest marks every recorded request so that its reply
 * is dropped. An instance holds no state of its own, so any NetManager can cancel the requests of
 * another.
 */
package com.example.medicineclient.net;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.example.medicineclient.utils.LogCatUtils;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Posts JSON to the platform's API on a background thread and hands the reply to a NetListener
 * on the main thread.
 */
public class NetManager {
    private static final String TAG = "NetManager";
    /**
     * Requests of every NetManager that have not delivered their reply yet.
     */
    private static final Set<Request> pendingRequests = new HashSet<>();

    private static class Request {
        /**
         * Set by cancelAllRequest and read on the main thread just before delivery.
         */
        volatile boolean cancelled;
    }

    public NetManager(Activity activity) {
        // The requests do not depend on the calling activity.
    }

    /**
     * POSTs params as JSON ("{}" when null) to url + "?Action=" + tag. The listener gets
     * onResponse(body) for HTTP 200, onErrorResponse(message) otherwise.
     */
    public void postRequest(final String url, final String tag, JSONObject params, final NetListener listener) {
        // Null params become an empty JSON object, never a null body.
        final String body = params == null ? "{}" : params.toString();
        final Request request = new Request();
        // Locked because adding runs on the caller's thread while removal runs on the main thread.
        synchronized (pendingRequests) {
            pendingRequests.add(request);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                String response = null;
                String error = null;
                HttpURLConnection connection = null;
                try {
                    // The tag becomes the Action query parameter; for example, tag "ShowCart"
                    // requests url + "?Action=ShowCart".
                    connection = (HttpURLConnection) new URL(url + "?Action=" + tag).openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    OutputStream out = connection.getOutputStream();
                    // Writing the body sends the request, and getResponseCode then waits for the
                    // status.
                    out.write(body.getBytes("UTF-8"));
                    out.close();
                    int code = connection.getResponseCode();
                    // Only 200 counts as success; for example, a 204 reaches onErrorResponse as
                    // "HTTP 204 " followed by the server's reason text.
                    if (code == HttpURLConnection.HTTP_OK) {
                        response = readAll(connection.getInputStream());
                    } else {
                        error = "HTTP " + code + " " + connection.getResponseMessage();
                    }
                } catch (IOException e) {
                    error = e.toString();
                } finally {
                    // Runs on every path, and on success only after the body has been fully read.
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
                if (error != null) {
                    LogCatUtils.e(TAG, tag + ": " + error);
                }
                final String finalResponse = response;
                final String finalError = error;
                // Posted to the main looper so that listeners may touch views.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (pendingRequests) {
                            // Removed before the cancelled check so a cancelled request does not
                            // stay in the set.
                            pendingRequests.remove(request);
                        }
                        // A request cancelled after its network work but before this runnable runs
                        // is still dropped here.
                        if (request.cancelled) {
                            return;
                        }
                        if (finalError == null) {
                            listener.onResponse(finalResponse);
                        } else {
                            listener.onErrorResponse(finalError);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Cancels every pending request of every NetManager: none of them delivers a reply.
     */
    public void cancelAllRequest() {
        // Marks and clears under the same lock; a reply that has already left the set is not
        // marked and is still delivered.
        synchronized (pendingRequests) {
            for (Request request : pendingRequests) {
                request.cancelled = true;
            }
            pendingRequests.clear();
        }
    }

    /**
     * Reads to the end of the stream in 4096-byte chunks and decodes the whole body as UTF-8 at
     * once, so a multi-byte character split across two chunks still decodes correctly.
     */
    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        return bytes.toString("UTF-8");
    }

    /**
     * Turns the \\uXXXX escapes in a string into the characters, e.g. "\\u836f" into "药".
     */
    public static String UnicodeDecodeGBK(String dataStr) {
        Matcher matcher = Pattern.compile("\\\\u([0-9a-fA-F]{4})").matcher(dataStr);
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            char c = (char) Integer.parseInt(matcher.group(1), 16);
            // quoteReplacement keeps a decoded backslash or $ from being read by appendReplacement
            // as a group reference.
            matcher.appendReplacement(sb, Matcher.quoteReplacement(String.valueOf(c)));
        }
        matcher.appendTail(sb);
        return sb.toString();
    }
}
