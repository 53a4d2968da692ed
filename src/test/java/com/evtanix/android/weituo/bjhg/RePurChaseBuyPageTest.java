package com.evtanix.android.weituo.bjhg;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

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
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.InstanceRegistry;
import unnamed.WeituoAccount2;
import unnamed.WeituoYYBInfo;

@RunWith(RobolectricTestRunner.class)
public class RePurChaseBuyPageTest {

    private final List<String> sent = new ArrayList<>();

    @After
    public void release() {
        CommunicationService.communicationService = null;
        WeituoAccountManager.getInstance().destroyInstance();
    }

    private static void idle() {   // at most 200 tasks: a shown HexinDialog relayouts without end in Robolectric's full-screen window
        for (int i = 0; i < 200 && !shadowOf(Looper.getMainLooper()).isIdle(); i++) shadowOf(Looper.getMainLooper()).runOneTask();
    }

    /** The buy page (2979): a buy before the product table is refused; after it, the typed code is sent whole, whatever the last row's code length. */
    @Test
    public void buySendsTheTypedCodeOnlyOnceTheTableHasArrived() {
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
        MiddlewareProxy.executorAction(new EQGotoFrameAction(1, 2979));
        idle();
        RePurChaseBuyPage page = (RePurChaseBuyPage) MiddlewareProxy.getUiManager().getCurFocusPage().mView;

        String table = null;
        for (String r : sent) if (r.startsWith("2979/2000/")) table = r;
        assertTrue(sent.toString(), table != null);
        sent.clear();
        page.productCode.setText("204001");
        page.buyPrice.setText("1000");
        page.findViewById(R.id.bth_buy).performClick();
        idle();
        for (String r : sent) assertTrue(r, !r.contains("reqctrl=5113"));

        StuffTableStruct products = new StuffTableStruct(false);
        products.row = 2;
        products.col = 2;
        products.tableId = new int[]{2102, 2103};
        products.dataTable = new Hashtable<Integer, String[]>();
        products.dataTable.put(2102, new String[]{"204001", "1318010"});
        products.dataTable.put(2103, new String[]{"GC001", "R-001"});
        InstanceRegistry.getClients(Integer.parseInt(table.substring(0, table.indexOf('\n')).split("/")[2])).get(0).receive(products);
        idle();
        sent.clear();
        page.findViewById(R.id.bth_buy).performClick();
        idle();
        String order = sent.isEmpty() ? "" : sent.get(sent.size() - 1);
        assertTrue(sent.toString(), order.startsWith("2979/2001/") && order.contains("reqctrl=5113")
                && Pattern.compile("(?m)^ctrlid_(\\d+)=2102\nctrlvalue_\\1=204001$").matcher(order).find());
    }
}
