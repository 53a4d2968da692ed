package com.evtanix.android.weituo.xgsgnew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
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

@RunWith(RobolectricTestRunner.class)
public class WeituoStockApplyTest {

    private final List<String> sent = new ArrayList<>();
    private WeituoStockApply page;

    /** A logged-in trade account; the new-stock subscription page (frame 3848) opened by its goto; requests recorded as "frame/page/instance", then the text. */
    @Before
    public void openApplyPage() {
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
        account.loginSuccessTime = System.currentTimeMillis();
        WeituoAccountManager.getInstance().addAccount(account);
        MiddlewareProxy.getmRuntimeDataManager().setLoginState(true);
        MiddlewareProxy.executorAction(new EQGotoFrameAction(1, 3848));
        idle();
        page = (WeituoStockApply) MiddlewareProxy.getUiManager().getCurFocusPage().mView;
    }

    @After
    public void release() {
        CommunicationService.communicationService = null;
        WeituoAccountManager.getInstance().destroyInstance();
    }

    private static void idle() {   // at most 200 tasks: a shown HexinDialog relayouts without end in Robolectric's full-screen window
        for (int i = 0; i < 200 && !shadowOf(Looper.getMainLooper()).isIdle(); i++) shadowOf(Looper.getMainLooper()).runOneTask();
    }

    /** The request sent for the given frame/page: its reqctrl and id=value fields checked. */
    private String request(String head, String reqctrl, String... fields) {
        String text = null;
        for (String s : sent) if (s.startsWith(head)) text = s;
        assertTrue(head + " in " + sent, text != null);
        if (reqctrl != null) assertTrue(text, Pattern.compile("(?m)^reqctrl=" + reqctrl + "$").matcher(text).find());
        for (int i = 0; i < fields.length; i += 2) {
            assertTrue(fields[i] + "=" + fields[i + 1] + " in " + text, Pattern.compile("(?m)^ctrlid_(\\d+)=" + fields[i]
                    + "\nctrlvalue_\\1=" + Pattern.quote(fields[i + 1]) + "$").matcher(text).find());
        }
        return text;
    }

    /** The reply as the session layer hands it on: to the receiver registered under the request's instance id. */
    private void reply(String request, StuffBaseStruct struct) {
        int id = Integer.parseInt(request.substring(0, request.indexOf('\n')).split("/")[2]);
        InstanceRegistry.getClients(id).get(0).receive(struct);
        idle();
    }

    private static StuffTableStruct table(int[] cols, String[]... values) {
        StuffTableStruct t = new StuffTableStruct(false);
        t.row = values[0].length;
        t.tableId = cols;
        t.dataTable = new Hashtable<>();
        for (int i = 0; i < cols.length; i++) t.dataTable.put(cols[i], values[i]);
        return t;
    }

    /** A form reply: each control's content is its label and value, one a line. */
    private static StuffCtrlStruct ctrl(Object... idsAndValues) {
        StuffCtrlStruct c = new StuffCtrlStruct();
        c.contentTable = new Hashtable<>();
        for (int i = 0; i < idsAndValues.length; i += 2) c.contentTable.put((Integer) idsAndValues[i], (String) idsAndValues[i + 1]);
        return c;
    }

    private static StuffTextStruct text(int id, String content) {
        StuffTextStruct t = new StuffTextStruct(StuffTextStruct.TEXT_DIALOG);
        t.id = id; t.caption = "提示"; t.content = content;
        return t;
    }

