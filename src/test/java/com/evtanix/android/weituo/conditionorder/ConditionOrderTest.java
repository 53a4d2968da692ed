package com.evtanix.android.weituo.conditionorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import com.evtanix.android.weituo.conditionorder.neworder.component.NewOrderConfirmPage;
import com.evtanix.android.weituo.conditionorder.neworder.component.PlaceBuyAndSellTab;
import com.evtanix.android.weituo.conditionorder.data.Condition;
import com.evtanix.android.weituo.conditionorder.data.ConditionOrderData;
import com.evtanix.android.weituo.conditionorder.data.ExecInfoBean;
import com.evtanix.android.weituo.conditionorder.myorder.component.TriggeredDetailPage;
import com.evtanix.android.weituo.yyb.WeituoAccountManager;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffResourceStruct;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.session.CommunicationManager;
import com.evtanix.plat.android.CommunicationService;
import com.evtanix.plat.android.Hexin;
import com.evtanix.plat.android.R;

import java.net.URLDecoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.ConditionOrderUtils;
import unnamed.InstanceRegistry;
import unnamed.OrderInfoHolder;
import unnamed.PlaceOrderInput;
import unnamed.RuntimeParam;
import unnamed.WeituoAccount2;
import unnamed.WeituoYYBInfo;

@RunWith(RobolectricTestRunner.class)
public class ConditionOrderTest {

    private final List<String> sent = new ArrayList<>();

