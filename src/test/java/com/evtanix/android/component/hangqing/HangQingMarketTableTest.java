package com.evtanix.android.component.hangqing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.GridView;

import com.evtanix.android.component.FirstPage;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.session.CommunicationManager;
import com.evtanix.plat.android.CommunicationService;
import com.evtanix.plat.android.Hexin;
import com.evtanix.plat.android.R;
import com.evtanix.util.PrivacyPolicyUtil;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HangQingMarketTableTest {

    private final List<String> sent = new ArrayList<>();

    @After
    public void release() {
        CommunicationService.communicationService = null;
    }

    /** The home menu's 分类排名 goes to 2203 with no parameter: the table falls back to the default market (4059) and asks for it sorted by change, 34818 descending. */
    @Test
    public void homeMenuRankingAsksForTheDefaultMarketSorted() {
        PrivacyPolicyUtil.getInstance().setAgreed(true);
        Robolectric.buildActivity(Hexin.class).setup();
        CommunicationService service = Robolectric.buildService(CommunicationService.class).get();
        service.communicationManager = new CommunicationManager() {
            @Override
            public void addRequestToBuffer(int frameid, int pageid, int instanceId, String text) {
                sent.add(frameid + "/" + pageid + " " + text);
            }
        };
        CommunicationService.communicationService = service;
        shadowOf(Looper.getMainLooper()).idle();
        GridView menu = (GridView) MiddlewareProxy.getUiManager().getCurFocusPage().mView.findViewById(R.id.firstpagegrid);
        int ranking = 5;
        assertEquals(2203, FirstPage.FRAME_IDS[ranking]);
        menu.performItemClick(null, ranking, ranking);
        shadowOf(Looper.getMainLooper()).idle();
        HangQingMarketTable table = (HangQingMarketTable) MiddlewareProxy.getUiManager().getCurFocusPage().mView;
        assertEquals(4059, table.mCtrlId);
        String request = sent.get(sent.size() - 1);
        assertTrue(request, request.startsWith("2203/1282 ") && request.contains("sortorder=0\nsortid=34818\nmarketId="));
    }
}
