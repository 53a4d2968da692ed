package com.evtanix.android.weituo.jhlc;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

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
public class JhlcFenHongTest {

    private final List<String> sent = new ArrayList<>();

    /** The main activity, requests recorded as "frame/page/instance" and their text, and a logged-in trade account. */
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

    /** The dividend page (3039): a holdings row tapped before the page's own fund table has come asks for nothing and does not crash. */
    @Test
    public void holdingsRowTappedBeforeTheFundTableIsIgnored() {
        EQGotoFrameAction action = new EQGotoFrameAction(1, 3039);
        action.setParam(new EQGotoParam(5, new MenuListViewWeituo.MenuItemData("", 3039, -1)));
        MiddlewareProxy.executorAction(action);
        idle();
        JhlcFenHong page = (JhlcFenHong) MiddlewareProxy.getUiManager().getCurFocusPage().mView;
        String holdings = null;
        for (String s : sent) if (s.startsWith("3040/20214/")) holdings = s;
        assertTrue(sent.toString(), holdings != null);

        StuffTableStruct t = new StuffTableStruct(false);
        t.row = 1;
        t.col = 2;
        t.tableHead = new String[] {"基金名称", "基金代码"};
        t.tableId = new int[] {2607, 2606};
        t.dataTable = new Hashtable<>();
        t.colorTable = new Hashtable<>();
        t.dataTable.put(2607, new String[] {"理财一号"});
        t.dataTable.put(2606, new String[] {"A00001"});
        t.colorTable.put(2607, new int[1]);
        t.colorTable.put(2606, new int[1]);
        InstanceRegistry.getClients(Integer.parseInt(holdings.substring(0, holdings.indexOf('\n')).split("/")[2])).get(0).receive(t);
        idle();

        sent.clear();
        ListView list = page.mWeiTuoColumnDragableView.getListView();
        list.performItemClick(list.getChildAt(0), 0, 0);
        idle();
        for (String s : sent) assertFalse(s, s.startsWith("3039/2034/"));
    }
}
