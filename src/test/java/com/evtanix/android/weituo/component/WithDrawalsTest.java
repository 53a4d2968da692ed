package com.evtanix.android.weituo.component;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.middleware.session.CommunicationManager;
import com.evtanix.plat.android.CommunicationService;
import com.evtanix.plat.android.R;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import unnamed.InstanceRegistry;
import unnamed.StuffBaseStruct;

@RunWith(RobolectricTestRunner.class)
public class WithDrawalsTest {

    private final List<String> sent = new ArrayList<>();
    private int lastInstance;
    private Activity activity;

    /** Records what the pages hand to the session layer: "frame/page text". */
    @Before
    public void captureRequests() throws Exception {
        CommunicationService service = new CommunicationService();
        service.communicationManager = new CommunicationManager() {
            @Override
            public void request(int frameid, int pageid, int instanceId, int reqType, String text,
                                boolean needcontrol, boolean isAotuRequest, boolean isNeedReconnect, boolean isLogin) {
                sent.add(frameid + "/" + pageid + " " + text);
                lastInstance = instanceId;
            }
        };
        Method attach = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
        attach.setAccessible(true); attach.invoke(service, RuntimeEnvironment.getApplication());  // as a started service
        CommunicationService.communicationService = service;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void release() { CommunicationService.communicationService = null; }

    /** A withdraw page (2683) shown with the views it looks up (no layout in res holds it yet): lists, texts and buttons, other views. */
    private <T extends WeiTuoActionbarFrame> T show(T page, int[] lists, int[] texts, int[] views) throws Exception {
        for (int id : lists) add(page, new ListView(activity), id);
        for (int id : texts) add(page, new Button(activity), id);
        for (int id : views) add(page, id == R.id.empty_chedan_icon ? new ImageView(activity) : new LinearLayout(activity), id);
        Method finish = View.class.getDeclaredMethod("onFinishInflate");
        finish.setAccessible(true); finish.invoke(page);
        activity.setContentView(page);
        page.onForeground();
        return page;
    }

    private static void add(ViewGroup page, View v, int id) { v.setId(id); page.addView(v); }
    /** A reply as the session layer hands it on, by instance id; with a dialog to come, tasks run only until it shows (HexinDialog's height check re-lays out a shown dialog without end here). */
    private Dialog reply(StuffBaseStruct struct, boolean dialog) {
        Dialog before = ShadowDialog.getLatestDialog();
        InstanceRegistry.getClients(lastInstance).get(0).receive(struct);
        if (!dialog) shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; dialog && i < 200 && ShadowDialog.getLatestDialog() == before; i++) shadowOf(Looper.getMainLooper()).runOneTask();
        return ShadowDialog.getLatestDialog();
    }

    private static String text(View v, int id) { return ((TextView) v.findViewById(id)).getText().toString(); }
    private static StuffTextStruct text(int id, String content) {
        StuffTextStruct t = new StuffTextStruct(2);
        t.setId(id); t.setCaption("提示"); t.setContent(content);
        return t;
    }

    /** Open orders, one column per requested id (name, time, price, ..., side, ..., code, contract, withdrawable): a buy and a sell. */
    private static StuffTableStruct orders(int[] ids) {
        StuffTableStruct table = new StuffTableStruct(false);
        table.row = 2; table.col = ids.length; table.tableId = ids;
        table.dataTable = new Hashtable<>(); table.colorTable = new Hashtable<>();
        String[][] cols = {{"浦发银行", "平安银行"}, {"09:31:02", "09:40:15"}, {"10.50", "12.30"}, {"0", "0"}, {"200", "300"},
                {"未成交", "未成交"}, {"买入", "卖出"}, {"1001", "1002"}, {"600000", "000001"}, {"A1", "A2"}, {"1", "1"}};
        for (int c = 0; c < ids.length; c++) {
            table.dataTable.put(ids[c], cols[c]);
            table.colorTable.put(ids[c], new int[]{0xFFFF0000, 0xFF00FF00});
        }
        return table;
    }

    /** WithDrawals: the open orders are listed; a chosen one is withdrawn once confirmed, and the list is asked for again. */
    @Test
    public void chosenOrderIsWithdrawnAfterConfirmAndTheListRefreshed() throws Exception {
        WithDrawals page = show(new WithDrawals(activity), new int[]{R.id.codelist}, new int[]{R.id.focusview, R.id.shizhi, R.id.yingkui,
                R.id.chicangandcanuse, R.id.chengbenandnewprice, R.id.empty_note, R.id.confirm},
                new int[]{R.id.titlebar_layout, R.id.line1, R.id.line2, R.id.middle_line});
        assertEquals(Arrays.asList("2683/1806 null"), sent);
        reply(orders(WithDrawals.ids), false);
        View row = page.listView.getAdapter().getView(1, null, page.listView);
        assertEquals("平安银行 12.30 卖出", text(row, R.id.result0) + " " + text(row, R.id.result2) + " " + text(row, R.id.result6));

        page.listView.performItemClick(null, 1, 0);
        assertEquals("2683/1806 reqtype=196608\r\nkeydown=ok\r\nctrlcount=1\r\nindex=1\r\n", sent.get(1));
        reply(text(3024, "确认撤销委托1002?"), true).findViewById(R.id.ok_btn).performClick();
        assertEquals("2619/1822 reqctrl=4630", sent.get(2));
        reply(text(3008, "撤单成功"), true).findViewById(R.id.ok_btn).performClick();
        for (int i = 0; i < 200 && sent.size() < 4; i++) shadowOf(Looper.getMainLooper()).runOneTask();
        assertEquals(Arrays.asList("2683/1806 null"), sent.subList(3, sent.size()));
    }

