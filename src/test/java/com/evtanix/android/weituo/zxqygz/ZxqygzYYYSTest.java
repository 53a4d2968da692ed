package com.evtanix.android.weituo.zxqygz;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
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
import org.robolectric.shadows.ShadowDialog;

import unnamed.InstanceRegistry;
import unnamed.StuffBaseStruct;

@RunWith(RobolectricTestRunner.class)
public class ZxqygzYYYSTest {

    /** Each request as "frame/page/instance" and its text. */
    private final List<String> sent = new ArrayList<>();

    @After
    public void release() {
        CommunicationService.communicationService = null;
    }

    private static void idle() {
        for (int i = 0; i < 200 && !shadowOf(Looper.getMainLooper()).isIdle(); i++) shadowOf(Looper.getMainLooper()).runOneTask();
    }

    /** The last request with this "frame/page/" head. */
    private String last(String head) {
        String found = null;
        for (String s : sent) if (s.startsWith(head)) found = s;
        assertTrue(head + " in " + sent, found != null);
        return found;
    }

    /** The reply as the session layer hands it on: to the receiver registered under the request's instance id. */
    private void reply(String head, StuffBaseStruct struct) {
        String request = last(head);
        InstanceRegistry.getClients(Integer.parseInt(request.substring(0, request.indexOf('\n')).split("/")[2])).get(0).receive(struct);
        idle();
    }

    /** On the reservation page (3314), OK in the server's confirmation sends the qualification the form held. */
    @Test
    public void confirmedReservationCarriesTheQualification() {
        Activity activity = Robolectric.buildActivity(Hexin.class).setup().get();
        CommunicationService service = Robolectric.buildService(CommunicationService.class).get();
        service.communicationManager = new CommunicationManager() {
            @Override
            public void request(int frameid, int pageid, int instanceId, int reqType, String text,
                                boolean needcontrol, boolean isAotuRequest, boolean isNeedReconnect, boolean isLogin) {
                sent.add(frameid + "/" + pageid + "/" + instanceId + "\n" + text);
            }
        };
        CommunicationService.communicationService = service;
        MiddlewareProxy.getmRuntimeDataManager().setLoginState(true);
        MiddlewareProxy.executorAction(new EQGotoFrameAction(1, 3314));
        idle();

        StuffCtrlStruct qualities = new StuffCtrlStruct();
        qualities.contentTable = new Hashtable<>();
        qualities.contentTable.put(2619, "x#01|A股资格");
        reply("3314/23460/", qualities);
        ((TextView) activity.findViewById(R.id.yysg_stock_code_et)).setText("600000");
        ((TextView) activity.findViewById(R.id.yysg_volume_et)).setText("100");
        activity.findViewById(R.id.btn_ok).performClick();
        idle();
        StuffTextStruct confirm = new StuffTextStruct(0);
        confirm.setId(3016);
        confirm.setCaption("确认");
        confirm.setContent("确认预约?");
        reply("3314/23462/", confirm);

        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        idle();
        String order = last("3314/23463/");
        assertTrue(order, Pattern.compile("ctrlid_(\\d+)=2619\nctrlvalue_\\1=01(\n|$)").matcher(order).find());
        assertTrue(order, Pattern.compile("ctrlid_(\\d+)=2620\nctrlvalue_\\1=A股资格(\n|$)").matcher(order).find());
    }
}
