/*
 * Request whose body is raw bytes: either the UTF-8 form of a string or the output of
 * BodyEncryptor, set through chainable with* methods. Both outcome hooks wrap the code and message
 * in a ResponseResult and pass it to the single listener given at construction, so that listener
 * tells success from failure only by code and message. The URL is prefix plus path, starting from
 * an empty base.
 */
package com.my.adpoymer.http;

import com.my.adpoymer.parse.encryption.BodyEncryptor;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class ByteRequest extends Request {
    private static String baseUrl = "";

    private ResponseCallback<ResponseResult> responseCallback;

    /**
     * Returns null only if UTF-8 is unsupported, which leaves body null and makes the request a
     * GET.
     */
    public static byte[] encodeUtf8(String str) {
        byte[] bytes = null;
        try {
            bytes = str.getBytes("UTF-8");
            return bytes;
        } catch (UnsupportedEncodingException e) {
        }
        return null;
    }

    public ByteRequest(ResponseCallback<ResponseResult> cb) {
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

    public ByteRequest withBody(String b) {
        body = encodeUtf8(b);
        return this;
    }

    public ByteRequest withPrefix(String prefix) {
        setPrefix(prefix);
        return this;
    }

    public ByteRequest withPath(String path) {
        setPath(path);
        return this;
    }

    /**
     * src.getBytes() uses the platform default charset, while withBody uses UTF-8. On IOException,
     * body keeps its earlier value.
     */
    public ByteRequest withEncryptedBody(String src) {
        try {
            body = BodyEncryptor.encrypt(src.getBytes());
        } catch (IOException e) {
            e.printStackTrace();
        }
        return this;
    }

    @Override
    public String getUrl() {
        return getFullUrl();
    }

}
