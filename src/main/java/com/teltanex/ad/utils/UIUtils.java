package com.teltanex.ad.utils;

import android.content.Context;

import com.my.adpoymer.edimob.util.AdActionUtils;

public class UIUtils {

    public static int dp2px(Context context, float dp) {
        return AdActionUtils.dp2px(context, dp);
    }
}
