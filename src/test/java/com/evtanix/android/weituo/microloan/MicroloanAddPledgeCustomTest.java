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

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.InstanceRegistry;
import unnamed.WeituoAccount2;
import unnamed.WeituoYYBInfo;

@RunWith(RobolectricTestRunner.class)
public class MicroloanAddPledgeCustomTest {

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

    private static void idle() {
        for (int i = 0; i < 200 && !shadowOf(Looper.getMainLooper()).isIdle(); i++) shadowOf(Looper.getMainLooper()).runOneTask();
    }

    /** The instance id of the last request with this "frame/page/" head. */
    private int instance(String head) {
        String found = null;
        synchronized (sent) {
            for (String s : sent) if (s.startsWith(head)) found = s;
        }
        assertTrue(sent.toString(), found != null);
        return Integer.parseInt(found.substring(0, found.indexOf('\n')).split("/")[2]);
    }

    private static StuffTableStruct table(int[] ids, String[][] columns) {
        StuffTableStruct t = new StuffTableStruct(false);
        t.row = columns[0].length;
        t.dataTable = new Hashtable<>();
        t.colorTable = new Hashtable<>();
        for (int i = 0; i < ids.length; i++) {
            t.dataTable.put(ids[i], columns[i]);
            t.colorTable.put(ids[i], new int[columns[i].length]);
        }
        return t;
    }

    /** The add-pledge page (3761, as the contract details open it): of two ticked stocks the first over its maximum and the second within it, the valid one lets the pledge button on. */
    @Test
    public void aValidRowEnablesThePledgeAfterAnInvalidOne() throws Exception {
        MiddlewareProxy.executorAction(new EQGotoFrameAction(1, 3761));
        idle();
        MicroloanAddPledgeCustom page = (MicroloanAddPledgeCustom) MiddlewareProxy.getUiManager().getCurFocusPage().mView;
        for (int i = 0; i < 50 && !sent.toString().contains("3106/21511/"); i++) Thread.sleep(100);

        InstanceRegistry.getClients(instance("3106/21511/")).get(0).receive(table(
                new int[]{2103, 2102, 2121, 2167},
                new String[][]{{"浦发银行", "招商银行"}, {"600000", "600036"}, {"1000", "1000"}, {"1", "1"}}));
        idle();
        InstanceRegistry.getClients(instance("3761/21517/")).get(0).receive(table(
                new int[]{2135, 2586, 2600, 2601, 2139, 2167, 2104},
                new String[][]{{"HT001"}, {"150%"}, {"6.5%"}, {"130%"}, {"20270101"}, {"1"}, {"A123"}}));
        idle();

        String[] amounts = {"2000", "500"};
        for (int i = 0; i < 2; i++) {
            View row = page.adapter.getView(i, null, page.listView);
            row.findViewById(R.id.llCheckLay).performClick();
            ((EditText) row.findViewById(R.id.etZysl)).setText(amounts[i]);
            idle();
        }
        assertTrue(page.btnOk.isEnabled());
    }
}
