/*
 * Request that sets no body itself, so it is sent as a GET unless body is assigned directly. Both
 * hooks wrap the code and message in a ResponseResult for the single listener given at
 * construction. The URL is the prefix from withPrefix followed by the empty initial path.
 */
package com.my.adpoymer.http;

/**
 * This class for constructing one string network task.
 */
public class StringRequest extends Request {

    private static String baseUrl = "";

    private ResponseCallback<ResponseResult> responseCallback;

    public StringRequest(ResponseCallback<ResponseResult> cb) {
        super(baseUrl);
        responseCallback = cb;
    }

    @Override
    protected void onFailure(int code, String msg) {
        ResponseResult result = new ResponseResult();
        result.code = code;
        result.message = msg;
        if (null != responseCallback)
            responseCallback.onResult(result);
    }

    @Override
    protected void onSuccess(int code, String msg) {
        ResponseResult result = new ResponseResult();
        result.code = code;
        result.message = msg;
        if (null != responseCallback)
            responseCallback.onResult(result);
    }

    public StringRequest withPrefix(String prefix) {
        setPrefix(prefix);
        return this;
    }

    @Override
    public String getUrl() {
        return getFullUrl();
    }

}
