/*
 * Static helpers for ad views. One builds a styled, top-right "skip" label; the other sets the SDK
 * logo image on an ImageView.
 */
package com.my.adpoymer.edimob.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.my.adpoymer.R;
import com.my.adpoymer.edimob.util.AdActionUtils;

public class ViewHelper {
    /**
     * Only the parent's type is read and the label is never added to it, so the caller must add
     * it. A FrameLayout parent gets TOP|END gravity params, and any other parent gets
     * RelativeLayout params aligned to the top and right. Both use an 18.5dp top margin and a 10dp
     * right margin, converted to pixels by AdActionUtils.dp2px.
     */
    public static TextView createSkipButton(Context context, ViewGroup parent) {
        TextView tvCountdown = new TextView(context);
        tvCountdown.setTextColor(Color.WHITE);
        tvCountdown.setTextSize(18);

        if(parent instanceof FrameLayout) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.TOP|Gravity.END;
            layoutParams.topMargin = AdActionUtils.dp2px(context, 18.5f);
            layoutParams.rightMargin = AdActionUtils.dp2px(context, 10);
            tvCountdown.setLayoutParams(layoutParams);
        } else {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams.topMargin = AdActionUtils.dp2px(context, 18.5f);
            layoutParams.rightMargin = AdActionUtils.dp2px(context, 10);
            tvCountdown.setLayoutParams(layoutParams);
        }

        tvCountdown.getPaint().setFakeBoldText(true);
        tvCountdown.setTextSize(14);
        tvCountdown.setText("跳过");
        tvCountdown.setGravity(Gravity.CENTER);
        tvCountdown.setBackgroundResource(R.drawable.mob_txt_shape_close);

        return tvCountdown;
    }

    public static void loadLogo(Context context , ImageView logo) {
        // The image is set only when the lookup returns a drawable; otherwise the ImageView keeps
        // its current content.
        Drawable drawable = context.getResources().getDrawable(R.drawable.mob_logo);
        if(drawable != null) logo.setImageDrawable(drawable);
    }
}
