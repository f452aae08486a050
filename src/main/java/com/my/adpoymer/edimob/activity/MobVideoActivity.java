/*
 * Shows a full-screen video ad whose bid and listener are handed over through static fields before
 * the activity starts. onCreate closes the page at once if no bid is set. Otherwise it builds the
 * window, points the player at the bid's video URL, and attaches the listener as the player's
 * controller. Back and menu keys are swallowed, and pause, resume and orientation changes are
 * forwarded to the player.
 */
package com.my.adpoymer.edimob.activity;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.my.adpoymer.R;
import com.my.adpoymer.edimob.interfaces.MyVideoListener;
import com.my.adpoymer.edimob.model.edimob.BidObject;
import com.my.adpoymer.edimob.view.mobvideoplayer.widget.VideoPlayer;

public class MobVideoActivity extends Activity {

    /**
     * These statics carry the listener and bid into the activity, since nothing is read from the
     * launching intent.
     */
    public static MyVideoListener videoListener;
    public static BidObject bidObject;
    private VideoPlayer videoPlayer;
    private String videoUrl;

    /**
     * Call this before starting the activity, or onCreate will see a null bid and finish.
     */
    public static void setVideoData(MyVideoListener videoListener, BidObject bidObject) {
        MobVideoActivity.videoListener = videoListener;
        MobVideoActivity.bidObject = bidObject;
    }

    private void loadVideo() {
        try {
            // With no video object, videoUrl stays null and that null is still passed to the
            // player.
            if (bidObject.getAdmObject().getVideoObject() != null) {
                videoUrl = bidObject.getAdmObject().getVideoObject().getVurl();
            }

            videoPlayer = (VideoPlayer) findViewById(R.id.mob_video_player);
            videoPlayer.setTitle("");
            videoPlayer.loadAndStartVideo(this, videoUrl);
            videoPlayer.setIconPlay(R.drawable.mob_play);
            videoPlayer.setIconPause(R.drawable.mob_pause);
            videoPlayer.setIconExpand(R.drawable.mob_expand);

            videoPlayer.setIconShrink(R.drawable.mob_shrink);
            videoPlayer.setToggleExpandable(false);
            videoPlayer.setScreenOrientation("1");
            videoPlayer.setProgressThumbDrawable(R.drawable.mob_progress_thumb);
            videoPlayer.setProgressLayerDrawables(R.drawable.mob_video_progressbar);
            videoPlayer.setControlFlag(VideoPlayer.FLAG_NO_SEEK);
            videoPlayer.setControlFlag(VideoPlayer.FLAG_NO_PAUSE);
            videoPlayer.hideController();
            videoPlayer.showTimes();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back and menu return true for both key down and key up, so neither reaches the
        // activity's default handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return true;
        }

        if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
            return true;
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Update the activity orientation.
        videoPlayer.updateActivityOrientation();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the process was recreated, the page has no ad to play.
        if (bidObject == null) {
            finish();
            return;
        }

        // requestWindowFeature has to run before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.mob_video_player);

        loadVideo();

        // This must follow loadVideo, which assigns videoPlayer.
        attachPlayerController();
    }

    @Override
    protected void onPause() {
        super.onPause();
        videoPlayer.onHostPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        videoPlayer.onHostResume();
    }

    private void attachPlayerController() {
        videoPlayer.setPlayerController(videoListener, bidObject);
    }
}
