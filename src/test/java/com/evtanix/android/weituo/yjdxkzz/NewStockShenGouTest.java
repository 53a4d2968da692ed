package com.evtanix.android.weituo.yjdxkzz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evtanix.android.weituo.yyb.WeituoAccountManager;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.session.CommunicationManager;
import com.evtanix.plat.android.CommunicationService;
import com.evtanix.plat.android.Hexin;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.InstanceRegistry;
import unnamed.WeituoAccount2;
import unnamed.WeituoYYBInfo;

/** The one-key new-stock apply page (3691), opened as the new-stock index opens it. */
@RunWith(RobolectricTestRunner.class)
public class NewStockShenGouTest {

    private final List<String> sent = new ArrayList<>();

    @After
    public void release() {
        CommunicationService.communicationService = null;
        WeituoAccountManager.getInstance().destroyInstance();
    }

    private static void idle() {   // at most 200 tasks, as StockOrderTest.idle
        for (int i = 0; i < 200 && !shadowOf(Looper.getMainLooper()).isIdle(); i++) shadowOf(Looper.getMainLooper()).runOneTask();
    }

    /** A list reply of one stock builds one row that shows its name and code. */
    @Test
    public void oneStockListShowsItsRow() {
        Robolectric.buildActivity(Hexin.class).setup();
        CommunicationService service = Robolectric.buildService(CommunicationService.class).get();
        service.communicationManager = new CommunicationManager() {
            @Override
            public void request(int frameid, int pageid, int instanceId, int reqType, String text,
                                boolean needcontrol, boolean isAotuRequest, boolean isNeedReconnect, boolean isLogin) {
                synchronized (sent) {
                    sent.add(frameid + "/" + pageid + "/" + instanceId);
                }
            }
        };
        CommunicationService.communicationService = service;
        WeituoAccount2 account = WeituoAccount2.generateAccountByAccountNatureType(1);
        account.setAccount("300012345");
        account.setWeituoYYBInfo(new WeituoYYBInfo("88", "1", "券商", "0"));
        account.loginSuccessTime = System.currentTimeMillis();
        WeituoAccountManager.getInstance().addAccount(account);
        MiddlewareProxy.getmRuntimeDataManager().setLoginState(true);

        MiddlewareProxy.executorAction(new EQGotoFrameAction(1, 3691, false));
        idle();
        String list = null;
        synchronized (sent) {
            for (String s : sent) if (s.startsWith("2633/22513/")) list = s;
        }
        assertTrue("2633/22513/ in " + sent, list != null);

        // Columns as StockApplyDataProcessOneKeyShenGou.IDS: code, name, price, limit, unit, date, status, market.
        int[] ids = {2102, 2103, 2127, 2221, 2900, 2108, 2126, 2167};
        String[] row = {"732001", "新股甲", "17.63", "20000", "1000", "20261221", "0", "沪A"};
        StuffTableStruct table = new StuffTableStruct(false);
        table.row = 1;
        table.dataTable = new Hashtable<>();
        table.colorTable = new Hashtable<>();
        for (int c = 0; c < ids.length; c++) {
            table.dataTable.put(ids[c], new String[]{row[c]});
            table.colorTable.put(ids[c], new int[1]);
        }
        InstanceRegistry.getClients(Integer.parseInt(list.split("/")[2])).get(0).receive(table);
        idle();

        NewStockOneKey page = (NewStockOneKey) MiddlewareProxy.getUiManager().getCurFocusPage().mView;
        List<OneKeyApplyItemView> rows = page.mWeituoStockApply.mOneKeyApplyItemViewList;
        assertEquals(1, rows.size());
        assertEquals("新股甲", rows.get(0).mStockNameView.getText().toString());
        assertEquals("732001", rows.get(0).mStockCodeView.getText().toString());
    }
}
