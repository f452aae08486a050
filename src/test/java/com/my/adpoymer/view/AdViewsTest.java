package com.my.adpoymer.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.VideoView;

import com.my.adpoymer.R;
import com.my.adpoymer.adapter.csj.views.TTUnifiedSplashAdImageView;
import com.my.adpoymer.edimob.EdimobStand;
import com.my.adpoymer.edimob.interfaces.MyInsertListener;
import com.my.adpoymer.edimob.interfaces.MyNativeListener;
import com.my.adpoymer.edimob.manager.MobAdEntrance;
import com.my.adpoymer.edimob.manager.MyInsertManager;
import com.my.adpoymer.edimob.manager.MyNativeManger;
import com.my.adpoymer.edimob.view.MobAdView;
import com.my.adpoymer.edimob.view.mobvideoplayer.widget.MediaVideoPlayer;
import com.my.adpoymer.interfaces.BannerListener;
import com.my.adpoymer.interfaces.FloatWinListener;
import com.my.adpoymer.interfaces.InsertListener;
import com.my.adpoymer.interfaces.NativeListener;
import com.my.adpoymer.interfaces.SpreadListener;
import com.my.adpoymer.json.JsonUtils;
import com.my.adpoymer.model.AdConfig2;
import com.my.adpoymer.model.AdStatsInfo;
import com.my.adpoymer.network.ServerAddress;
import com.my.adpoymer.util.SpUtil;
import com.my.adpoymer.view.insert.FeedImageView;
import com.my.adpoymer.view.nativead.FeedLargeImageRender;
import com.my.adpoymer.view.nativead.FeedVideoRender;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import server.AdServerStub;

/**
 * Each kind of view a manager shows renders its ad's title and the image fetched from the server stand-in,
 * and a click on it reaches the app's listener. The ads come from the SDK stand-ins as the adapters load them.
 */
@RunWith(RobolectricTestRunner.class)
public class AdViewsTest {
    private AdServerStub server;
    private Activity activity;
    private FrameLayout container;
    private final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    @Before
    public void setUp() throws Exception {
        server = EdimobStand.start("\"drawType\": 1", "\"drawType\": 2, \"video\": {\"vurl\": \"{server}/video.mp4\"}");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
    }

    @After
    public void tearDown() {
        EdimobStand.stop(server);
    }

    @Test
    public void splashRenderShowsTheGdtAdAndAnswersItsClick() throws Exception {
        NativeUnifiedADData ad = gdtAd();
        // NativeAdAdapter's display time 14 with a landscape image; bindContainer then loads the bitmap into the container.
        FeedLargeImageRender render = new FeedLargeImageRender(activity, config("{\"dt\":14}"), container, "zxr", ad, true, false,
                EdimobStand.listener(SpreadListener.class, calls));
        render.loadBitmap(container);
        assertTrue(waitFor(() -> container.getChildCount() == 1));
        assertShown(container, R.id.my_txt_title, R.id.my_img_pic, ad.getTitle());
        assertTrue(calls.toString(), waitFor(() -> calls.contains("onAdDisplay []")));
        container.findViewById(R.id.tv_custom).performClick();
        assertTrue(calls.toString(), calls.contains("onAdClick"));
    }

