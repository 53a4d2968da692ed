package com.evtanix.android.weituo.flashorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Resources;
import android.os.Looper;

import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.session.CommunicationManager;
import com.evtanix.plat.android.CommunicationService;
import com.evtanix.plat.android.R;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.FlashOrderView;
import unnamed.InstanceRegistry;

@RunWith(RobolectricTestRunner.class)
public class FlashTradeHSStockPresenterTest {

    private final List<String> sent = new ArrayList<>();
    private final List<String> alerts = new ArrayList<>();

    /** Takes what MiddlewareProxy hands to the session layer: "frame/page", then the page's request text. */
    @Before
    public void captureRequests() {
        CommunicationService service = new CommunicationService();
        service.communicationManager = new CommunicationManager() {
            @Override
            public void request(int frameid, int pageid, int instanceId, int reqType, String text,
                                boolean needcontrol, boolean isAotuRequest, boolean isNeedReconnect, boolean isLogin) {
                sent.add(frameid + "/" + pageid + "\n" + text);
            }
        };
        CommunicationService.communicationService = service;
    }

    @After
    public void release() {
        CommunicationService.communicationService = null;
    }

    /** The flash order window for 600000 as the HS view opens it (1 buy, 2 sell); its alerts are recorded. */
    private FlashTradeHSStockPresenter openOrder(int orderType) {
        FlashOrderView view = (FlashOrderView) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{FlashOrderView.class}, (p, m, args) -> {
                    if (m.getName().equals("showAlertDialog")) alerts.add((String) args[0]);
                    return m.getReturnType() == boolean.class ? Boolean.FALSE : null;
                });
        FlashTradeHSStockPresenter presenter = new FlashTradeHSStockPresenter(view);
        presenter.getOrderBaseDataMap(new EQBasicStockInfo("浦发银行", "600000", "17"),
                RuntimeEnvironment.getApplication(), orderType, 1, null);
        return presenter;
    }

    /** Field order follows a hash map, so each id is matched with the value of the same index. */
    private static void assertField(String text, int id, String value) {
        assertTrue(id + "=" + value + " in " + text,
                Pattern.compile("(?m)^ctrlid_(\\d+)=" + id + "\nctrlvalue_\\1=" + Pattern.quote(value) + "$").matcher(text).find());
    }

    @Test
    public void confirmedBuyAndSellSendCodePriceAndQuantity() {
        openOrder(1).handleOrderEvent("600000", "10.50", "200", 1);
        openOrder(2).handleOrderEvent("600000", "10.60", "300", 2);
        assertEquals(2, sent.size());
        String buy = sent.get(0), sell = sent.get(1);
        assertTrue(buy, buy.startsWith("2682/1804\nreqctrl=4507\nctrlcount=3\n"));
        assertField(buy, 2102, "600000");
        assertField(buy, 2127, "10.50");
        assertField(buy, 36615, "200");
        assertTrue(sell, sell.startsWith("2604/1805\nreqctrl=4530\nctrlcount=3\n"));
        assertField(sell, 2127, "10.60");
        assertField(sell, 36621, "300");
        assertTrue(alerts.isEmpty());
    }

    /** The order button stays off for a missing, non-numeric or non-positive price or quantity; an empty one is refused with a tip. */
    @Test
    public void invalidPriceOrQuantityIsRefused() {
        FlashTradeHSStockPresenter presenter = openOrder(1);
        assertTrue(presenter.judgeInputDataValid("10.50", "100"));
        String[][] bad = {{"", "100"}, {"10.50", ""}, {"abc", "100"}, {"0", "100"}, {"10.50", "0"}, {"10.50", "1.5"}};
        for (String[] in : bad) {
            assertFalse(in[0] + "/" + in[1], presenter.judgeInputDataValid(in[0], in[1]));
        }
        presenter.handleOrderEvent("600000", "", "100", 1);
        presenter.handleOrderEvent("600000", "10.50", "", 1);
        assertTrue(sent.isEmpty());
        Resources res = RuntimeEnvironment.getApplication().getResources();
        assertEquals(2, alerts.size());
        assertEquals(res.getString(R.string.buy_price_notice), alerts.get(0));
        assertEquals(res.getString(R.string.buy_volume_notice), alerts.get(1));
    }

    /** The buy form's reply with the stock name on one line and a two-line price: both reach the view. */
    @Test
    public void buyFormReplyWithAOneLineNameIsShown() {
        List<Integer> ids = new ArrayList<>();
        CommunicationService.communicationService.communicationManager = new CommunicationManager() {
            @Override
            public void request(int frameid, int pageid, int instanceId, int reqType, String text,
                                boolean needcontrol, boolean isAotuRequest, boolean isNeedReconnect, boolean isLogin) {
                if (frameid == 2682 && pageid == 1804) ids.add(instanceId);
            }
        };
        List<HashMap<String, String>> shown = new ArrayList<>();
        FlashOrderView view = (FlashOrderView) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{FlashOrderView.class}, (p, m, args) -> {
                    if (m.getName().equals("setViewData")) shown.add((HashMap<String, String>) args[0]);
                    return m.getReturnType() == boolean.class ? Boolean.FALSE : null;
                });
        FlashTradeHSStockPresenter presenter = new FlashTradeHSStockPresenter(view);
        presenter.getOrderBaseDataMap(new EQBasicStockInfo("浦发银行", "600000", "17"),
                RuntimeEnvironment.getApplication(), 1, 1, null);
        presenter.refreshStockInfo();
        assertEquals(1, ids.size());

        StuffCtrlStruct reply = new StuffCtrlStruct();
        reply.contentTable = new Hashtable<>();
        reply.contentTable.put(2103, "浦发银行");
        reply.contentTable.put(2127, "价格\n10.50");
        InstanceRegistry.getClients(ids.get(0)).get(0).receive(reply);
        shadowOf(Looper.getMainLooper()).idle();
        HashMap<String, String> data = shown.get(shown.size() - 1);
        assertEquals("浦发银行", data.get("stockname"));
        assertEquals("10.50", data.get("price"));
    }
}
