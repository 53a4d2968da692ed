package com.evtanix.android.weituo.rzrq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evtanix.android.view.MultipleButton;
import com.evtanix.android.view.base.MenuListViewWeituo;
import com.evtanix.android.weituo.yyb.WeituoAccountManager;
import com.evtanix.app.event.action.EQBackAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.action.EQGotoPageNaviAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.lib.hxui.widget.buttonbar.HXUIButtonBar;
import com.evtanix.lib.uiframework.uicontroller.HXPage;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.middleware.session.CommunicationManager;
import com.evtanix.plat.android.CommunicationService;
import com.evtanix.plat.android.Hexin;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.InstanceRegistry;
import unnamed.RuntimeParam;
import unnamed.WeituoAccount2;
import unnamed.WeituoYYBInfo;

@RunWith(RobolectricTestRunner.class)
public class RzrqBuyOrSellTest {

    private final List<String> sent = new ArrayList<>();

    @After
    public void release() {
        CommunicationService.communicationService = null;
        WeituoAccountManager.getInstance().destroyInstance();
    }

    private static void idle() {   // at most 200 tasks: a shown HexinDialog relayouts without end in Robolectric's full-screen window
        for (int i = 0; i < 200 && !shadowOf(Looper.getMainLooper()).isIdle(); i++) shadowOf(Looper.getMainLooper()).runOneTask();
    }

    /** The last request with the given head ("frame/page/") and fields: checked, then its instance id returned. */
    private int request(String head, String... fields) {
        String text = null;
        for (String s : sent) if (s.startsWith(head)) text = s;
        assertTrue(sent.toString(), text != null);
        for (int i = 0; i < fields.length; i += 2) {
            assertTrue(fields[i] + "=" + fields[i + 1] + " in " + text, Pattern.compile("(?m)^ctrlid_(\\d+)=" + fields[i]
                    + "\nctrlvalue_\\1=" + Pattern.quote(fields[i + 1]) + "$").matcher(text).find());
        }
        sent.clear();
        return Integer.parseInt(text.substring(0, text.indexOf('\n')).split("/")[2]);
    }