    @Test
    public void todaysNewStocksAreListedAndASubscriptionIsSentForOne() {
        String list = request("3846/20437/", null);
        reply(list, table(new int[]{2102, 2103, 2167, 2197}, new String[]{"732001", "002999"},
                new String[]{"新股甲", "新股乙"}, new String[]{"1", "0"}, new String[]{"12.34", "8.50"}));
        assertEquals(2, page.mStockAdapter.getCount());
        assertEquals("新股甲 732001", page.mStockAdapter.getItem(0));
        assertEquals("新股乙 002999", page.mStockAdapter.getItem(1));

        sent.clear();
        page.mApplyView.getStockContentLayout().performClick();    // the list pops up; the second stock is tapped
        page.mStockListView.performItemClick(null, 1, 1);
        idle();
        String info = request("3846/20432/", "4491", "2102", "002999");
        reply(info, ctrl(2102, "证券代码\n002999", 2103, "证券名称\n新股乙", 3016, "可申购\n20000", 2127, "申购价格\n8.50"));
        TextView code = (TextView) page.findViewById(R.id.applystockcontent);
        assertEquals("002999 新股乙", code.getText().toString());

        page.mApplyView.getApplyVolumnEdit().setText("1000");
        assertTrue(page.mApplyView.getApplyButton().isEnabled());
        page.mApplyView.getApplyButton().performClick();
        String order = request("3846/20433/", "4507", "2102", "002999", "2127", "8.50", "36615", "1000");
        reply(order, text(3016, "您是否确认申购新股乙1000股?"));
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        sent.clear();
        confirm.findViewById(R.id.ok_btn).performClick();
        idle();
        String purchase = request("3846/20434/", "2001", "36641", "1");
        reply(purchase, text(3004, "申购已提交，合同号：456"));
        Dialog result = ShadowDialog.getLatestDialog();
        assertTrue(result.isShowing() && !confirm.isShowing());
        assertEquals("申购已提交，合同号：456", ((TextView) result.findViewById(R.id.prompt_content)).getText().toString());
    }

    /** Each market's row of the limit reply is that market's limit: a Shanghai stock is held to Shanghai's, not Shenzhen's. */
    @Test
    public void aShanghaiSubscriptionIsHeldToTheShanghaiLimit() {
        reply(request("3846/20435/", null), table(new int[]{2171, 2121}, new String[]{"上海", "深圳"}, new String[]{"5000", "8000"}));
        TextView limits = (TextView) page.findViewById(R.id.hsEdu);
        assertEquals(String.format(page.getContext().getString(R.string.stock_apply_limitinfo), "5000", "8000"), limits.getText().toString());
        reply(request("3846/20437/", null), table(new int[]{2102, 2103, 2167}, new String[]{"732001"}, new String[]{"新股甲"}, new String[]{"1"}));
        page.mApplyView.getStockContentLayout().performClick();
        page.mStockListView.performItemClick(null, 0, 0);
        idle();
        reply(request("3846/20432/", "4491", "2102", "732001"), ctrl(2102, "证券代码\n732001", 2103, "证券名称\n新股甲",
                3016, "可申购\n20000", 2127, "申购价格\n12.34", 2167, "市场\n1"));
        TextView tip = (TextView) page.findViewById(R.id.numTip);
        page.mApplyView.getApplyVolumnEdit().setText("6000");      // within Shenzhen's 8000, over Shanghai's 5000
        assertEquals(page.getContext().getString(R.string.apply_num_out), tip.getText().toString());
        page.mApplyView.getApplyVolumnEdit().setText("4000");
        assertEquals("4000股", tip.getText().toString());
    }

    /** A can-apply count left empty by the server ("label" and an empty line) reads as 0; the stock and its price are still shown. */
    @Test
    public void anEmptyCanApplyCountStillShowsTheStock() {
        reply(request("3846/20437/", null), table(new int[]{2102, 2103, 2167}, new String[]{"002999"}, new String[]{"新股乙"}, new String[]{"0"}));
        page.mApplyView.getStockContentLayout().performClick();
        page.mStockListView.performItemClick(null, 0, 0);
        idle();
        reply(request("3846/20432/", "4491", "2102", "002999"), ctrl(2102, "证券代码\n002999", 2103, "证券名称\n新股乙",
                3016, "可申购\n", 2127, "申购价格\n8.50"));
        String price = ((TextView) page.findViewById(R.id.applyPrice)).getText().toString();
        assertTrue(price, price.startsWith("8.50"));       // "--" until the stock's reply is read
    }
}
