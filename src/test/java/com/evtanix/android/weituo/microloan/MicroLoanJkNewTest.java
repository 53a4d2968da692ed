package com.evtanix.android.weituo.microloan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evtanix.android.weituo.yyb.WeituoAccountManager;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.middleware.session.CommunicationManager;
import com.evtanix.plat.android.CommunicationService;
import com.evtanix.plat.android.Hexin;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import unnamed.InstanceRegistry;
import unnamed.WeituoAccount2;
import unnamed.WeituoYYBInfo;

@RunWith(RobolectricTestRunner.class)
public class MicroLoanJkNewTest {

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

    /** The instance id of the last request whose head starts with "frame/page/"; the record is cleared. */
    private int instance(String head) {
        String found = null;
        for (String s : sent) if (s.startsWith(head)) found = s;
        assertTrue(head + " in " + sent, found != null);
        sent.clear();
        return Integer.parseInt(found.substring(0, found.indexOf('\n')).split("/")[2]);
    }

    private static StuffTableStruct table(int[] ids, String[]... rows) {
        StuffTableStruct t = new StuffTableStruct(false);
        t.row = rows.length;
        t.col = ids.length;
        t.tableId = ids;
        t.tableHead = new String[ids.length];
        t.colLen = new int[ids.length];
        t.dataTable = new Hashtable<>();
        t.colorTable = new Hashtable<>();
        for (int c = 0; c < ids.length; c++) {
            String[] col = new String[rows.length];
            for (int r = 0; r < rows.length; r++) col[r] = rows[r][c];
            t.tableHead[c] = String.valueOf(ids[c]);
            t.dataTable.put(ids[c], col);
            t.colorTable.put(ids[c], new int[rows.length]);
        }
        return t;
    }

    private static final int[] HOLDING_IDS = {2103, 2102, 2121, 2124, 2306, 2021};

    /** Opens the loan page (3298) and answers its product query with the given products (name, rate, id, days, type). */
    private MicroLoanJkNew openWithProducts(String[]... products) {
        MiddlewareProxy.executorAction(new EQGotoFrameAction(1, 3298));
        idle();
        MicroLoanJkNew page = (MicroLoanJkNew) MiddlewareProxy.getUiManager().getCurFocusPage().mView;
        InstanceRegistry.getClients(instance("3298/21510/")).get(0)
                .receive(table(new int[]{2321, 3909, 2200, 2724, 2594}, products));
        idle();
        return page;
    }

    /** Answers the holdings query with one stock and picks it from the holdings popup. */
    private void pickHolding(MicroLoanJkNew page) {
        InstanceRegistry.getClients(instance("3640/21511/")).get(0)
                .receive(table(HOLDING_IDS, new String[]{"浦发银行", "600000", "1000", "10.00", "5000", "H1"}));
        idle();
        page.zyzqLayout.performClick();
        idle();
        page.mListView.performItemClick(null, 0, 0);
        idle();
    }

    /** A holdings list that arrives for a newly chosen product is what the holdings popup shows and picks from. */
    @Test
    public void holdingsPopupShowsTheListOfTheChosenProduct() {
        MicroLoanJkNew page = openWithProducts(new String[]{"微贷A", "5.5", "P1", "7", "A"},
                new String[]{"微贷B", "6.0", "P2", "14", "B"});
        pickHolding(page);

        page.spText.setSelection(1);
        idle();
        InstanceRegistry.getClients(instance("3640/21511/")).get(0)
                .receive(table(HOLDING_IDS, new String[]{"平安银行", "000001", "2000", "12.00", "8000", "H2"}));
        idle();
        page.zyzqLayout.performClick();
        idle();
        assertEquals("平安银行\t000001", page.mListView.getAdapter().getItem(0));
        page.mListView.performItemClick(null, 0, 0);
        idle();
        assertEquals("平安银行\t000001", page.zyzqText.getText().toString());
    }

    /** A lone decimal point typed as the amount is refused with the amount prompt when apply is pressed. */
    @Test
    public void loneDecimalPointAsAmountIsRefused() {
        MicroLoanJkNew page = openWithProducts(new String[]{"微贷A", "5.5", "P1", "7", "A"});
        pickHolding(page);
        StuffTextStruct uses = new StuffTextStruct(StuffTextStruct.TEXT_STATIC);
        uses.id = 3124;
        uses.content = "01|经营周转";
        InstanceRegistry.getClients(instance("3298/21547/")).get(0).receive(uses);
        idle();
        page.zjytLayout.performClick();
        idle();
        page.zListView.performItemClick(null, 0, 0);
        idle();
        page.zyslText.setText("100");
        page.jkjeText.setText(".");
        sent.clear();

        page.btnOk.performClick();
        idle();
        assertEquals("请输入借款金额", ShadowToast.getTextOfLatestToast());
        assertTrue(sent.toString(), sent.isEmpty());
    }
}
