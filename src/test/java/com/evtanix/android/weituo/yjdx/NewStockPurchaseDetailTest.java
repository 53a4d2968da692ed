package com.evtanix.android.weituo.yjdx;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evtanix.android.weituo.yyb.WeituoAccountManager;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.session.CommunicationManager;
import com.evtanix.plat.android.CommunicationService;
import com.evtanix.plat.android.Hexin;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.NewStockInfo;
import unnamed.RuntimeParam;
import unnamed.WeituoAccount2;
import unnamed.WeituoYYBInfo;

/** The purchase detail (3490), opened as the purchase query opens it for a row. */
@RunWith(RobolectricTestRunner.class)
public class NewStockPurchaseDetailTest {

    @After
    public void release() {
        CommunicationService.communicationService = null;
        WeituoAccountManager.getInstance().destroyInstance();
    }

    private static void idle() {   // at most 200 tasks, as StockOrderTest.idle
        for (int i = 0; i < 200 && !shadowOf(Looper.getMainLooper()).isIdle(); i++) shadowOf(Looper.getMainLooper()).runOneTask();
    }

    /** A won allotment of 20000 shares at 17.63 shows its total to the cent: 352600.000元. */
    @Test
    public void wonAllotmentShowsItsExactTotal() {
        Robolectric.buildActivity(Hexin.class).setup();
        CommunicationService service = Robolectric.buildService(CommunicationService.class).get();
        service.communicationManager = new CommunicationManager() {
            @Override
            public void request(int frameid, int pageid, int instanceId, int reqType, String text,
                                boolean needcontrol, boolean isAotuRequest, boolean isNeedReconnect, boolean isLogin) {
            }
        };
        CommunicationService.communicationService = service;
        WeituoAccount2 account = WeituoAccount2.generateAccountByAccountNatureType(1);
        account.setAccount("300012345");
        account.setWeituoYYBInfo(new WeituoYYBInfo("88", "1", "券商", "0"));
        account.loginSuccessTime = System.currentTimeMillis();
        WeituoAccountManager.getInstance().addAccount(account);
        MiddlewareProxy.getmRuntimeDataManager().setLoginState(true);

        NewStockInfo info = new NewStockInfo();
        info.stockName = "新股甲";
        info.stockCode = "732001";
        info.date = "20261221";
        info.price = "17.63";
        info.quantity = "20000";
        info.state = NewStockPurchaseDetail.STATE_PRIZE_SUCCESS;
        info.originPeihaoNumber = "100001";
        info.peihaoCount = "20";
        info.zqTips = "";
        info.zqNum = "1";
        info.availableNum = "20000";
        info.needMoney = "352600.00";
        EQGotoFrameAction go = new EQGotoFrameAction(1, 3490, false);
        go.setParam(new RuntimeParam(60, info));
        MiddlewareProxy.executorAction(go);
        idle();

        NewStockPurchaseDetail page = (NewStockPurchaseDetail) MiddlewareProxy.getUiManager().getCurFocusPage().mView;
        assertEquals("352600.000元", page.tvTotalPrice.getText().toString());
    }
}
