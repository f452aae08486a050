package com.my.adpoymer.view.nativead;

import android.content.Context;
import android.view.ViewGroup;

import com.my.adpoymer.R;
import com.my.adpoymer.interfaces.SpreadListener;
import com.my.adpoymer.model.AdConfig2;

/**
 * Splash render for a portrait ad image (display times 14 and 15 when the image is not
 * landscape): the ad in the single-image template, exposure reported, no shake.
 */
public class FeedTemplateRender extends FeedGroupImageRender {

    public FeedTemplateRender(Context context, AdConfig2.AdSpaceConfig mBean, ViewGroup adContainer,
                              String suffix, Object object, SpreadListener listener) {
        super(context, mBean, adContainer, suffix, object, true, false, listener, R.layout.my_splash_gdt_recommend);
    }
}
