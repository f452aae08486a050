/*
 * Process-wide dispatcher that hands each Request to a dedicated handler thread, which passes it
 * on to TaskExecutor so it runs off that thread. The worker picks HTTP or HTTPS by URL prefix,
 * runs the exchange, and reports to the request's callback by status code and body. Use
 * getInstance before enqueue, because getInstance is what creates the handler.
 */
package com.my.adpoymer.http;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.my.adpoymer.util.TaskExecutor;

import java.net.HttpURLConnection;

public class RequestDispatcher {
    private HandlerThread handlerThread = null;
    private Handler handler;

    private static volatile RequestDispatcher instance;
    private static final String TAG = "com.my.adpoymer.e.g";

    private RequestDispatcher() {

    }

    /**
     * Double-checked locking: the volatile field makes the fully set-up instance visible to
     * threads that skip the lock.
     */
    public static RequestDispatcher getInstance() {
        if (null == instance) {
            synchronized (RequestDispatcher.class) {
                if (null == instance) {
                    RequestDispatcher dispatcher = new RequestDispatcher();
                    // Called inside the lock so handler exists before any other thread can see the
                    // instance.
                    dispatcher.initThread();
                    instance = dispatcher;
                }
            }
        }
        return instance;
    }

    private void initThread() {
        handlerThread = new HandlerThread(TAG);
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Only a what of 0 carrying a Request is handled; other messages are ignored.
                if (msg.what == 0) {
                    if (null != msg.obj && msg.obj instanceof Request)
                        schedule((Request) msg.obj);

                }
            }
        };
    }

    /**
     * A 200 status goes to onSuccess. With any other status, a non-empty response still goes to
     * onSuccess with that status; for example, a doPost timeout gives onSuccess(-1, "8313") when
     * the code cannot be read. An empty response goes to onFailure with the status message, or ""
     * if there is none.
     */
    private void execute(Request req) {
        req.timestamp = System.currentTimeMillis() / 1000;
        String url = req.getUrl();
        BaseHttpRequest baseHttpRequest;
        // startsWith is case-sensitive, so only a lower-case "https:" prefix selects HttpsRequest;
        // everything else is opened as plain HTTP.
        if (url.startsWith("https:")) {
            baseHttpRequest = new HttpsRequest(url);
        } else {
            baseHttpRequest = new HttpRequest(url);
        }
        String response = baseHttpRequest.execute(req);
        if (baseHttpRequest.getResponseCode() == HttpURLConnection.HTTP_OK) {
            req.callback.onSuccess(baseHttpRequest.getResponseCode(), response);
        } else {
            if (TextUtils.isEmpty(response)) {
                if (TextUtils.isEmpty(baseHttpRequest.getResponseMessage())) {
                    req.callback.onFailure(baseHttpRequest.getResponseCode(), "");
                } else {
                    req.callback.onFailure(baseHttpRequest.getResponseCode(), baseHttpRequest.getResponseMessage());
                }
            } else {
                req.callback.onSuccess(baseHttpRequest.getResponseCode(), response);

            }
        }
    }

    private void schedule(final Request req) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                execute(req);
            }
        });
    }

    /**
     * The handler thread takes messages in the order they were sent, and submits each one to
     * TaskExecutor.
     */
    public void enqueue(Request req) {
        Message msg = handler.obtainMessage();
        msg.what = 0;
        msg.obj = req;
        handler.sendMessage(msg);
    }
}
