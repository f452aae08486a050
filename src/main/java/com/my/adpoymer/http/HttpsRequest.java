/*
 * TLS variant that opens an HttpsURLConnection in the constructor and gives it a socket factory
 * from a newly initialised TLS context. Any failure is logged and leaves the connection null, and
 * BaseHttpRequest's methods then return their fallbacks. One such failure is a non-HTTPS URL whose
 * connection cannot be cast.
 */
package com.my.adpoymer.http;

import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

public class HttpsRequest extends BaseHttpRequest {
    public HttpsRequest(String url) {
        super();
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // default trust managers: server certificates are verified
            sslContext.init(null, null, new SecureRandom());
            SSLSocketFactory ssf = sslContext.getSocketFactory();
            URL u = new URL(url);
            // The cast succeeds only for https URLs; RequestDispatcher sends only URLs starting
            // with "https:" here.
            connection = (HttpsURLConnection) u.openConnection();
            connection.setSSLSocketFactory(ssf);
        } catch (KeyManagementException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private HttpsURLConnection connection = null;

    @Override
    protected HttpURLConnection getConnection() {
        return (HttpURLConnection) (connection);
    }
}
