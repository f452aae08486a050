/*
 * Receives a request's outcome as a status code and a message string.
 */
package com.my.adpoymer.http;

public abstract class ResultCallback {
    public abstract void onFailure(int code, String msg);

    public abstract void onSuccess(int code, String msg);
}
