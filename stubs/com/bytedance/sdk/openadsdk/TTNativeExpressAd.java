// Stand-in for the CSJ ad SDK (com.bytedance.sdk.openadsdk): a plain replacement so the project's code runs; not the vendor's code.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * A loaded express (banner, feed or interstitial) ad. render() reports success on the main looper;
 * the view reports the show when it is first attached to a window, a tap as a click, and its close
 * button as a dislike.
 */
public class TTNativeExpressAd extends StandInAd {
    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    private final StandInAdView view;
    private ExpressAdInteractionListener listener;

    TTNativeExpressAd(Context context, AdSlot slot, int index) {
        super(slot, index);
        view = newExpressView(context);
        view.onShow = new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdShow(view, getInteractionType());
                }
            }
        };
        view.onClick = new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdClicked(view, getInteractionType());
                }
            }
        };
    }

    public View getExpressAdView() {
        return view;
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    public void render() {
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRenderSuccess(view, slot.expressWidth, renderedHeight(view));
                }
            }
        });
    }

    /** Shows the ad over the activity's content, as an interstitial. */
    public void showInteractionExpressAd(Activity activity) {
        view.detach();
        View content = activity.findViewById(android.R.id.content);
        ViewGroup parent = content instanceof ViewGroup ? (ViewGroup) content : (ViewGroup) activity.getWindow().getDecorView();
        parent.addView(view);
    }

    public void destroy() {
        view.detach();
        listener = null;
        dislikeCallback = null;
    }
}
