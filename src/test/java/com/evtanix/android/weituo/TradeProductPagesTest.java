package com.evtanix.android.weituo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.evtanix.android.component.qs.guojin.ZqnhgOpenAndStop;
import com.evtanix.android.view.base.MenuListViewWeituo;
import com.evtanix.android.weituo.cnjj.purchase.CNFundSGRG;
import com.evtanix.android.weituo.jhlc.JhlcCashProductModification;
import com.evtanix.android.weituo.jhlc.JhlcFirstPage;
import com.evtanix.android.weituo.jhlc.JhlcProductCheDan;
import com.evtanix.android.weituo.jhlc.JhlcProductQuery;
import com.evtanix.android.weituo.jhlc.JhlcProductRedemption;
import com.evtanix.android.weituo.jhlc.JhlcProductSubscription;
import com.evtanix.android.weituo.rzrq.RzrqJcCd;
import com.evtanix.android.weituo.rzrq.RzrqJcSettledContractQuery;
import com.evtanix.android.weituo.rzrq.RzrqZrtYyjrListQuery;
import com.evtanix.android.weituo.yhlc.YHLCcpsh;
import com.evtanix.android.weituo.yhlc.YhlcProductShenshuQuery;
import com.evtanix.android.weituo.yhlc.YhlcRg;
import com.evtanix.android.weituo.yyb.WeituoAccountManager;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.lib.uiframework.uicontroller.HXPage;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffResourceStruct;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.session.CommunicationManager;
import com.evtanix.plat.android.CommunicationService;
import com.evtanix.plat.android.Hexin;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import unnamed.InstanceRegistry;
import unnamed.WeituoAccount2;
import unnamed.WeituoYYBInfo;

@RunWith(RobolectricTestRunner.class)
public class TradeProductPagesTest {

    private final List<String> sent = new ArrayList<>();

    @After
    public void release() {
        CommunicationService.communicationService = null;
        WeituoAccountManager.getInstance().destroyInstance();
    }

    private static void idle() {   // at most 200 tasks: a shown HexinDialog relayouts without end in Robolectric's full-screen window
        for (int i = 0; i < 200 && !shadowOf(Looper.getMainLooper()).isIdle(); i++) shadowOf(Looper.getMainLooper()).runOneTask();
    }

    /** A trade menu's goto: the frame with its menu item as the parameter, as MenuListViewWeituo sends it. */
    private HXPage open(int frameId) {
        sent.clear();
        EQGotoFrameAction action = new EQGotoFrameAction(1, frameId);
        action.setParam(new EQGotoParam(5, new MenuListViewWeituo.MenuItemData("", frameId, -1)));
        MiddlewareProxy.executorAction(action);
        idle();
        HXPage page = MiddlewareProxy.getUiManager().getCurFocusPage();
        assertEquals(frameId, page.getId());
        return page;
    }

    /**
     * Logged in, the wealth, fund, bond and margin pages of 3000-3199 open from their gotos through the shipped
     * page map, each on the class that reads the id; a query page asks for the frame and page that its id picks.
     */
    @Test
    public void tradeProductPagesOpenOnTheClassThatReadsTheirId() throws InterruptedException {
        Robolectric.buildActivity(Hexin.class).setup();
        CommunicationService service = Robolectric.buildService(CommunicationService.class).get();
        service.communicationManager = new CommunicationManager() {
            @Override
            public void request(int frameid, int pageid, int instanceId, int reqType, String text,
                                boolean needcontrol, boolean isAotuRequest, boolean isNeedReconnect, boolean isLogin) {
                sent.add(frameid + "/" + pageid);
            }
        };
        CommunicationService.communicationService = service;
        WeituoAccount2 account = WeituoAccount2.generateAccountByAccountNatureType(1);
        account.setAccount("300012345");
        account.setWeituoYYBInfo(new WeituoYYBInfo("88", "1", "券商", "0"));
        account.loginSuccessTime = System.currentTimeMillis();
        WeituoAccountManager.getInstance().addAccount(account);
        MiddlewareProxy.getmRuntimeDataManager().setLoginState(true);

        Object[][] pages = {
                {3010, JhlcFirstPage.class}, {3011, JhlcProductSubscription.class}, {3024, JhlcCashProductModification.class},
                {3051, JhlcProductCheDan.class}, {3053, CNFundSGRG.class}, {3081, YhlcRg.class},
                {3088, YhlcProductShenshuQuery.class}, {3097, YHLCcpsh.class}, {3127, RzrqZrtYyjrListQuery.class},
                {3159, RzrqJcCd.class}, {3161, RzrqJcSettledContractQuery.class}};
        for (Object[] p : pages) {
            assertTrue(p[0] + " " + p[1], ((Class<?>) p[1]).isInstance(open((Integer) p[0]).mView));
        }
        for (int[] query : new int[][] {{3016, 20215}, {3017, 20216}, {3077, 20286}}) {
            assertTrue(open(query[0]).mView instanceof JhlcProductQuery);
            for (int i = 0; i < 40 && sent.isEmpty(); i++) Thread.sleep(50);
            assertTrue(query[0] + " " + sent, sent.contains(query[0] + "/" + query[1]));
        }
    }

