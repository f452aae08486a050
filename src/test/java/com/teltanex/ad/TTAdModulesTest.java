package com.teltanex.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.uimanager.ThemedReactContext;
import com.teltanex.ad.activity.FeedAdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Creates the package's modules and view managers as TTAdPackage hands them to the host, and calls them. */
@RunWith(RobolectricTestRunner.class)
public class TTAdModulesTest {
    private Activity activity;
    private ReactApplicationContext reactContext;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        reactContext = new ReactApplicationContext(activity.getApplication());
        reactContext.setCurrentActivity(activity);
        ReactContext.EVENTS.clear();
    }

    @Test
    public void fullScreenVideoLoadsAndPlaysAndReportsAFailure() {
        TTFullScreenVideoModule module = new TTFullScreenVideoModule(reactContext);
        ViewGroup content = activity.findViewById(android.R.id.content);
        int before = content.getChildCount();

        module.loadAd("fs-1", null);
        shadowOf(Looper.getMainLooper()).idle();
        module.palyAd();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before + 1, content.getChildCount());

        module.loadAd("", null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[RewardVideoEvent {status=-1}]", ReactContext.EVENTS.toString());
    }

    @Test
    public void feedViewLoadsAnExpressAdOnceItsPropsAreSetAndEmitsItsShow() {
        TTFeedAdViewManager manager = new TTFeedAdViewManager();
        FeedAdView view = manager.createView(new ThemedReactContext(reactContext, activity));
        view.setId(7);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(view);

        manager.setCodeId(view, "feed-1");
        manager.setAdWidth(view, 360);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, view.getChildCount());
        manager.setAdnetCodeId(view, "adnet-1");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, view.getChildCount());
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getChildAt(0).getLayoutParams();
        assertEquals(Math.round(360 * activity.getResources().getDisplayMetrics().density), params.width);
        assertTrue(ReactContext.EVENTS.toString(), ReactContext.EVENTS.get(0).startsWith("7:onAdShow {height="));
    }
}
