package com.my.adpoymer.view.nativead;

import android.content.Context;
import android.view.ViewGroup;

import com.my.adpoymer.R;
import com.my.adpoymer.interfaces.SpreadListener;
import com.my.adpoymer.model.AdConfig2;

/**
 * Single-image splash render (display times 1 and 16): the group-image render's behaviour in the
 * single-image layout. suffix "zxr" or "kuaishouzxr" names the creative's SDK.
 */
public class FeedSingleImageRender extends FeedGroupImageRender {

    public FeedSingleImageRender(Context context, AdConfig2.AdSpaceConfig mBean, ViewGroup adContainer,
                                 String suffix, Object object, boolean reportExposure, boolean shakeEnabled, SpreadListener listener) {
        super(context, mBean, adContainer, suffix, object, reportExposure, shakeEnabled, listener, R.layout.my_splash_gdt_recommend);
    }
}
