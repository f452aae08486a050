/*
 * Drives a native ad container once it is shown. bind stores the context, container, id and space
 * config, then registers a view-status listener and a touch listener on the container. On the
 * first window attach for a given ad data object it may schedule a close popup, reports the
 * display, posts an exposure message, plays the entrance animation chosen for the ad space and
 * wires click handlers on the supplied views; later attaches only rewire clicks. Exposure, click
 * and popup display go through WeakHandler2, so those callbacks run on that handler's looper
 * thread.
 */
package com.my.adpoymer.manager;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import com.my.adpoymer.R;
import com.my.adpoymer.interfaces.NativeInfoListener;
import com.my.adpoymer.model.AdConfig2;
import com.my.adpoymer.model.NativeAdDataImpl;
import com.my.adpoymer.util.AdUtils;
import com.my.adpoymer.util.Logger;
import com.my.adpoymer.util.ScreenUtil;
import com.my.adpoymer.view.AdEventReporter;
import com.my.adpoymer.view.PopupView;
import com.my.adpoymer.view.interpolator.AdInterpolator;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.ads.nativ.widget.ViewStatusListener;

import java.lang.ref.WeakReference;
import java.util.List;

public class NativeAdAnimator {

    Context context;
    PopupView popupWindow;
    NativeAdContainer adContainer;
    /**
     * Last down and up touch positions in view-local coordinates, written by both the container's
     * touch listener and each clickable view's touch listener, so they hold whichever view
     * reported last.
     */
    private float upX;
    private float upY;
    private float downX;
    private float downY;

  private NativeInfoListener adListener;
    String adId;
    /**
     * Created with the field initialiser, so the handler binds to the looper of the thread that
     * constructs this object, and posted messages are handled on that thread.
     */
    WeakHandler2 handler = new WeakHandler2(this);

    public void setAdListener(NativeInfoListener listener) {
        this.adListener = listener;
    }

    // create slide down animator
    private ObjectAnimator createSlideDownAnimator() {
        // Moves the container from 200 px above its layout position down to it over 2000 ms; the
        // caller must start it.
        ObjectAnimator animator = ObjectAnimator.ofFloat(adContainer, "translationY", -200.0f, 0.0f);
        animator.setInterpolator(new AdInterpolator());
        animator.setDuration(2000);
        return animator;
    }

    // combined rotation and position
    private void playRotateSlide() {
        AnimatorSet combined = new AnimatorSet();
        // Both translations run together for 1000 ms, bringing the container from 500 px right and
        // 100 px up back to its layout position.
        ObjectAnimator transX = ObjectAnimator.ofFloat(adContainer, "translationX", 500, 0);
        ObjectAnimator transY = ObjectAnimator.ofFloat(adContainer, "translationY", -100, 0);
        transX.setDuration(1000);
        transY.setDuration(1000);
        combined.play(transX).with(transY);
        combined.setDuration(1000).start();
        // Rotates from 90 degrees to 0 around a pivot at 1.2 times the width and height, just past
        // the bottom-right corner; for a 300x200 view the pivot is (360, 240). This is a view
        // animation attached with setAnimation, separate from the property animators above.
        RotateAnimation rot = new RotateAnimation(90, 0, Animation.RELATIVE_TO_SELF, 1.2f, Animation.RELATIVE_TO_SELF, 1.2f);
        rot.setDuration(1000);
        adContainer.setAnimation(rot);
    }

    private void slideInFromBottom() {
        ObjectAnimator slideUp = ObjectAnimator.ofFloat(adContainer, "translationY", 200, 0);
        slideUp.setDuration(1000);
        slideUp.start();
    }

    private void slideInFromRightEdge() {
        ObjectAnimator slideLeft = ObjectAnimator.ofFloat(adContainer, "translationX", 1000, 0);
        slideLeft.setDuration(1000);
        slideLeft.start();
    }

    // fade in while sliding in from the left
    public void playFadeSlideLeft() {
        AnimatorSet as = new AnimatorSet();
        ObjectAnimator alphaA = ObjectAnimator.ofFloat(adContainer, "alpha", 0, 1);
        alphaA.setDuration(500);
        // A repeat count of 1 makes each animator play twice, so with 500 ms each the fade and
        // slide together take about 1000 ms.
        alphaA.setRepeatCount(1);
        ObjectAnimator slideInto = ObjectAnimator.ofFloat(adContainer, "translationX", -1000, 0);
        slideInto.setDuration(500);
        slideInto.setRepeatCount(1);
        as.playTogether(alphaA, slideInto);
        as.start();
    }

