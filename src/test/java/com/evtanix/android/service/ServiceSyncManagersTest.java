package com.evtanix.android.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.Hexin;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.ScheduledThreadPoolExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.Department;
import unnamed.ThreadPoolManager;

@RunWith(RobolectricTestRunner.class)
public class ServiceSyncManagersTest {

    private static void waitForTimeout(AutoUpdateManager manager) throws Exception {
        for (int i = 0; i < 200 && manager.isUpdate; i++) Thread.sleep(10);
    }

    /** AutoUpdateManager: after one check timed out, a second check that gets no answer times out too (and its progress bar goes). */
    @Test
    public void aSecondUnansweredCheckTimesOutToo() throws Exception {
        Robolectric.buildActivity(Hexin.class).setup();
        AutoUpdateManager manager = new AutoUpdateManager();
        manager.timeOut = 20;
        manager.checkAutoUpdate(false);
        waitForTimeout(manager);
        manager.checkAutoUpdate(false);
        waitForTimeout(manager);
        assertFalse(manager.isUpdate);
    }

    /** SelfListThirdSyncManager: a reply that is no table (an error text) leaves the self-selected list as it was. */
    @Test
    public void aReplyThatIsNoTableKeepsTheSelfList() {
        Robolectric.buildActivity(Hexin.class).setup();
        MiddlewareProxy.addSelfStock("600000", "浦发银行", "17");
        assertEquals(1, MiddlewareProxy.getSelfStockInfoList().size());
        StuffTextStruct error = new StuffTextStruct(2);
        error.setContent("同步失败");
        SelfListThirdSyncManager.getInstance().receive(error);
        assertEquals(1, MiddlewareProxy.getSelfStockInfoList().size());
    }

    private static void check(GuoJinDepartmentSyncManager manager) throws Exception {
        ScheduledThreadPoolExecutor executor = ThreadPoolManager.getExecutor();
        long done = executor.getCompletedTaskCount();
        manager.checkDepartmentUpdate();
        for (int i = 0; i < 500 && executor.getCompletedTaskCount() == done; i++) Thread.sleep(10);
    }

    /** GuoJinDepartmentSyncManager: when the departments download comes back empty, the next check with the same update time downloads them. */
    @Test
    public void failedDownloadIsRetriedOnTheNextCheck() throws Exception {
        String[] departments = {""};
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = (exchange.getRequestURI().getPath().equals("/time") ? "2026-12-01 10:00:00" : departments[0]).getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) { out.write(body); }
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            GuoJinDepartmentSyncManager manager = new GuoJinDepartmentSyncManager(RuntimeEnvironment.getApplication());
            manager.updateTimeUrls = new String[]{base + "/time"};
            manager.departmentUrls = new String[]{base + "/yyb"};
            check(manager);
            departments[0] = "[{\"departmentId\":1,\"departmentName\":\"上海\",\"name\":\"上海营业部\"}]";
            check(manager);
            assertEquals(1, Department.load(RuntimeEnvironment.getApplication()).size());
        } finally {
            server.stop(0);
        }
    }
}
