package com.my.adpoymer.edimob.util;

import static com.my.adpoymer.edimob.EdimobStand.hit;
import static com.my.adpoymer.edimob.EdimobStand.listener;
import static com.my.adpoymer.edimob.EdimobStand.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.widget.FrameLayout;

import com.my.adpoymer.edimob.EdimobStand;
import com.my.adpoymer.edimob.activity.MobAdActivity;
import com.my.adpoymer.edimob.interfaces.MyBannerListener;
import com.my.adpoymer.edimob.manager.MobAdEntrance;
import com.my.adpoymer.edimob.manager.MyBannerManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import server.AdServerStub;

/**
 * The edimob click actions (AdActionUtils.handleAdClick by the bid's "interact"), each reached by a
 * click on a banner loaded from the stand-in. The landing page (interact 0) is checked by
 * EdimobManagersTest for every ad type.
 */
@RunWith(RobolectricTestRunner.class)
public class AdClickActionsTest {
    private AdServerStub server;
    private Application app;
    private final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    private static final String[] DEEPLINK = {"\"interact\": 0", "\"interact\": 3", "\"laurl\": \"{server}/landing\"",
            "\"laurl\": \"standin://open/1\"", "\"appsize\"", "\"fallback\": \"{server}/fallback\", \"appsize\""};

    @After
    public void tearDown() {
        EdimobStand.stop(server);
    }

    /** Starts the stand-in with the changed bid, shows its banner and clicks it. */
    private void clickBanner(String... replacements) throws Exception {
        server = EdimobStand.start(replacements);
        app = RuntimeEnvironment.getApplication();
        MobAdEntrance.getInstance().init(app);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        MyBannerManager manager = new MyBannerManager(activity, "app-key", "app-1", "space-1", "uid", 0,
                listener(MyBannerListener.class, calls));
        manager.loadAd();
        assertTrue(calls.toString(), waitFor(() -> calls.contains("onAdReady []")));
        manager.showBanner(container);
        manager.getBannerview().performClick();
        assertTrue(server.requests().toString(), waitFor(() -> hit(server, "/track/click")));
    }

    @Test
    public void downloadIsQueuedAndTheCompletedApkIsInstalled() throws Exception {
        clickBanner("\"interact\": 0", "\"interact\": 1", "\"laurl\": \"{server}/landing\"", "\"laurl\": \"{server}/app.apk\"");
        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        android.database.Cursor queued = dm.query(new DownloadManager.Query());
        assertEquals(1, queued.getCount());
        queued.moveToFirst();
        long id = queued.getLong(queued.getColumnIndex(DownloadManager.COLUMN_ID));
        assertEquals(server.baseUrl() + "/app.apk", queued.getString(queued.getColumnIndex(DownloadManager.COLUMN_URI)));
        // The download manager's work: the file at the requested place, then its broadcast.
        File apk = new File(android.net.Uri.parse(queued.getString(queued.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI))).getPath());
        Files.write(apk.toPath(), new byte[]{'P', 'K'});
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        assertTrue(waitFor(() -> {
            Intent install = shadowOf(app).peekNextStartedActivity();
            return install != null && Intent.ACTION_VIEW.equals(install.getAction());
        }));
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.my.adpoymer.fileprovider", install.getData().getAuthority());
        assertEquals("/apk/" + apk.getName(), install.getData().getPath());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void deeplinkIsSent() throws Exception {
        clickBanner(DEEPLINK);
        Intent deeplink = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, deeplink.getAction());
        assertEquals("standin://open/1", deeplink.getDataString());
    }

    @Test
    public void deeplinkWithoutAnAppOpensTheFallbackPage() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        clickBanner(DEEPLINK);
        Intent fallback = shadowOf(app).getNextStartedActivity();
        assertEquals(MobAdActivity.class.getName(), fallback.getComponent().getClassName());
        assertEquals(server.baseUrl() + "/fallback", fallback.getStringExtra("url"));
    }

    @Test
    public void weChatMiniProgramIsRequested() throws Exception {
        clickBanner("\"interact\": 0", "\"interact\": 2", "\"optimize\"",
                "\"miniApp\": {\"id\": \"gh_standin\", \"appid\": \"wxstandin\", \"path\": \"pages/ad\", "
                        + "\"trackings\": [\"{server}/track/callup?r={CALL_UP_RESULT}\"]}, \"optimize\"");
        assertTrue(server.requests().toString(), waitFor(() -> hit(server, "/track/callup")));
        // WeChat is not on the device: the SDK made the request and refused it at its signature check.
        boolean sent = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            sent |= item.tag.startsWith("MicroMsg.SDK") && item.msg.startsWith("sendReq");
        }
        assertTrue(sent);
    }
}
