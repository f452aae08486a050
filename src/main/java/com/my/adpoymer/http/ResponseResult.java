package com.my.adpoymer.http;

/**
 * Concrete result type passed to Callback2 listeners.
 */
public class ResponseResult extends BaseResult {
    /** The answer's text on success (the same text as message). */
    public String body;
}
