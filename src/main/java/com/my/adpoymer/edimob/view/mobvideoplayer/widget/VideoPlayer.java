package com.my.adpoymer.edimob.view.mobvideoplayer.widget;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.my.adpoymer.edimob.interfaces.MyVideoListener;
import com.my.adpoymer.edimob.model.AdViewTracker;
import com.my.adpoymer.edimob.model.TouchEventData;
import com.my.adpoymer.edimob.model.edimob.BidObject;

/**
 * Full-screen player of the edimob reward video. It shows the title, a control bar (play/pause,
 * progress, expand) and the remaining time; when the video ends it grants the reward and shows a
 * close button that ends the hosting activity.
 */
public class VideoPlayer extends MediaVideoPlayer {

    /** Control flags: 2 keeps the progress from being dragged, 4 keeps a tap from pausing. */
    public static final int FLAG_NO_SEEK = 2, FLAG_NO_PAUSE = 4;

    private MyVideoListener videoListener;
    private final TextView titleView, timeView, closeView;
    private final LinearLayout controller;
    private final ImageView playView, expandView;
    private final ProgressBar progressBar;
    private int iconPlay, iconPause, iconExpand, iconShrink;
    private boolean expanded, shown;
    private String screenOrientation = "1";
    private int controlFlag;

    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            int duration = videoView.getDuration();
            if (duration > 0) {
                progressBar.setMax(duration);
                progressBar.setProgress(videoView.getCurrentPosition());
                timeView.setText(Math.max(0, (duration - videoView.getCurrentPosition()) / 1000) + "s");
            }
            if (videoView.isPlaying()) {
                postDelayed(this, 500);
            }
        }
    };

    public VideoPlayer(Context context) {
        this(context, null);
    }

    public VideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        addView(titleView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));

        timeView = new TextView(context);
        timeView.setTextColor(Color.WHITE);
        timeView.setVisibility(GONE);
        addView(timeView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));

        closeView = new TextView(context);
        closeView.setTextColor(Color.WHITE);
        closeView.setBackgroundColor(0x99000000);
        closeView.setText("关闭");
        closeView.setVisibility(GONE);
        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoListener != null) {
                    videoListener.onAdClose();
                }
                if (activity != null) {
                    activity.finish();
                }
            }
        });
        addView(closeView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));

        controller = new LinearLayout(context);
        controller.setGravity(Gravity.CENTER_VERTICAL);
        playView = new ImageView(context);
        playView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlay();
            }
        });
        controller.addView(playView);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        controller.addView(progressBar, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        expandView = new ImageView(context);
        expandView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                expanded = !expanded;
                expandView.setImageResource(expanded ? iconShrink : iconExpand);
                if (activity != null) {
                    activity.setRequestedOrientation(expanded ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        });
        controller.addView(expandView);
        addView(controller, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public void setPlayerController(MyVideoListener listener, BidObject bidObject) {
        this.videoListener = listener;
        this.bidObject = bidObject;
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setIconPlay(int resId) {
        iconPlay = resId;
        updatePlayIcon();
    }

    public void setIconPause(int resId) {
        iconPause = resId;
        updatePlayIcon();
    }

    public void setIconExpand(int resId) {
        iconExpand = resId;
        if (!expanded) expandView.setImageResource(resId);
    }

    public void setIconShrink(int resId) {
        iconShrink = resId;
        if (expanded) expandView.setImageResource(resId);
    }

    public void setToggleExpandable(boolean expandable) {
        expandView.setVisibility(expandable ? VISIBLE : GONE);
    }

    /** "1" is portrait, any other value landscape. */
    public void setScreenOrientation(String screenOrientation) {
        this.screenOrientation = screenOrientation;
    }

    public void updateActivityOrientation() {
        if (activity != null) {
            activity.setRequestedOrientation("1".equals(screenOrientation) ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    public void setProgressThumbDrawable(int resId) {
        progressBar.setIndeterminateDrawable(getResources().getDrawable(resId));
    }

    public void setProgressLayerDrawables(int resId) {
        progressBar.setProgressDrawable(getResources().getDrawable(resId));
    }

    public void setControlFlag(int flag) {
        controlFlag |= flag;
    }

    public void hideController() {
        controller.setVisibility(GONE);
    }

    public void showTimes() {
        timeView.setVisibility(VISIBLE);
    }

    private void togglePlay() {
        if ((controlFlag & FLAG_NO_PAUSE) != 0) return;
        if (videoView.isPlaying()) {
            videoView.pause();
        } else {
            videoView.start();
            post(progressTask);
        }
        updatePlayIcon();
    }

    private void updatePlayIcon() {
        int icon = videoView.isPlaying() ? iconPause : iconPlay;
        if (icon != 0) playView.setImageResource(icon);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Taps on the close button and the control bar go to them; the rest count as ad clicks.
        return !isOver(closeView, ev) && !isOver(controller, ev);
    }

    private static boolean isOver(View child, MotionEvent ev) {
        return child.getVisibility() == VISIBLE && ev.getX() >= child.getLeft() && ev.getX() < child.getRight()
                && ev.getY() >= child.getTop() && ev.getY() < child.getBottom();
    }

    @Override
    protected void onVideoClick(TouchEventData touchEventData) {
        super.onVideoClick(touchEventData);
        if (videoListener != null) {
            videoListener.onAdClick();
        }
    }

    @Override
    protected void onVideoPrepared(MediaPlayer mp) {
        if (!shown) {
            shown = true;
            if (bidObject != null) {
                AdViewTracker tracker = new AdViewTracker();
                tracker.setOrigin(bidObject);
                tracker.reportExposure(getContext(), this);
            }
            if (videoListener != null) {
                videoListener.onAdShow();
            }
        }
        updatePlayIcon();
        post(progressTask);
    }

    @Override
    protected void onVideoComplete() {
        timeView.setVisibility(GONE);
        closeView.setVisibility(VISIBLE);
        if (videoListener != null) {
            videoListener.onVideoComplete();
            int amount = 0;
            String name = "";
            if (bidObject != null && bidObject.getConfig() != null) {
                amount = bidObject.getConfig().getRewardAmount();
                name = bidObject.getConfig().getRewardName();
            }
            videoListener.onRewardVerify(true, amount, name);
        }
    }

    @Override
    protected void onVideoError(String msg) {
        closeView.setVisibility(VISIBLE);
        if (videoListener != null) {
            videoListener.onAdFailed(msg);
        }
    }
}
