package com.evtanix.android.weituo.microloan;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.evtanix.android.weituo.yyb.WeituoAccountManager;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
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
public class MicroLoanNewTest {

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
                synchronized (sent) {
                    sent.add(frameid + "/" + pageid + "/" + instanceId + "\n" + text);
                }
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

    /** The last request with this "frame/page/" head. */
    private String last(String head) {
        String found = null;
        synchronized (sent) {
            for (String s : sent) if (s.startsWith(head)) found = s;
        }
        assertTrue(head + " in " + sent, found != null);
        return found;
    }

    private static int instance(String request) {
        return Integer.parseInt(request.substring(0, request.indexOf('\n')).split("/")[2]);
    }

    private static StuffTableStruct table(int[] ids, String[]... rows) {
        StuffTableStruct t = new StuffTableStruct(false);
        t.row = rows.length;
        t.dataTable = new Hashtable<>();
        t.colorTable = new Hashtable<>();
        for (int c = 0; c < ids.length; c++) {
            String[] col = new String[rows.length];
            for (int r = 0; r < rows.length; r++) col[r] = rows[r][c];
            t.dataTable.put(ids[c], col);
            t.colorTable.put(ids[c], new int[rows.length]);
        }
        return t;
    }

    /** The pledge-financing page (3470, as the micro-loan first page opens it): the second product picked, then its one
     *  term, a ticked stock with quantity and amount, and the confirmed dialog send the order with the second product. */
    @Test
    public void orderCarriesTheProductPickedBeforeTheTerm() {
        EQGotoFrameAction go = new EQGotoFrameAction(7501, -1);
        go.setGotoFrameId(3470);
        MiddlewareProxy.executorAction(go);
        idle();
        MicroLoanNew page = (MicroLoanNew) MiddlewareProxy.getUiManager().getCurFocusPage().mView;
        InstanceRegistry.getClients(instance(last("3470/21510/"))).get(0).receive(table(
                new int[]{2321, 3909, 2200, 2724, 2594},
                new String[]{"短期质押", "6.5", "P1", "180", "1"},
                new String[]{"长期质押", "7.0", "P2", "720", "2"}));
        idle();
        InstanceRegistry.getClients(instance(last("3106/21511/"))).get(0).receive(table(
                new int[]{2103, 2102, 2121, 2718, 2735, 2656, 2738},
                new String[]{"浦发银行", "600000", "10000", "0.5", "6.5", "0.4", "7.0"}));
        idle();

        page.llZjytSpinner.performClick();
        idle();
        page.hexinSpinnerExpandView.mAccountListView.performItemClick(null, 1, 0);
        idle();
        page.llCpqxSpinner.performClick();
        idle();
        page.hexinSpinnerExpandView.mAccountListView.performItemClick(null, 0, 0);
        idle();

        View row = page.adapter.getView(0, null, page.listView);
        row.findViewById(R.id.llCheckLay).performClick();
        ((EditText) row.findViewById(R.id.etZysl)).setText("1000");
        ((EditText) row.findViewById(R.id.etCsje)).setText("5000");
        idle();
        page.btnCsjy.performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        idle();
        String order = last("3470/21546/");
        assertTrue(order, Pattern.compile("(?m)^ctrlid_(\\d+)=36748\nctrlvalue_\\1=P2$").matcher(order).find());
    }
}
