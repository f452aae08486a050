// Stand-in for the Qumeng ad SDK (com.qumeng.advlib): a plain replacement so the project's code runs; not the vendor's code.
package com.qumeng.advlib.__remote__.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qumeng.advlib.core.AdRequestParam;
import com.qumeng.advlib.core.IMultiAdObject;

import java.util.Collections;
import java.util.List;

/**
 * An ad made from its request (slot id, index). Its views are plain text views; events are posted
 * on the main looper in the order a shown, clicked and closed ad gives them.
 */
public class MultiAdObject implements IMultiAdObject {
    private static final long SPLASH_MS = 5000L;
    private static final long VIDEO_MS = 3000L;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final AdRequestParam param;
    private final int index;
    private final int ecpm;
    private a stateListener;

    public MultiAdObject(AdRequestParam param, int index, int ecpm) {
        this.param = param;
        this.index = index;
        this.ecpm = ecpm;
    }

    private static String server() {
        return System.getProperty("adsdk.server", "http://localhost:18080");
    }

    @Override public String getTitle() { return "Ad " + param.getAdslotID() + " #" + index; }
    @Override public String getDesc() { return "Ad " + index + " of slot " + param.getAdslotID(); }
    @Override public String getAppLogoUrl() { return server() + "/img/ad.png"; }
    @Override public List<String> getImageUrls() { return Collections.singletonList(server() + "/img/ad.png"); }
    @Override public int getMaterialType() { return param.getAdType() == 4 ? 4 : 2; }
    @Override public int getECPM() { return ecpm; }
    @Override public int getInteractionType() { return 1; }
    @Override public void setADStateListener(a listener) { stateListener = listener; }
    @Override public View getVideoView(Context context) { return text(context, getTitle() + "\n" + getDesc()); }

    private void post(Runnable r, long delay) {
        MAIN.postAtTime(r, this, SystemClock.uptimeMillis() + delay);
    }

    private static TextView text(Context context, String s) {
        TextView view = new TextView(context);
        view.setText(s);
        view.setTextColor(0xFF202020);
        view.setBackgroundColor(0xFFE0E0E0);
        view.setPadding(16, 16, 16, 16);
        return view;
    }

    /** A control (skip or close) above the ad's view, each with its click listener. */
    private LinearLayout panel(Context context, String control, View.OnClickListener onControl, View.OnClickListener onAd) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(text(context, control));
        layout.addView(getVideoView(context));
        layout.getChildAt(0).setOnClickListener(onControl);
        layout.getChildAt(1).setOnClickListener(onAd);
        return layout;
    }

    @Override
    public void bindEvent(ViewGroup container, List<View> clickViews, final ADEventListener listener) {
        if (clickViews != null) {
            for (View view : clickViews) {
                view.setOnClickListener(v -> listener.onAdClick());
            }
        }
        post(listener::onADExposed, 0);
    }

    /** Renders the ad into the container with a close control that sends state event 2. */
    @Override
    public void bindView(final ViewGroup container, ADEventListener listener) {
        LinearLayout layout = panel(container.getContext(), "x", v -> {
            container.removeView((View) v.getParent());
            if (stateListener != null) {
                stateListener.onAdEvent(2, new Bundle());
            }
        }, null);
        container.removeAllViews();
        container.addView(layout);
        bindEvent(container, Collections.singletonList(layout.getChildAt(1)), listener);
    }

    /** The splash ends once: skipped, or timed over after SPLASH_MS. */
    @Override
    public void showSplashView(ViewGroup container, final SplashEventListener listener) {
        final boolean[] done = {false};
        container.removeAllViews();
        container.addView(panel(container.getContext(), "Skip", v -> {
            if (!done[0]) {
                done[0] = true;
                listener.onObSkip();
            }
        }, v -> listener.onObClicked()));
        post(listener::onObShow, 0);
        post(() -> {
            if (!done[0]) {
                done[0] = true;
                listener.onObTimeOver();
            }
        }, SPLASH_MS);
    }

    /** Shows the ad in a dialog with a close button; closing it in any way ends the ad. */
    private void dialog(Activity activity, View.OnClickListener onClick, DialogInterface.OnDismissListener onClose) {
        final Dialog dialog = new Dialog(activity);
        dialog.setContentView(panel(activity, "Close", v -> dialog.dismiss(), onClick));
        dialog.setOnDismissListener(onClose);
        dialog.show();
    }

    @Override
    public void showInteractionAd(Activity activity, final AdRequestParam.ADInteractionListener listener) {
        dialog(activity, v -> listener.onAdClick(), d -> listener.onAdClose(new Bundle()));
        listener.onADExposed();
    }

    /** The "video" plays for VIDEO_MS; closing before that skips it, after that it has rewarded. */
    @Override
    public void showRewardVideo(Activity activity, final AdRequestParam.ADRewardVideoListener listener) {
        final boolean[] complete = {false};
        dialog(activity, v -> listener.onAdClick(new Bundle()), d -> {
            if (!complete[0]) {
                MAIN.removeCallbacksAndMessages(this);
                listener.onSkippedVideo(new Bundle());
            }
            listener.onAdClose(new Bundle());
        });
        listener.onAdShow(new Bundle());
        post(() -> {
            complete[0] = true;
            listener.onVideoComplete(new Bundle());
            listener.onReward(new Bundle());
        }, VIDEO_MS);
    }
}
