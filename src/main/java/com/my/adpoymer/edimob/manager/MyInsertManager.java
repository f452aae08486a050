/*
 * Wraps one ad slot tagged "_insert": loadAd builds a BannerInsertAdAdapter of 300 by 300 dp,
 * passing this manager and the listener, and discards it. The other methods act only through the
 * public adapter field. That field must be assigned from outside before showAd, getEcpm, isReady
 * or the bid notices have any effect, and destoryAd just nulls it.
 */
package com.my.adpoymer.edimob.manager;

import android.content.Context;

import com.my.adpoymer.adapter2.BaseAdAdapter;
import com.my.adpoymer.adapter2.BannerInsertAdAdapter;
import com.my.adpoymer.edimob.interfaces.MyInsertListener;
import com.my.adpoymer.edimob.util.AdActionUtils;
import com.my.adpoymer.util.Logger;

public class MyInsertManager {

    private Context mContext;
    private String mChannelId;
    private String mAppId;
    private String mSlotId;
    private String mConfigUid;
    private MyInsertListener insertListener;
    /**
     * Null until assigned from outside this class; nulling it again makes the manager behave as
     * unloaded.
     */
    public BaseAdAdapter adapter = null;


    /**
     * @param channelId   编辑广告位下选择投放端
     * @param appId       对应后台应用 appId
     * @param adunitId    对应后台广告位ID
     */
    public MyInsertManager(Context context, String channelId, String appId, String adunitId, String runtimeUuid, MyInsertListener insertListener) {
        mContext = context;
        mChannelId = channelId;
        mAppId = appId;
        mSlotId = adunitId;
        this.insertListener = insertListener;
        mConfigUid = runtimeUuid;
    }

    /**
     * 加载一个广告
     */
    public void loadAd() {
        // 适配器在构造中通过 this 回填 adapter
        new BannerInsertAdAdapter(mContext, mChannelId, mAppId, mSlotId, mConfigUid, AdActionUtils.dp2px(mContext, 300f), AdActionUtils.dp2px(mContext, 300f), "_insert", insertListener, null, this, null, null, null, null, null, 0);
    }

    /**
     *  显示广告
     *
     */
    public void showAd() {
        // A call before loading completes is silently ignored, and no listener callback reports
        // it.
        if (adapter != null) {
            adapter.show();
        }
    }

    /**
     * 销毁广告
     */
    public void destoryAd() {
        // Drops the loaded ad.
        adapter = null;
    }

    /**
     * 获取出价
     */
    public int getEcpm() {
        if (adapter != null) {
            // Clamps negative prices to 0, e.g. -3 returns 0.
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
        // True as soon as an adapter is set; nothing here checks whether it was already shown.
        if (null != adapter) {
            Logger.log("adapter not null , is ");
            return true;
        }
        Logger.log("adpter is null");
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
            // reason goes through unchanged, in the slot that a win fills with 0.
            adapter.reportBidResult(price, reason);
        }
    }


}
