package com.evtanix.android.weituo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import com.evtanix.android.framework.ui.BaseUiManager;
import com.evtanix.android.weituo.component.Transaction;
import com.evtanix.android.weituo.component.WeiTuoBankToStockLayout;
import com.evtanix.android.weituo.component.WeituoHost;
import com.evtanix.android.weituo.component.WithDrawals;
import com.evtanix.android.weituo.component.dynamicwt.DynamicWeiTuoFirstPageThirdTrade;
import com.evtanix.android.weituo.yyb.WeituoAccountManager;
import com.evtanix.app.event.action.EQBackAction;
import com.evtanix.lib.uiframework.uicontroller.HXPage;
import com.evtanix.middleware.GlobalActionUtil;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.session.CommunicationManager;
import com.evtanix.plat.android.CommunicationService;
import com.evtanix.plat.android.Hexin;
import com.evtanix.plat.android.JianghaiSecurity.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.FirstPageItem;
import unnamed.WeituoAccount2;
import unnamed.WeituoYYBInfo;

@RunWith(RobolectricTestRunner.class)
public class TradeFirstPagesTest {

    private final List<String> sent = new ArrayList<>();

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

    /** A tap on a row of the trade menu (the rows of qs/0_host.xml). */
    private static void tapRow(WeituoHost host, int position) {
        host.performItemClick(host.getAdapter().getView(position, null, host), position, position);
        idle();
    }

    /**
     * From the start: the trade tab shows the trade first page; the trade menu, before a login, leads to the trade
     * login (2602), and after one lists qs/0_host.xml, whose sell, withdraw and transfer rows open those pages; with a margin
     * account its margin row opens the margin first page (2647) on the items of qs/0_rzrq.xml.
     */
    @Test
    public void tradeTabLoginSellWithdrawAndTransferOpenFromTheirTaps() {
        Hexin activity = Robolectric.buildActivity(Hexin.class).setup().get();
        CommunicationService service = Robolectric.buildService(CommunicationService.class).get();
        service.communicationManager = new CommunicationManager() {
            @Override
            public void request(int frameid, int pageid, int instanceId, int reqType, String text,
                                boolean needcontrol, boolean isAotuRequest, boolean isNeedReconnect, boolean isLogin) {
                sent.add(frameid + "/" + pageid);
            }
        };
        CommunicationService.communicationService = service;

        ((BaseUiManager) MiddlewareProxy.getUiManager()).getHxViewHandler().getHxPageView().getTabWidget().getChildAt(1).performClick();
        idle();
        assertEquals(4036, page().getId());
        assertTrue(page().mView instanceof DynamicWeiTuoFirstPageThirdTrade);

        GlobalActionUtil.getInstance().dispatchFrameAction(2680, activity);    // the trade menu, not logged in
        idle();
        assertEquals(2602, page().getId());
        assertTrue(page().mView instanceof DynamicWeiTuoFirstPageThirdTrade);

        WeituoAccount2 account = WeituoAccount2.generateAccountByAccountNatureType(1);    // the login, as the login layer records it
        account.setAccount("300012345");
        account.setWeituoYYBInfo(new WeituoYYBInfo("88", "1", "券商", "0"));
        account.loginSuccessTime = System.currentTimeMillis();
        WeituoAccountManager.getInstance().addAccount(account);
        MiddlewareProxy.getmRuntimeDataManager().setLoginState(true);

        GlobalActionUtil.getInstance().dispatchFrameAction(2680, activity);    // the trade navigation page, on its menu
        idle();
        assertEquals(2680, page().getId());
        WeituoHost host = (WeituoHost) page().mView;
        assertEquals(7, host.getAdapter().getCount());
        tapRow(host, 1);
        assertEquals(2604, page().getId());
        assertFalse(((Transaction) page().mView).isBuyState);

        MiddlewareProxy.executorAction(new EQBackAction(1));
        idle();
        sent.clear();
        tapRow((WeituoHost) page().mView, 2);
        assertEquals(2683, page().getId());
        assertTrue(page().mView instanceof WithDrawals);
        assertTrue(sent.toString(), sent.contains("2683/1806"));

        MiddlewareProxy.executorAction(new EQBackAction(1));
        idle();
        tapRow((WeituoHost) page().mView, 5);    // bank-securities transfer
        assertEquals(2621, page().getId());
        assertTrue(page().mView instanceof WeiTuoBankToStockLayout);

        MiddlewareProxy.executorAction(new EQBackAction(1));
        idle();
        MiddlewareProxy.getmRuntimeDataManager().setRzrqLoginState(true);    // a margin account logged in
        tapRow((WeituoHost) page().mView, 6);
        assertEquals(2647, page().getId());
        ListView items = page().mView.findViewById(R.id.rzrq_firstpage_lv);    // the margin first page lists qs/0_rzrq.xml
        assertEquals(6, items.getAdapter().getCount());
        assertEquals("融资买入", ((FirstPageItem) items.getAdapter().getItem(1)).title);
    }
}
