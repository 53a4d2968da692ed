package com.evtanix.android.component;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import com.evtanix.android.view.chicang.MytradeCaptialFundScrollView;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.lib.utils.DESCrypt;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffResourceStruct;
import com.evtanix.middleware.session.CommunicationManager;
import com.evtanix.plat.android.CommunicationService;
import com.evtanix.plat.android.Hexin;
import com.evtanix.plat.android.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import unnamed.InstanceRegistry;

@RunWith(RobolectricTestRunner.class)
public class MyTradeFundCapticalPageTest {

    private final List<String> sent = new ArrayList<>();

    @After
    public void release() {
        CommunicationService.communicationService = null;
    }

    private static void idle() {   // at most 200 tasks: a shown dialog relayouts without end in Robolectric's full-screen window
        for (int i = 0; i < 200 && !shadowOf(Looper.getMainLooper()).isIdle(); i++) shadowOf(Looper.getMainLooper()).runOneTask();
    }

    /** The fund capital page (2251, as AccountUtil2.openCapitalAccountPage opens it): its totals and fund list from the encoded JSON reply. */
    @Test
    public void fundCapitalShowsTheTotalsAndTheFunds() {
        MyTradeFundCapticalPage page = openFundPage();
        String last = sent.get(sent.size() - 1);
        assertEquals("4217/1101", last.substring(0, last.lastIndexOf('/')));
        String json = "{\"ov_retcode\":\"0000\",\"data\":{\"totalratio\":[{\"nd_holdshare_totalamount\":\"25000.00\","
                + "\"pureincome_total\":\"310.20\",\"holdshare_date\":\"20261218\",\"dayprofitratio\":\"0.0012\"}],"
                + "\"dayratio\":[{\"vc_fundname\":\"货币A\",\"vc_fundcode\":\"000001\"},{\"vc_fundname\":\"债券B\",\"vc_fundcode\":\"000002\"}]}}";
        byte[] body = DESCrypt.base64Encode(json.getBytes()).getBytes();
        InstanceRegistry.getClients(Integer.parseInt(last.substring(last.lastIndexOf('/') + 1))).get(0)
                .receive(new StuffResourceStruct(StuffResourceStruct.JSON_CONTENT, body, null));
        idle();
        assertEquals("25000.00", page.captialView.zongzicang.getText().toString());
        assertEquals(2, page.stockListTable.mStockListView.getAdapter().getCount());
    }

    /** Eight funds make the page taller than the screen: scrolled down, a sideways drag over the fund list is left to the list. */
    @Test
    public void sidewaysDragOverTheFundsIsLeftToTheListAfterScrollingDown() {
        MyTradeFundCapticalPage page = openFundPage();
        String last = sent.get(sent.size() - 1);
        StringBuilder funds = new StringBuilder();
        for (int i = 0; i < 8; i++) funds.append(i == 0 ? "" : ",").append("{\"vc_fundname\":\"基金").append(i).append("\",\"vc_fundcode\":\"00000").append(i).append("\"}");
        String json = "{\"ov_retcode\":\"0000\",\"data\":{\"totalratio\":[{\"nd_holdshare_totalamount\":\"25000.00\","
                + "\"pureincome_total\":\"310.20\",\"holdshare_date\":\"20261218\",\"dayprofitratio\":\"0.0012\"}],"
                + "\"dayratio\":[" + funds + "]}}";
        InstanceRegistry.getClients(Integer.parseInt(last.substring(last.lastIndexOf('/') + 1))).get(0)
                .receive(new StuffResourceStruct(StuffResourceStruct.JSON_CONTENT, DESCrypt.base64Encode(json.getBytes()).getBytes(), null));
        idle();
        assertEquals(8, page.stockListTable.mStockListView.getAdapter().getCount());
        MyTradeCaptialPageTest.assertSidewaysDragIsLeftToTheList(
                (MytradeCaptialFundScrollView) page.findViewById(R.id.main_scroller), page.stockListTable.getTop());
    }

    /** Opens the fund capital page (2251) with the sent requests recorded. */
    private MyTradeFundCapticalPage openFundPage() {
        Robolectric.buildActivity(Hexin.class).setup();
        CommunicationService service = Robolectric.buildService(CommunicationService.class).get();
        service.communicationManager = new CommunicationManager() {
            @Override
            public void request(int frameid, int pageid, int instanceId, int reqType, String text,
                                boolean needcontrol, boolean isAotuRequest, boolean isNeedReconnect, boolean isLogin) {
                sent.add(frameid + "/" + pageid + "/" + instanceId);
            }
        };
        CommunicationService.communicationService = service;
        MiddlewareProxy.executorAction(new EQGotoFrameAction(1, 2251));
        idle();
        return (MyTradeFundCapticalPage) MiddlewareProxy.getUiManager().getCurFocusPage().mView;
    }

    /** A fund total without a profit figure shows a dash in the profit field, not the asset amount. */
    @Test
    public void fundCapitalWithoutProfitShowsADash() {
        MyTradeFundCapticalPage page = openFundPage();
        String last = sent.get(sent.size() - 1);
        String json = "{\"ov_retcode\":\"0000\",\"data\":{\"totalratio\":[{\"nd_holdshare_totalamount\":\"25000.00\","
                + "\"holdshare_date\":\"20261218\"}]}}";
        InstanceRegistry.getClients(Integer.parseInt(last.substring(last.lastIndexOf('/') + 1))).get(0)
                .receive(new StuffResourceStruct(StuffResourceStruct.JSON_CONTENT, DESCrypt.base64Encode(json.getBytes()).getBytes(), null));
        idle();
        assertEquals("--", page.captialView.zongyingkui.getText().toString());
    }

    /** With no reply in 10 s the failure dialog shows; its refresh button sends the request again. */
    @Test
    public void failureDialogRefreshRequestsAgain() {
        openFundPage();
        int before = sent.size();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(10));
        Dialog waiting = ShadowDialog.getLatestDialog();
        for (int i = 0; i < 200 && ShadowDialog.getLatestDialog() == waiting; i++) shadowOf(Looper.getMainLooper()).runOneTask();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        idle();
        assertEquals(before + 1, sent.size());
    }
}
