/*
 * Sends ad events through the AdReporter singleton with shorter argument lists, and builds small
 * overlay views for ad containers: a skip button, a close button, a translucent label and a
 * platform logo. Each report method gets AdReporter.getInstance(context) and forwards to
 * reportEvent, or to dispatchEvent in one case. Touch and size arguments the caller does not
 * supply are filled with zeros, and the view with null. The view builders only create and style a
 * view, choosing layout params by the parent's type; none of them adds the view to the parent, so
 * the caller must.
 */
package com.my.adpoymer.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.my.adpoymer.R;
import com.my.adpoymer.model.AdConfig2.AdSpaceConfig;
import com.my.adpoymer.network.AdReporter;
import com.my.adpoymer.edimob.util.AdActionUtils;

/**
 * 广告事件上报工具类
 */
public class AdEventReporter {
    
    /**
     * 上报广告事件（带时间信息）
     */
    public static void reportAdEventWithTime(Context context, 
                                           AdSpaceConfig adConfig, 
                                           int eventType, 
                                           int status, 
                                           float x1, float y1, float x2, float y2,
                                           float distance, float width, float height,
                                           float canvasWidth, long time, View view) {
        // The time is written into the config before reporting, so the caller's AdSpaceConfig
        // keeps this value after the call; the string argument is fixed to "0" while all
        // coordinates and sizes pass straight through.
        adConfig.setLastLoadTime(time);
        AdReporter reporter = AdReporter.getInstance(context);
        reporter.reportEvent(context, adConfig, eventType, status, "0", x1, y1, x2, y2, distance, width, height, canvasWidth, view);
    }
    
    /**
     * 上报广告点击事件
     */
    public static void reportAdClick(Context context, 
                                   AdSpaceConfig adConfig, 
                                   int spaceId, 
                                   String status, 
                                   View view) {
        AdReporter reporter = AdReporter.getInstance(context);
        // Argument positions matter here: spaceId fills reportEvent's event-type slot, the int
        // status slot gets 0, and the String status goes in the string slot, with all metrics
        // zeroed.
        reporter.reportEvent(context, adConfig, spaceId, 0, status, 0, 0, 0, 0, 0, 0, 0, 0, view);
    }
    
    /**
     * 无视图的广告点击上报
     */
    public static void reportAdClickNoView(Context context, 
                                         AdSpaceConfig adConfig, 
                                         int eventType, 
                                         String data) {
        AdReporter reporter = AdReporter.getInstance(context);
        // Same shape as reportAdClick but with a null view, so reportEvent gets no view; data
        // travels in the string slot.
        reporter.reportEvent(context, adConfig, eventType, 0, data, 0, 0, 0, 0, 0, 0, 0, 0, null);
    }
    
    /**
     * 通过分发通道上报广告事件
     */
    public static void dispatchAdClick(Context context, 
                                     AdSpaceConfig config, 
                                     int type, 
                                     String status) {
        AdReporter reporter = AdReporter.getInstance(context);
		// Uses dispatchEvent instead of reportEvent, with the same argument layout as
		// reportAdClickNoView.
		reporter.dispatchEvent(context, config, type, 0, status, 0, 0, 0, 0, 0, 0, 0, 0, null);
    }
    
    /**
     * 创建跳过按钮视图
     */
    public static TextView createSkipButton(Context context, ViewGroup parent) {
        TextView skipText = new TextView(context);
        skipText.setTextColor(Color.WHITE);
        skipText.setTextSize(18);
		
		// Only the parent's class is checked; any parent that is not a FrameLayout gets
		// RelativeLayout params, whose top-right rules only a RelativeLayout applies.
		if(parent instanceof FrameLayout){
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
			params.gravity= Gravity.TOP| Gravity.END;
			// Margins go through dp2px so they keep the same physical size on any density: 18.5 dp
			// down and 10 dp in from the right.
			params.topMargin = AdActionUtils.dp2px(context,18.5f);
			params.rightMargin = AdActionUtils.dp2px(context,10);
			skipText.setLayoutParams(params);
		}else{
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			params.topMargin = AdActionUtils.dp2px(context,18.5f);
			params.rightMargin = AdActionUtils.dp2px(context,10);
			skipText.setLayoutParams(params);
		}
        
        // 设置样式
        skipText.getPaint().setFakeBoldText(true);
		// This later call sets the final size, so the button shows 14sp text, not the 18 set when
		// it was created.
		skipText.setTextSize(14);
        skipText.setText("跳过");
        skipText.setGravity(Gravity.CENTER);
        skipText.setBackgroundResource(R.drawable.gdt_txt_shape_close);
        
        return skipText;
    }
    
    /**
     * 简单广告事件上报
     */
    public static void reportAdEventSimple(Context context, 
                                         AdSpaceConfig adConfig, 
                                         int eventType, 
                                         int status, 
                                         View view) {
        AdReporter reporter = AdReporter.getInstance(context);
        reporter.reportEvent(context, adConfig, eventType, status, "0", 0, 0, 0, 0, 0, 0, 0, 0, view);
    }

