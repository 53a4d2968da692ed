package com.evtanix.android.weituo.dzjy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.evtanix.android.weituo.yyb.WeituoAccountManager;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.middleware.session.CommunicationManager;
import com.evtanix.plat.android.CommunicationService;
import com.evtanix.plat.android.Hexin;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.InstanceRegistry;
import unnamed.StuffBaseStruct;
import unnamed.WeituoAccount2;
import unnamed.WeituoYYBInfo;

/** The block-trading intention-buy page (3877), reached through the shipped page map. */
@RunWith(RobolectricTestRunner.class)
public class BlockTradingTest {

    /** Instance id and text of each request, in the order sent. */
    private final List<Object[]> sent = Collections.synchronizedList(new ArrayList<Object[]>());
    private Activity activity;

    @Before
    public void openPage() {
        activity = Robolectric.buildActivity(Hexin.class).setup().get();
        CommunicationService service = Robolectric.buildService(CommunicationService.class).get();
        service.communicationManager = new CommunicationManager() {
            @Override
            public void request(int frameid, int pageid, int instanceId, int reqType, String text,
                                boolean needcontrol, boolean isAotuRequest, boolean isNeedReconnect, boolean isLogin) {
                sent.add(new Object[]{instanceId, text});
            }
        };
        CommunicationService.communicationService = service;
        WeituoAccount2 account = WeituoAccount2.generateAccountByAccountNatureType(1);
        account.setAccount("300012345");
        account.setWeituoYYBInfo(new WeituoYYBInfo("88", "1", "券商", "0"));
        account.loginSuccessTime = System.currentTimeMillis();
        WeituoAccountManager.getInstance().addAccount(account);
        MiddlewareProxy.getmRuntimeDataManager().setLoginState(true);
        MiddlewareProxy.executorAction(new EQGotoFrameAction(1, 3877));
        idle();
        assertTrue(MiddlewareProxy.getUiManager().getCurFocusPage().mView instanceof BlockTrading);
    }

    @After
    public void release() {
        CommunicationService.communicationService = null;
        WeituoAccountManager.getInstance().destroyInstance();
    }

    private static void idle() {   // at most 200 tasks: a shown HexinDialog relayouts without end in Robolectric's full-screen window
        for (int i = 0; i < 200 && !shadowOf(Looper.getMainLooper()).isIdle(); i++) shadowOf(Looper.getMainLooper()).runOneTask();
    }

    /** The reply as the session layer hands it on: to the receiver registered under the id of the last request whose text has this header. */
    private void reply(String header, StuffBaseStruct struct) {
        synchronized (sent) {
            for (int i = sent.size() - 1; i >= 0; i--) {
                if (((String) sent.get(i)[1]).startsWith(header + "\n")) {
                    InstanceRegistry.getClients((Integer) sent.get(i)[0]).get(0).receive(struct);
                    idle();
                    return;
                }
            }
        }
        throw new AssertionError(header + " not sent");
    }

    private void type(int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
        idle();
    }

    /** A code reply for 600000 with the given price. */
    private void quote(String price) {
        type(R.id.block_trading_stockcode, "600000");
        StuffCtrlStruct ctrl = new StuffCtrlStruct();
        ctrl.contentTable = new Hashtable<>();
        ctrl.contentTable.put(2102, "600000");
        ctrl.contentTable.put(2103, "浦发银行");
        ctrl.contentTable.put(2127, price);
        reply("reqctrl=2026", ctrl);
    }

    /** A whole-number quoted price keeps the 0.01 step, so plus moves 1000 to 1000.01. */
    @Test
    public void plusOnAWholeNumberPriceAddsOneCent() {
        quote("1000");
        activity.findViewById(R.id.block_trading_content_price_add).performClick();
        idle();
        assertEquals("1000.01", ((TextView) activity.findViewById(R.id.block_trading_stockprice)).getText().toString());
    }

    /** A notice text in reply to a submitted order enables the submit button again. */
    @Test
    public void submitButtonWorksAgainAfterANoticeReply() {
        quote("10.50");
        type(R.id.block_trading_stockvolume, "100000");
        type(R.id.block_trading_lxr, "张三");
        type(R.id.block_trading_lxfs, "13800000000");
        activity.findViewById(R.id.block_trading_btn_ok).performClick();
        idle();
        assertFalse(activity.findViewById(R.id.block_trading_btn_ok).isClickable());
        StuffTextStruct notice = new StuffTextStruct(2);
        notice.setId(3000);
        notice.setCaption("提示");
        notice.setContent("委托失败");
        reply("reqctrl=2027", notice);
        assertTrue(activity.findViewById(R.id.block_trading_btn_ok).isClickable());
    }
}
