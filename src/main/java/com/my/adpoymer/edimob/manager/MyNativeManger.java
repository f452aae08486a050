package com.my.adpoymer.edimob.manager;

import android.content.Context;
import android.view.View;

import com.my.adpoymer.adapter2.BaseAdAdapter;
import com.my.adpoymer.adapter2.NativeVideoAdAdapter;
import com.my.adpoymer.edimob.interfaces.MyNativeListener;
import com.my.adpoymer.edimob.view.MobAdView;
import com.my.adpoymer.util.Logger;

/**
 * @description 编辑原生信息流的广告入口
 */
public class MyNativeManger {

    /**
     * The width and height are passed unchanged to the adapter, with no dp conversion.
     */
    private Context mContext;
    private String mChannelId;
    private String mAppId;
    private String mSlotId;
    private String mConfigUid;
    private int adwidth;
    private int adhigh;
    private MyNativeListener nativeListener;
    /**
     * Null until loadAd's adapter assigns itself here.
     */
    public BaseAdAdapter adapter = null;


    /**
     * 编辑原生广告的构造方法
     *
     * @param channelId   编辑广告位下选择投放端
     * @param appId       对应后台应用 appId
     * @param adunitId    对应后台广告位ID
     * @param adwidth     设置原生广告的的宽
     * @param adhigh      设置ListView中原生View的高
     */
    public MyNativeManger(Context context, String channelId, String appId, String adunitId, String runtimeUuid, int adwidth, int adhigh, MyNativeListener nativeListener) {
        mContext = context;
        mChannelId = channelId;
        mAppId = appId;
        mSlotId = adunitId;
        this.adwidth = adwidth;
        this.adhigh = adhigh;
        this.nativeListener = nativeListener;
        mConfigUid = runtimeUuid;
    }

    /**
     * 加载一个广告
     */
    public void loadAd() {
        // 适配器在构造中通过 this 回填 adapter
        new NativeVideoAdAdapter(mContext, mChannelId, mAppId, mSlotId, mConfigUid, adwidth, adhigh, "_natives", nativeListener, null, null, null, null, null, this, null, 0);
    }


    /**
     * @param adView
     * @description : View的销毁  在onDestory 中调用
     */
    public void NativeDestory(View adView) {

    }

    /**
     * @description 点击效果  在点击时调用即可
     * @param adView
     */
    public void NativeRender(View adView) {
        // A null view is ignored; a view that is not a MobAdView is also ignored silently.
        if (null == adView) {
            return;
        }
        if (adView instanceof MobAdView) {
            // Only MobAdView knows how to render, so other view types get no effect.
            final MobAdView mobAdView = (MobAdView) adView;
            mobAdView.render();
        }
    }

    /**
     * @description 按钮oN resume 时的广告view状态  在activity 的onResume中调用无需区分上下文
     */
    public void NativeResume(View adView) {

    }

    /**
     * 获取出价
     */
    public int getEcpm() {
        if (adapter != null) {
            // A negative price is clamped to 0.
            return Math.max(adapter.getPrice(), 0);
        } else {
            Logger.log("为空啊啊");
            return 0;
        }
    }

    /**
     * 判断广告是否已经加载,可在需要展示广告之前调用
     */
    public boolean isReady() {
        // Readiness is just adapter presence.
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
            adapter.reportBidResult(price, reason);
        }
    }
}