    /** WithDrawals and WithDrawalsNew: a list reply with row count -1 leaves the listed orders as they were. */
    @Test
    public void aNegativeRowCountLeavesTheListedOrders() throws Exception {
        WithDrawals page = show(new WithDrawals(activity), new int[]{R.id.codelist}, new int[]{R.id.focusview, R.id.shizhi, R.id.yingkui,
                R.id.chicangandcanuse, R.id.chengbenandnewprice, R.id.empty_note, R.id.confirm},
                new int[]{R.id.titlebar_layout, R.id.line1, R.id.line2, R.id.middle_line});
        StuffTableStruct none = orders(WithDrawals.ids);
        none.row = -1;
        reply(orders(WithDrawals.ids), false);
        reply(none, false);
        assertEquals(2, page.listView.getAdapter().getCount());
        WithDrawalsNew other = show(new WithDrawalsNew(activity), new int[]{R.id.lv_codelist}, new int[]{R.id.tv_focusview, R.id.btn_refresh,
                R.id.tv_empty_note}, new int[]{R.id.ll_titlebar_layout, R.id.ll_no_data});
        assertEquals("2683/1806 null", sent.get(sent.size() - 1));
        reply(orders(WithDrawalsNew.ids), false);
        none = orders(WithDrawalsNew.ids);
        none.row = -1;
        reply(none, false);
        assertEquals(2, other.listView.getAdapter().getCount());
    }

    /** WithDrawalsCheDan: choosing a sell order offers "withdraw and sell" (a buy order "withdraw and buy"). */
    @Test
    public void cheDanOffersWithdrawAndTradeOnTheOrdersSide() throws Exception {
        WithDrawalsCheDan page = show(new WithDrawalsCheDan(activity), new int[]{R.id.chedan_listview, R.id.cannot_chedan_listview},
                new int[]{R.id.shizhi, R.id.yingkui, R.id.chicangandcanuse, R.id.chengbenandnewprice, R.id.empty_note, R.id.cannot_chedan_title_text},
                new int[]{R.id.empty_layout, R.id.cannot_chedan_title, R.id.line1, R.id.line2, R.id.empty_chedan_icon});
        assertEquals(Arrays.asList("2683/1811 "), sent);
        reply(orders(WithDrawalsCheDan.ids), false);
        String[] expected = {activity.getString(R.string.wt_chedan_buy), activity.getString(R.string.wt_chedan_sell)};
        for (int row = 0; row < 2; row++) {
            page.listView.performItemClick(null, row, 0);
            assertEquals("2683/1806 reqtype=196608\n\nkeydown=ok\n\nctrlcount=1\r\nindex=" + row, sent.get(sent.size() - 1));
            StuffCtrlStruct ctrl = new StuffCtrlStruct();  // the order's details, for the confirm dialog
            ctrl.contentTable = new Hashtable<>(Collections.singletonMap(2102, row == 0 ? "600000" : "000001"));
            Dialog dialog = reply(ctrl, true);
            assertEquals(expected[row], text(dialog.getWindow().getDecorView(), R.id.option_chedan_and_buy));
            page.mCheDanNetworkClient.hideDialog();
        }
    }

    /** WithDrawalsCheDan: a plain withdrawal that succeeds asks for the order list once, also after its result dialog is closed. */
    @Test
    public void cheDanSuccessRefreshesTheListOnce() throws Exception {
        WithDrawalsCheDan page = show(new WithDrawalsCheDan(activity), new int[]{R.id.chedan_listview, R.id.cannot_chedan_listview},
                new int[]{R.id.shizhi, R.id.yingkui, R.id.chicangandcanuse, R.id.chengbenandnewprice, R.id.empty_note, R.id.cannot_chedan_title_text},
                new int[]{R.id.empty_layout, R.id.cannot_chedan_title, R.id.line1, R.id.line2, R.id.empty_chedan_icon});
        reply(orders(WithDrawalsCheDan.ids), false);
        page.listView.performItemClick(null, 0, 0);
        StuffCtrlStruct ctrl = new StuffCtrlStruct();
        ctrl.contentTable = new Hashtable<>(Collections.singletonMap(2102, "600000"));
        reply(ctrl, true).getWindow().getDecorView().findViewById(R.id.option_chedan).performClick();
        int before = sent.size();
        reply(text(3008, "撤单成功"), true).findViewById(R.id.ok_btn).performClick();
        for (int i = 0; i < 200 && !shadowOf(Looper.getMainLooper()).isIdle(); i++) shadowOf(Looper.getMainLooper()).runOneTask();
        assertEquals(Arrays.asList("2683/1811 "), sent.subList(before, sent.size()));
    }

    /** WithDrawalsCheDan: a reply with no open orders left shows the empty layout instead of a list. */
    @Test
    public void cheDanShowsTheEmptyLayoutWhenNoOrdersRemain() throws Exception {
        WithDrawalsCheDan page = show(new WithDrawalsCheDan(activity), new int[]{R.id.chedan_listview, R.id.cannot_chedan_listview},
                new int[]{R.id.shizhi, R.id.yingkui, R.id.chicangandcanuse, R.id.chengbenandnewprice, R.id.empty_note, R.id.cannot_chedan_title_text},
                new int[]{R.id.empty_layout, R.id.cannot_chedan_title, R.id.line1, R.id.line2, R.id.empty_chedan_icon});
        StuffTableStruct none = orders(WithDrawalsCheDan.ids);
        none.row = 0;
        reply(none, false);
        assertEquals(View.VISIBLE, page.findViewById(R.id.empty_layout).getVisibility());
        assertEquals(View.GONE, page.listView.getVisibility());
    }
}
