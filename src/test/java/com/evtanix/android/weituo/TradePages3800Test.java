package com.evtanix.android.weituo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.android.weituo.cnjj.CNJJfhfs;
import com.evtanix.android.weituo.component.SdxUserInfoModify;
import com.evtanix.android.weituo.component.UserInfoModify;
import com.evtanix.android.weituo.component.WeiTuoFxgpjyDZXY;
import com.evtanix.android.weituo.component.WeiTuoFxgpjyXYQS;
import com.evtanix.android.weituo.conditionorder.data.Condition;
import com.evtanix.android.weituo.conditionorder.data.ConditionOrderData;
import com.evtanix.android.weituo.conditionorder.myorder.component.ControlDetailPage;
import com.evtanix.android.weituo.conditionorder.myorder.component.InvalidDetailPage;
import com.evtanix.android.weituo.conditionorder.myorder.component.TriggeredDetailPage;
import com.evtanix.android.weituo.dzjy.BlockTrading;
import com.evtanix.android.weituo.dzjy.BlockTradingZhHqQuery;
import com.evtanix.android.weituo.fenjifund.FjjjRelativeWithCCList;
import com.evtanix.android.weituo.shvote.ResultStatisticsDetails;
import com.evtanix.android.weituo.shvote.ShvoteVote;
import com.evtanix.android.weituo.xgsgnew.StockApplyJksx;
import com.evtanix.android.weituo.xgsgnew.StockApplyZQMX;
import com.evtanix.android.weituo.zqhg.ZqhgRzAndRqHg;
import com.evtanix.android.weituo.yyb.WeituoAccountManager;
import com.evtanix.app.FunctionManager;
import com.evtanix.app.event.action.EQBackAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.lib.uiframework.uicontroller.HXPage;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.session.CommunicationManager;
import com.evtanix.plat.android.CommunicationService;
import com.evtanix.plat.android.Hexin;
import com.evtanix.plat.android.R;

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

import unnamed.InstanceRegistry;
import unnamed.WeituoAccount2;
import unnamed.WeituoYYBInfo;

/** Trade pages of frame ids 3778-3892 that their classes tie, reached through the shipped page map. */
@RunWith(RobolectricTestRunner.class)
public class TradePages3800Test {

    private final List<String> sent = new ArrayList<>();
    private int instance;   // the last request's instance id, under which the session layer hands on its reply