    /**
     * 创建关闭按钮
     */
    public static ImageView createCloseButton(Context context, ViewGroup parent) {
        ImageView kj;
        kj = new ImageView(context);
        if(parent instanceof FrameLayout){
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
			params.gravity= Gravity.TOP| Gravity.END;
			params.topMargin = AdActionUtils.dp2px(context,5f);
			params.rightMargin = AdActionUtils.dp2px(context,5f);
			// Width and height override the WRAP_CONTENT passed to the constructor, fixing the
			// button as a 25 dp square placed 5 dp from the top and right.
			params.width = AdActionUtils.dp2px(context,25f);
			params.height = AdActionUtils.dp2px(context,25f);
			kj.setLayoutParams(params);
		}else{
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			params.topMargin = AdActionUtils.dp2px(context,5f);
			params.rightMargin = AdActionUtils.dp2px(context,5f);
			params.width = AdActionUtils.dp2px(context,25f);
			params.height = AdActionUtils.dp2px(context,25f);
			kj.setLayoutParams(params);
		}
        // Only the drawable is set here; no click listener is attached, so the caller wires up
        // closing.
        kj.setImageDrawable(context.getResources().getDrawable(R.drawable.btn_close_click));
        return kj;
    }

    /**
     * 广告事件上报
     */
    public static void reportAdEventForSlot(Context context, AdSpaceConfig adConfig, int eventType, String uuid, View container1) {
        AdReporter reporter = AdReporter.getInstance(context);
        reporter.reportEvent(context, adConfig, eventType, 0, "0", 0, 0, 0, 0, 0, 0, 0, 0, container1);
    }

    /**
     * 广告事件上报
     */
    public static void reportAdEventForSlotIndex(Context context, AdSpaceConfig adConfig, int eventType, String uuid, int index, View container1) {
        AdReporter reporter = AdReporter.getInstance(context);
        // Here index fills the int status slot and uuid the string slot, whereas
        // reportAdEventForSlot sends 0 and "0".
        reporter.reportEvent(context, adConfig, eventType, index, uuid, 0, 0, 0, 0, 0, 0, 0, 0, container1);
    }

    /**
     * 广告事件上报
     */
    public static void reportAdEventNoView(Context context, AdSpaceConfig adConfig, int eventType, String uuid) {
        AdReporter reporter = AdReporter.getInstance(context);
        // Like reportAdEventForSlotIndex with index 0 and no view.
        reporter.reportEvent(context, adConfig, eventType, 0, uuid, 0, 0, 0, 0, 0, 0, 0, 0, null);
    }

    /**
     * 创建半透明标签
     */
    public static TextView createTransparentLabel(Context context, ViewGroup parent) {
        TextView skipText = new TextView(context);
        skipText.setTextColor(Color.WHITE);
        skipText.setTextSize(18);

        // Unlike the skip button, these margins are raw pixels, not dp2px results, so 30 px and 20
        // px look smaller on denser screens.
        if(parent instanceof FrameLayout){
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            params.gravity= Gravity.TOP| Gravity.END;
            params.topMargin = 30;
            params.rightMargin = 20;
            skipText.setLayoutParams(params);
        }else{
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            params.topMargin = 30;
            params.rightMargin = 20;
            skipText.setLayoutParams(params);
        }

        // 设置样式
        skipText.setPadding(40,30,40,30);
        int stroke_color = Color.parseColor("#2E3135");
        int fill_color = Color.parseColor("#000000");
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(fill_color); // 背景颜色
        gd.setCornerRadius(10); // 圆角半径
        gd.setStroke(2, stroke_color); // 边框宽度和颜色
        skipText.setBackgroundDrawable(gd);
        // Alpha applies to the whole view, text included, over the black fill, which gives the
        // translucent look.
        skipText.setAlpha(0.5f);

        return skipText;
    }


	/**
	 * Dark-background logo chooser: platform must be non-null because equals is called on it. Each
	 * known key maps to a drawable, the no-logo key leaves the ImageView untouched, and any other
	 * string falls back to adicon. It differs from setPlatformLogo only in giving the second key
	 * its own drawable, ks_logo_d.
	 */
	public static void setDarkPlatformLogo(Context context, String platform, ImageView colse) {
		Drawable dw = null;
		if(platform.equals("kuaishou")){
			dw = context.getResources().getDrawable(R.drawable.ks_logo);
		}else if(platform.equals("kuaishouzxr")){
			dw = context.getResources().getDrawable(R.drawable.ks_logo_d);
		}else if(platform.equals("qumengzxr")){
			dw = context.getResources().getDrawable(R.drawable.qm_logo);
		}else if(platform.equals("zxr")) {
			// no logo for this platform
		}else{
			dw = context.getResources().getDrawable(R.drawable.adicon);
		}
		// A null drawable comes only from the no-logo branch; in that case the ImageView keeps its
		// current image instead of being cleared.
		if(null != dw){
			colse.setImageDrawable(dw);
		}
	}

	/**
	 * Same mapping as setDarkPlatformLogo, except that the first two keys share ks_logo; platform
	 * must be non-null.
	 */
	public static void setPlatformLogo(Context context, String platform, ImageView colse) {
		Drawable dw = null;
		if(platform.equals("kuaishou") || platform.equals("kuaishouzxr")){
			dw = context.getResources().getDrawable(R.drawable.ks_logo);
		}else if(platform.equals("qumengzxr")){
			dw = context.getResources().getDrawable(R.drawable.qm_logo);
		}else if(platform.equals("zxr")) {
			// no logo for this platform
		}else{
			dw = context.getResources().getDrawable(R.drawable.adicon);
		}
		if(null != dw){
			colse.setImageDrawable(dw);
		}
	}
}
