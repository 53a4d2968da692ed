package com.evtanix.android.weituo.ggqq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.evtanix.android.weituo.yyb.WeituoAccountManager;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.middleware.session.CommunicationManager;
import com.evtanix.plat.android.CommunicationService;
import com.evtanix.plat.android.Hexin;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import unnamed.InstanceRegistry;
import unnamed.StuffBaseStruct;
import unnamed.WeituoAccount2;
import unnamed.WeituoYYBInfo;

@RunWith(RobolectricTestRunner.class)
public class StockOptionOrderTest {

    private final List<String> sent = new ArrayList<>();

    /** A logged-in trade account; requests, sent or buffered, recorded as "frame/page/instance", then the text. */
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
    }

    @After
    public void release() {
        CommunicationService.communicationService = null;
        WeituoAccountManager.getInstance().destroyInstance();
    }

    private static void idle() {   // at most 200 tasks: a shown HexinDialog relayouts without end in Robolectric's full-screen window
        for (int i = 0; i < 200 && !shadowOf(Looper.getMainLooper()).isIdle(); i++) shadowOf(Looper.getMainLooper()).runOneTask();
    }

    /** The last request that starts with head (frame/page/): its text, checked for the id=value fields given. */
    private String request(String head, String... fields) {
        String text = null;
        for (String s : sent) if (s.startsWith(head)) text = s;
        assertTrue(head + " in " + sent, text != null);
        for (int i = 0; i < fields.length; i += 2) {
            assertTrue(fields[i] + "=" + fields[i + 1] + " in " + text, Pattern.compile("(?m)^ctrlid_(\\d+)=" + fields[i]
                    + "\nctrlvalue_\\1=" + Pattern.quote(fields[i + 1]) + "$").matcher(text).find());
        }
        return text;
    }

    /** The reply as the session layer hands it on: to the receiver registered under the request's instance id. */
    private static void reply(String request, StuffBaseStruct struct) {
        InstanceRegistry.getClients(Integer.parseInt(request.substring(0, request.indexOf('\n')).split("/")[2])).get(0).receive(struct);
        idle();
    }

    /** A one-row table reply: column ids[i] holds row[i], in black. */
    private static StuffTableStruct table(int[] ids, String... row) {
        StuffTableStruct t = new StuffTableStruct(false);
        t.row = 1;
        t.dataTable = new Hashtable<>();
        t.colorTable = new Hashtable<>();
        for (int i = 0; i < ids.length; i++) {
            t.dataTable.put(ids[i], new String[]{row[i]});
            t.colorTable.put(ids[i], new int[]{0xFF000000});
        }
        return t;
    }

    /** The option first page (3601) opens the trade page (3616); its holdings list answered with one right position; a tap on it fills the order form, and a sell-to-close of two contracts is sent, confirmed and submitted. */
    @Test
    public void heldContractTappedIsSoldToCloseAndTheConfirmedOrderSubmitted() {
        MiddlewareProxy.getmRuntimeDataManager().setLoginState(true);    // the option account's trade login
        MiddlewareProxy.executorAction(new EQGotoFrameAction(1, 3601));
        idle();
        StockOptionFristPage first = (StockOptionFristPage) MiddlewareProxy.getUiManager().getCurFocusPage().mView;
        request("3601/22003/");     // the account's capital
        first.jyBtn.performClick();
        idle();
        StockOptionTransaction page = (StockOptionTransaction) ((View) MiddlewareProxy.getUiManager().getCurFocusPage().mView)
                .findViewById(R.id.stock_option_jiaoyi_page);
        reply(request("3616/22002/"), table(StockOptionChicangList.IDS,
                "50ETF购3月2500", "1200.00", "4", "0.3000", "4", "0.2900", "40.00", "10001234", "权利仓", "C", "ETF", "233"));
        page.chiCangStockList.stockChicangview.mContentListViewLayout.getChildAt(0).performClick();
        idle();
        assertEquals("50ETF购3月2500", page.mStockNameEdit.getText().toString());
        assertEquals("卖出平仓", page.btnSale.getText().toString());    // a held right position closes
        reply(request("4003/4003/"), table(StockOptionTransaction.ID, "50ETF购3月2500", "0.3000", "0.3100", "3.45%", "+0.0100", "233"));   // its quote

        sent.clear();
        page.stockPrice.setText("0.3000");
        page.stockVolume.setText("2");
        page.btnSale.performClick();
        idle();
        String order = request("3616/22025/", "3015", "0.3000", "3029", "mcpc", "3028", "10001234", "3030", "xjgfd", "3886", "2");
        StuffTextStruct confirm = new StuffTextStruct(StuffTextStruct.TEXT_DIALOG);
        confirm.id = 3016; confirm.caption = "提示"; confirm.content = "卖出平仓 50ETF购3月2500 2张，价格0.3000，是否确认？";
        reply(order, confirm);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.ok_btn).performClick();
        request("3616/22005/", "2167", "233");
    }

    /** The option first page (3601) shows a float profit or loss that its capital reply gives as the placeholder "--" as it is. */
    @Test
    public void capitalReplyWithPlaceholderProfitIsShown() {
        MiddlewareProxy.getmRuntimeDataManager().setLoginState(true);
        MiddlewareProxy.executorAction(new EQGotoFrameAction(1, 3601));
        idle();
        StockOptionFristPage first = (StockOptionFristPage) MiddlewareProxy.getUiManager().getCurFocusPage().mView;
        StuffCtrlStruct capital = new StuffCtrlStruct();
        capital.contentTable = new Hashtable<>();
        capital.contentTable.put(1, "100000.00");
        capital.contentTable.put(2, "--");
        reply(request("3601/22003/"), capital);
        assertEquals("--", ((TextView) first.tableView.findViewWithTag(2)).getText().toString());
    }

    /** On the trade page's cancel list, a tap on an order without an operation type asks "撤单"; once dismissed, the refreshed list keeps that blank cell blank. */
    @Test
    public void orderWithoutTypeTappedLeavesBlankCellsBlank() {
        MiddlewareProxy.getmRuntimeDataManager().setLoginState(true);
        MiddlewareProxy.executorAction(new EQGotoFrameAction(1, 3601));
        idle();
        ((StockOptionFristPage) MiddlewareProxy.getUiManager().getCurFocusPage().mView).jyBtn.performClick();
        idle();
        StockOptionTransaction page = (StockOptionTransaction) ((View) MiddlewareProxy.getUiManager().getCurFocusPage().mView)
                .findViewById(R.id.stock_option_jiaoyi_page);
        page.mViewCheDanClick.performClick();
        idle();
        StuffTableStruct orders = table(StockOptionCheDanList.IDS,
                "50ETF购3月2500", "", "0.3000", "限价", "2", "0", "09:30:00", "未成", "10001234", "A001");
        String list = request("3616/22012/");
        reply(list, orders);
        page.cheDanStockList.stockListView.mContentListViewLayout.getChildAt(0).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.dismiss();
        idle();
        reply(list, orders);
        View row = page.cheDanStockList.stockListView.mContentListViewLayout.getChildAt(0);
        assertEquals("", ((TextView) row.findViewById(R.id.result1)).getText().toString());
    }

    /** On the lock page (3608) a code typed by hand is looked up, and the lock request sent for it carries the market that lookup returned. */
    @Test
    public void typedCodeIsLockedWithTheMarketOfItsLookup() {
        MiddlewareProxy.getmRuntimeDataManager().setLoginState(true);
        MiddlewareProxy.executorAction(new EQGotoFrameAction(1, 3608));
        idle();
        StockOptionLockAndUnlock page = (StockOptionLockAndUnlock) MiddlewareProxy.getUiManager().getCurFocusPage().mView;
        page.stockCodeEt.setText("51005");    // typed up to the sixth digit
        page.stockCodeEt.setText("510050");
        idle();
        reply(request("3608/22024/", "2102", "510050"),
                table(new int[]{2103, 2102, 4086, 2167}, "50ETF", "510050", "10000", "1"));
        page.amountEt.setText("100");
        page.lockBtn.performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        request("3608/22011/", "2102", "510050", "3016", "100", "2167", "1");
    }

    /** On the automatic exercise page (3619) the strategy field opens its list, and the strategy picked there is shown. */
    @Test
    public void strategyPickedFromItsListIsShown() {
        MiddlewareProxy.getmRuntimeDataManager().setLoginState(true);
        MiddlewareProxy.executorAction(new EQGotoFrameAction(1, 3601));
        idle();
        ((View) MiddlewareProxy.getUiManager().getCurFocusPage().mView).findViewById(R.id.xq_auto_layout).performClick();
        idle();
        StockOptionXQAuto page = (StockOptionXQAuto) MiddlewareProxy.getUiManager().getCurFocusPage().mView;
        page.xq_strategy_div.performClick();
        page.popListView.performItemClick(null, 1, 1);
        assertEquals(page.xqStrategyList[1], page.xq_strategy.getText().toString());
    }

    /** On the automatic exercise page (3619) a held contract picked, then an agreement of another contract chosen for deletion and cancelled, is signed with its own code when picked again. */
    @Test
    public void contractPickedAgainAfterCancelledDeleteIsSignedWithItsOwnCode() {
        MiddlewareProxy.getmRuntimeDataManager().setLoginState(true);
        MiddlewareProxy.executorAction(new EQGotoFrameAction(1, 3601));
        idle();
        ((View) MiddlewareProxy.getUiManager().getCurFocusPage().mView).findViewById(R.id.xq_auto_layout).performClick();
        idle();
        StockOptionXQAuto page = (StockOptionXQAuto) MiddlewareProxy.getUiManager().getCurFocusPage().mView;
        StuffTableStruct held = table(StockOptionXQAuto.IDS, "10001111", "50ETF购3月2500", "510050", "50ETF", "5", "5", "", "", "");
        held.row = 2;
        held.col = StockOptionXQAuto.IDS.length;
        held.tableId = StockOptionXQAuto.IDS;
        for (int id : StockOptionXQAuto.IDS) held.dataTable.put(id, new String[]{held.getData(id)[0], held.getData(id)[0]});
        held.dataTable.put(3950, new String[]{"10001111", "10002222"});
        held.dataTable.put(3951, new String[]{"50ETF购3月2500", "50ETF沽3月2500"});
        reply(request("3619/22002/"), held);
        int[] agreementIds = {3916, 3950, 3016, 2682, 2658, 4063, 2683};
        StuffTableStruct agreements = table(agreementIds, "XY01", "10002222", "3", "价内", "0.01", "2026-03-25", "1");
        agreements.col = agreementIds.length;
        agreements.tableId = agreementIds;
        reply(request("3619/22029/"), agreements);

        page.hyInfoL.performClick();
        page.popListView.performItemClick(null, 0, 0);      // the first held contract
        page.tableListView.getAdapter().getView(0, null, page.tableListView).findViewById(R.id.del).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel_btn).performClick();
        page.hyInfoL.performClick();
        page.popListView.performItemClick(null, 0, 0);      // picked again
        assertEquals("10001111 50ETF购3月2500", page.hyName.getText().toString());
        page.xq_strategy_value.setText("0.01");
        page.xyState.setChecked(true);
        page.confirmOrModify.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        request("3619/22031/", "2102", "10001111");
    }
}
