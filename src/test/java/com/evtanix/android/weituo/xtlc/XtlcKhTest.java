package com.evtanix.android.weituo.xtlc;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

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

import unnamed.InstanceRegistry;
import unnamed.WeituoAccount2;

@RunWith(RobolectricTestRunner.class)
public class XtlcKhTest {

    private final List<String> sent = new ArrayList<>();

    /** The main activity, requests (sent or buffered) recorded as "frame/page/instance" and their text, and a logged-in trade account. */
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

            @Override
            public void addRequestToBuffer(int frameid, int pageid, int instanceId, String text) {   // sent at the next flush
                sent.add(frameid + "/" + pageid + "/" + instanceId + "\n" + text);
            }
        };
        CommunicationService.communicationService = service;
        WeituoAccount2 account = WeituoAccount2.generateAccountByAccountNatureType(1);
        account.setAccount("300012345");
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
        for (String s : sent) if (s.startsWith(head)) found = s;
        assertTrue(head + " in " + sent, found != null);
        return found;
    }

    private static int instance(String request) {
        return Integer.parseInt(request.substring(0, request.indexOf('\n')).split("/")[2]);
    }

    /** The trust-product account list (3194): opening the second agency after the first sends the second's code alone. */
    @Test
    public void aSecondOpenSendsOnlyItsOwnAgency() {
        MiddlewareProxy.executorAction(new EQGotoFrameAction(1, 3194));
        idle();
        XtlcKh page = (XtlcKh) MiddlewareProxy.getUiManager().getCurFocusPage().mView;
        StuffTableStruct t = new StuffTableStruct(false);
        t.row = 2;
        t.tableId = new int[]{2102, 2103};
        t.dataTable = new Hashtable<>();
        t.dataTable.put(2102, new String[]{"A01", "B02"});
        t.dataTable.put(2103, new String[]{"甲信托", "乙信托"});
        InstanceRegistry.getClients(instance(last("3194/20345/"))).get(0).receive(t);
        idle();

        ListView list = (ListView) page.findViewById(R.id.lv_wkhlist);
        page.mXTKHAdapter.getView(0, null, list).findViewById(R.id.btn_buy).performClick();
        assertTrue(last("3194/20346/"), Pattern.compile("(?m)^ctrlid_(\\d+)=36752\nctrlvalue_\\1=A01\\|$").matcher(last("3194/20346/")).find());
        page.mXTKHAdapter.getView(1, null, list).findViewById(R.id.btn_buy).performClick();
        String open = last("3194/20346/");
        assertTrue(open, Pattern.compile("(?m)^ctrlid_(\\d+)=36752\nctrlvalue_\\1=B02\\|$").matcher(open).find());
    }
}
