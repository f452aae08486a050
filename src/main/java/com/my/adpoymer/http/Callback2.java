package com.my.adpoymer.http;

/**
 * This interface for encapsulated the reponse result from server.
 */
public interface Callback2<T> {
    /**
     * Receives the result once per request.
     */
    void onResult(T t);
}
