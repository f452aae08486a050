/*
 * Tracks one native ad's exposure and clicks on a container view. bind stores the context, the
 * container and the ad's BidObject, then registers attach and touch listeners on the container.
 * The first attach of an unshown ad posts exposure tracking, which then installs click listeners;
 * later attaches only reinstall them. The touch listener records the latest down and up
 * coordinates, and the click listeners read them. Listener callbacks arrive through
 * NativeEventHandler messages, so setListener should be called before the container attaches.
 */
package com.my.adpoymer.edimob.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.my.adpoymer.edimob.interfaces.MyNativeInfoListener;
import com.my.adpoymer.edimob.model.MobNativeADInfo;
import com.my.adpoymer.edimob.model.TouchEventData;
import com.my.adpoymer.edimob.model.edimob.BidObject;
import com.my.adpoymer.edimob.util.AdActionUtils;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 原生广告的曝光与点击行为
 */

public class NativeInfoBinder {

    Context context;
    FrameLayout container;
    /**
     * Built with Handler's no-argument constructor, so the binder must be created on a thread with
     * a Looper, and messages run on that thread.
     */
    NativeEventHandler eventHandler = new NativeEventHandler(this);
    BidObject bidObject;
    /**
     * Last down/up positions seen by the touch listener: plain fields are view-local, Raw ones are
     * screen coordinates, and all stay 0 until a touch arrives.
     */
    private float downX;
    private float downY;
    private float upX;
    private float upY;
    private float downRawX;
    private float downRawY;
    private float upRawX;
    private float upRawY;
    private MyNativeInfoListener listener;

    public NativeInfoBinder() {
    }

    public void setListener(MyNativeInfoListener listener) {
        this.listener = listener;
    }

    public void bind(final Context context, final FrameLayout container, final List<View> clickViews, final MobNativeADInfo adInfo) {

        this.context = context;
        this.container = container;
        // adInfo.getOrigin() must be a BidObject or this cast throws.
        bidObject = (BidObject) adInfo.getOrigin();
        container.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // The shown flag lives on adInfo, so exposure is tracked once per ad even if bind
                // runs again or the container reattaches.
                if (!adInfo.isShow()) {
                    adInfo.setShow(true);
                    trackExposure(context, clickViews);
                } else {
                    bindClickListeners(clickViews);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {

            }
        });
        container.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getX();
                        downRawX = event.getRawX();
                        downY = event.getY();
                        downRawY = event.getRawY();
                        break;
                    case MotionEvent.ACTION_UP:
                        upX = event.getX();
                        upRawX = event.getRawX();
                        upY = event.getY();
                        upRawY = event.getRawY();
                        break;
                }
                // Returning false leaves the touch unconsumed, so normal click handling still
                // runs.
                return false;
            }
        });
    }

    private void trackExposure(final Context context, final List<View> clickViews) {

        // Posted so that position and size are read after layout; e.g. a 1080x300 container at (0,
        // 200) gives press (0, 200) and release (1080, 500).
        container.post(new Runnable() {
            @Override
            public void run() {
                int[] location = new int[2];
                container.getLocationOnScreen(location);
                int x = location[0];
                int y = location[1];

                TouchEventData data = new TouchEventData();
                data.setPressX(location[0]);
                data.setPressY(location[1]);

                data.setReleaseX(x + container.getWidth());
                data.setReleaseY(y + container.getHeight());
                //曝光信息
                AdActionUtils.trackUrls(bidObject.getIurl(), context, data);

                bindClickListeners(clickViews);

            }
        });
        // Sent at once rather than from the posted block, so the exposure callback does not wait
        // for the tracking call.
        eventHandler.sendEmptyMessage(2);//监听曝光


    }


    private void bindClickListeners(List<View> list) {

        for (int i = 0; i < list.size(); i++) {
            View view = list.get(i);
            // setOnClickListener replaces any earlier listener, so rebinding on reattach does not
            // stack handlers.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Queued before handleAdClick runs; width/height carry the raw down point and
                    // clickX/clickY the raw up point.
                    eventHandler.sendEmptyMessage(3);
                    TouchEventData data = new TouchEventData();
                    data.setDownX(downX);
                    data.setDownY(downY);
                    data.setUpX(upX);
                    data.setUpY(upY);
                    data.setWidth(downRawX);
                    data.setHeight(downRawY);
                    data.setClickX(upRawX);
                    data.setClickY(upRawY);
                    //点击
                    AdActionUtils.handleAdClick(context, bidObject, data);

                }
            });
        }
    }

    public static class NativeEventHandler extends Handler {

        //弱引用持有绑定对象
        private WeakReference<NativeInfoBinder> owner;

        /**
         * The weak reference keeps queued messages from holding the binder alive.
         */
        public NativeEventHandler(NativeInfoBinder owner) {
            this.owner = new WeakReference<>(owner);
        }


        @Override
        public void handleMessage(Message msg) {

            if (owner == null || owner.get() == null) {
                return;
            }
            try {
                // 2 means exposure and 3 means click; other codes are ignored. A null listener
                // throws inside the try, and the exception is only printed.
                switch (msg.what) {

                    case 2:
                        owner.get().listener.onADExposed();//监听曝光

                        break;

                    case 3:
                        owner.get().listener.onADClicked();


                        break;
                }
            } catch (Exception e) {

                e.printStackTrace();
            }
        }
    }
}
