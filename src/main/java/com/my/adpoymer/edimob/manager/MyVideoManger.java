/*
 * Wraps one ad slot tagged "_video": loadAd builds a NativeVideoAdAdapter sized to the full
 * display, passing this manager and the listener, and discards the new adapter. Show, pause and
 * resume calls are forwarded to the public adapter field only once it has been assigned from
 * outside. onDestory clears that field, after which every method acts as if nothing had loaded.
 */
package com.my.adpoymer.edimob.manager;

import android.content.Context;
import android.util.DisplayMetrics;

import com.my.adpoymer.adapter2.BaseAdAdapter;
import com.my.adpoymer.adapter2.NativeVideoAdAdapter;
import com.my.adpoymer.edimob.interfaces.MyVideoListener;
import com.my.adpoymer.util.Logger;

public class MyVideoManger {

    private Context mContext;
    private String mChannelId;
    private String mAppId;
    private String mSlotId;
    private String mConfigUid;
    private MyVideoListener videoListener;
    public BaseAdAdapter adapter = null;

    /**
     * 编辑激励视频广告位
     */
    public MyVideoManger(Context context, String channelId, String appId, String adunitId, String runtimeUuid, String customid, String userid, int orientation, int isMute, MyVideoListener videoListener) {
        mContext = context;
        mChannelId = channelId;
        mAppId = appId;
        mSlotId = adunitId;
        this.videoListener = videoListener;
        mConfigUid = runtimeUuid;
    }

    /**
     * 加载一个广告
     */
    public void loadAd() {
        // Width and height come from the display metrics read on each loadAd call.
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        // 适配器在构造中通过 this 回填 adapter
        new NativeVideoAdAdapter(mContext, mChannelId, mAppId, mSlotId, mConfigUid, dm.widthPixels, dm.heightPixels, "_video", videoListener, null, null, this, null, null, null, null, 0);
    }

    /**
     * 展示广告
     */
    public void showAd() {
        if (adapter != null) {
            adapter.show();
        }
    }


    /**
     * 销毁广告
     */
    public void onDestory() {
        // Drops the loaded ad.
        adapter = null;
    }

    /**
     * Forwarded only when an adapter is set; calls made before loading are dropped.
     */
    public void onPause() {
        if (adapter != null) {
            adapter.onPause();
        }
    }

    public void onResume() {
        if (adapter != null) {
            adapter.onResume();
        }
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
     *  判断是否已经加载 广告view
     */
    public boolean isReady() {
        // Same null test as the other managers, but with no logging.
        if (null != adapter) {
            return true;
        }
        return false;
    }

    /**
     * 设置竞价成功的竞价结果
     *
     * @param price
     */
    public void setWinNotice(int price) {
        // The win price goes to the bid result tracker, with status code 0.
        if (null != adapter) {
            // The price is passed as-is; nothing here checks it against getEcpm.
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
