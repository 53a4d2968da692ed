package com.evtanix.android.weituo.openfund;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.middleware.session.CommunicationManager;
import com.evtanix.plat.android.CommunicationService;
import com.evtanix.plat.android.Hexin;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import unnamed.FundHoldingInfo;
import unnamed.InstanceRegistry;
import unnamed.StuffBaseStruct;

@RunWith(RobolectricTestRunner.class)
public class OpenFundOrderTest {

    private final List<String> sent = new ArrayList<>();
    private int lastInstance;

    /** The main activity; requests handed to the session layer are kept as "frame/page" and their text. */
    @Before
    public void setUp() {
        Robolectric.buildActivity(Hexin.class).setup();
        CommunicationService service = new CommunicationService();
        service.communicationManager = new CommunicationManager() {
            @Override
            public void request(int frameid, int pageid, int instanceId, int reqType, String text,
                                boolean needcontrol, boolean isAotuRequest, boolean isNeedReconnect, boolean isLogin) {
                sent.add(frameid + "/" + pageid + "\n" + text);
                lastInstance = instanceId;
            }
        };
        CommunicationService.communicationService = service;
    }

    @After
    public void release() { CommunicationService.communicationService = null; }

    /** The frame opened by a goto, through its entry in main.uires. */
    private Object open(int frameId, Object param) {
        EQGotoFrameAction action = new EQGotoFrameAction(1, frameId);
        if (param != null) action.setParam(new EQGotoParam(0, param));
        MiddlewareProxy.executorAction(action);
        idle();
        return MiddlewareProxy.getUiManager().getCurFocusPage().mView;
    }

    private static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

    /** A tap after the double-click interval, whichever tap of the run came last. */
    private static void tap(View view) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        HexinUtils.sLastClickTime = 0;
        view.performClick();
        idle();
    }

    /** The reply as the session layer hands it on: to the receivers registered under the last request's instance id. */
    private void reply(StuffBaseStruct struct) { InstanceRegistry.getClients(lastInstance).get(0).receive(struct); idle(); }

    private static StuffCtrlStruct ctrls(Object... idValue) {
        StuffCtrlStruct s = new StuffCtrlStruct();
        s.contentTable = new Hashtable<>();
        for (int i = 0; i < idValue.length; i += 2) s.contentTable.put((Integer) idValue[i], (String) idValue[i + 1]);
        return s;
    }

    private String last(String framePage) {
        String text = sent.get(sent.size() - 1);
        assertTrue(text, text.startsWith(framePage + "\n"));
        return text;
    }

    /** Field order follows a hash map, so each id is matched with the value of the same index. */
    private static void assertField(String text, int id, String value) {
        assertTrue(id + "=" + value + " in " + text,
                Pattern.compile("(?m)^ctrlid_(\\d+)=" + id + "\nctrlvalue_\\1=" + Pattern.quote(value) + "$").matcher(text).find());
    }

    /** A typed code fetches the fund; its name, money and first charge mode show; the amount goes out and the confirm dialog answers. */
    @Test
    public void subscriptionSendsCodeAmountAndChargeMode() {
        OpenFundRg page = (OpenFundRg) open(2632, null);
        assertEquals("2632/2021\nreqctrl=2028", last("2632/2021"));
        page.openfundRgBinding.fundCodeValue.setText("000001");
        idle();
        assertField(last("2632/2021"), 36676, "000001");
        reply(ctrls(36686, "华夏成长", 36679, "10000.00", 36684, "前端\n后端", 36677, ""));
        assertEquals("华夏成长", page.openfundRgBinding.fundName.getText().toString());
        assertEquals("10000.00", page.openfundRgBinding.fundAvalableMoneyValue.getText().toString());
        assertEquals("前端", page.openfundRgBinding.fundSffsValue.getText().toString());
        page.openfundRgBinding.fundRgjeValue.setText("5000");
        idle();
        assertTrue(page.openfundRgBinding.btnConfirm.isEnabled());
        tap(page.openfundRgBinding.btnConfirm);
        String order = last("2632/2021");
        assertTrue(order, order.contains("reqctrl=2026\nctrlcount=4\n"));
        assertField(order, 36676, "000001");
        assertField(order, 36677, "5000");
        assertField(order, 36684, "前端");
        StuffTextStruct confirm = new StuffTextStruct(0); // the server's confirm question
        confirm.setId(1000);
        confirm.setContent("确认认购?");
        InstanceRegistry.getClients(lastInstance).get(0).receive(confirm);
        shadowOf(Looper.getMainLooper()).runOneTask(); // the posted dialog only: its window's frames never settle here
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.ok_btn).performClick();
        assertEquals("2632/2022\nreqtype=262144", last("2632/2022"));
    }

    /** A success reply that follows the confirm tap at once clears the form and fetches the balance again. */
    @Test
    public void subscriptionSuccessRightAfterConfirmClearsTheForm() {
        OpenFundRg page = (OpenFundRg) open(2632, null);
        page.openfundRgBinding.fundCodeValue.setText("000001");
        idle();
        reply(ctrls(36686, "华夏成长", 36679, "10000.00", 36684, "前端", 36677, ""));
        page.openfundRgBinding.fundRgjeValue.setText("5000");
        idle();
        tap(page.openfundRgBinding.btnConfirm);
        assertTrue(last("2632/2021").contains("reqctrl=2026\n"));
        StuffTextStruct done = new StuffTextStruct(0);
        done.setId(3004);
        done.setContent("认购成功");
        InstanceRegistry.getClients(lastInstance).get(0).receive(done);
        assertEquals("2632/2021\nreqctrl=2028", last("2632/2021"));
        assertEquals(null, page.mRgDataModel.getFundCode());
    }

    /** The holding row picked in the holdings list (OpenFundHoldings' FundHoldingInfo) is the fund that the redemption page fetches and redeems. */
    @Test
    public void redemptionTakesTheHoldingPicked() {
        FundHoldingInfo row = new FundHoldingInfo(); // as OpenFundHoldings fills it: code, charge mode, account
        row.value2606 = "000001";
        row.value2632 = "A";
        row.value2106 = "F123456";
        OpenFundSh page = (OpenFundSh) open(2634, row);
        String info = last("2634/2027");
        assertField(info, 36676, "000001");
        assertField(info, 36684, "A");
        reply(ctrls(36686, "华夏成长", 36679, "800.00"));
        assertEquals("800.00", page.openfundShBinding.fundAvalableFeValue.getText().toString());
        page.openfundShBinding.fundShfeValue.setText("300");
        idle();
        tap(page.openfundShBinding.btnConfirm);
        String order = last("2634/2027");
        assertTrue(order, order.contains("reqctrl=2026\nctrlcount=5\n"));
        assertField(order, 36676, "000001");
        assertField(order, 36677, "300");
        assertField(order, 36687, "0");
        assertField(order, 36686, "华夏成长");
        assertField(order, 36688, "F123456");
    }
}
