/*
 * Holds one task's URL parts, headers, cookies, optional body and download settings, which
 * BaseHttpRequest reads. It also holds a callback that RequestDispatcher invokes with the outcome.
 * Subclasses supply getUrl and the two outcome hooks, and the inner callback routes results to
 * those hooks. A null body means GET and a non-null one means POST.
 */
package com.my.adpoymer.http;

import android.text.TextUtils;

import java.util.HashMap;

/**
 * This class for constructing one task.
 */

public abstract class Request {
    /**
     * Target folder for downloadFile; used only when download is true and body is null.
     */
    public String savePath;
    protected String prefix = "";
    public HashMap<String, String> headers = new HashMap<String, String>();
    public HashMap<String, String> cookies = new HashMap<String, String>();
    protected String path = "";
    /**
     * Set by RequestDispatcher to whole seconds since the epoch just before sending.
     */
    protected long timestamp = 0;
    public byte[] body = null;
    public boolean download = false;
    /**
     * Success with an empty or null body is passed on as a failure with its code, and exceptions
     * thrown by onSuccess are swallowed; failures are forwarded unchanged.
     */
    public ResultCallback callback = new ResultCallback() {

        @Override
        public void onSuccess(int code, String msg) {
            try {
                if (!TextUtils.isEmpty((String) msg)) {
                    Request.this.onSuccess(code, msg);
                } else {
                    Request.this.onFailure(code, msg);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int code, String msg) {
            Request.this.onFailure(code, msg);
        }
    };

    /**
     * A null or empty base becomes an empty path, so the initial path is never null.
     */
    protected Request(String baseURI) {
        if (TextUtils.isEmpty(baseURI)) {
            path = "";
        } else {
            path = baseURI;
        }
    }

    protected abstract void onSuccess(int code, String msg);

    protected abstract void onFailure(int code, String msg);

    protected abstract String getUrl();

    private String getPrefix() {
        return prefix;
    }

    protected String getFullUrl() {
        return getPrefix() + path;
    }

    protected void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    protected void setPath(String path) {
        this.path = path;
    }
}
