package com.evtanix.android.weituo.jhlc;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evtanix.android.view.base.MenuListViewWeituo;
import com.evtanix.android.weituo.yyb.WeituoAccountManager;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.session.CommunicationManager;
import com.evtanix.plat.android.CommunicationService;
import com.evtanix.plat.android.Hexin;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.InstanceRegistry;
import unnamed.WeituoAccount2;
import unnamed.WeituoYYBInfo;

@RunWith(RobolectricTestRunner.class)
public class JhlcCashLimitSetTest {

    private final List<String> sent = new ArrayList<>();

    /** The main activity, requests (sent or buffered) recorded as "frame/page/instance" and their text, and a logged-in trade account. */
    @Before
    public void login() {
        Robolectric.buildActivity(Hexin.class).setup();
        CommunicationService service = Robolectric.buildService(CommunicationService.class).get();
        service.communicationManager = new CommunicationManager() {
            @Override
            public void request(int frameid, int pageid, int instanceId, int reqType, String text,
                                boolean needcontrol, boolean isAotuRequest, boolean isNeedReconnect, boolean isLogin) {
                sent.add(frameid + "/" + pageid + "/" + instanceId + "\n" + text);
            }

            @Override
            public void addRequestToBuffer(int frameid, int pageid, int instanceId, String text) {   // sent at the next flush
                sent.add(frameid + "/" + pageid + "/" + instanceId + "\n" + text);
            }
        };
        CommunicationService.communicationService = service;
        WeituoAccount2 account = WeituoAccount2.generateAccountByAccountNatureType(1);
        account.setAccount("300012345");
        account.setWeituoYYBInfo(new WeituoYYBInfo("88", "1", "券商", "0"));
        account.loginSuccessTime = System.currentTimeMillis();
        WeituoAccountManager.getInstance().addAccount(account);
        MiddlewareProxy.getmRuntimeDataManager().setLoginState(true);
    }

    @After
    public void release() {
        CommunicationService.communicationService = null;
        WeituoAccountManager.getInstance().destroyInstance();
    }

    private static void idle() {   // at most 200 tasks: a shown HexinDialog relayouts without end in Robolectric's full-screen window
        for (int i = 0; i < 200 && !shadowOf(Looper.getMainLooper()).isIdle(); i++) shadowOf(Looper.getMainLooper()).runOneTask();
    }

    private static StuffTableStruct products(String[] names, String[] codes) {
        StuffTableStruct t = new StuffTableStruct(false);
        t.row = names.length;
        t.col = 2;
        t.tableHead = new String[] {"产品名称", "产品代码"};
        t.tableId = new int[] {2607, 2606};
        t.dataTable = new Hashtable<>();
        t.colorTable = new Hashtable<>();
        t.dataTable.put(2607, names);
        t.dataTable.put(2606, codes);
        t.colorTable.put(2607, new int[names.length]);
        t.colorTable.put(2606, new int[names.length]);
        return t;
    }

    /** The cash limit page (3044): after a reply without products, a later reply with products makes the product chooser usable again. */
    @Test
    public void productChooserOpensAgainWhenProductsFollowAnEmptyReply() {
        EQGotoFrameAction action = new EQGotoFrameAction(1, 3044);
        action.setParam(new EQGotoParam(5, new MenuListViewWeituo.MenuItemData("", 3044, -1)));
        MiddlewareProxy.executorAction(action);
        idle();
        JhlcCashLimitSet page = (JhlcCashLimitSet) MiddlewareProxy.getUiManager().getCurFocusPage().mView;
        String list = null;
        for (String s : sent) if (s.startsWith("3044/20258/")) list = s;
        assertTrue(sent.toString(), list != null);
        int instance = Integer.parseInt(list.substring(0, list.indexOf('\n')).split("/")[2]);

        InstanceRegistry.getClients(instance).get(0).receive(products(new String[0], new String[0]));
        idle();
        assertFalse(page.spProductName.isClickable());
        InstanceRegistry.getClients(instance).get(0).receive(products(new String[] {"现金宝"}, new String[] {"A00001"}));
        idle();
        assertTrue(page.spProductName.isClickable());
    }
}