    /** The risk check's reply without control 36812 arrives on the network thread; the risk prompt opens on the UI thread. */
    @Test
    public void jhlcRiskReplyWithoutItsLevelOpensThePrompt() throws InterruptedException {
        Robolectric.buildActivity(Hexin.class).setup();
        CommunicationService service = Robolectric.buildService(CommunicationService.class).get();
        service.communicationManager = new CommunicationManager() {
            @Override
            public void request(int frameid, int pageid, int instanceId, int reqType, String text,
                                boolean needcontrol, boolean isAotuRequest, boolean isNeedReconnect, boolean isLogin) {
            }
        };
        CommunicationService.communicationService = service;
        WeituoAccount2 account = WeituoAccount2.generateAccountByAccountNatureType(1);
        account.setAccount("300012345");
        account.setWeituoYYBInfo(new WeituoYYBInfo("88", "1", "券商", "0"));
        account.loginSuccessTime = System.currentTimeMillis();
        WeituoAccountManager.getInstance().addAccount(account);
        MiddlewareProxy.getmRuntimeDataManager().setLoginState(true);

        final JhlcFirstPage page = (JhlcFirstPage) open(3010).mView;
        final Throwable[] failure = new Throwable[1];
        Thread network = new Thread(() -> {
            try {
                page.receive(new StuffCtrlStruct());
            } catch (Throwable t) {
                failure[0] = t;
            }
        });
        network.start();
        network.join();
        assertNull(failure[0]);
        idle();
        assertTrue(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    }

    /** The redeem page's product chooser follows each table reply: a later reply with more products than the first fills it whole. */
    @Test
    public void yhlcRedeemChooserTakesALaterReplyWithMoreProducts() {
        Robolectric.buildActivity(Hexin.class).setup();
        CommunicationService service = Robolectric.buildService(CommunicationService.class).get();
        service.communicationManager = new CommunicationManager() {
            @Override
            public void request(int frameid, int pageid, int instanceId, int reqType, String text,
                                boolean needcontrol, boolean isAotuRequest, boolean isNeedReconnect, boolean isLogin) {
            }
        };
        CommunicationService.communicationService = service;
        WeituoAccount2 account = WeituoAccount2.generateAccountByAccountNatureType(1);
        account.setAccount("300012345");
        account.setWeituoYYBInfo(new WeituoYYBInfo("88", "1", "券商", "0"));
        account.loginSuccessTime = System.currentTimeMillis();
        WeituoAccountManager.getInstance().addAccount(account);
        MiddlewareProxy.getmRuntimeDataManager().setLoginState(true);

        YHLCcpsh page = (YHLCcpsh) open(3097).mView;
        for (String[] names : new String[][] {{"理财一号"}, {"理财一号", "理财二号"}}) {
            StuffTableStruct t = new StuffTableStruct(false);
            t.row = names.length;
            t.col = 1;
            t.tableHead = new String[] {"产品名称"};
            t.tableId = new int[] {2103};
            t.dataTable = new Hashtable<>();
            t.colorTable = new Hashtable<>();
            t.dataTable.put(2103, names);
            t.colorTable.put(2103, new int[names.length]);
            page.receive(t);
            idle();
        }
        assertArrayEquals(new String[] {"理财一号", "理财二号"}, page.dialogNames);
    }

    /** The bond repo open/stop page (3078) reads a status reply without rows as not open: the commit button offers opening. */
    @Test
    public void zqnhgStatusReplyWithoutRowsOffersOpening() throws InterruptedException {
        Robolectric.buildActivity(Hexin.class).setup();
        CommunicationService service = Robolectric.buildService(CommunicationService.class).get();
        service.communicationManager = new CommunicationManager() {
            @Override
            public void request(int frameid, int pageid, int instanceId, int reqType, String text,
                                boolean needcontrol, boolean isAotuRequest, boolean isNeedReconnect, boolean isLogin) {
                sent.add(frameid + "/" + pageid + "/" + instanceId);
            }
        };
        CommunicationService.communicationService = service;
        WeituoAccount2 account = WeituoAccount2.generateAccountByAccountNatureType(1);
        account.setAccount("300012345");
        account.setWeituoYYBInfo(new WeituoYYBInfo("88", "1", "券商", "0"));
        account.loginSuccessTime = System.currentTimeMillis();
        WeituoAccountManager.getInstance().addAccount(account);
        MiddlewareProxy.getmRuntimeDataManager().setLoginState(true);

        ZqnhgOpenAndStop page = (ZqnhgOpenAndStop) open(3078).mView;
        String request = null;
        for (int i = 0; i < 40 && request == null; i++) {
            for (String s : new ArrayList<>(sent)) if (s.startsWith("3078/20498/")) request = s;
            if (request == null) Thread.sleep(50);
        }
        assertTrue(sent.toString(), request != null);
        StuffTableStruct t = new StuffTableStruct(false);
        t.row = 0;
        t.col = 1;
        t.tableHead = new String[] {"状态"};
        t.tableId = new int[] {2105};
        t.dataTable = new Hashtable<>();
        t.colorTable = new Hashtable<>();
        t.dataTable.put(2105, new String[0]);
        t.colorTable.put(2105, new int[0]);
        InstanceRegistry.getClients(Integer.parseInt(request.split("/")[2])).get(0).receive(t);
        idle();
        assertEquals(page.getResources().getString(R.string.zqnhg_kt_str), page.btnCommit.getText().toString());
    }

    /** Logged in on a recording session: each sent request as "frame/page/instance". */
    private void loginRecording() {
        Robolectric.buildActivity(Hexin.class).setup();
        CommunicationService service = Robolectric.buildService(CommunicationService.class).get();
        service.communicationManager = new CommunicationManager() {
            @Override
            public void request(int frameid, int pageid, int instanceId, int reqType, String text,
                                boolean needcontrol, boolean isAotuRequest, boolean isNeedReconnect, boolean isLogin) {
                sent.add(frameid + "/" + pageid + "/" + instanceId);
            }

            @Override
            public void addRequestToBuffer(int frameid, int pageid, int instanceId, String text) {
                sent.add(frameid + "/" + pageid + "/" + instanceId);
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

    private int instanceOf(String framePage) throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            for (String s : new ArrayList<>(sent)) if (s.startsWith(framePage + "/")) return Integer.parseInt(s.split("/")[2]);
            Thread.sleep(50);
        }
        throw new AssertionError(framePage + " not sent: " + sent);
    }

    /** The redemption page (3013) takes a product reply whose amount fields hold a single line: the page stays up, the fields stay empty. */
    @Test
    public void jhlcRedemptionTakesSingleLineFields() throws InterruptedException {
        loginRecording();
        JhlcProductRedemption page = (JhlcProductRedemption) open(3013).mView;
        StuffCtrlStruct reply = new StuffCtrlStruct();
        reply.contentTable = new Hashtable<>();
        reply.contentTable.put(36681, "1000.00");
        reply.contentTable.put(36680, "理财一号");
        InstanceRegistry.getClients(instanceOf("3013/20208")).get(0).receive(reply);
        idle();
        assertEquals("", ((TextView) page.findViewById(page.textValues[2])).getText().toString());
        assertEquals("", ((TextView) page.findViewById(page.textValues[0])).getText().toString());
    }

    /** The product agreement (3041) answered without its document: the blank document view closes and the list shows again. */
    @Test
    public void jhlcAgreementReplyWithoutDocumentShowsTheListAgain() throws Exception {
        loginRecording();
        JhlcProductCheDan page = (JhlcProductCheDan) open(3041).mView;
        StuffTableStruct t = new StuffTableStruct(false);
        t.row = 1;
        t.col = 1;
        t.tableHead = new String[] {"产品代码"};
        t.tableId = new int[] {2606};
        t.dataTable = new Hashtable<>();
        t.colorTable = new Hashtable<>();
        t.dataTable.put(2606, new String[] {"A00001"});
        t.colorTable.put(2606, new int[1]);
        InstanceRegistry.getClients(instanceOf("3041/20253")).get(0).receive(t);
        idle();
        sent.clear();
        page.listview.performItemClick(null, 0, 0);
        idle();
        assertEquals(View.VISIBLE, page.webView.getVisibility());
        String json = "{\"error_no\":\"-1\",\"error_info\":\"协议不存在\"}";
        InstanceRegistry.getClients(instanceOf("3041/20250")).get(0).receive(new StuffResourceStruct(1, json.getBytes("GBK")));
        idle();
        assertEquals(View.GONE, page.webView.getVisibility());
        assertEquals(View.VISIBLE, page.normalLayout.getVisibility());
    }
}
