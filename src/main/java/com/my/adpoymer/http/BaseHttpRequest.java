/*
 * Runs one HTTP exchange over a connection that a subclass supplies through getConnection; every
 * method fetches it again and treats null as nothing to do. execute is the entry point: it applies
 * fixed timeouts and form headers, then the request's headers and cookies, and then picks one of
 * three paths from the Request's body and download fields: a GET that returns the body text, a GET
 * that saves the body to a file, or a POST of raw bytes. Failures are logged or swallowed rather
 * than thrown, and come back as an empty string, "fail" or a fixed code string. getResponseCode
 * and getResponseMessage read the same connection after execute so callers can classify the
 * outcome.
 */
package com.my.adpoymer.http;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.SSLHandshakeException;

public abstract class BaseHttpRequest {

    /**
     * Subclasses open the connection in their constructor; null means the URL could not be opened,
     * and every method here then returns its fallback value.
     */
    protected abstract HttpURLConnection getConnection();

    /**
     * Builds one Cookie header from key=value pairs, each ending in a semicolon, after any Cookie
     * value already set. Pairs with an empty key or value are skipped, so an existing "a=1" plus
     * {b=2, c=""} gives "a=1;b=2;". The header is set even when every pair was skipped.
     */
    private void appendCookies(HashMap<String, String> cookies) {
        HttpURLConnection conn = getConnection();
        if (null == conn) return;
        String oldCookie = conn.getRequestProperty("Cookie");
        String ret = "";
        if (!TextUtils.isEmpty(oldCookie)) {
            ret += (oldCookie + ";");
        }
        Iterator<HashMap.Entry<String, String>> i = cookies.entrySet().iterator();
        while (i.hasNext()) {
            Map.Entry<String, String> cookie = i.next();
            if (!TextUtils.isEmpty(cookie.getKey()) && !TextUtils.isEmpty(cookie.getValue())) {
                ret += (cookie.getKey() + "=" + cookie.getValue() + ";");
            }
        }
        conn.setRequestProperty("Cookie", ret);
    }

    /**
     * Copies each pair with a non-empty key and value onto the connection; setRequestProperty
     * replaces an earlier value for the same key, so these can override the defaults from
     * configure.
     */
    private void setHeaders(HashMap<String, String> headers) {
        HttpURLConnection conn = getConnection();
        if (null == conn) return;
        Iterator<Map.Entry<String, String>> i = headers.entrySet().iterator();
        while (i.hasNext()) {
            Map.Entry<String, String> header = i.next();
            if (!TextUtils.isEmpty(header.getKey()) && !TextUtils.isEmpty(header.getValue())) {
                conn.setRequestProperty(header.getKey(), header.getValue());
            }
        }
    }

    /**
     * Defaults applied before the request's own headers: 3 s to connect, 10 s per read, no
     * caching, and a form content type; doPost sets its own text content type afterwards.
     */
    private void configure() {
        HttpURLConnection conn = getConnection();
        if (null == conn) return;
        conn.setConnectTimeout(3000);
        conn.setReadTimeout(10000);
        conn.setUseCaches(false);
        conn.setRequestProperty("Accept-Charset", "UTF-8");
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
    }

