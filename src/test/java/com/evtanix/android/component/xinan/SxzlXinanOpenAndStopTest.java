package com.evtanix.android.component.xinan;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.session.CommunicationManager;
import com.evtanix.plat.android.CommunicationService;
import com.evtanix.plat.android.Hexin;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SxzlXinanOpenAndStopTest {

    @After
    public void release() { CommunicationService.communicationService = null; }

    /** The reserve page (3022) opened to modify the reserve (2737): a confirmed amount of 5000 sends the four controls it carries under a count of 4. */
    @Test
    public void aModifiedReserveIsSentWithItsControlCount() {
        Robolectric.buildActivity(Hexin.class).setup();
        final List<String> sent = new ArrayList<>();
        CommunicationService service = Robolectric.buildService(CommunicationService.class).get();
        service.communicationManager = new CommunicationManager() {
            @Override
            public void request(int frameid, int pageid, int instanceId, int reqType, String text,
                                boolean needcontrol, boolean isAotuRequest, boolean isNeedReconnect, boolean isLogin) {
                sent.add(frameid + "/" + pageid + " " + text);
            }
        };
        CommunicationService.communicationService = service;
        EQGotoFrameAction go = new EQGotoFrameAction(1, 3022);
        go.setParam(new EQGotoParam(5, 2737));
        MiddlewareProxy.executorAction(go);
        shadowOf(Looper.getMainLooper()).idle();
        View page = MiddlewareProxy.getUiManager().getCurFocusPage().mView;
        ((EditText) page.findViewById(R.id.modify_reserve_amount)).setText("5000");
        page.findViewById(R.id.btn_ok).performClick();
        // tasks run only until the confirm dialog shows (HexinDialog's height check re-lays out a shown dialog without end here)
        for (int i = 0; i < 200 && ShadowDialog.getLatestDialog() == null; i++) shadowOf(Looper.getMainLooper()).runOneTask();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        String last = sent.isEmpty() ? "" : sent.get(sent.size() - 1);
        assertTrue(sent.toString(), last.startsWith("3024/20228 ctrlcount=4\r\n") && last.endsWith("ctrlid_3=36802\r\nctrlvalue_3=99"));
    }
}