    /** Starts the app with a logged-in margin account whose requests are kept in sent. */
    private void startLoggedIn() {
        Robolectric.buildActivity(Hexin.class).setup();
        CommunicationService service = Robolectric.buildService(CommunicationService.class).get();
        service.communicationManager = new CommunicationManager() {
            @Override
            public void request(int frameid, int pageid, int instanceId, int reqType, String text,
                                boolean needcontrol, boolean isAotuRequest, boolean isNeedReconnect, boolean isLogin) {
                sent.add(frameid + "/" + pageid + "/" + instanceId + "\n" + text);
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
    }

    /**
     * A margin withdrawal's buy row opens the margin buy page (2843 under the navigator 8666) on its
     * stock: the form reply fills it, and a volume and the buy button send the collateral buy order,
     * whose confirmation sends the confirm request; the navigator's other sub-page is the sell page.
     */
    @Test
    public void marginBuyPageSendsTheOrderFromItsForm() {
        startLoggedIn();
        EQGotoPageNaviAction action = new EQGotoPageNaviAction(1, 8666, 2843);   // as RZRQCheDanTable.goToTransactionPage
        RuntimeParam param = new RuntimeParam(1, new EQBasicStockInfo("浦发银行", "600000", "17"));
        param.putExtraKeyValue("rzrq_multiple_index", 0);
        action.setParam(param);
        MiddlewareProxy.executorAction(action);
        idle();
        RZRQBuyOrSellPage page = (RZRQBuyOrSellPage) MiddlewareProxy.getUiManager().getCurFocusPage().mView;
        assertTrue(page.isBuyState());

        int form = request("2843/1992/", "2102", "600000");
        StuffCtrlStruct c = new StuffCtrlStruct();
        c.contentTable = new Hashtable<>();
        c.contentTable.put(2103, "证券名称\n浦发银行");
        c.contentTable.put(2127, "委托价格\n10.50");
        c.contentTable.put(36614, "可买\n900");
        InstanceRegistry.getClients(form).get(0).receive(c);
        idle();
        assertEquals("浦发银行", page.mStockNameTextView.getText().toString());
        assertEquals("10.50", page.mStockPriceEdit.getText().toString());

        page.mStockVolumeEdit.setText("500");
        MultipleButton button = page.mBuyOrSaleMutipleButton;
        button.mAdapter.getViews().get(button.mCurrentIndex).performClick();
        idle();
        int order = request("2843/1992/", "2102", "600000", "2127", "10.50", "36615", "500");
        StuffTextStruct t = new StuffTextStruct(StuffTextStruct.TEXT_DIALOG);
        t.id = 3016; t.caption = "提示";
        t.content = "请确认：\n证券代码：600000\n证券名称：浦发银行\n委托价格：10.50\n委托数量：500";
        InstanceRegistry.getClients(order).get(0).receive(t);
        idle();
        assertTrue(page.mConfirmDialog.isShowing());
        page.mConfirmDialog.findViewById(R.id.ok_btn).performClick();
        request("2843/1993/", "2102", "600000", "2127", "10.50", "36615", "500");

        MiddlewareProxy.executorAction(new EQBackAction(1));
        MiddlewareProxy.executorAction(new EQGotoPageNaviAction(1, 8666, 2844));   // the navigator's sell page
        idle();
        assertTrue(MiddlewareProxy.getUiManager().getCurFocusPage().mView instanceof RZRQSellPage);
    }

    /** A volume with a leading zero is refused with a prompt whose OK moves to the volume field and keeps the page's stock. */
    @Test
    public void malformedVolumePromptKeepsTheStock() {
        startLoggedIn();
        EQGotoPageNaviAction action = new EQGotoPageNaviAction(1, 8666, 2843);   // as RZRQCheDanTable.goToTransactionPage
        RuntimeParam param = new RuntimeParam(1, new EQBasicStockInfo("浦发银行", "600000", "17"));
        param.putExtraKeyValue("rzrq_multiple_index", 0);
        action.setParam(param);
        MiddlewareProxy.executorAction(action);
        idle();
        RZRQBuyOrSellPage page = (RZRQBuyOrSellPage) MiddlewareProxy.getUiManager().getCurFocusPage().mView;
        int form = request("2843/1992/", "2102", "600000");
        StuffCtrlStruct c = new StuffCtrlStruct();
        c.contentTable = new Hashtable<>();
        c.contentTable.put(2103, "证券名称\n浦发银行");
        c.contentTable.put(2127, "委托价格\n10.50");
        InstanceRegistry.getClients(form).get(0).receive(c);
        idle();

        page.mStockVolumeEdit.setText("0100");
        MultipleButton button = page.mBuyOrSaleMutipleButton;
        button.mAdapter.getViews().get(button.mCurrentIndex).performClick();
        idle();
        assertTrue(page.mDialog.isShowing());
        page.mDialog.findViewById(R.id.ok_btn).performClick();
        idle();
        assertTrue(page.mStockInfo != null && "600000".equals(page.mStockInfo.mStockCode));
        assertTrue(page.mStockVolumeEdit.hasFocus());
    }

    /**
     * The margin menu's collateral buy (2656), as a menu row goes to it (its item as the page's parameter):
     * the margin order page opens on the collateral form, a typed code asks for its collateral-buy form
     * (2604/1992), and the reply fills the name, price, buyable amount and available balance; a volume and
     * the buy button send the collateral buy order, whose confirmation sends the confirm request (1993).
     */
    @Test
    public void collateralBuyOpensFromTheMenuAndFillsItsForm() {
        startLoggedIn();
        EQGotoFrameAction action = new EQGotoFrameAction(0, 2656);   // as MenuListViewWeituo's row goto
        EQGotoParam param = new EQGotoParam(5, new MenuListViewWeituo.MenuItemData("担保品买入", 2656, -1));
        param.setUsedForAll();
        action.setParam(param);
        MiddlewareProxy.executorAction(action);
        idle();
        RzrqTransaction page = (RzrqTransaction) MiddlewareProxy.getUiManager().getCurFocusPage().mView;
        assertTrue(page.isDbpBuyPage);
        assertEquals(1992, page.dafaultPageId);

        page.autoStockCode.setText("600000");     // then the code keyboard's confirm key
        page.mSoftKeyboard.getImeActionListener().onImeAction(-101, page.autoStockCode);
        idle();
        int form = request("2604/1992/", "2102", "600000");
        StuffCtrlStruct c = new StuffCtrlStruct();
        c.contentTable = new Hashtable<>();
        c.contentTable.put(2103, "证券名称\n浦发银行");
        c.contentTable.put(2127, "委托价格\n10.50");
        c.contentTable.put(36614, "可买\n900");
        c.contentTable.put(36646, "可用余额\n8000.00");
        InstanceRegistry.getClients(form).get(0).receive(c);
        idle();
        assertEquals("浦发银行", page.stockName.getText().toString());
        assertEquals("10.50", page.stockPrice.getText().toString());
        assertEquals("可买900股", page.couldbuy.getText().toString());
        assertEquals("8000.00", page.promiseMoney.getText().toString());

        page.stockVolume.setText("500");
        page.buyOrSaleButton.performClick();
        idle();
        int order = request("2604/1992/", "2102", "600000", "2127", "10.50", "36615", "500");
        StuffTextStruct t = new StuffTextStruct(StuffTextStruct.TEXT_DIALOG);
        t.id = 3016; t.caption = "提示"; t.content = "请确认：\n证券代码：600000\n委托价格：10.50\n委托数量：500";
        InstanceRegistry.getClients(order).get(0).receive(t);
        idle();
        assertTrue(page.confirmDialog.isShowing());
        page.confirmDialog.findViewById(R.id.ok_btn).performClick();
        request("2604/1993/");
    }

    /** On the collateral buy form a whole price of three digits and a volume give the estimate in yuan with two decimals. */
    @Test
    public void collateralBuyEstimateOfAWholePriceHasTwoDecimals() {
        startLoggedIn();
        EQGotoFrameAction action = new EQGotoFrameAction(0, 2656);   // as MenuListViewWeituo's row goto
        EQGotoParam param = new EQGotoParam(5, new MenuListViewWeituo.MenuItemData("担保品买入", 2656, -1));
        param.setUsedForAll();
        action.setParam(param);
        MiddlewareProxy.executorAction(action);
        idle();
        RzrqTransaction page = (RzrqTransaction) MiddlewareProxy.getUiManager().getCurFocusPage().mView;
        page.autoStockCode.setText("600000");
        page.mSoftKeyboard.getImeActionListener().onImeAction(-101, page.autoStockCode);
        idle();
        int form = request("2604/1992/", "2102", "600000");
        StuffCtrlStruct c = new StuffCtrlStruct();
        c.contentTable = new Hashtable<>();
        c.contentTable.put(2103, "证券名称\n浦发银行");
        c.contentTable.put(2127, "委托价格\n10.50");
        InstanceRegistry.getClients(form).get(0).receive(c);
        idle();

        page.stockPrice.setText("100");
        page.stockVolume.setText("500");
        idle();
        assertEquals("\uffe550000.00", page.couldbuy_volumn.getText().toString());
    }

    /** A margin menu id that RzrqFirstPage.isGotoXYPageNavi sends under 8666 opens its own page there: short sell (2650), not the buy tab. */
    @Test
    public void shortSellOpensUnderTheMarginNavigator() {
        startLoggedIn();
        MiddlewareProxy.executorAction(new EQGotoPageNaviAction(1, 8666, 2650));   // as RzrqFirstPageTrade2.showRefreshButton
        idle();
        HXPage page = MiddlewareProxy.getUiManager().getCurFocusPage();
        assertEquals(2650, page.getId());
        assertTrue(page.mView instanceof com.evtanix.android.component.RzrqTransaction);   // the component page, not this package's collateral one
    }

    /** A second goto to the margin navigator while it is on top switches it to the named sub-page: the order record tab (2651) after margin buy (2649). */
    @Test
    public void secondGotoToTheShownNavigatorSwitchesItsTab() {
        startLoggedIn();
        MiddlewareProxy.executorAction(new EQGotoPageNaviAction(1, 8666, 2649));   // as RzrqFirstPageTrade2.showRefreshButton
        idle();
        assertEquals(2649, MiddlewareProxy.getUiManager().getCurFocusPage().getId());
        MiddlewareProxy.executorAction(new EQGotoPageNaviAction(1, 8666, 2651));
        idle();
        HXPage page = MiddlewareProxy.getUiManager().getCurFocusPage();
        assertEquals(2651, page.getId());
        assertTrue(page.mView.isShown());
        assertEquals(4, ((HXUIButtonBar) page.getParent().findViewById(R.id.navi_buttonbar)).getSelectedIndex());
    }

    /** A collateral row's goto (RzrqDbpQueryForPl: 3926 under 3925, "code=market") opens the batch order page on that stock, which asks for the credit holdings beside it. */
    @Test
    public void batchOrderOpensOnTheSentStock() {
        startLoggedIn();
        EQGotoPageNaviAction action = new EQGotoPageNaviAction(1, 3925, 3926);   // as RzrqDbpQueryForPl.onItemClick
        action.setParam(new EQGotoParam(6, "600000=沪A"));
        MiddlewareProxy.executorAction(action);
        idle();
        HXPage page = MiddlewareProxy.getUiManager().getCurFocusPage();
        assertEquals(3926, page.getId());
        assertEquals("600000", ((DbpplTransaction) page.mView).autoStockCode.getText().toString());
        request("2605/2010/");
    }

    /**
     * The margin sell-to-repay page (3144) opened on a stock asks for its form (3144/1954), and a form reply whose
     * name control holds the name alone, without a caption line, shows that name.
     */
    @Test
    public void sellToRepayFormShowsAOneLineName() {
        startLoggedIn();
        EQGotoFrameAction action = new EQGotoFrameAction(1, 3144);
        action.setParam(new EQGotoParam(1, new EQBasicStockInfo("浦发银行", "600000", "17")));
        MiddlewareProxy.executorAction(action);
        idle();
        RzrqZxMqhk page = (RzrqZxMqhk) MiddlewareProxy.getUiManager().getCurFocusPage().mView;
        int form = request("3144/1954/", "2102", "600000");
        StuffCtrlStruct c = new StuffCtrlStruct();
        c.contentTable = new Hashtable<>();
        c.contentTable.put(2103, "浦发银行");
        c.contentTable.put(2127, "委托价格\n10.50");
        InstanceRegistry.getClients(form).get(0).receive(c);
        idle();
        assertEquals("浦发银行", page.stockName.getText().toString());
    }
}
