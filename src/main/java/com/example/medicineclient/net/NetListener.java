package com.example.medicineclient.net;

/**
 * Reply of a NetManager request, delivered on the main thread.
 */
public interface NetListener {
    /**
     * The body of an HTTP 200 reply.
     */
    void onResponse(String response);

    /**
     * Any other status, or a failed connection.
     */
    void onErrorResponse(String error);
}
