package com.my.adpoymer.http;

/**
 * This class for constructing one string network task.
 */
public class StringRequest extends Request {

    private static String baseUrl = "";

    private Callback2<ResponseResult> callback2;

    public StringRequest(Callback2<ResponseResult> cb) {
        // The URL is built later from prefix and path.
        super(baseUrl);
        callback2 = cb;
    }

    @Override
    protected void onFailure(int code, String msg) {
        ResponseResult result = new ResponseResult();
        result.code = code;
        result.message = msg;
        if (null != callback2)
            callback2.onResult(result);
    }

    @Override
    protected void onSuccess(int code, String msg) {
        ResponseResult result = new ResponseResult();
        result.code = code;
        result.message = msg;
        if (null != callback2)
            callback2.onResult(result);
    }

    /**
     * Returns this so calls can be chained.
     */
    public StringRequest withPrefix(String prefix) {
        setPrefix(prefix);
        return this;
    }

    @Override
    public String getUrl() {
        return getFullUrl();
    }

}
