package com.evtanix.android.weituo.otc2;

import static org.junit.Assert.assertFalse;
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
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.InstanceRegistry;
import unnamed.WeituoAccount2;
import unnamed.WeituoYYBInfo;

@RunWith(RobolectricTestRunner.class)
public class OTCProductBuyTest {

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
                synchronized (sent) {
                    sent.add(frameid + "/" + pageid + "/" + instanceId + "\n" + text);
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
    }

    @After
    public void release() {
        CommunicationService.communicationService = null;
        WeituoAccountManager.getInstance().destroyInstance();
    }

    private static void idle() {   // at most 200 tasks: a shown HexinDialog relayouts without end in Robolectric's full-screen window
        for (int i = 0; i < 200 && !shadowOf(Looper.getMainLooper()).isIdle(); i++) shadowOf(Looper.getMainLooper()).runOneTask();
    }

    /** The last request with this "frame/page/" head. */
    private String last(String head) {
        String found = null;
        synchronized (sent) {
            for (String s : sent) if (s.startsWith(head)) found = s;
        }
        assertTrue(head + " in " + sent, found != null);
        return found;
    }

    private static int instance(String request) {
        return Integer.parseInt(request.substring(0, request.indexOf('\n')).split("/")[2]);
    }

    private static StuffTableStruct table(int[] ids, String[]... rows) {
        StuffTableStruct t = new StuffTableStruct(false);
        t.row = rows.length;
        t.col = ids.length;
        t.tableId = ids;
        t.tableHead = new String[ids.length];
        t.dataTable = new Hashtable<>();
        t.colorTable = new Hashtable<>();
        for (int c = 0; c < ids.length; c++) {
            String[] col = new String[rows.length];
            for (int r = 0; r < rows.length; r++) col[r] = rows[r][c];
            t.dataTable.put(ids[c], col);
            t.colorTable.put(ids[c], new int[rows.length]);
        }
        return t;
    }

    /** The OTC subscribe page (7643): a product found by its code, then another OTC tab; the page left behind no
     *  longer offers to subscribe the product it showed. */
    @Test
    public void leavingThePageTakesBackTheShownProduct() {
        MiddlewareProxy.executorAction(new EQGotoFrameAction(0, 7643));
        idle();
        OTCProductBuy page = (OTCProductBuy) MiddlewareProxy.getUiManager().getCurFocusPage().mView;
        page.mOtcProductCodeEt.setText("S00001");
        idle();
        InstanceRegistry.getClients(instance(last("3640/20552/"))).get(0).receive(table(
                new int[]{2606, 2607, 2631, 2649},
                new String[]{"S00001", "稳健收益", "P001", "10000"}));
        idle();
        assertTrue(page.mOtcProductCommitBtn.isEnabled());

        MiddlewareProxy.executorAction(new EQGotoFrameAction(0, 7644));
        idle();
        assertFalse(page.mOtcProductCommitBtn.isEnabled());
    }
}
