/*
 * Wraps one ad slot tagged "_open" with two load modes: loadAd sets fetchAdOnly to 0 and
 * loadAdOnly sets it to 1. Both build a full-screen BannerInsertAdAdapter with the constructor's
 * container and this manager. The public adapter field must be assigned from outside. showSplash
 * and isReady act only when it is set and the last load was loadAdOnly, while getEcpm and the bid
 * notices need just the adapter.
 */
package com.my.adpoymer.edimob.manager;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.ViewGroup;

import com.my.adpoymer.adapter2.BaseAdAdapter;
import com.my.adpoymer.adapter2.BannerInsertAdAdapter;
import com.my.adpoymer.edimob.interfaces.MySplashListener;
import com.my.adpoymer.util.Logger;

public class MySplashManager {

    private Context mContext;
    private String mChannelId;
    private String mAppId;
    private String mSlotId;
    private String mConfigUid;
    private MySplashListener mySplashListener;
    public BaseAdAdapter adapter = null;
    private ViewGroup viewGroup;
    /**
     * Records which load method ran last; it is the gate for showSplash and isReady.
     */
    private int fetchAdOnly;

    /**
     * @param channelId   编辑广告位下选择投放端
     * @param appId       对应后台应用 appId
     * @param adunitId    对应后台广告位ID
     */
    public MySplashManager(Context context, String channelId, String appId, String adunitId, String runtimeUuid, ViewGroup viewGroup, MySplashListener mySplashListener) {
        mContext = context;
        mChannelId = channelId;
        mAppId = appId;
        mSlotId = adunitId;
        // Passed to the adapter at load; showSplash takes its own container, which may differ from
        // this one.
        this.viewGroup = viewGroup;
        this.mySplashListener = mySplashListener;
        mConfigUid = runtimeUuid;
    }

    /**
     * 加载一个广告
     */
    public void loadAd() {
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        fetchAdOnly = 0;
        // 适配器在构造中通过 this 回填 adapter
        new BannerInsertAdAdapter(mContext, mChannelId, mAppId, mSlotId, mConfigUid, dm.widthPixels, dm.heightPixels, "_open", mySplashListener, viewGroup, null, null, null, this, null, null, fetchAdOnly);
    }


    /**
     * 加载一个广告  不展示
     */
    public void loadAdOnly() {
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        // Only the flag value differs from the loadAd call.
        fetchAdOnly = 1;
        new BannerInsertAdAdapter(mContext, mChannelId, mAppId, mSlotId, mConfigUid, dm.widthPixels, dm.heightPixels, "_open", mySplashListener, viewGroup, null, null, null, this, null, null, fetchAdOnly);
    }
    /**
     * 获取出价
     */
    public int getEcpm() {
        if (adapter != null) {
            return Math.max(adapter.getPrice(), 0);
        } else {
            Logger.log("为空啊啊");
            return 0;
        }
    }

    /**
     * 展示 广告
     */
    public void showSplash(ViewGroup viewGroup) {
        // After loadAd, fetchAdOnly is 0, so this does nothing even with an adapter set; e.g.
        // loadAdOnly then showSplash(v) renders into v.
        if (adapter != null && fetchAdOnly != 0) {
            adapter.renderInContainer(viewGroup);
        }
    }



    /**
     * 判断广告是否已经加载
     */
    public boolean isReady() {
        // Returns false after loadAd even once adapter is assigned, because the flag is 0.
        if (null != adapter && fetchAdOnly != 0) {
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
        // Unlike isReady, the bid notices ignore fetchAdOnly.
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
