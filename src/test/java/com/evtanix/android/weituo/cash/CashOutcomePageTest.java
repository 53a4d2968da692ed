package com.evtanix.android.weituo.cash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evtanix.android.weituo.yyb.WeituoAccountManager;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.session.CommunicationManager;
import com.evtanix.plat.android.CommunicationService;
import com.evtanix.plat.android.Hexin;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.InstanceRegistry;
import unnamed.WeituoAccount2;
import unnamed.WeituoYYBInfo;

@RunWith(RobolectricTestRunner.class)
public class CashOutcomePageTest {

    private final List<String> sent = new ArrayList<>();

    @After
    public void release() {
        CommunicationService.communicationService = null;
        WeituoAccountManager.getInstance().destroyInstance();
    }

    private static void idle() {   // at most 200 tasks: a shown HexinDialog relayouts without end in Robolectric's full-screen window
        for (int i = 0; i < 200 && !shadowOf(Looper.getMainLooper()).isIdle(); i++) shadowOf(Looper.getMainLooper()).runOneTask();
    }

    /** Opens the withdrawal page (3732) and answers its balance request with the given balance. */
    private CashOutcomePage openWithBalance(String capital) {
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
        MiddlewareProxy.executorAction(new EQGotoFrameAction(1, 3732));
        idle();
        CashOutcomePage page = (CashOutcomePage) MiddlewareProxy.getUiManager().getCurFocusPage().mView;

        String balance = null;
        for (String r : sent) if (r.startsWith("3732/21263/")) balance = r;
        assertTrue(sent.toString(), balance != null);
        StuffCtrlStruct reply = new StuffCtrlStruct();
        reply.contentTable = new Hashtable<>();
        reply.contentTable.put(36651, "可取\n" + capital);
        InstanceRegistry.getClients(Integer.parseInt(balance.substring(0, balance.indexOf('\n')).split("/")[2])).get(0).receive(reply);
        idle();
        return page;
    }

    /** The withdrawal page (3732) asks for the balance; an amount above the balance is refused, one within it is sent. */
    @Test
    public void withdrawalSendsOnlyAnAmountWithinTheBalance() {
        CashOutcomePage page = openWithBalance("1000.00");
        assertEquals("1000.00元", page.tvCapital.getText().toString());

        sent.clear();
        page.etMoneyAmount.setText("1500");
        page.findViewById(R.id.button_option).performClick();
        idle();
        assertTrue(sent.toString(), sent.isEmpty());
        page.etMoneyAmount.setText("500.5");
        page.findViewById(R.id.button_option).performClick();
        idle();
        String order = sent.get(sent.size() - 1);
        assertTrue(order, order.startsWith("3732/21268/") && order.contains("ctrlid_0=36654\nctrlvalue_0=500.5"));
    }

    /** A balance of 300000.00 and an amount one cent above it: the amount is refused, nothing is sent. */
    @Test
    public void withdrawalRefusesAnAmountOneCentAboveALargeBalance() {
        CashOutcomePage page = openWithBalance("300000.00");
        sent.clear();
        page.etMoneyAmount.setText("300000.01");
        page.findViewById(R.id.button_option).performClick();
        idle();
        assertTrue(sent.toString(), sent.isEmpty());
    }
}