    // scale up and down
    public void playPulse() {
        // Eight keyframes over 1000 ms are evenly spaced, about 143 ms apart (1000 / 7), giving
        // two rises to full size and a small final dip.
        PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 0.8f, 0.9f, 1.0f, 0.8f, 0.9f, 1.0f, 0.9f, 1.0f);
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 0.8f, 0.9f, 1.0f, 0.8f, 0.9f, 1.0f, 0.95f, 1.0f);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 0.8f, 0.9f, 1.0f, 0.8f, 0.9f, 1.0f, 0.95f, 1.0f);
        ObjectAnimator flash = ObjectAnimator.ofPropertyValuesHolder(adContainer, alpha, scaleX, scaleY);
        flash.setDuration(1000);
        flash.start();
    }

    public void playBreathing() {
        // Thirteen keyframes over 1500 ms give twelve 125 ms steps: a quick drop to 0.9, a hold,
        // then a climb by 0.01 per step back to 1.0.
        PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 1.0f, 0.9f, 0.9f, 0.91f, 0.92f, 0.93f, 0.94f, 0.95f, 0.96f, 0.97f, 0.98f, 0.99f, 1.0f);
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 1.0f, 0.9f, 0.9f, 0.91f, 0.92f, 0.93f, 0.94f, 0.95f, 0.96f, 0.97f, 0.98f, 0.99f, 1.0f);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 1.0f, 0.9f, 0.9f, 0.91f, 0.92f, 0.93f, 0.94f, 0.95f, 0.96f, 0.97f, 0.98f, 0.99f, 1.0f);
        ObjectAnimator breathe = ObjectAnimator.ofPropertyValuesHolder(adContainer, alpha, scaleX, scaleY);
        breathe.setDuration(1500);
        breathe.start();
    }

    // rotation shake pivoting at the bottom centre
    public static Animation createRotateShake(int cycles) {
        // Pivot is the horizontal centre and the bottom edge (1.0 of the height).
        // CycleInterpolator maps time to a sine wave between -1 and 1, so the angle swings between
        // -10 and +10 degrees, cycles times per 2000 ms run; with a repeat count of 1 it runs
        // twice.
        RotateAnimation rot = new RotateAnimation(0, 10, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 1);
        rot.setInterpolator(new CycleInterpolator(cycles));
        rot.setRepeatCount(1);
        rot.setDuration(2000);
        return rot;
    }

    public static Animation createRotateShakeAlt(int cycles) {
        // Same swing as createRotateShake, but the pivot sits one view height above the top edge,
        // so the bottom of the view sways the most.
        RotateAnimation rot = new RotateAnimation(0, 10, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, -1);
        rot.setInterpolator(new CycleInterpolator(cycles));
        rot.setRepeatCount(1);
        rot.setDuration(2000);
        return rot;
    }

    public static Animation createHorizontalShake(int cycles) {
        // Oscillates up to 10 px left and right on the X axis, cycles times per 1000 ms, played
        // twice because of the repeat count.
        TranslateAnimation move = new TranslateAnimation(0, 10, 0, 0);
        move.setInterpolator(new CycleInterpolator(cycles));
        move.setRepeatCount(1);
        move.setDuration(1000);
        return move;
    }

    // slide in from the top left while rotating
    private void playRotateFromLeft() {
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator moveX = ObjectAnimator.ofFloat(adContainer, "translationX", -800, 0);
        ObjectAnimator moveY = ObjectAnimator.ofFloat(adContainer, "translationY", -100, 0);
        moveX.setDuration(1000);
        moveY.setDuration(1000);
        set.play(moveX).with(moveY);
        set.setDuration(1000).start();
        // rotate from left side
        RotateAnimation rotate = new RotateAnimation(-90, 0, Animation.ABSOLUTE, -100f, Animation.RELATIVE_TO_SELF, 1.2f);
        rotate.setDuration(1000);
        adContainer.setAnimation(rotate);
    }

    // slide in from the left
    private void slideInFromLeft() {
        ObjectAnimator slideRight = ObjectAnimator.ofFloat(adContainer, "translationX", -1000, 0);
        slideRight.setDuration(1000);
        slideRight.start();
    }

    // fade in while sliding in from the right
    public void playFadeSlideRight() {
        AnimatorSet anim = new AnimatorSet();
        ObjectAnimator fade = ObjectAnimator.ofFloat(adContainer, "alpha", 0, 1);
        fade.setDuration(500);
        fade.setRepeatCount(1);
        // Mirror of playFadeSlideLeft, starting 1000 px to the right; each animator again plays
        // twice for about 1000 ms in total.
        ObjectAnimator shift = ObjectAnimator.ofFloat(adContainer, "translationX", 1000, 0);
        shift.setDuration(500);
        shift.setRepeatCount(1);
        anim.playTogether(fade, shift);
        anim.start();
    }

    // slide in from above
    private void slideInFromTop() {
        ObjectAnimator slideFromTop = ObjectAnimator.ofFloat(adContainer, "translationY", -300, 0);
        slideFromTop.setDuration(1000);
        slideFromTop.start();
    }

    // shows the popup and forwards exposure/click callbacks, holding the owner weakly
    public static class WeakHandler2 extends Handler {

        /**
         * The owner is held weakly, so pending delayed messages do not keep it reachable; once it
         * has been collected, messages are dropped.
         */
        private WeakReference<NativeAdAnimator> reference;

        public WeakHandler2(NativeAdAnimator t) {
            reference = new WeakReference<>(t);
        }

        @Override
        public void handleMessage(Message msg) {

            if (reference == null || reference.get() == null) {
                return;
            }

            try {
                int code = msg.what;

                // Code 1 shows the popup below the container, 2 calls onADExposed and 3 calls
                // onADClicked; any other code is ignored. If the popup or listener was never set,
                // the call throws and the catch only prints the trace.
                if (code == 1) {
                    reference.get().popupWindow.showAsDropDown(reference.get().adContainer);
                } else if (code == 2) {
                    reference.get().adListener.onADExposed();
                } else if (code == 3) {
                    reference.get().adListener.onADClicked();
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    Object extra;
    AdConfig2.AdSpaceConfig adInfo;

    /**
     * Must run before the container attaches to a window, because onAdShown and the click handlers
     * read adInfo, extra and adContainer stored here.
     */
    public void bind(Context ctx, NativeAdContainer container,
                     List<View> native2, String id, Object extraData, boolean canShowClose, NativeAdDataImpl adData, AdConfig2.AdSpaceConfig config) {
        this.context = ctx;
        this.adContainer = container;
        this.adId = id;
        this.adInfo = config;
        this.extra = extraData;
        container.setViewStatusListener(new ViewStatusListener() {
            @Override
            public void onAttachToWindow() {
                Logger.debug("onAttachToWindow");
                // The flag lives on the ad data, not on this object, so the show path runs once
                // per data object even across repeated attaches; each later attach only rebinds
                // clicks.
                if (!adData.isBindDone()) {  // set first ad loaded status
                    adData.setBindDone(true);
                    onAdShown(ctx, native2, canShowClose);
                } else {
                    bindClickListeners(native2);
                }
            }

            @Override
            public void onDetachFromWindow() {

            }

            @Override
            public void onWindowVisibilityChanged(int visibility) {
                Logger.debug("onWindowFocusChanged");
            }

            @Override
            public void onWindowFocusChanged(boolean hasWindowFocus) {

            }

            @Override
            public void onDispatchTouchEvent(MotionEvent event) {

            }
        });
        bindTouchListener(container);
    }

    /**
     * Returns false so the touch is not consumed and normal click handling on the container still
     * runs.
     */
    private void bindTouchListener(NativeAdContainer container) {
        container.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getX();
                        downY = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        upX = event.getX();
                        upY = event.getY();
                        break;
                }
                return false;
            }
        });
    }

    private void onAdShown(Context ctx, List<View> native2, boolean canShowClose) {

        // The popup is scheduled only when the caller allows a close control and the space
        // config's isShowing returns true.
        if (canShowClose && adInfo.isShowing()) {
            showClosePopup(extra);
        }
        AdEventReporter.reportAdEventWithTime(ctx, adInfo, 2, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0L, null);
        // Message 2 makes the handler call onADExposed on its looper thread rather than directly
        // here.
        handler.sendEmptyMessage(2);
        int style = AdUtils.getAnimationType(ctx, adInfo.getSpaceId());

        // Style 0 means no animation; values other than 1 to 14 reach the default branch and also
        // play nothing.
        if (style != 0) {
            playAnimationStyle(style);
        }
        bindClickListeners(native2);
    }

    private void bindClickListeners(List<View> native2) {
        // setOnClickListener and setOnTouchListener replace earlier listeners, so rebinding on
        // every reattach does not stack handlers.
        for (int i=0; i<native2.size();i++){
            native2.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click callback is posted as message 3, so onADClicked runs on the
                    // handler's thread, while the click report is sent directly from here.
                    handler.sendEmptyMessage(3);
                    AdEventReporter.reportAdEventWithTime(context, adInfo, 3, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0L, adContainer);
                }

            });
            native2.get(i).setOnTouchListener(new View.OnTouchListener(
            ) {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            downX = event.getX();
                            downY = event.getY();
                            break;
                        case MotionEvent.ACTION_UP:
                            upX = event.getX();
                            upY = event.getY();
                            break;
                    }
                    return false;
                }
            });
        }
    }

    private void playAnimationStyle(int type) {
        switch (type) {
            case 1:
                ObjectAnimator slideDown = createSlideDownAnimator();
                slideDown.start();
                break;
            case 2:
                playBreathing();
                break;
            case 3:
                Animation horizontalShake = createHorizontalShake(3);
                adContainer.setAnimation(horizontalShake);
                break;
            case 4:
                Animation rotateShakeAlt = createRotateShakeAlt(3);
                adContainer.setAnimation(rotateShakeAlt);
                break;
            case 5:
                Animation rotateShake = createRotateShake(3);
                adContainer.setAnimation(rotateShake);
                break;
            case 6:
                playPulse();
                break;
            case 7:
                playFadeSlideLeft();
                break;
            case 8:
                playFadeSlideRight();
                break;
            case 9:
                playRotateFromLeft();
                break;
            case 10:
                playRotateSlide();
                break;
            case 11:
                slideInFromTop();
                break;
            case 12:
                slideInFromRightEdge();
                break;
            case 13:
                slideInFromBottom();
                break;
            case 14:
                slideInFromLeft();
                break;
            default:
                break;
        }
    }

    /**
     * Acts as a toggle: if a popup already exists it is dismissed and cleared and no new one is
     * built; otherwise a popup is built and shown after the configured delay.
     */
    private void showClosePopup(Object ad) {
        try {
            int[] sz = ScreenUtil.getScreenSize(context);
            if (popupWindow != null) {
                popupWindow.dismiss();
                popupWindow = null;
            } else {
                popupWindow = new PopupView(this.context);
                LayoutInflater inf = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                LinearLayout cont = (LinearLayout) inf.inflate(R.layout.layout, null);
                View closeBtn = cont.findViewById(R.id.imageView1);
                // The close button is detached from its inflated parent because a view can have
                // only one parent before it becomes the popup's content view.
                cont.removeView(closeBtn);
                closeBtn.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                // Reports the close click to the event reporter and then dismisses
                                // the popup, leaving the popupWindow field set.
                                AdEventReporter.reportAdEventWithTime(context, adInfo, 3, 2, 0, 0, 0, 0, 0, 0, 0, 0, 0L, adContainer);
                                popupWindow.dismiss();
                            }
                        }
                );
                popupWindow.setBackgroundDrawable(new ColorDrawable(0));
                popupWindow.setContentView(closeBtn);
                // Width comes from the first element of the screen-size array returned by
                // ScreenUtil.
                popupWindow.setWidth(sz[0]);
                // getTctTime is used as the delay in milliseconds before message 1 shows the popup
                // anchored below the container.
                handler.sendEmptyMessageDelayed(1, adInfo.getTctTime());
            }
        } catch (
                Exception ex) {
            ex.printStackTrace();
        }
    }

}
