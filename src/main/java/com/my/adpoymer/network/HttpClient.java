/*
 * Runs plain HTTP or HTTPS GET and POST calls on one background thread and reports the outcome
 * through text callbacks. Callers get a RequestTask from createTask and submit it to getExecutor;
 * run routes on the method name to sendGet or sendPost. Both configure a connection and leave
 * status checking and body decoding to readResponse, which unpacks gzip or deflate bodies and
 * calls the error callback on a non-200 status or an exception. Both senders always end by calling
 * the result callback with the body, null, or the URL as a fallback.
 */
package com.my.adpoymer.network;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

import javax.net.ssl.HttpsURLConnection;

public class HttpClient {
    /**
     * Created on the first getInstance call; the Context from that call is the one kept.
     */
    private static HttpClient instance;
    private ScheduledExecutorService executor;
    private Context context;

    private HttpClient(Context context) {
        this.context = context;
        // A single thread runs tasks one at a time, in the order they were submitted.
        executor = new ScheduledThreadPoolExecutor(1);
    }

    public static HttpClient getInstance(Context context) {
        if (instance == null) {
            instance = new HttpClient(context);
        }
        return instance;
    }

    public final ScheduledExecutorService getExecutor() {
        return executor;
    }

    public RequestTask createTask(String url, String method, Map<String, String> params,
                                  Map<String, String> headers, Boolean base64Params, ResultCallback resultCallback,
                                  ErrorCallback errorCallback) {
        return new RequestTask(url, method, params, headers, base64Params, resultCallback, errorCallback);
    }

    public class RequestTask implements Runnable {
        private String url;
        private String method;
        private Map<String, String> headers;
        private Map<String, String> params;
        private ResultCallback resultCallback;
        private ErrorCallback errorCallback;
        private boolean base64Params;

        public RequestTask(String url, String method, Map<String, String> params, Map<String, String> headers,
                           boolean base64Params, ResultCallback resultCallback, ErrorCallback errorCallback) {
            this.url = url;
            this.headers = headers;
            this.method = method;
            this.params = params;
            this.resultCallback = resultCallback;
            this.errorCallback = errorCallback;
            this.base64Params = base64Params;
        }

        @Override
        public final void run() {
            // The match is case-sensitive: only "post" and "get" are handled, and any other value
            // returns without calling either callback.
            if (method.equals("post")) {
                sendPost(url, params, headers, base64Params, errorCallback, resultCallback);
            } else if (method.equals("get")) {
                sendGet(url, headers, errorCallback, resultCallback);
            }
        }
    }

    public String sendGet(String url, Map<String, String> headers, ErrorCallback errorCallback, ResultCallback resultCallback) {
        // 请求失败时回调的是请求地址本身
        String data = url;
        HttpURLConnection httpURLConnection = null;
        try {
            URL uRLPath = new URL(url);
            if (url.startsWith("https://")) {
                httpURLConnection = (HttpsURLConnection) uRLPath.openConnection();
            } else {
                httpURLConnection = (HttpURLConnection) uRLPath.openConnection();
            }
            httpURLConnection.setDoInput(true);
            httpURLConnection.setRequestMethod("GET");
            httpURLConnection.setUseCaches(false);
            // Connect and read each wait up to 15 seconds.
            httpURLConnection.setConnectTimeout(15000);
            httpURLConnection.setReadTimeout(15000);
            if (headers != null) {
                if (headers.size() > 0) {
                    for (Map.Entry<String, String> header : headers.entrySet()) {
                        httpURLConnection.addRequestProperty(header.getKey(), header.getValue());
                    }
                }
            }
            data = readResponse(httpURLConnection, errorCallback);
        } catch (Exception localException) {
            // An exception here does not call errorCallback, unlike sendPost; the result callback
            // then gets the URL.
            Log.w("Adpoymer", "Caught Exception in PingUrlRunnable ");
        } finally {
            try {
                if (httpURLConnection != null) {
                    httpURLConnection.disconnect();
                }
            } catch (Exception localException1) {
                localException1.printStackTrace();
            }
        }

        // Always called, even after readResponse has called the error callback, so a caller with
        // both callbacks can receive both for one request.
        resultCallback.onResult(data);
        return data;

    }

