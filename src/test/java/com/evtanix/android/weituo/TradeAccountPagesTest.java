package com.evtanix.android.weituo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.evtanix.android.weituo.component.SimpleWeituoLogin;
import com.evtanix.android.weituo.openfund.OpenFundHoldings;
import com.evtanix.android.weituo.openfund.OpenFundSh;
import com.evtanix.android.weituo.yyb.WeituoAccountManager;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.lib.uiframework.uicontroller.HXPage;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.session.CommunicationManager;
import com.evtanix.plat.android.CommunicationService;
import com.evtanix.plat.android.Hexin;
import com.evtanix.plat.android.JianghaiSecurity.R;
import com.evtanix.util.HexinUtils;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import unnamed.RuntimeParam;
import unnamed.WeituoAccount2;
import unnamed.WeituoYYBInfo;

@RunWith(RobolectricTestRunner.class)
public class TradeAccountPagesTest {

    private final List<String> sent = new ArrayList<>();

    /** The main activity up; requests handed to the session layer recorded as "frame/page". */
    @Before
    public void setUp() {
        Robolectric.buildActivity(Hexin.class).setup();
        CommunicationService service = Robolectric.buildService(CommunicationService.class).get();
        service.communicationManager = new CommunicationManager() {
            @Override
            public void request(int frameid, int pageid, int instanceId, int reqType, String text,
                                boolean needcontrol, boolean isAotuRequest, boolean isNeedReconnect, boolean isLogin) {
                sent.add(frameid + "/" + pageid);
            }
        };
        CommunicationService.communicationService = service;
    }

    @After
    public void release() {
        CommunicationService.communicationService = null;
        WeituoAccountManager.getInstance().destroyInstance();
    }

    private static void idle() {   // at most 200 tasks: a shown HexinDialog relayouts without end in Robolectric's full-screen window
        for (int i = 0; i < 200 && !shadowOf(Looper.getMainLooper()).isIdle(); i++) shadowOf(Looper.getMainLooper()).runOneTask();
    }

    private static HXPage page() {
        return MiddlewareProxy.getUiManager().getCurFocusPage();
    }

    /** A bound account's login, as the binding list opens it (frame 2620 with the account): the login page shows its broker. */
    @Test
    public void boundAccountOpensItsLoginPage() {
        WeituoAccount2 account = WeituoAccount2.generateAccountByAccountNatureType(1);
        account.setAccount("300012345");
        account.setWeituoYYBInfo(new WeituoYYBInfo("88", "1", "券商", "0"));
        EQGotoFrameAction action = new EQGotoFrameAction(0, 2620);
        action.setParam(new RuntimeParam(0, account));
        MiddlewareProxy.executorAction(action);
        idle();
        assertEquals(2620, page().getId());
        assertTrue(page().mView instanceof SimpleWeituoLogin);
        assertEquals("券商", ((TextView) page().mView.findViewById(R.id.readonly_qsname)).getText().toString());
    }

    /** The redemption page's fund name opens the redeemable holdings (2637), which query the open-fund holdings. */
    @Test
    public void redemptionFundNameOpensTheRedeemableHoldings() {
        MiddlewareProxy.getmRuntimeDataManager().setLoginState(true);
        MiddlewareProxy.executorAction(new EQGotoFrameAction(1, 2634));
        idle();
        OpenFundSh redeem = (OpenFundSh) page().mView;
        sent.clear();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));    // past the double-click interval
        HexinUtils.sLastClickTime = 0;
        redeem.openfundShBinding.fundNameValue.performClick();
        idle();
        assertEquals(2637, page().getId());
        OpenFundHoldings holdings = (OpenFundHoldings) page().mView;
        assertEquals("可赎回基金", holdings.getTitleStruct().getTitle());
        assertTrue(sent.toString(), sent.contains("2604/2027"));
    }
}
