/*
 * Holds one native ad's display data (title, description, images, icon, logo, link, type) and its
 * source bid in origin, and attaches it to host views. bindAdToView hands the container and
 * clickable views to a new NativeInfoBinder, and bindMediaView adds a video player built from the
 * BidObject. The listener can be set before or after binding. Once a binder exists,
 * setNativeInfoListener also forwards the listener to it. Otherwise the listener is only stored
 * here and can be read through getInfoListener.
 */
package com.my.adpoymer.edimob.model;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.my.adpoymer.edimob.interfaces.AdEventListener;
import com.my.adpoymer.edimob.interfaces.MyNativeInfoListener;
import com.my.adpoymer.edimob.manager.NativeInfoBinder;
import com.my.adpoymer.edimob.model.edimob.BidObject;
import com.my.adpoymer.edimob.model.edimob.OptimizeObject;
import com.my.adpoymer.edimob.view.mobvideoplayer.widget.MediaVideoPlayer;

import java.util.List;

public class MobNativeADInfo {
    private String title;
    private String desc;
    private String link;
    private List<String> imgUrlList;
    private String imgUrl;
    private String iconUrl;
    private String AdLogoUrl;
    private List<View> views;
    private FrameLayout nativeAdContainer;
    private int adtype;

    private boolean isAppAd;
    private Context context;
    private boolean isShow;
    private Object origin;
    private MyNativeInfoListener infoListener;
    /**
     * Null until bindAdToView runs; setNativeInfoListener forwards to it only when it is set.
     */
    NativeInfoBinder myNativeInfoManager;
    private int mPosition;
    private String ration;

    /**
     * 绑定广告与View
     *
     * @param container  容器VIew
     * @param clickViews 可点击View
     */
    public void bindAdToView(Context context, FrameLayout container, List<View> clickViews) {
        this.context = context;
        this.nativeAdContainer = container;
        this.views = clickViews;
        myNativeInfoManager = new NativeInfoBinder();
        myNativeInfoManager.bind(context, container, clickViews, this);
    }

    /**
     * 绑定广告与View
     *
     * @param context   activity
     * @param container 容器VIew
     */
    public void bindMediaView(Context context, FrameLayout container) {
        MediaVideoPlayer videoPlayer = new MediaVideoPlayer(context);
        BidObject BidObject = (com.my.adpoymer.edimob.model.edimob.BidObject) getOrigin();
        OptimizeObject optimizeObject = BidObject.getAdmObject().getOptimizeObject();
        // Both callbacks are empty, so clicks and failures from the player are not passed on; mute
        // comes from the optimize object.
        videoPlayer.setPlayerController(new AdEventListener() {
            @Override
            public void onAdClick() {
            }

            @Override
            public void onAdFailed(String msg) {

            }
        }, BidObject, optimizeObject.getMute());
        videoPlayer.loadAndStartVideo((Activity) context, BidObject.getAdmObject().getVideoObject().getVurl());
        // The player is added on top of whatever the container already holds.
        container.addView(videoPlayer);
    }

    /**
     * @return 获取广告标题
     */
    public String getTitle() {
        return title;
    }

    /**
     * @return 获取广告描述
     */
    public String getDesc() {
        return desc;
    }

    /**
     * @return 获取广告Icon地址
     */
    public String getIconUrl() {
        return iconUrl;
    }

    /**
     * @return 获取广告素材地址
     */
    public List<String> getImgList() {
        // Returns the same list as getImgUrlList.
        return imgUrlList;
    }

    public List<String> getImgUrlList() {
        return imgUrlList;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    /**
     * 广告的logo urL地址
     */
    public String getLogoUrl() {
        // Returns the same value as getAdLogoUrl.
        return AdLogoUrl;
    }

    public String getAdLogoUrl() {
        return AdLogoUrl;
    }

    public void setAdLogoUrl(String adLogoUrl) {
        this.AdLogoUrl = adLogoUrl;
    }

    /**
     * 获取广告类型
     */
    public int getadType() {
        return adtype;
    }

    public String getLink() {
        return link;
    }

    /**
     * 广告是否为原生应用广告
     */
    public boolean isAppAd() {
        return isAppAd;
    }

    /**
     * Reports only what setShow last stored; this class never changes the flag itself.
     */
    public boolean isShow() {
        return isShow;
    }

    /**
     * 广告是否为原生应用广告
     */
    public void setAppAd(boolean AppAdssss) {
        isAppAd = AppAdssss;
    }

    public Object getOrigin() {
        return origin;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setAdtype(int adtype) {
        this.adtype = adtype;
    }

    public void setImgUrlList(List<String> imgUrlList) {
        this.imgUrlList = imgUrlList;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setOrigin(Object origin) {
        this.origin = origin;
    }

    public void setShow(boolean isShow) {
        this.isShow = isShow;
    }

    /**
     * 设置原生广告的Listener
     *
     * @see MyNativeInfoListener
     */
    public void setNativeInfoListener(MyNativeInfoListener AdListener) {
        this.infoListener = AdListener;
        if (myNativeInfoManager != null) {
            myNativeInfoManager.setListener(AdListener);
        }
    }

    public MyNativeInfoListener getInfoListener() {
        return infoListener;
    }

    public void destroy() {

    }

    public void resume() {

    }

    public void setmPosition(int mPosition) {
        this.mPosition = mPosition;
    }

    public String getRation() {
        return ration;
    }

    public void setRation(String ration) {
        this.ration = ration;
    }
}
