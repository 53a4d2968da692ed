package com.evtanix.android.weituo.rzrq;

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

import unnamed.RuntimeParam;
import unnamed.WeituoAccount2;
import unnamed.WeituoYYBInfo;

@RunWith(RobolectricTestRunner.class)
public class RzrqHyzqApplyTest {

    @After
    public void release() {
        CommunicationService.communicationService = null;
        WeituoAccountManager.getInstance().destroyInstance();
    }

    private static void idle() {
        for (int i = 0; i < 200 && !shadowOf(Looper.getMainLooper()).isIdle(); i++) shadowOf(Looper.getMainLooper()).runOneTask();
    }

    /** A contract picked on the extension list (RzrqHyzqListPage.onItemClick) opens the apply page (2692) with its code and name in their own views. */
    @Test
    public void pickedContractShowsItsCodeAndName() {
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
        MiddlewareProxy.getmRuntimeDataManager().setRzrqLoginState(true);

        RzrqHyzqApply.ApplyInfo info = new RzrqHyzqApply.ApplyInfo();   // as RzrqHyzqListPage.onItemClick
        info.contractNumber = "HT001";
        info.stockCode = "600000";
        info.stockName = "浦发银行";
        info.marketCode = "1";
        info.loanAmount = "10000.00";
        info.loanQuantity = "1000";
        info.loanType = "融资";
        info.debtDate = "20260101";
        info.closeDate = "20260701";
        info.fundType = "融资负债";
        EQGotoFrameAction action = new EQGotoFrameAction(0, 2692);
        action.setParam(new RuntimeParam(0, info));
        MiddlewareProxy.executorAction(action);
        idle();

        RzrqHyzqApply page = (RzrqHyzqApply) MiddlewareProxy.getUiManager().getCurFocusPage().mView;
        assertEquals("600000", page.tvStockCode.getText().toString());
        assertEquals("浦发银行", page.tvStockName.getText().toString());
    }
}
