package com.evtanix.android.weituo.microloan;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import com.evtanix.android.weituo.yyb.WeituoAccountManager;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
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
import unnamed.StuffBaseStruct;
import unnamed.WeituoAccount2;
import unnamed.WeituoYYBInfo;

@RunWith(RobolectricTestRunner.class)
public class WeituoMicroloanYqsqTest {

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

    /** The last request with this "frame/page/" head. */
    private String last(String head) {
        String found = null;
        synchronized (sent) {
            for (String s : sent) if (s.startsWith(head)) found = s;
        }
        assertTrue(head + " in " + sent, found != null);
        return found;
    }

    /** The reply as the session layer hands it on: to the receiver registered under that request's instance id. */
    private void reply(String head, StuffBaseStruct struct) {
        String request = last(head);
        int instance = Integer.parseInt(request.substring(0, request.indexOf('\n')).split("/")[2]);
        InstanceRegistry.getClients(instance).get(0).receive(struct);
        idle();
    }

    private static StuffTableStruct table(int[] ids, String[]... rows) {
        StuffTableStruct t = new StuffTableStruct(false);
        t.row = rows.length;
        t.tableId = ids;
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

    /** The extension page (3118): picking a second contract with another fund use asks for that fund use's terms. */
    @Test
    public void contractWithOtherFundUseFetchesItsOwnTerms() {
        MiddlewareProxy.executorAction(new EQGotoFrameAction(1, 3118));
        idle();
        WeituoMicroloanYqsq page = (WeituoMicroloanYqsq) MiddlewareProxy.getUiManager().getCurFocusPage().mView;
        reply("3118/21501/", table(new int[]{2135, 2019, 2583, 3906, 2580, 2109, 2041, 2102, 2103},
                new String[]{"HT001", "20240101", "20240115", "10000", "10050", "1", "110", "600000", "浦发银行"},
                new String[]{"HT002", "20240101", "20240115", "20000", "20100", "2", "110", "600036", "招商银行"}));
        assertTrue(last("3118/21530/").endsWith("ctrlvalue_0=1\n"));
        StuffCtrlStruct terms = new StuffCtrlStruct();
        terms.contentTable = new Hashtable<>();
        terms.contentTable.put(801, "30|一个月|60|两个月");
        reply("3118/21530/", terms);

        page.hybhCell.performClick();
        idle();
        ListView list = (ListView) page.hybhList.getContentView();
        list.getAdapter().getView(1, null, list).findViewById(R.id.accout).performClick();
        idle();
        String request = last("3118/21530/");
        assertTrue(request, request.endsWith("ctrlvalue_0=2\n"));
    }
}
