package com.evtanix.android.weituo.yjdx;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evtanix.android.weituo.yyb.WeituoAccountManager;
import com.evtanix.app.event.action.EQGotoFrameAction;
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

import unnamed.WeituoAccount2;
import unnamed.WeituoYYBInfo;

/** The one-key new-stock menu (3485) opens its query and setting pages by the ids its items carry. */
@RunWith(RobolectricTestRunner.class)
public class NewStockMenuPagesTest {

    private final List<String> sent = new ArrayList<>();

    @After
    public void release() {
        CommunicationService.communicationService = null;
        WeituoAccountManager.getInstance().destroyInstance();
    }

    private static void idle() {   // at most 200 tasks, as StockOrderTest.idle
        for (int i = 0; i < 200 && !shadowOf(Looper.getMainLooper()).isIdle(); i++) shadowOf(Looper.getMainLooper()).runOneTask();
    }

    @Test
    public void menuItemsOpenTheirPages() {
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
        WeituoAccount2 account = WeituoAccount2.generateAccountByAccountNatureType(1);
        account.setAccount("300012345");
        account.setWeituoYYBInfo(new WeituoYYBInfo("88", "1", "券商", "0"));
        account.loginSuccessTime = System.currentTimeMillis();
        WeituoAccountManager.getInstance().addAccount(account);
        MiddlewareProxy.getmRuntimeDataManager().setLoginState(true);

        Object[] items = {"我的申购查询", NewStockPurchaseQuery.class, "我的中签查询", NewStockZhongQianQuery.class,
                "新股提醒设置", NewStockNotifySetting.class};
        for (int i = 0; i < items.length; i += 2) {
            MiddlewareProxy.executorAction(new EQGotoFrameAction(1, 3485));
            idle();
            ViewGroup menu = (ViewGroup) MiddlewareProxy.getUiManager().getCurFocusPage().mView;
            for (int c = 0; c < menu.getChildCount(); c++) {
                TextView title = menu.getChildAt(c).findViewById(R.id.item_content_title);
                if (title != null && items[i].equals(title.getText().toString())) menu.getChildAt(c).performClick();
            }
            idle();
            Object page = MiddlewareProxy.getUiManager().getCurFocusPage().mView;
            assertTrue(items[i] + ": " + page, ((Class<?>) items[i + 1]).isInstance(page));
        }
        assertTrue(sent.toString(), sent.contains("3487/20445") && sent.contains("3489/20500"));
    }
}
