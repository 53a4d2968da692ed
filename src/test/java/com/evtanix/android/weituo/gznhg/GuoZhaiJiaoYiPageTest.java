package com.evtanix.android.weituo.gznhg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.evtanix.android.view.CalenderView;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.session.CommunicationManager;
import com.evtanix.plat.android.CommunicationService;
import com.evtanix.plat.android.Hexin;
import com.evtanix.plat.android.R;

import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import unnamed.InstanceRegistry;
import unnamed.RuntimeParam;
import unnamed.StuffBaseStruct;

@RunWith(RobolectricTestRunner.class)
public class GuoZhaiJiaoYiPageTest {

    /** "frame/page" of each request, to its instance id. */
    private final Map<String, Integer> sent = new LinkedHashMap<>();

    @After
    public void release() {
        CommunicationService.communicationService = null;
    }

    private static void idle() {
        for (int i = 0; i < 200 && !shadowOf(Looper.getMainLooper()).isIdle(); i++) shadowOf(Looper.getMainLooper()).runOneTask();
    }

    /** The reply as the session layer hands it on: to the receiver registered under the request's instance id. */
    private void reply(String request, StuffBaseStruct struct) {
        assertTrue(request + " in " + sent.keySet(), sent.containsKey(request));
        InstanceRegistry.getClients(sent.get(request)).get(0).receive(struct);
        idle();
    }

    private static StuffCtrlStruct ctrl(Object... idsAndValues) {
        StuffCtrlStruct c = new StuffCtrlStruct();
        c.contentTable = new Hashtable<>();
        for (int i = 0; i < idsAndValues.length; i += 2) c.contentTable.put((Integer) idsAndValues[i], (String) idsAndValues[i + 1]);
        return c;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Opens the lend page (4626) on GC001 with the sent requests recorded. */
    private Activity openLendPage() {
        Activity activity = Robolectric.buildActivity(Hexin.class).setup().get();
        CommunicationService service = Robolectric.buildService(CommunicationService.class).get();
        service.communicationManager = new CommunicationManager() {
            @Override
            public void request(int frameid, int pageid, int instanceId, int reqType, String text,
                                boolean needcontrol, boolean isAotuRequest, boolean isNeedReconnect, boolean isLogin) {
                sent.put(frameid + "/" + pageid, instanceId);
            }
        };
        CommunicationService.communicationService = service;
        EQAction action = new EQGotoFrameAction(1, 4626);
        action.setParam(new RuntimeParam(1, new EQBasicStockInfo("GC001", "204001", "19")));
        MiddlewareProxy.executorAction(action);
        idle();
        return activity;
    }

    /** A Shanghai repo row's goto (as GZNHGShiWanTable and GznhgProductDetail send it) opens the lend page on that bond, which fills its form from the replies and refuses a Shanghai amount off the 100000 step. */
    @Test
    public void repoGotoOpensTheLendPageOnItsBondAndFillsTheForm() {
        Activity activity = openLendPage();
        assertEquals(4626, MiddlewareProxy.getUiManager().getCurFocusPage().getId());
        assertTrue(MiddlewareProxy.getUiManager().getCurFocusPage().mView instanceof GuoZhaiJiaoYiPage);
        assertEquals("GC001", text(activity, R.id.navi_title));
        assertEquals("204001", text(activity, R.id.al_viewfilpper_text2));

        reply("2626/22439", ctrl(3036, "0.00001", 3037, "1", 3038, "20261221", 3039, "20261222", 3040, "20261219",
                3041, "3", 3042, "20261221"));
        reply("2626/1805", ctrl(2127, "年化收益率\n2.5"));
        StuffTableStruct money = new StuffTableStruct(false);
        money.dataTable = new Hashtable<>();
        money.dataTable.put(36625, new String[]{"1234567.89"});
        reply("2626/1807", money);

        assertEquals("2026/12/21", text(activity, R.id.keyong_text));
        assertEquals("3天", text(activity, R.id.zijin_use_text));
        assertEquals("2.500", text(activity, R.id.annual_yield_edit));
        assertEquals("可借出120万元", text(activity, R.id.kejie_text));
        assertEquals("1200000", text(activity, R.id.borrow_money_edit));   // floored to whole 100000s in Shanghai
        assertEquals("120万元", text(activity, R.id.jiechu_tip_text));
        assertEquals("246.58元", text(activity, R.id.yuqi_shouyilv_value_tx));   // 1200000 x 2.5% x 3 / 365
        assertEquals("12.00元", text(activity, R.id.factorage_value_tv));

        sent.clear();   // Shanghai lends whole 100000s: another amount is refused with the rule, and nothing is sent
        ((TextView) activity.findViewById(R.id.borrow_money_edit)).setText("1250000");
        activity.findViewById(R.id.btn_jiechu).performClick();
        idle();
        assertEquals(activity.getString(R.string.guozhai_jiaoyi_shangzheng_jine_tip),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.prompt_content)).getText().toString());
        assertTrue(sent.keySet().toString(), sent.isEmpty());
    }

    /** With no quote the yield control carries a placeholder instead of a rate: the yield field stays empty and the page goes on. */
    @Test
    public void yieldPlaceholderLeavesTheYieldFieldEmpty() {
        Activity activity = openLendPage();
        reply("2626/1805", ctrl(2127, "年化收益率\n--"));
        assertEquals("", text(activity, R.id.annual_yield_edit));
        assertTrue(MiddlewareProxy.getUiManager().getCurFocusPage().mView instanceof GuoZhaiJiaoYiPage);
    }

    /** Lent on the last day of the year, the calendar of the new month keeps today in its leading cells and all its days, up to the 31st. */
    @Test
    public void calendarOfJanuaryShowsTodayFromDecemberAndTheLastDay() {
        Activity activity = openLendPage();
        reply("2626/22439", ctrl(3036, "0.00001", 3037, "1", 3038, "20270104", 3039, "20270105", 3040, "20261231",
                3041, "4", 3042, "20270104"));

        activity.findViewById(R.id.zijin_use_layout).performClick();
        idle();
        GuoZhaiJiaoYiPage page = (GuoZhaiJiaoYiPage) MiddlewareProxy.getUiManager().getCurFocusPage().mView;
        GridView grid = (GridView) ((CalenderView) page.mPopupWindow.getContentView()).mViewFlipper.getChildAt(0);
        // January 2027 starts on a Friday: cells 0-4 are 27-31 December, cells 5-35 are 1-31 January.
        assertEquals("31", cell(grid, 4, R.id.tvtext));
        assertEquals("今日", cell(grid, 4, R.id.info_text));
        assertEquals("可用", cell(grid, 8, R.id.info_text));
        assertEquals("31", cell(grid, 35, R.id.tvtext));
    }

    private static String cell(GridView grid, int position, int id) {
        return ((TextView) grid.getAdapter().getView(position, null, grid).findViewById(id)).getText().toString();
    }
}
