/*
 * Delivers the outcome of fetchTitles: onSuccess gets the titles joined by newlines, and onFailure
 * gets an empty string.
 */
package com.my.adpoymer.network;

public interface ReportCallback {
    void onSuccess(String response);
    void onFailure(String errorMessage);
}
