package com.evtanix.android.weituo.kfsjj;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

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
public class JJZTGTest {

    private final List<String> sent = new ArrayList<>();

    @After
    public void release() {
        CommunicationService.communicationService = null;
    }

    private static void idle() {   // at most 200 tasks: a shown HexinDialog relayouts without end in Robolectric's full-screen window
        for (int i = 0; i < 200 && !shadowOf(Looper.getMainLooper()).isIdle(); i++) shadowOf(Looper.getMainLooper()).runOneTask();
    }

    /** Fund custody transfer: OK in the confirmation sends the fund code, the shares and the fee method to page 22011. */
    @Test
    public void confirmedTransferSendsCodeSharesAndFeeMethod() {
        Hexin activity = Robolectric.buildActivity(Hexin.class).setup().get();
        CommunicationService service = Robolectric.buildService(CommunicationService.class).get();
        service.communicationManager = new CommunicationManager() {
            @Override
            public void request(int frameid, int pageid, int instanceId, int reqType, String text,
                                boolean needcontrol, boolean isAotuRequest, boolean isNeedReconnect, boolean isLogin) {
                sent.add(frameid + "/" + pageid + "\n" + text);
            }
        };
        CommunicationService.communicationService = service;
        JJZTG page = new JJZTG(activity);
        page.fundCodeEt = new EditText(activity);
        page.transformPortionET = new EditText(activity);
        page.fundNameTv = new TextView(activity);
        page.shouFeiFangShiTv = new TextView(activity);
        page.fundCodeEt.setText("160105");
        page.transformPortionET.setText("1000");
        page.shouFeiFangShiTv.setText("前端收费");
        View confirm = new View(activity);
        confirm.setId(R.id.weituo_szlof_btn_confirm);
        page.onClick(confirm);
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        idle();
        assertEquals("3628/22011\nctrlcount=3\nctrlid_0=36676\nctrlvalue_0=160105\nctrlid_1=36719\nctrlvalue_1=1000"
                + "\nctrlid_2=36684\nctrlvalue_2=前端收费", sent.get(sent.size() - 1));
    }
}
