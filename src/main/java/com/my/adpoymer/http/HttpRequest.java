/*
 * Plain-HTTP variant that opens its connection once in the constructor. If the URL is malformed or
 * cannot be opened, the field stays null and every BaseHttpRequest method falls back.
 */
package com.my.adpoymer.http;

import java.net.HttpURLConnection;
import java.net.URL;

public class HttpRequest extends BaseHttpRequest {
    public HttpRequest(String url) {
        super();
        try {
            URL u = new URL(url);
            connection = (HttpURLConnection) u.openConnection();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private HttpURLConnection connection = null;

    @Override
    protected HttpURLConnection getConnection() {
        return connection;
    }

}
