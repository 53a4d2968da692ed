package com.evtanix.android.weituo.hkstock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.evtanix.android.weituo.yyb.WeituoAccountManager;
import com.evtanix.app.event.action.EQGotoPageNaviAction;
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
import unnamed.WeituoAccount2;
import unnamed.WeituoYYBInfo;

@RunWith(RobolectricTestRunner.class)
public class HKStockOrderTest {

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

    /** The last request whose text holds reqctrl: its "frame/page/instance" head and fields are checked; returns its instance id. */
    private int request(String head, String reqctrl, String... fields) {
        String text = null;
        for (String s : sent) if (Pattern.compile("(?m)^reqctrl=" + reqctrl + "$").matcher(s).find()) text = s;
        assertTrue(sent.toString(), text != null && text.startsWith(head));
        for (int i = 0; i < fields.length; i += 2) {
            assertTrue(fields[i] + "=" + fields[i + 1] + " in " + text, Pattern.compile("(?m)^ctrlid_(\\d+)=" + fields[i]
                    + "\nctrlvalue_\\1=" + Pattern.quote(fields[i + 1]) + "$").matcher(text).find());
        }
        sent.clear();
        return Integer.parseInt(text.substring(0, text.indexOf('\n')).split("/")[2]);
    }

    /** The HK-connect first page's buy entry opens the order form (3181 under 3180); a typed code, its form reply, a volume and the buy button send the ggt order, whose confirmation is asked. */
    @Test
    public void hkConnectBuyOrderIsSentWithTheFormsPrice() {
        MiddlewareProxy.executorAction(new EQGotoPageNaviAction(1, 3180, 3181));
        idle();
        TransactionHKStock page = (TransactionHKStock) MiddlewareProxy.getUiManager().getCurFocusPage().mView;
        assertTrue(page.isBuyState);

        sent.clear();
        page.autoStockCode.setText("007");
        page.autoStockCode.setText("00700");            // the fifth digit typed looks the code up
        idle();
        int form = request("2682/1804/", "4491", "2102", "00700", "2213", "ggt");
        StuffCtrlStruct c = new StuffCtrlStruct();
        c.contentTable = new Hashtable<>();
        c.contentTable.put(2103, "证券名称\n腾讯控股");
        c.contentTable.put(2127, "委托价格\n350.000");
        c.contentTable.put(36648, "每手股数\n100");
        InstanceRegistry.getClients(form).get(0).receive(c);
        idle();
        assertEquals("腾讯控股", page.stockName.getText().toString());
        assertEquals("350.000", page.stockPrice.getText().toString());
        assertEquals("100", page.content_volume_add.getText().toString());

        page.stockVolume.setText("200");
        page.buyOrSaleButton.performClick();
        idle();
        int order = request("2682/1804/", "4507", "2102", "00700", "2127", "350.000", "36615", "200", "2213", "ggt");
        StuffTextStruct t = new StuffTextStruct(StuffTextStruct.TEXT_DIALOG);
        t.id = 3016; t.caption = "提示"; t.content = "您是否确认以350.000港元买入腾讯控股200股?";
        InstanceRegistry.getClients(order).get(0).receive(t);
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        request("2617/1820/", "2001", "36641", "1", "2213", "ggt");
    }

    /** An order answered by a plain notice (not a confirmation) leaves the buy button usable for the next order. */
    @Test
    public void hkConnectBuyButtonWorksAgainAfterANoticeReply() {
        MiddlewareProxy.executorAction(new EQGotoPageNaviAction(1, 3180, 3181));
        idle();
        TransactionHKStock page = (TransactionHKStock) MiddlewareProxy.getUiManager().getCurFocusPage().mView;
        sent.clear();
        page.autoStockCode.setText("007");
        page.autoStockCode.setText("00700");
        idle();
        int form = request("2682/1804/", "4491", "2102", "00700", "2213", "ggt");
        StuffCtrlStruct c = new StuffCtrlStruct();
        c.contentTable = new Hashtable<>();
        c.contentTable.put(2103, "证券名称\n腾讯控股");
        c.contentTable.put(2127, "委托价格\n350.000");
        c.contentTable.put(36648, "每手股数\n100");
        InstanceRegistry.getClients(form).get(0).receive(c);
        idle();

        page.stockVolume.setText("200");
        page.buyOrSaleButton.performClick();
        idle();
        int order = request("2682/1804/", "4507", "2102", "00700", "36615", "200");
        StuffTextStruct t = new StuffTextStruct(StuffTextStruct.TEXT_DIALOG);
        t.id = 3004; t.caption = "提示"; t.content = "委托失败：可用资金不足";
        InstanceRegistry.getClients(order).get(0).receive(t);
        idle();
        assertTrue(page.buyOrSaleButton.isClickable());
    }

