package com.my.adpoymer.view;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.widget.PopupWindow;


public class PopupView extends PopupWindow {
    Context mContext;
    public PopupView(Context context) {
        super(context);
        mContext = context;
    }
    @Override
    public void showAsDropDown(View anchor) {
        // On API 24 and above the popup height is set to the space between the anchor's bottom
        // and the screen bottom. Older versions keep whatever height the caller set.
        if (Build.VERSION.SDK_INT >= 24) {
            Rect visibleFrame = new Rect();
            anchor.getGlobalVisibleRect(visibleFrame);
            int height = anchor.getResources().getDisplayMetrics().heightPixels - visibleFrame.bottom;
            this.setHeight(height);
        }
        super.showAsDropDown(anchor);
    }
}
