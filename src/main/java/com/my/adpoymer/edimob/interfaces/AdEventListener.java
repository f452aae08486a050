/*
 * Callback contract reporting an ad failure message and an ad click.
 */
package com.my.adpoymer.edimob.interfaces;

public interface AdEventListener {

    void onAdFailed(String s);

    void onAdClick();

}
