// Stand-in for the Kuaishou ad SDK (com.kwad.sdk): a plain replacement so the project's code runs; not the vendor's code.
// Shared helpers of the stand-in: main-thread posting, ad texts, the image URL and the ad views.
package com.kwad.sdk.api;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

final class StandIn {
    static final int ERROR_NO_POS_ID = 40003;
    static final String NO_POS_ID = "posId is empty";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private StandIn() {
    }

    static void post(Runnable r) {
        MAIN.post(r);
    }

    static void postDelayed(Runnable r, long delayMs) {
        MAIN.postDelayed(r, delayMs);
    }

    static String title(long posId, int index) {
        return "Kuaishou ad " + posId + " #" + index;
    }

    static String desc(long posId, int index) {
        return "Description of Kuaishou ad " + posId + " #" + index;
    }

    /** A URL on the ad server stand-in, "adsdk.server" (default http://localhost:18080) plus path. */
    static String url(String path) {
        return System.getProperty("adsdk.server", "http://localhost:18080") + path;
    }

    /** A plain view showing text; clicking it runs onClick. */
    static View adView(Context context, String text, final Runnable onClick) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.rgb(220, 90, 30));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClick.run();
            }
        });
        return view;
    }

    /** The ad view with a close mark in its corner that runs onClose; onShow (if any) runs when it is first on a window. */
    static FrameLayout closable(Context context, String text, Runnable onClick, Runnable onClose, final Runnable onShow) {
        FrameLayout layer = new FrameLayout(context);
        layer.addView(adView(context, text, onClick));
        layer.addView(adView(context, "\u00d7", onClose),
                new FrameLayout.LayoutParams(120, 120, Gravity.TOP | Gravity.END));
        if (onShow != null) {
            layer.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    v.removeOnAttachStateChangeListener(this);
                    onShow.run();
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
        }
        return layer;
    }

    /** A full-screen ad over the activity's content, then onShow; its close mark removes it and runs onClose. */
    static void overlay(Activity activity, String text, Runnable onClick, final Runnable onClose, Runnable onShow) {
        final ViewGroup content = activity.findViewById(android.R.id.content);
        final View[] layer = new View[1];
        layer[0] = closable(activity, text, onClick, new Runnable() {
            @Override
            public void run() {
                content.removeView(layer[0]);
                onClose.run();
            }
        }, null);
        content.addView(layer[0], new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        post(onShow);
    }
}
