package com.evtanix.ums;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evtanix.app.AndroidAppFrame;
import com.evtanix.app.FunctionManager;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.lib.uiframework.HXUIManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.Hexin;
import com.evtanix.ums.db.UmsDataTableModel;
import com.evtanix.ums.entity.HistoryDataEntity;
import com.evtanix.umsdb.DBHelper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import unnamed.AppContext;
import unnamed.StatisticsUtil;
import unnamed.UmsManager;

/** Usage statistics with the app's switch on; the server that ums.properties names (localhost) is not reachable. */
@RunWith(RobolectricTestRunner.class)
public class UmsStatisticsTest {

    private final List<Throwable> uncaught = new CopyOnWriteArrayList<>();
    private Thread.UncaughtExceptionHandler jvmHandler;
    private ActivityController<Hexin> hexin;

    @Before
    public void startWithStatisticsOn() {
        DBHelper.instance = null;                                       // each test's app has its own empty store
        ((AndroidAppFrame) AppContext.getInstance()).initRes();
        FunctionManager.properties.setProperty("is_use_razor", "1");   // the switch Hexin.initUms reads
        jvmHandler = Thread.getDefaultUncaughtExceptionHandler();
        hexin = Robolectric.buildActivity(Hexin.class).setup();
        // The statistics' crash handler ends the process; here a throw on a worker is recorded instead.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> uncaught.add(e));
        for (int id : new int[]{2203, 2299}) {
            HXUIManager.getEQNodeManager().getPageNode(id).setCbasId("zx." + id);
        }
    }

    @After
    public void statisticsOff() {
        Thread.setDefaultUncaughtExceptionHandler(jvmHandler);
        FunctionManager.properties.remove("is_use_razor");
        StatisticsUtil.initialize(hexin.get(), false);
        UmsManager.getInstance().getUmsConfig().setSessionMillis(30 * 1000);
        UmsManager.getInstance().cancelTimedTask(2);
    }

    private static void gotoFrame(int frameId) throws InterruptedException {
        MiddlewareProxy.executorAction(new EQGotoFrameAction(1, frameId));
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(20);                                               // a stay of 0 ms is dropped
    }

    private static List<UmsDataTableModel> stored() {
        return DBHelper.getInstance().query(UmsDataTableModel.class, null);
    }

    /** Waits for the stored record of this type whose JSON value under key holds the text. */
    private static JSONObject waitForRecord(String type, String key, String value) throws Exception {
        for (int i = 0; i < 100; i++) {
            for (UmsDataTableModel row : stored()) {
                JSONObject json = new JSONObject(row.data);
                if (type.equals(row.type) && json.optString(key).contains(value)) {
                    return json;
                }
            }
            Thread.sleep(100);
        }
        fail("no " + type + " record with " + key + "=" + value);
        return null;
    }

    /**
     * The start event and a page's visit (its CBAS id and stay) fail to post and are kept; the
     * history upload posts what is kept and, failing, keeps it for the next try.
     */
    @Test
    public void eventsAndPageVisitsAreKeptWhenThePostFails() throws Exception {
        gotoFrame(2203);
        gotoFrame(2299);
        waitForRecord("eventInfo", "event_identifier", "500000");      // Hexin's start event
        JSONObject visit = waitForRecord("activityInfo", "activities", "zx.2203");
        assertTrue(Long.parseLong(visit.getString("duration")) >= 20);

        UmsManager.getInstance().uploadEntity(new HistoryDataEntity()); // as each start does
        Thread.sleep(2000);
        assertEquals("[]", uncaught.toString());
        assertFalse(UmsManager.getInstance().getOnlineConfig().isRunning());
        waitForRecord("activityInfo", "activities", "zx.2203");
    }

    /**
     * The online config reply sets the session length: back in the app after it, a new session
     * starts; its client data carries the mobile number given to the config, its first visit the
     * last session's page.
     */
    @Test
    public void newSessionAfterTheOnlineConfigSessionLength() throws Exception {
        UmsManager.getInstance().getUmsConfig().setMobileNumber("13800138000");
        UmsManager.getInstance().getUmsConfig().applyOnlineConfig(
                new JSONObject("{\"updateonlywifi\":0,\"sessionmillis\":0,\"reportpolicy\":1}"));
        gotoFrame(2203);
        hexin.pause().stop();
        waitForRecord("activityInfo", "activities", "zx.2203");
        Thread.sleep(20);
        hexin.restart().start().resume();
        gotoFrame(2299);
        waitForRecord("clientData", "mobile", "13800138000");
        waitForRecord("activityInfo", "ext_args", "\"last_activities\":\"zx.2203\"");
    }
}