    /** The main activity, requests recorded as "frame/page", and a logged-in trade account. */
    @Before
    public void login() {
        Robolectric.buildActivity(Hexin.class).setup();
        CommunicationService service = Robolectric.buildService(CommunicationService.class).get();
        service.communicationManager = new CommunicationManager() {
            @Override
            public void request(int frameid, int pageid, int instanceId, int reqType, String text,
                                boolean needcontrol, boolean isAotuRequest, boolean isNeedReconnect, boolean isLogin) {
                sent.add(frameid + "/" + pageid);
                instance = instanceId;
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

    /** Each id that its class ties opens that class's page from the shipped map. */
    @Test
    public void eachTiedIdOpensItsPage() {
        Object[] pages = {3778, SdxUserInfoModify.class, 3787, ControlDetailPage.class,
                3788, TriggeredDetailPage.class, 3789, InvalidDetailPage.class, 3843, ShvoteVote.class,
                3844, CNJJfhfs.class, 3854, StockApplyZQMX.class, 3856, StockApplyZQMX.class, 3857, StockApplyJksx.class,
                3861, ZqhgRzAndRqHg.class, 3862, ZqhgRzAndRqHg.class, 3877, BlockTrading.class, 3878, BlockTrading.class,
                3879, BlockTrading.class, 3880, BlockTrading.class, 3881, BlockTrading.class, 3882, BlockTrading.class,
                3886, BlockTradingZhHqQuery.class, 3892, UserInfoModify.class, 3911, WeiTuoFxgpjyDZXY.class,
                3912, WeiTuoFxgpjyXYQS.class, 3939, FjjjRelativeWithCCList.class, 3947, ResultStatisticsDetails.class};
        List<String> wrong = new ArrayList<>();
        for (int i = 0; i < pages.length; i += 2) {
            try {
                MiddlewareProxy.executorAction(new EQGotoFrameAction(1, (Integer) pages[i]));
                idle();
                HXPage page = MiddlewareProxy.getUiManager().getCurFocusPage();
                assertEquals(pages[i], page.getId());
                if (!((Class<?>) pages[i + 1]).isInstance(page.mView)) wrong.add(pages[i] + ": " + page.mView);
            } catch (RuntimeException | AssertionError e) {
                wrong.add(pages[i] + ": " + e);
            }
        }
        assertTrue(wrong.toString(), wrong.isEmpty());
        assertTrue(sent.toString(), sent.contains("3886/22398"));
    }

    /** The information page (3778) with a reply that leaves the email empty: an email typed there enables submit. */
    @Test
    public void emailTheServerLeftEmptyCanBeSubmitted() {
        MiddlewareProxy.executorAction(new EQGotoFrameAction(1, 3778));
        idle();
        SdxUserInfoModify page = (SdxUserInfoModify) MiddlewareProxy.getUiManager().getCurFocusPage().mView;
        assertTrue(sent.toString(), sent.contains("3778/20281"));
        StuffCtrlStruct reply = new StuffCtrlStruct();
        reply.contentTable = new Hashtable<>();
        reply.contentTable.put(36838, "张三");
        reply.contentTable.put(36834, "13800000000");
        InstanceRegistry.getClients(instance).get(0).receive(reply);
        idle();
        assertEquals("张三", page.name.getText().toString());
        assertFalse(page.submit.isEnabled());
        page.email.setText("zhangsan@example.com");
        assertTrue(page.submit.isEnabled());
    }

    /** The user-information page (3892): a user whose ID type is the reply's second one (护照) picks it from the spinner and the check opens editing. */
    @Test
    public void secondIdTypeOfTheReplyCanBePickedAndMatches() {
        MiddlewareProxy.executorAction(new EQGotoFrameAction(1, 3892));
        idle();
        UserInfoModify page = (UserInfoModify) MiddlewareProxy.getUiManager().getCurFocusPage().mView;
        page.button.performClick();   // 查询我的信息
        idle();
        assertTrue(sent.toString(), sent.contains("3892/20281"));
        StuffCtrlStruct reply = new StuffCtrlStruct();
        reply.contentTable = new Hashtable<>();
        reply.contentTable.put(36838, "张三");
        reply.contentTable.put(36772, "2#1|身份证|2|护照");
        reply.contentTable.put(36818, "E12345678");
        InstanceRegistry.getClients(instance).get(0).receive(reply);
        idle();
        page.userName.setText("张三");
        page.IDTypeSelect.performClick();
        ListView types = page.IDTypeSelect.mHexinSpinnerExpandView.mAccountListView;
        int passport = -1;
        for (int i = 0; i < types.getAdapter().getCount(); i++) {
            if ("护照".equals(types.getAdapter().getItem(i))) passport = i;
        }
        assertTrue("护照 in the list", passport >= 0);
        types.performItemClick(types.getAdapter().getView(passport, null, types), passport, passport);
        page.IDNumber.setText("E12345678");
        page.button.performClick();
        idle();
        assertEquals(View.VISIBLE, page.layout_PhoneNumber.getVisibility());
    }

    /** The order list's jump (list type 1 -> 3787, 3 -> 3789) shows the order it carries: a paused order offers start, a normal order restart. */
    @Test
    public void detailPagesShowTheListsOrder() {
        ConditionOrderData order = new ConditionOrderData(new Condition());
        order.setFloatprice(0.5);
        order.setStatus("4");
        View control = openDetail(3787, order);
        assertEquals(control.getResources().getString(R.string.condition_dialog_yes_start),
                ((TextView) control.findViewById(R.id.pause)).getText().toString());
        View invalid = openDetail(3789, order);
        assertEquals(View.VISIBLE, invalid.findViewById(R.id.restart).getVisibility());
        assertEquals(invalid.getResources().getString(R.string.condition_dialog_yes_restart),
                ((TextView) invalid.findViewById(R.id.restart)).getText().toString());
    }

    private static View openDetail(int frameId, ConditionOrderData order) {
        EQGotoFrameAction action = new EQGotoFrameAction(1, frameId);
        action.setParam(new EQGotoParam(79, order));
        MiddlewareProxy.executorAction(action);
        idle();
        return (View) MiddlewareProxy.getUiManager().getCurFocusPage().mView;
    }

    /** A row of the risk-warning permission list (3911) opens the agreement page (3912), which asks for the agreement of that row. */
    @Test
    public void agreementPageAsksForTheRowsAgreement() {
        EQGotoFrameAction action = new EQGotoFrameAction(0, 3912);
        action.setParam(new EQGotoParam(0, "A123|1|FX|0"));
        MiddlewareProxy.executorAction(action);
        idle();
        assertTrue(MiddlewareProxy.getUiManager().getCurFocusPage().mView instanceof WeiTuoFxgpjyXYQS);
        assertTrue(sent.toString(), sent.contains("2604/22424"));
    }

    /** With the reading countdown on, leaving the agreement page mid-count and coming back lets the count finish and the box be ticked. */
    @Test
    public void agreementCountdownLeftMidwayFinishesAfterReturn() {
        FunctionManager.properties.setProperty("fxxyqs_button_need_countdown", "10000");
        try {
            EQGotoFrameAction action = new EQGotoFrameAction(0, 3912);
            action.setParam(new EQGotoParam(0, "A123|1|FX|0"));
            MiddlewareProxy.executorAction(action);
            idle();
            WeiTuoFxgpjyXYQS page = (WeiTuoFxgpjyXYQS) MiddlewareProxy.getUiManager().getCurFocusPage().mView;
            assertFalse(page.CheckBox_btn.isClickable());
            MiddlewareProxy.executorAction(new EQGotoFrameAction(0, 3911));
            idle();
            MiddlewareProxy.executorAction(new EQBackAction(1));
            idle();
            assertSame(page, MiddlewareProxy.getUiManager().getCurFocusPage().mView);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            assertTrue(page.CheckBox_btn.isClickable());
            assertEquals("确定", page.ok_btn.getText().toString());
        } finally {
            FunctionManager.properties.remove("fxxyqs_button_need_countdown");
        }
    }
}