    public String sendPost(String url, Map<String, String> params, Map<String, String> headers,
                           boolean base64Params, ErrorCallback errorCallback, ResultCallback resultCallback) {
        byte[] data = null;
        if(base64Params) {
        // Requires params to hold a "cp" entry; the base64 mode also requires a non-null, writable
        // headers map because it adds a content-type header.
        data = Base64.encode(params.get("cp").getBytes(), Base64.NO_WRAP);
        headers.put("content-type", "text/plain;charset=UTF-8");
        }else {
            data = params.get("cp").getBytes();
        }
        HttpURLConnection httpURLConnection = null;
        URL uRLPath = null;
        // 请求失败时回调的是请求地址本身
        String result = url;
        try {
            uRLPath = new URL(url);
            if (url.startsWith("https://")) {
                httpURLConnection = (HttpsURLConnection) uRLPath.openConnection();
            } else {
                httpURLConnection = (HttpURLConnection) uRLPath.openConnection();
            }
            httpURLConnection.setDoInput(true);
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setUseCaches(false);
            // POST waits up to 5 seconds to connect and 10 seconds to read.
            httpURLConnection.setConnectTimeout(5000);
            httpURLConnection.setReadTimeout(10000);
            if (headers != null) {
                if (headers.size() > 0) {
                    for (Map.Entry<String, String> header : headers.entrySet()) {
                        httpURLConnection.addRequestProperty(header.getKey(), header.getValue());
                    }
                }
            }
            // The body must be written before readResponse asks for the status code.
            DataOutputStream printout = new DataOutputStream(httpURLConnection.getOutputStream());
            printout.write(data);
            printout.flush();
            printout.close();
            result = readResponse(httpURLConnection, errorCallback);

        } catch (Exception localException) {
            Log.w("Adpoymer", "Caught Exception in PingUrlRunnable " + localException);
            // The message includes the URL object, which prints as "null" if the URL could not be
            // parsed.
            errorCallback.onError("Caught Exception in PingUrlRunnable " + uRLPath);

        } finally {
            try {
                if (httpURLConnection != null) {
                    httpURLConnection.disconnect();
                }
            } catch (Exception localException1) {
                localException1.printStackTrace();
            }
        }
        resultCallback.onResult(result);
        return result;
    }

    private static String readResponse(HttpURLConnection httpURLConnection, ErrorCallback errorCallback) {
        StringBuilder sb = new StringBuilder();
        try {
            int responseCode = httpURLConnection.getResponseCode();
            // Only 200 counts as success; any other status, 204 included, goes to the error
            // callback and ends with a null return.
            if (responseCode == 200) {
                BufferedReader reader;
                if (httpURLConnection.getHeaderField("Content-Encoding") != null
                        && httpURLConnection.getHeaderField("Content-Encoding").equals("gzip")) {
                    GZIPInputStream gZIPInputStream = new GZIPInputStream(
                            new BufferedInputStream(httpURLConnection.getInputStream()));
                    // This gzip branch decodes with the platform default charset, whereas the
                    // other branch uses UTF-8.
                    InputStreamReader localInputStreamReader = new InputStreamReader(gZIPInputStream);
                    reader = new BufferedReader(localInputStreamReader);
                    String line = "";
                    // Lines are joined with no separators between them.
                    while ((line = reader.readLine()) != null) {
                        sb.append(line);
                    }
                    return sb.toString();
                } else {

                    InputStream handle = null;
                    if (httpURLConnection.getHeaderField("Content-Encoding") != null
                            && httpURLConnection.getHeaderField("Content-Encoding").equals("deflate")) {
                        ByteArrayOutputStream bayteBuffer = new ByteArrayOutputStream();

                        // The whole compressed body is buffered in memory in 100-byte chunks
                        // before it is inflated.
                        byte[] bytes = new byte[100];

                        InputStream inputStream = httpURLConnection.getInputStream();
                        int size = 0;

                        while ((size = inputStream.read(bytes, 0, bytes.length)) > 0) {
                            bayteBuffer.write(bytes, 0, size);
                        }
                        byte[] currdata = bayteBuffer.toByteArray();
                        handle = new ByteArrayInputStream(HttpClient.inflate(currdata));
                    }

                    // Bodies with any other encoding, or none at all, are read straight from the
                    // connection.
                    if (handle == null) {
                        handle = httpURLConnection.getInputStream();
                    }
                    reader = new BufferedReader(new InputStreamReader(handle, Charset.forName("UTF-8").name()));
                    String line = "";
                    while ((line = reader.readLine()) != null) {
                        sb.append(line);
                    }
                    return sb.toString();
                }
            } else {
                errorCallback.onError("" + responseCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
            errorCallback.onError(e.toString());
        }
        // Reached only after the error callback has been called, so callers get null on every
        // failure path.
        return null;
    }

    public static byte[] inflate(byte[] data) {
        // Five times the input size is only a starting capacity; the stream grows as needed.
        ByteArrayOutputStream baos = new ByteArrayOutputStream(data.length * 5);
        InputStream iis = new ByteArrayInputStream(data);
        InflaterInputStream izs = new InflaterInputStream(iis);
        byte[] buf = new byte[4096];
        int len;
        try {
            // An IOException partway through is printed and the bytes inflated so far are still
            // returned.
            while ((len = izs.read(buf)) > 0) {
                baos.write(buf, 0, len);
            }
            baos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return baos.toByteArray();
    }
}
