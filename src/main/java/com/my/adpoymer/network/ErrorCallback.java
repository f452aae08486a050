/*
 * Receives a failure as text: an HTTP status code, an exception string or a message naming the
 * URL.
 */
package com.my.adpoymer.network;

public interface ErrorCallback {
    void onError(String responseData);
}
