package com.my.adpoymer.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.widget.FrameLayout;

import com.my.adpoymer.interfaces.SpreadListener;
import com.my.adpoymer.manager.SpreadAd;
import com.my.adpoymer.model.AdConfig2;
import com.my.adpoymer.util.storage.CrashHandler;
import com.my.adpoymer.util.storage.LocalDatabase;
import com.my.adpoymer.util.storage.PendingRecord;
import com.my.adpoymer.util.storage.ReportDbHelper;
import com.my.adpoymer.view.AdEventReporter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.Callable;

import server.AdServerStub;

/** Event reports through the server stand-in, their offline cache, and the crash log. */
@RunWith(RobolectricTestRunner.class)
public class ReportingTest {
    private final AdServerStub server = new AdServerStub();
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The singletons keep the first test's context otherwise.
        AdReporter.instance = null;
        Field f = LocalDatabase.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        new ReportDbHelper(app).getWritableDatabase().close(); // tables made before the reporter's threads race for them
        server.start(0);
        System.setProperty(ServerAddress.PROPERTY, server.baseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(ServerAddress.PROPERTY);
    }

    @Test
    public void eventReportReachesTheServer() throws Exception {
        AdEventReporter.reportAdEventNoView(app, space("s1"), 2, "0");
        assertTrue(waitFor(() -> received("/sdk/inner/server/v5/compress/action/s1/2")));
    }

    @Test
    public void reportMadeOfflineIsCachedAndSentWithTheNextOne() throws Exception {
        int port = Integer.parseInt(server.baseUrl().substring(server.baseUrl().lastIndexOf(':') + 1));
        server.stop();
        AdEventReporter.reportAdEventNoView(app, space("s2"), 3, "0");
        assertTrue(waitFor(() -> rows(ReportDbHelper.TABLE_OFFLINESTAUTS) == 1));

        server.start(port);
        AdEventReporter.reportAdEventNoView(app, space("s2"), 2, "0");
        assertTrue(waitFor(() -> received("/sdk/inner/server/v8/compress/actions/")));
        assertTrue(waitFor(() -> rows(ReportDbHelper.TABLE_OFFLINESTAUTS) == 0));
    }

    @Test
    public void crashIsLoggedHandedToThePreviousHandlerAndSentWithTheNextRequest() throws Exception {
        final Throwable[] handed = new Throwable[1];
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> handed[0] = e);
        CrashHandler handler = new CrashHandler(app);
        Thread.setDefaultUncaughtExceptionHandler(handler);
        RuntimeException crash = new RuntimeException("boom");
        try {
            handler.uncaughtException(Thread.currentThread(), crash);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
        assertSame(crash, handed[0]);
        LocalDatabase db = LocalDatabase.getInstance(app);
        db.openDatabase();
        List<PendingRecord> rows = db.queryErrorRecords(0, 10);
        db.close();
        assertEquals(1, rows.size());
        assertTrue(rows.get(0).getErrorMsg().contains("boom"));

        // The next config fetch sends the logged crash and deletes it.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new SpreadAd(activity, "gdt-1001", new FrameLayout(activity), (SpreadListener) Proxy.newProxyInstance(
                SpreadListener.class.getClassLoader(), new Class<?>[]{SpreadListener.class}, (p, m, a) -> null), 3000);
        assertTrue(waitFor(() -> received("/ssp/v8/exp/collect")));
        assertTrue(waitFor(() -> rows(ReportDbHelper.TABLE_ERRPRCOLLECTION) == 0));
    }

    private static AdConfig2.AdSpaceConfig space(String id) {
        AdConfig2.AdSpaceConfig config = new AdConfig2.AdSpaceConfig();
        config.setSpaceId(id);
        return config;
    }

    private boolean received(String path) {
        for (AdServerStub.Recorded r : server.requests()) {
            if (r.path.equals(path)) {
                return true;
            }
        }
        return false;
    }

    /** Counted on a connection of its own, beside the reporter's. */
    private long rows(String table) {
        SQLiteDatabase db = new ReportDbHelper(app).getReadableDatabase();
        try {
            return DatabaseUtils.queryNumEntries(db, table);
        } finally {
            db.close();
        }
    }

    private static boolean waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 100; i++) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            if (condition.call()) {
                return true;
            }
            Thread.sleep(100);
        }
        return false;
    }
}
