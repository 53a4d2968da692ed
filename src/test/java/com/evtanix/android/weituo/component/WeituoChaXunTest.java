package com.evtanix.android.weituo.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Looper;

import com.evtanix.android.weituo.yyb.WeituoAccountManager;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.lib.uiframework.uicontroller.HXPage;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.session.CommunicationManager;
import com.evtanix.plat.android.CommunicationService;
import com.evtanix.plat.android.Hexin;
import com.evtanix.plat.android.R;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.WeituoAccount2;
import unnamed.WeituoYYBInfo;

/** The trade query menu (2698) from the start, logged in: its rows and its today's-orders row. */
@RunWith(RobolectricTestRunner.class)
public class WeituoChaXunTest {

    private final List<String> sent = new ArrayList<>();

    @After
    public void release() {
        CommunicationService.communicationService = null;
        WeituoAccountManager.getInstance().destroyInstance();
    }

    private static void idle() {
        for (int i = 0; i < 200 && !shadowOf(Looper.getMainLooper()).isIdle(); i++) shadowOf(Looper.getMainLooper()).runOneTask();
    }

    @Test
    public void queryMenuListsItsPagesAndTodaysOrdersRowSendsItsQuery() throws Exception {
        Robolectric.buildActivity(Hexin.class).setup();
        CommunicationService service = new CommunicationService();
        service.communicationManager = new CommunicationManager() {
            @Override
            public void request(int frameid, int pageid, int instanceId, int reqType, String text,
                                boolean needcontrol, boolean isAotuRequest, boolean isNeedReconnect, boolean isLogin) {
                sent.add(frameid + "/" + pageid + " " + text);
            }

            @Override
            public void addRequestToBuffer(int frameid, int pageid, int instanceId, String text) {
                sent.add(frameid + "/" + pageid + " " + text);
            }
        };
        Method attach = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
        attach.setAccessible(true); attach.invoke(service, RuntimeEnvironment.getApplication());  // as a started service
        CommunicationService.communicationService = service;
        WeituoAccount2 account = WeituoAccount2.generateAccountByAccountNatureType(1);
        account.setAccount("300012345");
        account.setWeituoYYBInfo(new WeituoYYBInfo("88", "1", "券商", "0"));
        account.loginSuccessTime = System.currentTimeMillis();
        WeituoAccountManager.getInstance().addAccount(account);
        MiddlewareProxy.getmRuntimeDataManager().setLoginState(true);

        MiddlewareProxy.executorAction(new EQGotoFrameAction(1, 2698));   // the trade menu's query row
        idle();
        WeituoChaXun menu = (WeituoChaXun) MiddlewareProxy.getUiManager().getCurFocusPage().mView;
        assertEquals(8, menu.adapter.getCount());
        Context c = menu.getContext();
        assertEquals(c.getString(R.string.drwt_title), menu.adapter.mData.get(0).label);
        assertEquals(c.getString(R.string.weituo_peihao), menu.adapter.mData.get(6).label);

        sent.clear();
        menu.performItemClick(null, 0, 0);
        idle();
        HXPage page = MiddlewareProxy.getUiManager().getCurFocusPage();
        assertEquals(2610, page.getId());
        assertTrue(page.mView instanceof TodayWeituo);
        assertTrue(sent.toString(), sent.contains("2610/1811 null"));
    }
}
