package com.evtanix.android.component;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.session.CommunicationManager;
import com.evtanix.middleware.session.HangqingAuthManager;
import com.evtanix.plat.android.CommunicationService;
import com.evtanix.plat.android.Hexin;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.InstanceRegistry;

@RunWith(RobolectricTestRunner.class)
public class Level2TradeDetailPageTest {

    private final List<String> sent = new ArrayList<>();

    @After
    public void release() {
        CommunicationService.communicationService = null;
    }

    /** The id of the last page request of the trade detail list (2205/1214), checking the page it asks for. */
    private int lastPageRequest(int page) {
        for (int i = sent.size() - 1; i >= 0; i--) {
            String r = sent.get(i);
            if (r.startsWith("2205/1214/")) {
                assertTrue(r, r.contains("currentpage=" + page));
                return Integer.parseInt(r.substring(0, r.indexOf('\n')).split("/")[2]);
            }
        }
        throw new AssertionError("no page request");
    }

    /** A one-row page of trade details, as the server answers a page request. */
    private static void reply(int id, int page) {
        StuffTableStruct t = new StuffTableStruct(false);
        t.row = 1;
        t.dataTable = new Hashtable<>();
        t.colorTable = new Hashtable<>();
        t.extDataTable = new Hashtable<>();
        for (int col : Level2TradeDetailComponent.IDS) {
            t.dataTable.put(col, new String[]{col == 10 ? "10.50" : "093000"});
            t.colorTable.put(col, new int[]{-1});
        }
        t.extDataTable.put(4, "600000");
        t.extDataTable.put(0x8204, page);
        t.extDataTable.put(0x8508, 45);
        InstanceRegistry.getClients(id).get(0).receive(t);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void pull(Level2TradeDetailComponent list, PullToRefreshBase.Mode from) {
        list.mPullToRefreshListView.setCurrentMode(from);
        list.setRreshIng();
    }

    /** A late reply for an earlier pull (its page timed out) ends the pull that is waiting, so the list is not left refreshing. */
    @Test
    public void aLateReplyForAnEarlierPullEndsTheRefresh() {
        Robolectric.buildActivity(Hexin.class).setup();
        CommunicationService service = Robolectric.buildService(CommunicationService.class).get();
        service.communicationManager = new CommunicationManager() {
            @Override
            public void request(int frameid, int pageid, int instanceId, int reqType, String text,
                                boolean needcontrol, boolean isAotuRequest, boolean isNeedReconnect, boolean isLogin) {
                sent.add(frameid + "/" + pageid + "/" + instanceId + "\n" + text);
            }
        };
        service.hangqingAuthManager = new HangqingAuthManager(service);
        CommunicationService.communicationService = service;
        MiddlewareProxy.getUserInfo().setUserName("13800000000");
        EQGotoFrameAction action = new EQGotoFrameAction(1, 2944, false);   // as Level2TradeDetailEntry opens it
        action.setParam(new EQGotoParam(1, new EQBasicStockInfo("浦发银行", "600000", "17")));
        MiddlewareProxy.executorAction(action);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Level2TradeDetailComponent list = ((Level2TradeDetailPage) MiddlewareProxy.getUiManager().getCurFocusPage().mView).mLevel2TradeDetailComponent;

        reply(lastPageRequest(1), 1);                        // 45 records: pages 1 to 3
        pull(list, PullToRefreshBase.Mode.PULL_FROM_START);   // next page
        reply(lastPageRequest(2), 2);
        pull(list, PullToRefreshBase.Mode.PULL_FROM_END);     // back to page 1, but no answer in time
        int late = lastPageRequest(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        pull(list, PullToRefreshBase.Mode.PULL_FROM_START);   // page 3
        int third = lastPageRequest(3);
        reply(late, 1);
        reply(third, 3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        assertFalse(list.isRreshing());
    }
}