    /**
     * Returns an empty string when there is no connection or the reply cannot be read.
     */
    public String getResponseMessage() {
        HttpURLConnection conn = getConnection();
        if (null == conn) return "";
        try {
            return conn.getResponseMessage();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * -1 marks both a missing connection and an I/O failure, so it never equals HTTP_OK.
     */
    public int getResponseCode() {
        HttpURLConnection conn = getConnection();
        if (null == conn) return -1;
        try {
            return conn.getResponseCode();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Reads a GET reply as UTF-8 text line by line. readLine strips line breaks and append adds
     * none, so a multi-line body comes back joined into one line. Any failure, including an error
     * status that makes getInputStream throw, yields an empty string.
     */
    protected String fetchBody() {
        InputStream is = null;
        BufferedReader reader = null;
        try {
            HttpURLConnection conn = getConnection();
            if (null == conn) return "";
            conn.setRequestMethod("GET");
            is = conn.getInputStream();
            reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            StringBuffer buffer = new StringBuffer();
            String line = "";
            while ((line = reader.readLine()) != null) {
                buffer.append(line);
            }
            return buffer.toString();
        } catch (SSLHandshakeException e) {
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
        } finally {
            // Closes the reader before the stream it wraps; each close has its own guard so one
            // failure does not skip the other.
            try {
                if (null != reader) reader.close();
            } catch (IOException e1) {
            }
            try {
                if (null != is) is.close();
            } catch (IOException e1) {
            }
        }
        return "";
    }

    /**
     * Saves the GET reply as temp.png inside tmpFolder, replacing an older file of that name, and
     * returns "success" or "fail".
     */
    protected String downloadFile(String tmpFolder) {
        HttpURLConnection conn = null;
        InputStream is = null;
        FileOutputStream fos = null;
        String str_result = "fail";
        try {
            conn = getConnection();
            if (null == conn) return str_result;
            conn.setRequestMethod("GET");
            int contentLength = 0;//响应内容的长度
            // Only a 200 reply sets a length (-1 when unknown); otherwise contentLength stays 0 and
            // nothing is written, yet the result is still "success".
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                contentLength = conn.getContentLength();
            }
            is = conn.getInputStream();
            // -1 (unknown length) also passes this test, so a reply without Content-Length is
            // still written by reading to the end of the stream.
            if (contentLength != 0) {
                File tmpFile = new File(tmpFolder);
                if (!tmpFile.exists()) {
                    tmpFile.mkdir();
                }
                tmpFile = new File(tmpFolder, "temp.png");
                if (tmpFile.exists()) {
                    tmpFile.delete();
                }
                // mkdirs creates any missing parents that the single-level mkdir above could not.
                tmpFile.getParentFile().mkdirs();
                try {
                    tmpFile.createNewFile();
                } catch (Exception e) {
                }
                fos = new FileOutputStream(tmpFile);
                // Copies in 1 KB chunks and writes only the count read each time, so a short final
                // read adds no stale bytes.
                byte[] bufferString = new byte[1024];
                int count = -1;
                while ((count = is.read(bufferString)) != -1) {
                    fos.write(bufferString, 0, count);
                }
                fos.flush();
            }
            str_result = "success";
        } catch (SSLHandshakeException e) {
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
        } finally {
            try {
                if (fos != null) fos.close();
            } catch (Exception ex) {
            }
            try {
                if (is != null) is.close();
            } catch (Exception ex) {
            }
            if (conn != null)
                conn.disconnect();
        }
        return str_result;
    }

    /**
     * POSTs body_bytes and returns the reply text only for a 200 status; other statuses leave an
     * empty string. An unresolvable host or a timeout returns a fixed code string instead, and a
     * missing connection returns another.
     */
    protected String doPost(byte[] body_bytes) {
        String result = "";
        HttpURLConnection conn = getConnection();
        if (null == conn) return "8316";
        InputStream is = null;
        BufferedReader reader = null;
        OutputStream out = null;

        try {
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("content-type", "text/plain;charset=UTF-8");
            out = conn.getOutputStream();
            out.write(body_bytes);
            // getResponseCode completes the request and waits for the reply, so the body must
            // already be written at this point.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                is = conn.getInputStream();
                reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                StringBuffer buffer = new StringBuffer();
                String line = "";
                while ((line = reader.readLine()) != null) {
                    buffer.append(line);
                }
                result = buffer.toString();

            }
        } catch (UnknownHostException e) {
            result = "8314";
            e.printStackTrace();
        } catch (SocketTimeoutException e) {
            result = "8313";
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (null != reader) reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (null != is) is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Without a connection it returns "" and leaves req untouched. configure runs before the
     * request's headers so those headers can override its defaults.
     */
    public String execute(Request req) {
        if (null == getConnection()) {
            return "";
        }
        configure();
        // req.headers is applied as headers and req.cookies as cookies.
        if (null != req.headers && req.headers.size() > 0) {
            setHeaders(req.headers);
        }
        if (null != req.cookies && req.cookies.size() > 0) {
            appendCookies(req.cookies);
        }
        // A non-null body always means POST, whatever download says; download matters only for
        // GET.
        if (null == req.body) {
            if (req.download) {
                return downloadFile(req.savePath);
            }
            return fetchBody();
        } else {
            return doPost(req.body);
        }
    }
}
