package com.evtanix.android.weituo.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;


import com.evtanix.android.component.costpricemodify.CostPriceManualModifyPage;
import com.evtanix.android.component.costpricemodify.CostPriceManualModifyView;
import com.evtanix.android.framework.ui.BaseUiManager;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.lib.uiframework.uicontroller.HXPage;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.session.CommunicationManager;
import com.evtanix.plat.android.CommunicationService;
import com.evtanix.plat.android.Hexin;
import com.evtanix.plat.android.R;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import unnamed.FrameIdProvider;
import unnamed.InstanceRegistry;
import unnamed.RequestThrottle;
import unnamed.RuntimeParam;
import unnamed.UiControllerLifecycleListener;

@RunWith(RobolectricTestRunner.class)
public class ChicangHoldingsTest {

    private final List<String> sent = new ArrayList<>();
    private final List<String> texts = new ArrayList<>();
    /** Pages that received a stock as their goto parameter: "pageId code name". */
    private final List<String> opened = new ArrayList<>();

    /** The app started, requests taken where the session layer sends them, a trade login. */
    @Before
    public void setUp() {
        Robolectric.buildActivity(Hexin.class).setup();
        CommunicationService service = Robolectric.buildService(CommunicationService.class).get();
        service.communicationManager = new CommunicationManager() {
            @Override
            public void request(int frameid, int pageid, int instanceId, int reqType, String text,
                                boolean needcontrol, boolean isAotuRequest, boolean isNeedReconnect, boolean isLogin) {
                sent.add(frameid + "/" + pageid + "/" + instanceId);
                texts.add(text);
            }
        };
        CommunicationService.communicationService = service;
        MiddlewareProxy.getmRuntimeDataManager().setLoginState(true);
        ((BaseUiManager) MiddlewareProxy.getUiManager()).mHxUiManager.addUIControllerLifeListener((UiControllerLifecycleListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{UiControllerLifecycleListener.class}, (p, m, a) -> {
                    if (m.getName().equals("afterDispatchParam") && ((RuntimeParam) a[1]).getValue() instanceof EQBasicStockInfo) {
                        EQBasicStockInfo stock = (EQBasicStockInfo) ((RuntimeParam) a[1]).getValue();
                        opened.add(((HXPage) a[0]).getId() + " " + stock.mStockCode + " " + stock.mStockName);
                    }
                    return m.getName().equals("equals") ? p == a[0] : m.getName().equals("hashCode") ? 1 : null;
                }));
    }

    /** A table reply: one column of values per field id. */
    private static StuffTableStruct table(int[] cols, String[]... values) {
        StuffTableStruct t = new StuffTableStruct(false);
        t.row = values[0].length;
        t.dataTable = new Hashtable<>();
        for (int i = 0; i < cols.length; i++) t.dataTable.put(cols[i], values[i]);
        return t;
    }

