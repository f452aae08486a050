package com.my.adpoymer.http;

/**
 * Concrete result type passed to ResponseCallback listeners.
 */
public class ResponseResult extends BaseResult {
}
