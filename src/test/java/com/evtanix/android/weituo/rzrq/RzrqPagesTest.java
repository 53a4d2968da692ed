package com.evtanix.android.weituo.rzrq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.evtanix.android.component.RzrqFirstPage;
import com.evtanix.android.component.RzrqTransaction;
import com.evtanix.android.component.RzrqWeituoRecord;
import com.evtanix.android.weituo.yyb.WeituoAccountManager;
import com.evtanix.app.event.action.EQBackAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.lib.uiframework.uicontroller.HXPage;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.session.CommunicationManager;
import com.evtanix.plat.android.CommunicationService;
import com.evtanix.plat.android.Hexin;
import com.evtanix.plat.android.JianghaiSecurity.R;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.InstanceRegistry;
import unnamed.TableResponse;
import unnamed.WeituoAccount2;
import unnamed.WeituoYYBInfo;

@RunWith(RobolectricTestRunner.class)
public class RzrqPagesTest {

    private final List<String> sent = new ArrayList<>();

    @After
    public void release() {
        CommunicationService.communicationService = null;
        WeituoAccountManager.getInstance().destroyInstance();
    }

    private static void idle() {   // at most 200 tasks: a shown HexinDialog relayouts without end in Robolectric's full-screen window
        for (int i = 0; i < 200 && !shadowOf(Looper.getMainLooper()).isIdle(); i++) shadowOf(Looper.getMainLooper()).runOneTask();
    }

    private static HXPage page() {
        return MiddlewareProxy.getUiManager().getCurFocusPage();
    }

    /** A tap on a row of the margin first page (the rows of qs/0_rzrq.xml), then back to it afterwards. */
    private static void tapRow(int position) {
        ListView items = page().mView.findViewById(R.id.rzrq_firstpage_lv);
        items.performItemClick(items.getAdapter().getView(position, null, items), position, position);
        idle();
    }

    private static void back() {
        MiddlewareProxy.executorAction(new EQBackAction(1));
        idle();
    }

    /**
     * The margin first page's rows open their pages through the shipped map: the day's orders (2664) open the
     * order record page 2651 on its query, whose table reply fills the list; margin buy (2649) and short sell
     * (2650) open the margin order page on its buy and sell forms, the sell one on its lendable-stock list.
     */
    @Test
    public void marginFirstPageRowsOpenRecordBuyAndSellPages() {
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
        MiddlewareProxy.getmRuntimeDataManager().setRzrqLoginState(true);
        MiddlewareProxy.executorAction(new EQGotoFrameAction(1, 2647));
        idle();
        assertTrue(page().mView instanceof RzrqFirstPage);

        sent.clear();
        tapRow(4);    // 当日委托
        assertEquals(2651, page().getId());
        RzrqWeituoRecord record = (RzrqWeituoRecord) page().mView;
        String[] request = sent.get(sent.size() - 1).split("/");
        assertEquals("2606/2015", request[0] + "/" + request[1]);
        TableResponse table = new TableResponse();
        int[] ids = {2102, 2103};
        table.row = 2; table.col = ids.length; table.tableId = ids;
        table.dataTable = new Hashtable<>(); table.colorTable = new Hashtable<>();
        table.dataTable.put(2102, new String[]{"600000", "000001"});
        table.dataTable.put(2103, new String[]{"浦发银行", "平安银行"});
        for (int id : ids) table.colorTable.put(id, new int[]{0xFFFF0000, 0xFF00FF00});
        InstanceRegistry.getClients(Integer.parseInt(request[2])).get(0).receive(table);
        idle();
        ListView list = record.findViewById(R.id.dragable_listview);
        assertEquals(2, list.getAdapter().getCount());

        back();
        tapRow(1);    // 融资买入
        assertEquals(2649, page().getId());
        assertTrue(page().mView instanceof RzrqTransaction);
        assertEquals(null, page().mView.findViewById(R.id.stock_list));

        back();
        tapRow(2);    // 融券卖出
        assertEquals(2650, page().getId());
        assertTrue(page().mView instanceof RzrqTransaction);
        assertEquals(View.VISIBLE, page().mView.findViewById(R.id.list2).getVisibility());
    }
    /** The by-contract list of the direct-repay page (3146) asks, on its query button, for the same list (3744=C) as its refresh. */
    @Test
    public void directRepayListQueryAsksForItsOwnList() {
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
        MiddlewareProxy.getmRuntimeDataManager().setRzrqLoginState(true);
        MiddlewareProxy.executorAction(new EQGotoFrameAction(1, 3146));
        idle();
        assertEquals(3146, page().getId());

        sent.clear();
        page().mView.findViewById(R.id.btn_cx).performClick();
        idle();
        String last = sent.get(sent.size() - 1);
        assertTrue(last, last.startsWith("2604/1975/"));
        assertTrue(last, last.contains("\nctrlid_3=3744\nctrlvalue_3=C"));
    }

