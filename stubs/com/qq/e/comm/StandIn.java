// Stand-in for the GDT ad SDK (com.qq.e): a plain replacement so the project's code runs; not the vendor's code.
// Shared helpers of the stand-in: main-thread posting, ad texts, the image URL and the ad view.
package com.qq.e.comm;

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

import com.qq.e.comm.util.AdError;

public final class StandIn {
    private static final int ERROR_NO_POS_ID = 4001;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private StandIn() {
    }

    public static void post(Runnable r) {
        MAIN.post(r);
    }

    public static void postDelayed(Runnable r, long delayMs) {
        MAIN.postDelayed(r, delayMs);
    }

    /** The error a load for this placement fails with, or null if it can be served. */
    public static AdError check(String posId) {
        return posId == null || posId.isEmpty() ? new AdError(ERROR_NO_POS_ID, "placement id is empty") : null;
    }

    public static String title(String posId, int index) {
        return "GDT ad " + posId + " #" + index;
    }

    public static String desc(String posId, int index) {
        return "Description of GDT ad " + posId + " #" + index;
    }

    /** A URL on the ad server stand-in, "adsdk.server" (default http://localhost:18080) plus path. */
    public static String url(String path) {
        return System.getProperty("adsdk.server", "http://localhost:18080") + path;
    }

    public static String imageUrl() {
        return url("/img/ad.png");
    }

    /** A plain view showing the ad's title; clicking it runs onClick. */
    public static View adView(Context context, String text, final Runnable onClick) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.rgb(40, 90, 160));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClick.run();
            }
        });
        return view;
    }

    /** Fills parent with the ad view (in params) and a close mark in its corner that empties parent and runs onClose. */
    public static void fill(final FrameLayout parent, String text, Runnable onClick, final Runnable onClose,
            FrameLayout.LayoutParams params) {
        parent.removeAllViews();
        parent.addView(adView(parent.getContext(), text, onClick), params);
        parent.addView(adView(parent.getContext(), "\u00d7", new Runnable() {
            @Override
            public void run() {
                parent.removeAllViews();
                onClose.run();
            }
        }), new FrameLayout.LayoutParams(80, 80, Gravity.TOP | Gravity.END));
    }

    /** A full-screen ad over the activity's content, then onShow; its close mark removes it and runs onClose. */
    public static View overlay(Activity activity, String text, Runnable onClick, final Runnable onClose, Runnable onShow) {
        final ViewGroup content = activity.findViewById(android.R.id.content);
        final FrameLayout layer = new FrameLayout(activity);
        fill(layer, text, onClick, new Runnable() {
            @Override
            public void run() {
                content.removeView(layer);
                onClose.run();
            }
        }, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        content.addView(layer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        post(onShow);
        return layer;
    }
}
