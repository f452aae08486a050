package com.my.adpoymer.http;

/**
 * This interface for encapsulated the reponse result from server.
 */
public interface ResponseCallback<T> {
    /**
     * Receives the result once per request.
     */
    void onResult(T t);
}
