package com.my.adpoymer.network;

/**
 * The one setting that points the SDK's server addresses elsewhere: the Java system property
 * "adsdk.server" (e.g. http://localhost:18080). When it is set, the scheme and host of a server
 * URL are replaced by it; when it is absent the URL is used as written.
 */
public class ServerAddress {
    public static final String PROPERTY = "adsdk.server";

    public static String resolve(String url) {
        String server = System.getProperty(PROPERTY);
        if (server == null || server.length() == 0) {
            return url;
        }
        int start = url.indexOf("://");
        int end = start < 0 ? -1 : url.indexOf('/', start + 3);
        String rest = end < 0 ? "" : url.substring(end);
        return (server.endsWith("/") ? server.substring(0, server.length() - 1) : server) + rest;
    }
}
