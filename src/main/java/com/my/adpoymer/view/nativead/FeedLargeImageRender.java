package com.my.adpoymer.view.nativead;

import android.content.Context;
import android.view.ViewGroup;

import com.my.adpoymer.R;
import com.my.adpoymer.interfaces.SpreadListener;
import com.my.adpoymer.model.AdConfig2;

/**
 * Large-image splash render (display times 14 and 18): the group-image render's behaviour in the
 * large-image layout. suffix "zxr", "kuaishouzxr" or "qumengzxr" names the creative's SDK.
 */
public class FeedLargeImageRender extends FeedGroupImageRender {

    public FeedLargeImageRender(Context context, AdConfig2.AdSpaceConfig mBean, ViewGroup adContainer,
                                String suffix, Object object, boolean reportExposure, boolean shakeEnabled, SpreadListener listener) {
        super(context, mBean, adContainer, suffix, object, reportExposure, shakeEnabled, listener, R.layout.my_splash_blue_horizontal);
    }
}
