package com.my.adpoymer.interfaces;

/**
 * Content video callbacks handed to ContentVideoManager.
 */
public interface ContentVideoListener {

    void onAdFailed(String s);

}
