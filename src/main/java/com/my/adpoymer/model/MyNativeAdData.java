package com.my.adpoymer.model;

import android.content.Context;
import android.view.View;

import com.my.adpoymer.interfaces.NativeInfoListener;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.widget.NativeAdContainer;

import java.util.List;

/**
 * A self-render native ad handed to the app: its texts and images, binding to the app's views, and lifecycle.
 */
public interface MyNativeAdData {

    void bindAdToView(Context context, NativeAdContainer container, List<View> views);

    void bindMediaView(MediaView mediaView, VideoOption option);

    void destroy();

    String getTitle();

    String getDesc();

    String getIconUrl();

    List<String> getImgList();

    String getImgUrl();

    String getLogoUrl();

    int getadType();

    boolean isAppAd();

    void resume();

    void setNativeInfoListener(NativeInfoListener listener);

}
