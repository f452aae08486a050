// Stand-in for the CSJ ad SDK (com.bytedance.sdk.openadsdk): a plain replacement so the project's code runs; not the vendor's code.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/** The view of a stand-in ad: its title and description, a close button, and show/click/close hooks. */
class StandInAdView extends FrameLayout {
    Runnable onShow;
    Runnable onClick;
    Runnable onClose;
    private boolean shown;

    StandInAdView(Context context, String title, String description, String imageUrl) {
        super(context);
        setBackgroundColor(Color.rgb(30, 90, 160));
        setTag(imageUrl);
        TextView text = new TextView(context);
        text.setTextColor(Color.WHITE);
        text.setText(title + "\n" + description);
        addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        TextView closeView = new TextView(context);
        closeView.setTextColor(Color.WHITE);
        closeView.setBackgroundColor(Color.DKGRAY);
        closeView.setText("X");
        addView(closeView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                run(onClick);
            }
        });
        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                run(onClose);
            }
        });
    }

    /** Shows once, the first time the view is attached to a window. */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!shown) {
            shown = true;
            run(onShow);
        }
    }

    void detach() {
        if (getParent() instanceof android.view.ViewGroup) {
            ((android.view.ViewGroup) getParent()).removeView(this);
        }
    }

    private static void run(Runnable runnable) {
        if (runnable != null) {
            runnable.run();
        }
    }
}
