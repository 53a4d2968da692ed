package com.evtanix.android.component.hangqing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.session.CommunicationManager;
import com.evtanix.plat.android.CommunicationService;
import com.evtanix.plat.android.Hexin;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HushenPageTest {

    private final List<String> sent = new ArrayList<>();

    @After
    public void release() {
        CommunicationService.communicationService = null;
    }

    /** The menu's 分类排名 (2312) opens the Shanghai/Shenzhen quote page, which asks for its index header under its own frame, 2312/1201. */
    @Test
    public void rankingMenuOpensTheHushenPageAndItRequestsItsIndexes() {
        Robolectric.buildActivity(Hexin.class).setup();
        CommunicationService service = Robolectric.buildService(CommunicationService.class).get();
        service.communicationManager = new CommunicationManager() {
            @Override
            public void addRequestToBuffer(int frameid, int pageid, int instanceId, String text) {
                sent.add(frameid + "/" + pageid);
            }
        };
        CommunicationService.communicationService = service;
        MiddlewareProxy.executorAction(new EQGotoFrameAction(1, 2312));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2312, MiddlewareProxy.getUiManager().getCurFocusPage().getId());
        assertTrue(MiddlewareProxy.getUiManager().getCurFocusPage().mView instanceof HushenPage);
        assertTrue(sent.toString(), sent.contains("2312/1201"));
    }
}