    /**
     * The securities-return page (3123, as a margin menu row opens it) asks for its list (3123/20714), and the
     * table reply fills the list with its rows.
     */
    @Test
    public void returnApplyListShowsTheTableReply() {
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
        MiddlewareProxy.getmRuntimeDataManager().setLoginState(true);
        MiddlewareProxy.getmRuntimeDataManager().setRzrqLoginState(true);
        MiddlewareProxy.executorAction(new EQGotoFrameAction(1, 3123));
        idle();
        RzrqZrtYyjrReturnApply returnApply = (RzrqZrtYyjrReturnApply) page().mView;
        String[] request = sent.get(sent.size() - 1).split("/");
        assertEquals("3123/20714", request[0] + "/" + request[1]);
        TableResponse table = new TableResponse();
        int[] ids = {2102, 2103};
        table.row = 2; table.col = ids.length; table.tableId = ids; table.tableHead = new String[]{"证券代码", "证券名称"};
        table.dataTable = new Hashtable<>(); table.colorTable = new Hashtable<>();
        table.dataTable.put(2102, new String[]{"600000", "000001"});
        table.dataTable.put(2103, new String[]{"浦发银行", "平安银行"});
        for (int id : ids) table.colorTable.put(id, new int[]{0xFFFF0000, 0xFF00FF00});
        InstanceRegistry.getClients(Integer.parseInt(request[2])).get(0).receive(table);
        idle();
        assertEquals(2, returnApply.listview.getAdapter().getCount());
    }

    /** The roll-in page (2855) asks for its ordinary holdings (2019), and a one-row table reply shows in the holdings list. */
    @Test
    public void dbpRollInHoldingsShowTheTableReply() {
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
        MiddlewareProxy.getmRuntimeDataManager().setLoginState(true);
        MiddlewareProxy.getmRuntimeDataManager().setRzrqLoginState(true);
        MiddlewareProxy.executorAction(new EQGotoFrameAction(1, 2855));
        idle();
        RZRQDBPRollInAndOut rollIn = (RZRQDBPRollInAndOut) page().mView;
        String[] request = sent.get(sent.size() - 1).split("/");
        assertEquals("2019", request[1]);
        TableResponse table = new TableResponse();
        int[] ids = {2102, 2103};
        table.row = 1; table.col = ids.length; table.tableId = ids; table.tableHead = new String[]{"证券代码", "证券名称"};
        table.dataTable = new Hashtable<>(); table.colorTable = new Hashtable<>();
        table.dataTable.put(2102, new String[]{"600000"});
        table.dataTable.put(2103, new String[]{"浦发银行"});
        for (int id : ids) table.colorTable.put(id, new int[]{0xFFFF0000});
        InstanceRegistry.getClients(Integer.parseInt(request[2])).get(0).receive(table);
        idle();
        assertEquals(1, rollIn.mChiCangTable.getListView().getAdapter().getCount());
    }
}
