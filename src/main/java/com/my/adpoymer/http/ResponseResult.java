package com.my.adpoymer.http;

/**
 * Concrete result type passed to Callback2 listeners.
 */
public class ResponseResult extends BaseResult {
}
