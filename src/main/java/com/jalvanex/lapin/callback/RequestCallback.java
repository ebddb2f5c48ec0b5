/*
 * These are the three hooks of one asynchronous JSON post. A failure carries only the error type
 * and status code as plain ints, with no message text.
 */
package com.jalvanex.lapin.callback;

/**
 * Callback of NetworkUtils2.postJsonAsync: onStart on the calling thread, then onSuccess with the
 * reply body or onFailure with the error type and HTTP status.
 */
public interface RequestCallback {
    void onStart();

    void onSuccess(String response);

    void onFailure(int errorType, int statusCode);
}
