/*
 * Wraps one banner ad slot: loadAd builds a BannerInsertAdAdapter sized to the display width and
 * 50 dp high, passing this manager and the listener. Every later method reads only the public
 * adapter field, which loadAd never assigns itself because it discards the new adapter. Until
 * adapter is set, those methods do nothing or return null, 0 or false. Typical order: loadAd, wait
 * for isReady, place the view via getBannerview or showBanner, report bid results, then destoryAd.
 */
package com.my.adpoymer.edimob.manager;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.my.adpoymer.adapter2.BaseAdAdapter;
import com.my.adpoymer.adapter2.BannerInsertAdAdapter;
import com.my.adpoymer.edimob.interfaces.MyBannerListener;
import com.my.adpoymer.edimob.util.AdActionUtils;
import com.my.adpoymer.util.Logger;

public class MyBannerManager {

    private Context mContext;
    private String mChannelId;
    private String mAppId;
    private String mSlotId;
    private String mConfigUid;
    private MyBannerListener bannerListener;
    public BaseAdAdapter adapter = null;

    /**
     * Passed unchanged as the adapter's last constructor argument on every loadAd.
     */
    private int fetchAdOnly;


    /**
     * @param channelId   编辑广告位下选择投放端
     * @param appId       对应后台应用 appId
     * @param adunitId    对应后台广告位ID
     */
    public MyBannerManager(Context context, String channelId, String appId, String adunitId, String runtimeUuid, int fetchAdOnly, MyBannerListener bannerListener) {
        mContext = context;
        mChannelId = channelId;
        mAppId = appId;
        mSlotId = adunitId;
        this.bannerListener = bannerListener;
        mConfigUid = runtimeUuid;
        this.fetchAdOnly = fetchAdOnly;
    }

    /**
     * 加载一个广告
     */
    public void loadAd() {
        // Width is the display width in pixels; height is 50 dp converted by AdActionUtils.dp2px.
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        // 适配器在构造中通过 this 回填 adapter
        new BannerInsertAdAdapter(mContext, mChannelId, mAppId, mSlotId, mConfigUid, dm.widthPixels, AdActionUtils.dp2px(mContext, 50f), "_banner", bannerListener, null, null, null, this, null, null, null, fetchAdOnly);
    }

    /**
     * @description : 返回banner view 开发者自己添加到布局当中
     */
    public View getBannerview() {
        if (adapter != null) {
            // The adapter's view may itself be null, so callers must check the result.
            return adapter.getView();
        }
        return null;
    }

    /**
     * @description : 将广告view添加到传入的布局中
     * @param container view的父布局
     */
    public void showBanner(ViewGroup container) {
        if (adapter != null) {
            adapter.attachToContainer(container);
        }
    }

    /**
     * 销毁广告view
     */
    public void destoryAd() {
        // Takes the banner view out of its container and drops the loaded ad.
        if (adapter != null) {
            View view = adapter.getView();
            // A view with no parent, or a parent that is not a ViewGroup, is left alone, but
            // adapter is still cleared.
            if (view != null && view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            adapter = null;
        }
    }

    /**
     * 获取出价
     */
    public int getEcpm() {
        if (adapter != null) {
            // Negative prices are clamped, e.g. -5 becomes 0, so 0 means either no adapter or no
            // positive price.
            return Math.max(adapter.getPrice(), 0);
        } else {
            Logger.log("为空啊啊");
            return 0;
        }
    }

    /**
     * 判断广告是否已经加载  可在需要展示广告之前调用
     */
    public boolean isReady() {
        // Only checks that an adapter is set, not that its view exists.
        if (null != adapter) {
            Logger.log("adapter not null , is ");
            return true;
        }
        Logger.log("adpter is null or logic error");
        return false;
    }

    /**
     * 设置竞价成功的竞价结果
     *
     * @param price
     */
    public void setWinNotice(int price) {
        if (null != adapter) {
            // The win price goes to the bid result tracker, with status code 0.
            adapter.reportBidResult(price, 0);
        }
    }

    /**
     * 设置竞价失败的竞价结果
     *
     * @param price
     */
    public void setlossNotice(int price, int reason) {
        if (null != adapter) {
            adapter.reportBidResult(price, reason);
        }
    }


}
