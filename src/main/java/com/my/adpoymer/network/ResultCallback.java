/*
 * Receives a response as text; HttpClient also passes null or the request URL when the request
 * fails.
 */
package com.my.adpoymer.network;

public interface ResultCallback {
    void onResult(String responseData);
}
