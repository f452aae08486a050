package com.my.adpoymer.edimob.view.mobvideoplayer.widget;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.my.adpoymer.edimob.interfaces.AdEventListener;
import com.my.adpoymer.edimob.model.TouchEventData;
import com.my.adpoymer.edimob.model.edimob.BidObject;
import com.my.adpoymer.edimob.util.AdActionUtils;

/**
 * Video view of the edimob ads. Android's VideoView does the playing; a tap runs the bid's click
 * action and is handed to the controller's listener, a playback error is handed on as a failure.
 */
public class MediaVideoPlayer extends FrameLayout {

    protected VideoView videoView;
    protected Activity activity;
    protected BidObject bidObject;
    private AdEventListener adEventListener;
    private int mute;
    private int position;
    private boolean completed;
    private float downX, downY;

    public MediaVideoPlayer(Context context) {
        this(context, null);
    }

    public MediaVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // 1 plays the video without sound.
                if (mute == 1) {
                    mp.setVolume(0f, 0f);
                }
                onVideoPrepared(mp);
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                completed = true;
                onVideoComplete();
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                onVideoError("video error " + what + "," + extra);
                return true;
            }
        });
    }

    public void setPlayerController(AdEventListener listener, BidObject bidObject, int mute) {
        this.adEventListener = listener;
        this.bidObject = bidObject;
        this.mute = mute;
    }

    public void loadAndStartVideo(Activity activity, String url) {
        this.activity = activity;
        if (url == null || url.length() == 0) {
            onVideoError("video url is empty");
            return;
        }
        completed = false;
        videoView.setVideoURI(Uri.parse(url));
        videoView.start();
    }

    public void onHostPause() {
        if (videoView.isPlaying()) {
            completed = false;
            position = videoView.getCurrentPosition();
            videoView.pause();
        }
    }

    public void onHostResume() {
        if (!completed && !videoView.isPlaying()) {
            videoView.seekTo(position);
            videoView.start();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            TouchEventData touchEventData = new TouchEventData();
            touchEventData.setDownX(downX);
            touchEventData.setDownY(downY);
            touchEventData.setUpX(event.getX());
            touchEventData.setUpY(event.getY());
            touchEventData.setWidth(getWidth());
            touchEventData.setHeight(getHeight());
            onVideoClick(touchEventData);
        }
        return true;
    }

    protected void onVideoClick(TouchEventData touchEventData) {
        if (bidObject != null) {
            AdActionUtils.handleAdClick(getContext(), bidObject, touchEventData);
        }
        if (adEventListener != null) {
            adEventListener.onAdClick();
        }
    }

    protected void onVideoPrepared(MediaPlayer mp) {
    }

    protected void onVideoComplete() {
    }

    protected void onVideoError(String msg) {
        if (adEventListener != null) {
            adEventListener.onAdFailed(msg);
        }
    }
}
