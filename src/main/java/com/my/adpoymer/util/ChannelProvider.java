package com.my.adpoymer.util;

import android.content.Context;
import android.content.SharedPreferences;

public class ChannelProvider {

    /**
     * 获取广告渠道
     */
    public static String getChannel(Context context) {
        SpUtil.putLong(context, "config_request_time", System.currentTimeMillis());

        SharedPreferences localSharedPreferences = context.getSharedPreferences("My_AD_KEY",
                Context.MODE_PRIVATE);
        return localSharedPreferences.getString("CHANNEL_KEY", "my_sdk");
    }

}
