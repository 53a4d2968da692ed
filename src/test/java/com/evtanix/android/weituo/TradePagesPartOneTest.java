package com.evtanix.android.weituo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.evtanix.android.view.base.MenuListViewWeituo;
import com.evtanix.android.weituo.gem.GemHtmlTest;
import com.evtanix.android.weituo.gem.GemPermissionOpen;
import com.evtanix.android.weituo.gem.GemPermissionOpenConfirm;
import com.evtanix.android.weituo.hkstock.HKNotificationInfoQuery;
import com.evtanix.android.weituo.hkstock.HKPermissionFirstPage;
import com.evtanix.android.weituo.hkstock.HKQueryCommon;
import com.evtanix.android.weituo.hkstock.HKStockDescription;
import com.evtanix.android.weituo.hkstock.HKStockQuery;
import com.evtanix.android.weituo.hkstock.HKTPQueryList;
import com.evtanix.android.weituo.hkstock.HkStockPermissionOpen;
import com.evtanix.android.weituo.hkstock.SgtPermissionOpen;
import com.evtanix.android.weituo.jt.JinTongLSWeiTuoPage;
import com.evtanix.android.weituo.jt.JinTongZHBCPage;
import com.evtanix.android.weituo.jt.JinTongZHCSPage;
import com.evtanix.android.weituo.kcb.KCBHtmlTest;
import com.evtanix.android.weituo.kcb.KcbPermissionOpenConfirm;
import com.evtanix.android.weituo.microloan.MicroLoanJkNew;
import com.evtanix.android.weituo.rzrq.RzrqSoldRepaymentDiy;
import com.evtanix.android.weituo.zxqygz.ZXGZSxtzzkjydmQuery;
import com.evtanix.android.weituo.zxqygz.view.ZxqygzOneKeyTradeDetailView;
import com.evtanix.android.weituo.zxqygz.view.ZxqygzOneKeyTradeResultView;
import com.evtanix.android.weituo.zxqygz.zxgzGPGPQuery;
import com.evtanix.android.weituo.zxqygz.zxgzYXDCX;
import com.evtanix.android.weituo.zxqygz.zxgzYXGCJHQ;
import com.evtanix.android.weituo.zxqygz.zxgzYXGSBHQ;
import com.evtanix.android.weituo.yyb.WeituoAccountManager;
import com.evtanix.android.weituo.zxqygz.ZXGZTzzlxxxQuery;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.lib.uiframework.uicontroller.HXPage;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.session.CommunicationManager;
import com.evtanix.plat.android.CommunicationService;
import com.evtanix.plat.android.Hexin;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.WeituoAccount2;
import unnamed.WeituoYYBInfo;

/** Pages of frame ids 3200-3399 that the trade first pages and menus open, reached through the shipped page map. */
@RunWith(RobolectricTestRunner.class)
public class TradePagesPartOneTest {

    private final List<String> sent = new ArrayList<>();

    /** The main activity, requests recorded as "frame/page", and a logged-in trade account. */
    @Before
    public void login() {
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
    }

    @After
    public void release() {
        CommunicationService.communicationService = null;
        WeituoAccountManager.getInstance().destroyInstance();
    }

    private static void idle() {   // at most 200 tasks: a shown HexinDialog relayouts without end in Robolectric's full-screen window
        for (int i = 0; i < 200 && !shadowOf(Looper.getMainLooper()).isIdle(); i++) shadowOf(Looper.getMainLooper()).runOneTask();
    }

    private static HXPage open(int frameId, EQGotoParam param) {
        EQGotoFrameAction action = new EQGotoFrameAction(1, frameId);
        if (param != null) action.setParam(param);
        MiddlewareProxy.executorAction(action);
        idle();
        HXPage page = MiddlewareProxy.getUiManager().getCurFocusPage();
        assertEquals(frameId, page.getId());
        return page;
    }

    /** The investor-type query of the special-market pages (3295) opens and asks for its table (3295/21808). */
    @Test
    public void investorTypeQueryOpensAndRequestsItsTable() {
        HXPage page = open(3295, null);
        assertTrue(page.mView instanceof ZXGZTzzlxxxQuery);
        assertTrue(sent.toString(), sent.contains("3295/21808"));
    }

    /** A menu item of the gold-fund orders (3219 today's, 3220 history) opens the one order page, which shows its dates only for history. */
    @Test
    public void goldFundOrderMenuItemsChooseTodayOrHistory() {
        View dates = open(3219, new EQGotoParam(5, new MenuListViewWeituo.MenuItemData("当日委托", 3219, -1))).mView.findViewById(R.id.timeset);
        assertEquals(View.GONE, dates.getVisibility());
        HXPage history = open(3220, new EQGotoParam(5, new MenuListViewWeituo.MenuItemData("历史委托", 3220, -1)));
        assertTrue(history.mView instanceof JinTongLSWeiTuoPage);
        assertEquals(View.VISIBLE, history.mView.findViewById(R.id.timeset).getVisibility());
    }

    /** Each id of the range that the code ties to a class opens that class's page from the shipped map. */
    @Test
    public void eachTiedIdOpensItsPage() {
        Object[] pages = {3202, HKStockQuery.class, 3216, JinTongZHCSPage.class, 3217, JinTongZHBCPage.class,
                3221, JinTongLSWeiTuoPage.class, 3222, JinTongLSWeiTuoPage.class, 3233, KcbPermissionOpenConfirm.class,
                3234, KCBHtmlTest.class, 3281, GemPermissionOpen.class, 3282, GemPermissionOpenConfirm.class,
                3283, GemHtmlTest.class, 3296, ZXGZSxtzzkjydmQuery.class, 3298, MicroLoanJkNew.class, 3304, zxgzYXDCX.class, 3305, zxgzGPGPQuery.class,
                3308, zxgzYXGSBHQ.class, 3309, zxgzYXGCJHQ.class, 3316, HKTPQueryList.class, 3317, HKTPQueryList.class,
                3318, HKTPQueryList.class, 3319, HKStockDescription.class, 3320, HkStockPermissionOpen.class, 3331, RzrqSoldRepaymentDiy.class,
                3333, HKPermissionFirstPage.class, 3334, SgtPermissionOpen.class, 3338, HKQueryCommon.class, 3339, HKQueryCommon.class,
                3353, HKNotificationInfoQuery.class, 3363, ZxqygzOneKeyTradeResultView.class,
                3364, ZxqygzOneKeyTradeDetailView.class};
        List<String> wrong = new ArrayList<>();
        for (int i = 0; i < pages.length; i += 2) {
            try {
                HXPage page = open((Integer) pages[i], null);
                if (!((Class<?>) pages[i + 1]).isInstance(page.mView)) wrong.add(pages[i] + ": " + page.mView);
            } catch (RuntimeException | AssertionError e) {
                wrong.add(pages[i] + ": " + e);
            }
        }
        assertTrue(wrong.toString(), wrong.isEmpty());
    }
}
