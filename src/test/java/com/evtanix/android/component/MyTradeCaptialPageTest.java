package com.evtanix.android.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.GridView;

import com.evtanix.android.view.chicang.MytradeCaptialScrollView;
import com.evtanix.android.weituo.yyb.WeituoAccountManager;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.session.CommunicationManager;
import com.evtanix.plat.android.CommunicationService;
import com.evtanix.plat.android.Hexin;
import com.evtanix.plat.android.R;
import com.evtanix.util.PrivacyPolicyUtil;

import java.time.Duration;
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
import unnamed.RuntimeParam;
import unnamed.WeituoAccount2;
import unnamed.WeituoYYBInfo;

@RunWith(RobolectricTestRunner.class)
public class MyTradeCaptialPageTest {

    private final List<String> sent = new ArrayList<>();

    @After
    public void release() {
        CommunicationService.communicationService = null;
        WeituoAccountManager.getInstance().destroyInstance();
    }

    private static void idle() {   // at most 200 tasks: a shown HexinDialog relayouts without end in Robolectric's full-screen window
        for (int i = 0; i < 200 && !shadowOf(Looper.getMainLooper()).isIdle(); i++) shadowOf(Looper.getMainLooper()).runOneTask();
    }

    /** A table reply: one column of values per field id. */
    private static StuffTableStruct table(int[] cols, String[]... values) {
        StuffTableStruct t = new StuffTableStruct(false);
        t.row = values.length == 0 ? 0 : values[0].length;
        t.dataTable = new Hashtable<>();
        for (int i = 0; i < values.length; i++) t.dataTable.put(cols[i], values[i]);
        return t;
    }

    /** Opens my capital (2250) for a logged-in trade account, today's deals replied (empty): the capital request is next. */
    private MyTradeCaptialPage openCapitalPage() {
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
        EQGotoFrameAction toCapital = new EQGotoFrameAction(1, 2250);   // as JumpToSupportThirdqsControl opens it
        toCapital.setParam(new RuntimeParam(51, null));
        MiddlewareProxy.executorAction(toCapital);
        idle();
        MyTradeCaptialPage page = (MyTradeCaptialPage) MiddlewareProxy.getUiManager().getCurFocusPage().mView;
        // today's deals, in period 4 then the last trade day's record (both empty), then the capital, then the holdings
        for (int i = 0; i < 2 && !sent.get(sent.size() - 1).startsWith("2601/"); i++) {
            String last = sent.get(sent.size() - 1);
            reply(last.startsWith("2609") ? "2609/1810" : "2611/1824", table(new int[0]));
        }
        return page;
    }

    /** The reply handed on as the session layer does: to the receiver registered under the last request's instance id. */
    private void reply(String head, StuffTableStruct t) {
        String last = sent.get(sent.size() - 1);
        assertEquals(head, last.substring(0, last.lastIndexOf('/')));
        InstanceRegistry.getClients(Integer.parseInt(last.substring(last.lastIndexOf('/') + 1))).get(0).receive(t);
        idle();
    }

    /** My capital (2250) for a logged-in trade account: its capital and its holdings list from the table replies. */
    @Test
    public void myCapitalShowsTheCapitalAndTheHoldings() {
        MyTradeCaptialPage page = openCapitalPage();
        reply("2601/1807", table(new int[]{36628, 36629, 36625, 36626}, new String[]{"150000.00"}, new String[]{"-320.50"},
                new String[]{"50000.00"}, new String[]{"100000.00"}));
        assertEquals("150000.00", page.captialView.zongzicang.getText().toString());
        reply("2601/1808", table(new int[]{2103, 2102, 2117, 2121, 2122, 2124, 2125, 2147, 3616},
                new String[]{"浦发银行", "平安银行"}, new String[]{"600000", "000001"}, new String[]{"1000", "2000"},
                new String[]{"800.00", "2000.00"}, new String[]{"10.50", "12.00"}, new String[]{"10.20", "11.80"},
                new String[]{"10200.00", "23600.00"}, new String[]{"-300.00", "-400.00"}, new String[]{"-2.86", "-1.67"}));
        // the holdings' markets, then their quotes (requested for page 2250): the list shows the holdings
        reply("8004/8005", table(new int[]{55, 4, 2, 34064}, new String[]{"浦发银行", "平安银行"}, new String[]{"600000", "000001"},
                new String[]{"17", "33"}, new String[]{"PFYH", "PAYH"}));
        reply("2250/1307", table(new int[]{55, 4, 10, 6, 34338}, new String[]{"浦发银行", "平安银行"}, new String[]{"600000", "000001"},
                new String[]{"10.30", "11.90"}, new String[]{"17", "33"}, new String[]{"100.00", "200.00"}));
        assertEquals(2, page.stockListTable.getListView().getAdapter().getCount());
    }

