package com.evtanix.android.weituo.cnjj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.RadioGroup;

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
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import unnamed.InstanceRegistry;
import unnamed.StuffBaseStruct;
import unnamed.WeituoAccount2;
import unnamed.WeituoYYBInfo;

@RunWith(RobolectricTestRunner.class)
public class CNJJfhfsTest {

    private final List<String> sent = new ArrayList<>();

    @After
    public void release() {
        CommunicationService.communicationService = null;
        WeituoAccountManager.getInstance().destroyInstance();
    }

    private static void idle() {   // at most 200 tasks: a shown HexinDialog relayouts without end in Robolectric's full-screen window
        for (int i = 0; i < 200 && !shadowOf(Looper.getMainLooper()).isIdle(); i++) shadowOf(Looper.getMainLooper()).runOneTask();
    }

    private static void reply(CNJJfhfs page, StuffBaseStruct struct) {
        InstanceRegistry.getClients(page.instanceid).get(0).receive(struct);
        idle();
    }

    /** Taps a button that opens a single-choice dialog, then the dialog's row at index. */
    private static void choose(CNJJfhfs page, int buttonId, int index) {
        page.findViewById(buttonId).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((RadioGroup) dialog.findViewById(R.id.rg_content_item)).getChildAt(index).performClick();
        idle();
    }

    private static StuffCtrlStruct options() {
        StuffCtrlStruct ctrl = new StuffCtrlStruct();
        ctrl.contentTable = new Hashtable<>();
        ctrl.contentTable.put(36693, "红利再投资\n现金分红");
        return ctrl;
    }

    /** Dividend page (3844): option 2 picked for one fund, then another fund chosen shows option 1, and confirm sends option 1. */
    @Test
    public void confirmSendsTheOptionShownAfterChoosingAnotherFund() {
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
        MiddlewareProxy.executorAction(new EQGotoFrameAction(1, 3844));
        idle();
        CNJJfhfs page = (CNJJfhfs) MiddlewareProxy.getUiManager().getCurFocusPage().mView;

        StuffTableStruct table = new StuffTableStruct(false);
        table.row = 2;
        table.tableId = new int[]{2102, 2103, 2616, 2633};
        table.col = table.tableId.length;
        table.dataTable = new Hashtable<Integer, String[]>();
        table.dataTable.put(2102, new String[]{"000001", "000002"});
        table.dataTable.put(2103, new String[]{"甲基金", "乙基金"});
        table.dataTable.put(2616, new String[]{"红利再投资", "红利再投资"});
        table.dataTable.put(2633, new String[]{"红利再投资", "红利再投资"});
        reply(page, table);

        choose(page, R.id.fund_name_content_tv, 0);
        reply(page, options());
        choose(page, R.id.new_fenhong_content_tv, 1);
        assertEquals("现金分红", page.newFenhongTv.getText().toString());
        choose(page, R.id.fund_name_content_tv, 1);
        reply(page, options());
        assertEquals("红利再投资", page.newFenhongTv.getText().toString());

        sent.clear();
        page.findViewById(R.id.bth_confirm).performClick();
        idle();
        assertTrue(sent.toString(), !sent.isEmpty());
        String order = sent.get(sent.size() - 1);
        assertTrue(order, order.startsWith("3844/20614/") && order.contains("ctrlvalue_0=000002\n")
                && order.endsWith("ctrlid_2=36693\nctrlvalue_2=0"));
    }
}
