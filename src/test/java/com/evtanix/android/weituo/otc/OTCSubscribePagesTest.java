package com.evtanix.android.weituo.otc;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import com.evtanix.android.view.adapter.MTableAdapter;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.android.weituo.yyb.WeituoAccountManager;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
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
import org.robolectric.shadows.ShadowDialog;

import unnamed.InstanceRegistry;
import unnamed.WeituoAccount2;
import unnamed.WeituoYYBInfo;

@RunWith(RobolectricTestRunner.class)
public class OTCSubscribePagesTest {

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

    private String find(String head) {
        String found = null;
        synchronized (sent) {
            for (String s : sent) if (s.startsWith(head)) found = s;
        }
        return found;
    }

    /** The last shown dialog of the page, past the soft keyboard's window. */
    private static Dialog lastShowingDialog() {
        Dialog found = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof HexinDialog && d.isShowing()) found = d;
        return found;
    }

    private static int instance(String request) {
        return Integer.parseInt(request.substring(0, request.indexOf('\n')).split("/")[2]);
    }

    /** The product row that the OTC product list passes to a subscribe page: product no, code and name. */
    private static EQGotoFrameAction gotoWithProduct(int frameId) {
        MTableAdapter.TableStruct product = new MTableAdapter.TableStruct();
        product.header.ids = new int[]{2631, 2606, 2607};
        MTableAdapter.TableRow2 row = new MTableAdapter.TableRow2();
        row.ids = product.header.ids;
        row.values = new String[]{"P001", "S00001", "稳健收益"};
        product.rows.add(row);
        EQGotoFrameAction go = new EQGotoFrameAction(0, frameId);
        go.setParam(new EQGotoParam(6, product));
        return go;
    }

    /** The fixed-product subscribe page (3655): its product has no varieties; an amount, the ticked agreement and the
     *  subscribe button open the confirm dialog. */
    @Test
    public void subscribeWithNoVarietyOpensTheConfirmDialog() {
        MiddlewareProxy.executorAction(gotoWithProduct(3655));
        idle();
        OTCRgGd page = (OTCRgGd) MiddlewareProxy.getUiManager().getCurFocusPage().mView;
        String query = find("3640/22299/");
        assertTrue("variety query in " + sent, query != null);
        StuffTableStruct none = new StuffTableStruct(false);
        none.tableId = new int[]{2606, 2607};
        none.dataTable = new Hashtable<>();
        InstanceRegistry.getClients(instance(query)).get(0).receive(none);
        idle();

        page.moneyEt.setText("10000");
        page.checkCb.setChecked(true);
        Dialog before = lastShowingDialog();
        page.findViewById(R.id.btn_rg).performClick();
        idle();
        Dialog confirm = lastShowingDialog();
        assertTrue(confirm != null && confirm != before);
    }

    /** The fund-branch subscribe page (3654): a negative decimal amount is refused, and no subscribe order is sent. */
    @Test
    public void negativeDecimalAmountSendsNoOrder() {
        MiddlewareProxy.executorAction(gotoWithProduct(3654));
        idle();
        OTCRgFgd page = (OTCRgFgd) MiddlewareProxy.getUiManager().getCurFocusPage().mView;

        page.moneyEt.setText("-0.5");
        page.checkCb.setChecked(true);
        page.findViewById(R.id.btn_rg).performClick();
        idle();
        lastShowingDialog().findViewById(R.id.ok_btn).performClick();
        idle();
        assertFalse(String.valueOf(sent), find("3640/22296/") != null);
    }
}