    /** The HK-connect navigation's withdraw tab (3184 under 3180) asks for the ggt orders; a tapped row sends its cancel by index, and the cancel's question, confirmed, sends the confirmation (2619/1822). */
    @Test
    public void hkConnectWithdrawCancelsTheTappedOrder() {
        MiddlewareProxy.executorAction(new EQGotoPageNaviAction(1, 3180, 3184));
        idle();
        WithDrawalsHK page = (WithDrawalsHK) MiddlewareProxy.getUiManager().getCurFocusPage().mView;
        String list = null;
        for (String r : sent) if (r.startsWith("3184/1806/")) list = r;
        assertTrue(sent.toString(), list != null && list.endsWith("ctrlid_0=2212\nctrlvalue_0=type*ggt|"));
        StuffTableStruct t = new StuffTableStruct(false);
        t.row = 1;
        t.dataTable = new Hashtable<>();
        t.colorTable = new Hashtable<>();
        int[] ids = {2103, 2140, 2127, 2129, 2126, 2128, 2109, 2105, 2102};
        String[] row = {"腾讯控股", "09:30:00", "350.000", "0.000", "200", "0", "买入", "未成交", "00700"};
        for (int i = 0; i < ids.length; i++) {
            t.dataTable.put(ids[i], new String[]{row[i]});
            t.colorTable.put(ids[i], new int[]{0});
        }
        InstanceRegistry.getClients(Integer.parseInt(list.split("[/\n]")[2])).get(0).receive(t);
        idle();
        assertEquals(1, page.listView.getAdapter().getCount());

        sent.clear();
        page.listView.performItemClick(page.listView.getAdapter().getView(0, null, page.listView), 0, 0);
        String cancel = sent.get(0);
        assertTrue(cancel, cancel.startsWith("3184/1806/") && cancel.contains("keydown=ok\r\n") && cancel.contains("index=0\r\n"));
        StuffTextStruct ask = new StuffTextStruct(StuffTextStruct.TEXT_DIALOG);
        ask.id = 3024; ask.caption = "提示"; ask.content = "是否撤销腾讯控股的买入委托?";
        InstanceRegistry.getClients(Integer.parseInt(cancel.split("[/\n]")[2])).get(0).receive(ask);
        idle();
        sent.clear();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        assertTrue(sent.toString(), sent.size() == 1 && sent.get(0).startsWith("2619/1822/") && sent.get(0).contains("reqctrl=4630"));
    }

    /** The HK-connect holdings tab (3183 under 3180): its refresh asks for the held stocks; a refresh's reply without rows, once all are sold, empties the list. */
    @Test
    public void hkConnectHoldingsEmptyReplyClearsTheList() {
        MiddlewareProxy.executorAction(new EQGotoPageNaviAction(1, 3180, 3183));
        idle();
        View page = MiddlewareProxy.getUiManager().getCurFocusPage().mView;
        WeiTuoChicangStockListHK list = (WeiTuoChicangStockListHK) page.findViewById(R.id.chicang_stock_list);
        page.findViewById(R.id.refresh_buttom).performClick();
        String holdings = null;
        for (String r : sent) if (r.startsWith("3183/1808/")) holdings = r;
        assertTrue(sent.toString(), holdings != null);
        int id = Integer.parseInt(holdings.split("[/\n]")[2]);
        StuffTableStruct t = new StuffTableStruct(false);
        t.row = 1;
        t.dataTable = new Hashtable<>();
        t.colorTable = new Hashtable<>();
        String[] row = {"腾讯控股", "200", "200", "350.000", "340.000", "70000.00", "2000.00", "2.94", "00700"};
        for (int i = 0; i < row.length; i++) {
            t.dataTable.put(WeiTuoChicangStockListHK.IDS[i], new String[]{row[i]});
            t.colorTable.put(WeiTuoChicangStockListHK.IDS[i], new int[]{0});
        }
        InstanceRegistry.getClients(id).get(0).receive(t);
        idle();
        assertEquals(1, list.stockListView.getAdapter().getCount());

        page.findViewById(R.id.refresh_buttom).performClick();
        StuffTableStruct empty = new StuffTableStruct(false);
        empty.row = 0;
        empty.dataTable = new Hashtable<>();
        empty.colorTable = new Hashtable<>();
        InstanceRegistry.getClients(id).get(0).receive(empty);
        idle();
        assertEquals(0, list.stockListView.getAdapter().getCount());
    }
}
