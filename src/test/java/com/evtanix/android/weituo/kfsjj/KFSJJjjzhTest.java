package com.evtanix.android.weituo.kfsjj;

import static org.junit.Assert.assertEquals;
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
public class KFSJJjjzhTest {

    private final List<String> sent = new ArrayList<>();

    /** The main activity, requests (also buffered ones) recorded as "frame/page/instance" and their text, and a logged-in trade account. */
    @Before
    public void login() {
        Robolectric.buildActivity(Hexin.class).setup();
        CommunicationService service = Robolectric.buildService(CommunicationService.class).get();
        service.communicationManager = new CommunicationManager() {
            @Override
            public void addRequestToBuffer(int frameid, int pageid, int instanceId, String text) {   // sent at the next flush
                sent.add(frameid + "/" + pageid + "/" + instanceId + "\n" + text);
            }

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

    /** The instance id of the last request whose head starts with "frame/page/"; the recorded requests are cleared. */
    private int instanceOf(String head) {
        String text = null;
        for (String s : sent) if (s.startsWith(head)) text = s;
        assertTrue(sent.toString(), text != null);
        sent.clear();
        return Integer.parseInt(text.substring(head.length(), text.indexOf('\n')));
    }

    private static StuffTableStruct table(int[] ids, String[]... columns) {
        StuffTableStruct table = new StuffTableStruct(false);
        table.row = columns[0].length;
        table.tableId = ids;
        table.col = ids.length;
        table.dataTable = new Hashtable<>();
        table.colorTable = new Hashtable<>();
        for (int i = 0; i < ids.length; i++) {
            table.dataTable.put(ids[i], columns[i]);
            table.colorTable.put(ids[i], new int[table.row]);
        }
        return table;
    }

    /** Fund conversion (2635): a typed transfer-out code queries the transfer-in funds of its company, and a typed transfer-in fund without charge methods shows no charge method. */
    @Test
    public void typedCodesQueryTheCompanyAndShowAFundWithoutChargeMethods() {
        MiddlewareProxy.executorAction(new EQGotoFrameAction(1, 2635));
        idle();
        KFSJJjjzh page = (KFSJJjjzh) MiddlewareProxy.getUiManager().getCurFocusPage().mView;
        InstanceRegistry.getClients(instanceOf("2604/2027/")).get(0).receive(table(new int[]{2607, 2606, 2631},
                new String[]{"甲基金"}, new String[]{"000001"}, new String[]{"80000222"}));
        idle();

        page.zhuanChuCodeEt.setText("000001");
        idle();
        String query = sent.get(sent.size() - 1);
        assertTrue(query, query.contains("=36677\nctrlvalue_1=80000222"));
        InstanceRegistry.getClients(instanceOf("2604/2029/")).get(0).receive(table(new int[]{2607, 2615, 2606},
                new String[]{"乙基金"}, new String[]{"1.000"}, new String[]{"000002"}));
        idle();

        page.zhuanRuCodeEt.setText("000002");
        idle();
        assertEquals("乙基金", page.zhuanRuNameTv.getText().toString());
        assertEquals("", page.shouFeiFangShiTv.getText().toString());
    }
}