    /** Eight holdings make my capital (2250) taller than the screen: scrolled down, a sideways drag over the holdings list is left to the list. */
    @Test
    public void sidewaysDragOverTheHoldingsIsLeftToTheListAfterScrollingDown() {
        MyTradeCaptialPage page = openCapitalPage();
        reply("2601/1807", table(new int[]{36628, 36629, 36625, 36626}, new String[]{"150000.00"}, new String[]{"-320.50"},
                new String[]{"50000.00"}, new String[]{"100000.00"}));
        String[] names = new String[8], codes = new String[8], amounts = new String[8], prices = new String[8], markets = new String[8];
        for (int i = 0; i < 8; i++) {
            names[i] = "股票" + i; codes[i] = "60000" + i; amounts[i] = "1000"; prices[i] = "10.50"; markets[i] = "17";
        }
        reply("2601/1808", table(new int[]{2103, 2102, 2117, 2121, 2122, 2124, 2125, 2147, 3616},
                names, codes, amounts, amounts, prices, prices, amounts, prices, prices));
        reply("8004/8005", table(new int[]{55, 4, 2, 34064}, names, codes, markets, codes));
        reply("2250/1307", table(new int[]{55, 4, 10, 6, 34338}, names, codes, prices, markets, prices));
        assertEquals(8, page.stockListTable.getListView().getAdapter().getCount());
        assertSidewaysDragIsLeftToTheList((MytradeCaptialScrollView) page.findViewById(R.id.main_scroller),
                page.stockListTable.getTop());
    }

    /** Scrolls the page down to the list, then presses near the top of the screen, now over the list, and moves 60 right and 30 down: the page does not take the drag. */
    static void assertSidewaysDragIsLeftToTheList(ViewGroup scroller, int listTop) {
        scroller.scrollTo(0, listTop);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        long now = SystemClock.uptimeMillis();
        assertFalse(scroller.onInterceptTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 50, 0)));
        assertFalse(scroller.onInterceptTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 160, 80, 0)));
    }

    /** The home menu's 我的持仓 goes to 2250 with no parameter: the page opens on no account before a login, and on the logged-in account after one. */
    @Test
    public void homeMenuOpensMyCapitalBeforeAndAfterALogin() {
        PrivacyPolicyUtil.getInstance().setAgreed(true);
        Robolectric.buildActivity(Hexin.class).setup();
        CommunicationService service = Robolectric.buildService(CommunicationService.class).get();
        service.communicationManager = new CommunicationManager() {
            @Override
            public void request(int frameid, int pageid, int instanceId, int reqType, String text,
                                boolean needcontrol, boolean isAotuRequest, boolean isNeedReconnect, boolean isLogin) {
            }
        };
        CommunicationService.communicationService = service;
        idle();
        GridView menu = (GridView) MiddlewareProxy.getUiManager().getCurFocusPage().mView.findViewById(R.id.firstpagegrid);
        int myHoldings = 3;
        assertEquals(2250, FirstPage.FRAME_IDS[myHoldings]);
        menu.performItemClick(null, myHoldings, myHoldings);
        idle();
        assertEquals(2250, MiddlewareProxy.getUiManager().getCurFocusPage().getId());
        assertEquals(null, ((MyTradeCaptialPage) MiddlewareProxy.getUiManager().getCurFocusPage().mView).mAccount);

        WeituoAccount2 account = WeituoAccount2.generateAccountByAccountNatureType(1);
        account.setAccount("300012345");
        account.setWeituoYYBInfo(new WeituoYYBInfo("88", "1", "券商", "0"));
        WeituoAccountManager.getInstance().addAccount(account);
        account.loginSuccessTime = System.currentTimeMillis();
        MiddlewareProxy.getmRuntimeDataManager().setLoginState(true);
        MiddlewareProxy.executorAction(new EQGotoFrameAction(1, 2790));
        idle();
        menu.performItemClick(null, myHoldings, myHoldings);
        idle();
        MyTradeCaptialPage page = (MyTradeCaptialPage) MiddlewareProxy.getUiManager().getCurFocusPage().mView;
        assertEquals("300012345", page.mAccount.getAccount());
    }

    /** The capital sync page (2252) for a logged-in trade account that is synced already: its 开始同步 shows no "sync not supported" notice. */
    @Test
    public void startSyncWithTheAccountSyncedAlreadyShowsNoNotSupportedNotice() {
        Robolectric.buildActivity(Hexin.class).setup();
        WeituoAccount2 account = WeituoAccount2.generateAccountByAccountNatureType(1);
        account.setAccount("300012345");
        account.setWeituoYYBInfo(new WeituoYYBInfo("88", "1", "券商", "0"));
        account.loginSuccessTime = System.currentTimeMillis();
        account.setSynccc(true);
        WeituoAccountManager.getInstance().addAccount(account);
        MiddlewareProxy.getmRuntimeDataManager().setLoginState(true);
        MiddlewareProxy.executorAction(new EQGotoFrameAction(1, 2252));
        idle();
        MyTradeCapitalSelectInvest page = (MyTradeCapitalSelectInvest) MiddlewareProxy.getUiManager().getCurFocusPage().mView;
        assertEquals("开始同步", page.mytrade_login_button.getText().toString());
        Dialog before = ShadowDialog.getLatestDialog();
        page.mytrade_login_button.performClick();
        idle();
        assertSame(before, ShadowDialog.getLatestDialog());
        assertTrue(account.isSynccc());
    }
}