    @Test
    public void splashRenderWithACloseDelayClosesOnceLaterWithoutHoldingTheUiThread() throws Exception {
        SpUtil.putString(activity, "space-1op_config", "{\"fre\":1,\"dresp\":300}");
        FeedVideoRender render = new FeedVideoRender(activity, config("{}"), container, "zxr", gdtAd(), true, false,
                EdimobStand.listener(SpreadListener.class, calls));
        render.loadBitmap(container);
        assertTrue(calls.toString(), waitFor(() -> calls.contains("onAdDisplay [1_0]")));
        // The skip button is the last child the render adds to its ad container.
        ViewGroup adContainer = container.findViewById(R.id.ly_native_ad_container);
        View skip = adContainer.getChildAt(adContainer.getChildCount() - 1);
        skip.performClick();
        assertFalse(calls.toString(), calls.contains("onAdClose []"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        skip.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(calls.toString(), 1, Collections.frequency(calls, "onAdClose []"));
    }

    @Test
    public void splashRenderWhoseImageFailsReportsNoCloseAfterTheFailure() throws Exception {
        NativeUnifiedADData ad = gdtAd();
        String serverUrl = System.getProperty(ServerAddress.PROPERTY);
        // Nothing listens on port 1, so the render's image URL fails to load.
        System.setProperty(ServerAddress.PROPERTY, "http://127.0.0.1:1");
        FeedVideoRender render = new FeedVideoRender(activity, config("{}"), container, "zxr", ad, true, false,
                EdimobStand.listener(SpreadListener.class, calls));
        System.setProperty(ServerAddress.PROPERTY, serverUrl);
        render.loadBitmap(container);
        assertTrue(calls.toString(), waitFor(() -> calls.contains("onAdFailed [8502]")));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals("[onAdFailed [8502]]", calls.toString());
    }

    @Test
    public void interstitialPopupShowsTheGdtAdAndAnswersItsClick() throws Exception {
        NativeUnifiedADData ad = gdtAd();
        FeedImageView view = new FeedImageView(activity, config("{\"dt\":2}"), "zxr", ad, true,
                EdimobStand.listener(InsertListener.class, calls));
        view.show();
        assertTrue(waitFor(() -> popup() != null && calls.contains("onAdDisplay []")));
        View root = popup().getContentView();
        assertShown(root, R.id.my_txt_title, R.id.my_img_pic, ad.getTitle());
        root.findViewById(R.id.my_img_pic).performClick();
        assertTrue(calls.toString(), waitFor(() -> calls.contains("onAdClick []")));
    }

    @Test
    public void interstitialPopupClosedWithTheBackKeyReportsOneDismiss() throws Exception {
        FeedImageView view = new FeedImageView(activity, config("{\"dt\":2}"), "zxr", gdtAd(), true,
                EdimobStand.listener(InsertListener.class, calls));
        view.show();
        assertTrue(waitFor(() -> popup() != null && calls.contains("onAdDisplay []")));
        PopupWindow popup = popup();
        View root = popup.getContentView().getRootView();
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(popup.isShowing());
        view.onDismiss();
        assertEquals(calls.toString(), 1, Collections.frequency(calls, "onAdDismiss []"));
    }

    @Test
    public void unifiedSplashTappedTwiceOnSkipReportsOneClose() throws Exception {
        TTUnifiedSplashAdImageView splash = new TTUnifiedSplashAdImageView(activity, config("{}"), "zxr", gdtAd(), false,
                EdimobStand.listener(SpreadListener.class, calls));
        splash.loadBitmap(container);
        assertTrue(waitFor(() -> container.getChildCount() == 1));
        ViewGroup adContainer = container.findViewById(R.id.ly_native_ad_container);
        View skip = adContainer.getChildAt(adContainer.getChildCount() - 1);
        skip.performClick();
        skip.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(calls.toString(), 1, Collections.frequency(calls, "onAdClose []"));
    }

    @Test
    public void bannerShowsTheGdtAdAndAnswersItsClick() throws Exception {
        NativeUnifiedADData ad = gdtAd();
        // NativeAdAdapter: display time 2 takes the picture-and-text template; showInContainer binds and adds it.
        BannerAdView2 banner = new BannerAdView2(activity, config("{\"dt\":2}"), "zxr", ad,
                EdimobStand.listener(BannerListener.class, calls), 2);
        banner.bindData();
        container.addView(banner);
        assertShown(banner, R.id.ly_txt_banner_title, R.id.ly_img_banner_pic, ad.getTitle());
        assertTrue(calls.toString(), waitFor(() -> calls.contains("onAdDisplay []")));
        // The picture sits in the registered banner layout, which takes the tap.
        banner.findViewById(R.id.ly_rel_banner).performClick();
        assertTrue(calls.toString(), calls.contains("onAdClick []"));
    }

    @Test
    public void nativeViewShowsTheGdtAdAndAnswersItsClick() throws Exception {
        NativeUnifiedADData ad = gdtAd();
        // GdtAdapter's template views: template 1 is the picture with title and logo; NativeManager.NativeRender binds it.
        NativeAdView view = new NativeAdView(activity, config("{\"tdt\":1,\"w\":360,\"h\":240}"), "zxr", ad,
                EdimobStand.listener(NativeListener.class, calls));
        container.addView(view);
        view.bindAd();
        assertShown(view, R.id.txt_one, R.id.img_one, ad.getTitle());
        assertTrue(calls.toString(), waitFor(() -> calls.contains("onAdDisplay")));
        view.findViewById(R.id.rel_one).performClick();
        assertTrue(calls.toString(), calls.contains("onAdClick"));
    }

    @Test
    public void floatWindowShowsTheGdtAdAndAnswersItsClick() throws Exception {
        NativeUnifiedADData ad = gdtAd();
        // Display time 10: the picture-and-text window at the top, as NativeAdAdapter shows it for "_float".
        FloatAdView view = new FloatAdView(activity, config("{\"dt\":10}"), new AdStatsInfo(), "zxr",
                ad, EdimobStand.listener(FloatWinListener.class, calls));
        view.show();
        assertTrue(waitFor(() -> popup() != null));
        View root = popup().getContentView();
        assertShown(root, R.id.ly_txt_suspension_title, R.id.ly_img_suspension_pic, ad.getTitle());
        assertTrue(calls.toString(), waitFor(() -> calls.contains("onAdDisplay")));
        root.findViewById(R.id.ly_rel_suspension).performClick();
        assertTrue(calls.toString(), calls.contains("onAdClick"));
    }

    @Test
    public void mobAdViewShowsTheEdimobAdAndAnswersItsClick() throws Exception {
        MobAdEntrance.getInstance().init(RuntimeEnvironment.getApplication());
        final List<MobAdView> views = new ArrayList<>();
        final MyNativeListener recorder = EdimobStand.listener(MyNativeListener.class, calls);
        MyNativeListener listener = (MyNativeListener) java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{MyNativeListener.class}, (proxy, method, args) -> {
                    if (method.getName().equals("OnAdViewReceived")) {
                        views.addAll((List<MobAdView>) args[0]);
                    }
                    return method.invoke(recorder, args);
                });
        MyNativeManger manager = new MyNativeManger(activity, "app-key", "app-1", "space-1", "uid", 600, 300, listener);
        manager.loadAd();
        assertTrue(calls.toString(), waitFor(() -> views.size() == 1));
        container.addView(views.get(0));
        manager.NativeRender(views.get(0));
        assertShown(views.get(0), R.id.txt_one, R.id.img_one, "Stand-in ad");
        views.get(0).performClick();
        assertTrue(calls.toString(), waitFor(() -> calls.contains("onAdClick")));
    }

    @Test
    public void videoInterstitialPlaysTheBidsVideoAndAnswersATap() throws Exception {
        MobAdEntrance.getInstance().init(RuntimeEnvironment.getApplication());
        MyInsertManager manager = new MyInsertManager(activity, "app-key", "app-1", "space-1", "uid",
                EdimobStand.listener(MyInsertListener.class, calls));
        manager.loadAd();
        assertTrue(calls.toString(), waitFor(() -> calls.contains("onAdReceived []") && manager.isReady()));
        manager.showAd();
        assertTrue(calls.toString(), waitFor(() -> popup() != null && calls.contains("onAdDisplay []")));
        View root = popup().getContentView();
        assertShown(root, R.id.my_txt_title, R.id.my_img_pic, "Stand-in ad");
        MediaVideoPlayer player = root.findViewById(R.id.media_my_splash);
        assertEquals(View.VISIBLE, player.getVisibility());
        VideoView video = (VideoView) player.getChildAt(0);
        assertEquals(server.baseUrl() + "/video.mp4", shadowOf(video).getVideoURIString());
        long t = SystemClock.uptimeMillis();
        player.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        player.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        assertTrue(calls.toString(), waitFor(() -> calls.contains("onAdClick []")));
    }

    /** The title text and the picture, once the stand-in's 64x64 PNG has arrived through ImageLoader. */
    private static void assertShown(View root, int titleId, int imageId, String title) throws Exception {
        final ImageView image = root.findViewById(imageId);
        assertTrue("image " + image.getDrawable(), waitFor(() -> {
            Drawable d = image.getDrawable();
            return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() == 64;
        }));
        assertEquals(title, ((TextView) root.findViewById(titleId)).getText().toString());
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static AdConfig2.AdSpaceConfig config(String json) {
        AdConfig2.AdSpaceConfig config = JsonUtils.fromJson(json, AdConfig2.AdSpaceConfig.class);
        config.setSpaceId("space-1");
        config.setAdSpaceId("gdt-1001");
        return config;
    }

    /** One ad as NativeAdAdapter loads it from the GDT stand-in. */
    private NativeUnifiedADData gdtAd() throws Exception {
        final List<NativeUnifiedADData> ads = new ArrayList<>();
        new NativeUnifiedAD(activity, "gdt-1001", new NativeADUnifiedListener() {
            @Override
            public void onADLoaded(List<NativeUnifiedADData> list) {
                ads.addAll(list);
            }

            @Override
            public void onNoAD(AdError error) {
            }
        }).loadData(1);
        assertTrue(waitFor(() -> !ads.isEmpty()));
        return ads.get(0);
    }

    private static boolean waitFor(Callable<Boolean> condition) throws Exception {
        return EdimobStand.waitFor(condition);
    }
}