    /** A logged-in trade account; requests recorded as "frame/page/instance", then the text. */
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
    }

    @After
    public void release() {
        CommunicationService.communicationService = null;
        WeituoAccountManager.getInstance().destroyInstance();
    }

    private static void idle() {   // at most 200 tasks: a shown HexinDialog relayouts without end in Robolectric's full-screen window
        for (int i = 0; i < 200 && !shadowOf(Looper.getMainLooper()).isIdle(); i++) shadowOf(Looper.getMainLooper()).runOneTask();
    }

    /** The order that the place page hands on (its gotoConfirmPage): buy 100 shares of 600000 once the price reaches 10.50. */
    @Test
    public void confirmedConditionOrderIsSubmittedAndTheListOfOrdersOpens() throws Exception {
        OrderInfoHolder order = new OrderInfoHolder();
        order.setStockCode("600000");
        order.setMarketCode(ConditionOrderUtils.getMarketCode("17"));
        order.setExtend("{\"marketid\":\"17\",\"stockname\":\"浦发银行\"}");
        order.setConditionType(100201);
        order.setConditionInfo("股价≥10.50元");
        order.setEntrustType(1);
        order.setExecAmountType("2");
        order.setExecAmount(100);
        EQGotoFrameAction action = new EQGotoFrameAction(1, 3786);
        RuntimeParam param = new RuntimeParam(78, order);
        param.putExtraKeyValue("condition_type", "100201");
        action.setParam(param);
        MiddlewareProxy.executorAction(action);
        idle();
        NewOrderConfirmPage page = (NewOrderConfirmPage) MiddlewareProxy.getUiManager().getCurFocusPage().mView;
        assertEquals("浦发银行", page.mStockNameTV.getText().toString());
        assertEquals("100股", page.mWTNumberTV.getText().toString());

        shadowOf((NotificationManager) page.getContext().getSystemService(Context.NOTIFICATION_SERVICE))
                .setImportance(NotificationManager.IMPORTANCE_DEFAULT);   // submitting needs notifications
        sent.clear();
        page.mSubmitTV.performClick();
        idle();
        for (int i = 0; i < 40 && sent.isEmpty(); i++) Thread.sleep(50);   // sent from a worker thread
        assertEquals(1, sent.size());
        String request = sent.get(0);
        assertTrue(request, request.startsWith("3786/23500/"));
        String json = URLDecoder.decode(request.replaceAll("(?s).*ctrlid_(\\d+)=3000\nctrlvalue_\\1=([^\n]*).*", "$2"), "GBK");
        assertTrue(json, json.contains("\"stockcode\":\"600000\"") && json.contains("\"execamount\":100")
                && json.contains("\"conditiontype\":100201") && json.contains("\"entrusttype\":1") && json.contains("\"id\":\"700016\""));

        int id = Integer.parseInt(request.substring(0, request.indexOf('\n')).split("/")[2]);
        InstanceRegistry.getClients(id).get(0).receive(new StuffResourceStruct(5, "{\"result\":{}}".getBytes("GBK")));
        idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        idle();
        ConditionOrderContainer container = (ConditionOrderContainer) MiddlewareProxy.getUiManager().getCurFocusPage().mView;
        assertEquals(3781, container.mMiddleTitle.getFrameId());    // the "my orders" tab, on its list of running orders
    }

    /** A half-automatic order (trigger mode "1", as a changed order brings it) filled on the place page for 5000 yuan: the confirm page keeps the mode and shows yuan, and the request carries both. */
    @Test
    public void halfAutomaticOrderByMoneyKeepsItsTriggerModeAndAmountType() throws Exception {
        OrderInfoHolder order = new OrderInfoHolder();
        order.setStockCode("600000");
        order.setMarketCode(ConditionOrderUtils.getMarketCode("17"));
        order.setExtend("{\"marketid\":\"17\",\"stockname\":\"浦发银行\"}");
        order.setConditionType(100201);
        order.setConditionInfo("股价≥10.50元");
        order.setEntrustMode("1");
        PlaceOrderInput input = new PlaceOrderInput();
        input.inputValue = "5000";
        input.money = true;
        input.buy = true;
        input.stockType = "17";
        ConditionOrderUtils.fillPlaceOrder(input, order);
        EQGotoFrameAction action = new EQGotoFrameAction(1, 3786);
        RuntimeParam param = new RuntimeParam(78, order);
        param.putExtraKeyValue("condition_type", "100201");
        action.setParam(param);
        MiddlewareProxy.executorAction(action);
        idle();
        NewOrderConfirmPage page = (NewOrderConfirmPage) MiddlewareProxy.getUiManager().getCurFocusPage().mView;
        assertEquals("5000元", page.mWTNumberTV.getText().toString());
        assertTrue(page.mHalfAutoBtn.isChecked());

        shadowOf((NotificationManager) page.getContext().getSystemService(Context.NOTIFICATION_SERVICE))
                .setImportance(NotificationManager.IMPORTANCE_DEFAULT);
        sent.clear();
        page.mSubmitTV.performClick();
        idle();
        for (int i = 0; i < 40 && sent.isEmpty(); i++) Thread.sleep(50);
        String request = sent.get(0);
        String json = URLDecoder.decode(request.replaceAll("(?s).*ctrlid_(\\d+)=3000\nctrlvalue_\\1=([^\n]*).*", "$2"), "GBK");
        assertTrue(json, json.contains("\"execamounttype\":\"3\"") && json.contains("\"entrustmode\":\"1\"") && json.contains("\"execmoney\":5000"));
    }

    /** Changing that half-automatic 5000 yuan order: the place tab opens on the money amount. */
    @Test
    public void changedHalfAutomaticOrderByMoneyOpensOnItsMoney() {
        Condition condition = new Condition();
        condition.mEntrusttype = 1;
        condition.mExecamounttype = "3";
        condition.mExecmoney = 5000.0;
        condition.mEntrustMode = "1";
        PlaceBuyAndSellTab tab = new PlaceBuyAndSellTab(MiddlewareProxy.getActivity());
        tab.setDataFormMyOrder(new ConditionOrderData(condition));
        assertTrue(tab.isMoney);
        assertEquals("5000", tab.mInputET.getText().toString());
    }

    /** A triggered order confirmed today as entrust 1001 (detail page 3788): a refresh asks for today's entrusts and shows that entrust's state. */
    @Test
    public void refreshedTriggeredOrderShowsItsEntrustState() throws Exception {
        ConditionOrderData order = new ConditionOrderData(new Condition());
        order.setFloatprice(0.5);
        ExecInfoBean exec = new ExecInfoBean();
        exec.setConfirmFlag("1");
        exec.setEntrustNo("1001");
        exec.setEntrustStatus("2");
        order.setExecinfo(exec);
        EQGotoFrameAction action = new EQGotoFrameAction(1, 3788);
        action.setParam(new EQGotoParam(79, order));
        MiddlewareProxy.executorAction(action);
        idle();
        TriggeredDetailPage page = (TriggeredDetailPage) MiddlewareProxy.getUiManager().getCurFocusPage().mView;

        sent.clear();
        page.findViewById(R.id.weituo_refresh).performClick();
        assertEquals(1, sent.size());
        String request = sent.get(0);
        assertTrue(request, request.startsWith("3788/1811/"));
        StuffTableStruct table = new StuffTableStruct(false);   // state, name, price, side, amount, ..., entrust no, time
        table.row = 1; table.col = TriggeredDetailPage.IDS.length; table.tableId = TriggeredDetailPage.IDS;
        table.dataTable = new Hashtable<>(); table.colorTable = new Hashtable<>();
        String[] row = {"已成", "浦发银行", "10.50", "买入", "100", "股", "1001", "09:31:02"};
        for (int c = 0; c < row.length; c++) {
            table.dataTable.put(TriggeredDetailPage.IDS[c], new String[]{row[c]});
            table.colorTable.put(TriggeredDetailPage.IDS[c], new int[]{0});
        }
        int id = Integer.parseInt(request.substring(0, request.indexOf('\n')).split("/")[2]);
        InstanceRegistry.getClients(id).get(0).receive(table);
        idle();
        assertEquals("已成", ((TextView) page.findViewById(R.id.weituo_status)).getText().toString());
    }
}