    /** The reply handed on as the session layer does: to the receiver registered under the last request's instance id. */
    private void reply(StuffTableStruct t) {
        InstanceRegistry.getClients(Integer.parseInt(sent.get(sent.size() - 1).split("/")[2])).get(0).receive(t);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void foregroundShowsCapitalAndHoldingsAndSellOpensTheStock() {
        // The holdings page, opened by the program's own goto (its entry in main.uires); logged in, no stock handed on: capital first, then the holdings.
        MiddlewareProxy.executorAction(new EQGotoFrameAction(1, 2605));
        shadowOf(Looper.getMainLooper()).idle();
        WeiTuoChicangPage page = (WeiTuoChicangPage) MiddlewareProxy.getUiManager().getCurFocusPage().mView;
        assertEquals("2601/1807", sent.get(0).substring(0, 9));
        reply(table(new int[]{36628, 36629, 36625, 36626, 36623}, new String[]{"150000.00"}, new String[]{"-320.50"},
                new String[]{"50000.00"}, new String[]{"100000.00"}, new String[]{"48000.00"}));
        assertEquals("2605/1808", sent.get(1).substring(0, 9));
        reply(table(new int[]{2103, 2102, 2117, 2121, 2122, 2124, 2125, 2147, 3616},
                new String[]{"浦发银行", "平安银行"}, new String[]{"600000", "000001"}, new String[]{"1000", "2000"},
                new String[]{"800.00", "2000.00"}, new String[]{"10.50", "12.00"}, new String[]{"10.20", "11.80"},
                new String[]{"10200.00", "23600.00"}, new String[]{"-300.00", "-400.00"}, new String[]{"-2.86", "-1.67"}));
        WeiTuoChiCangPersonalCapitalItemView rmb = page.personalCapital.pageItem1;
        assertEquals("150000.00 -320.50 50000.00 100000.00 48000.00", rmb.mTotolAssetValueText.getText() + " " + rmb.mTotolloseWinValueText.getText()
                + " " + rmb.mCanuseValue.getText() + " " + rmb.mTotalWorthValueText.getText() + " " + rmb.mCanGetValueText.getText());
        ListView listView = page.stockList.stockListView;
        assertEquals(2, listView.getAdapter().getCount());
        page.stockList.onItemClick(listView, null, 1, 1);
        View row = listView.getAdapter().getView(1, null, listView);
        StringBuilder shown = new StringBuilder();    // name, market value, profit, profit %, amount, available, cost, price
        for (int id : new int[]{R.id.result0, R.id.result1, R.id.result2, R.id.result3, R.id.result4, R.id.result5, R.id.result6, R.id.result7}) shown.append(((TextView) row.findViewById(id)).getText()).append(' ');
        assertEquals("平安银行 23600.00 -400.00 -1.67 2000 2000 12.00 11.80 ", shown.toString());
        // The tap opened the row's buttons; "sell" opens the trade page (its sell tab) with that stock.
        row.findViewById(R.id.salelayout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[" + FrameIdProvider.getTradePageId() + " 000001 平安银行]", opened.toString());
    }

    @Test
    public void holdingsReplyFillsTheRmbCapitalThoughTheUserSwipedToTheDollarPage() {
        // The throttle flag on, as the login reply sets it: the holdings request (2620/1891) also brings the RMB capital.
        RequestThrottle.getInstance().parseFlag("1");
        try {
            MiddlewareProxy.executorAction(new EQGotoFrameAction(1, 2605));
            shadowOf(Looper.getMainLooper()).idle();
            WeiTuoChicangPage page = (WeiTuoChicangPage) MiddlewareProxy.getUiManager().getCurFocusPage().mView;
            String holdings = sent.get(sent.size() - 1);
            assertEquals("2620/1891", holdings.substring(0, 9));
            // The user swipes to the dollar page before the reply is in; that page asks for its own capital.
            page.personalCapital.mContainer.setCurrentItem(1);
            shadowOf(Looper.getMainLooper()).idle();
            StuffTableStruct t = table(new int[]{2103, 2102}, new String[]{"浦发银行"}, new String[]{"600000"});
            t.extDataTable = new Hashtable<>();
            t.extDataTable.put(36628, "150000.00");
            t.extDataTable.put(36625, "50000.00");
            InstanceRegistry.getClients(Integer.parseInt(holdings.split("/")[2])).get(0).receive(t);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("150000.00 50000.00", page.personalCapital.pageItem1.mTotolAssetValueText.getText() + " " + page.personalCapital.pageItem1.mCanuseValue.getText());
            assertEquals("", page.personalCapital.pageItem2.mTotolAssetValueText.getText().toString());
        } finally {
            RequestThrottle.resetInstance();
        }
    }

    @Test
    public void modifiedCostPriceGoesToTheStockInTheDialogThoughTheListCameBackReordered() {
        // The cost price page (2748, as the holdings header opens it): the first row's dialog is open when the list comes back in another order.
        MiddlewareProxy.executorAction(new EQGotoFrameAction(1, 2748));
        shadowOf(Looper.getMainLooper()).idle();
        CostPriceManualModifyPage page = (CostPriceManualModifyPage) MiddlewareProxy.getUiManager().getCurFocusPage().mView;
        int[] cols = {2102, 2103, 2125, 2147, 2122, 2124};
        reply(table(cols, new String[]{"600000", "000001"}, new String[]{"甲股份", "乙股份"}, new String[]{"10200.00", "23600.00"},
                new String[]{"-300.00", "-400.00"}, new String[]{"10.50", "12.00"}, new String[]{"10.20", "11.80"}));
        page.modifyListAdapter.getView(0, null, page.lvModifyListView).findViewById(R.id.btn_modify).performClick();
        reply(table(cols, new String[]{"000001", "600000"}, new String[]{"乙股份", "甲股份"}, new String[]{"23600.00", "10200.00"},
                new String[]{"-400.00", "-300.00"}, new String[]{"12.00", "10.50"}, new String[]{"11.80", "10.20"}));
        EditText price = ShadowDialog.getLatestDialog().findViewById(R.id.et_cost_price);
        price.setText("9.80");
        // Confirmed by the dialog's own keyboard's ok key.
        ((CostPriceManualModifyView) price.getParent()).mSoftKeyboard.getImeActionListener().onImeAction(EditorInfo.IME_ACTION_DONE, price);
        assertEquals("2605/20528", sent.get(sent.size() - 1).substring(0, 10));
        assertTrue(texts.get(texts.size() - 1), texts.get(texts.size() - 1).contains("600000"));
    }
}
