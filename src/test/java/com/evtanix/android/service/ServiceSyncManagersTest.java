package com.evtanix.android.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.Hexin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
}
