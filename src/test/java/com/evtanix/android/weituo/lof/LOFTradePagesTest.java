package com.evtanix.android.weituo.lof;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.ViewParent;

import com.evtanix.android.framework.ui.view.PageNavLinearLayout;
import com.evtanix.android.weituo.lof.structure.LOFTransactionStructuredView;
import com.evtanix.android.weituo.lof.transaction.LOFTransactionView;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.session.CommunicationManager;
import com.evtanix.plat.android.CommunicationService;
import com.evtanix.plat.android.Hexin;
import com.evtanix.plat.android.R;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import unnamed.EventDispatcher;
import unnamed.InstanceRegistry;

@RunWith(RobolectricTestRunner.class)
public class LOFTradePagesTest {

    private final List<String> sent = new ArrayList<>();

    @After
    public void release() {
        CommunicationService.communicationService = null;
        RxJavaPlugins.reset();
    }

    /** Starts the app with its requests kept in sent and the replies parsed in step with the looper. */
    private void start() {
        RxJavaPlugins.setComputationSchedulerHandler(s -> Schedulers.trampoline());   // the reply is parsed in step with the looper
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
    }

    /**
     * A fund picked in the LOF fund information list for purchase opens 3621 under the navigator 3629 on
     * its code: the page asks for the fund's purchase information and shows the name and the available
     * money of the reply; an amount typed and OK send the order, whose reply asks for confirmation, and the
     * confirm dialog's OK sends the confirm request with the reply's flag.
     */
    @Test
    public void purchasePageShowsTheFundOfTheList() {
        start();
        EventDispatcher.executeNaviWithParam(1, 3629, 3621, 0, "160105", true);   // as LOFFundInformationList, trade type 1
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3621, MiddlewareProxy.getUiManager().getCurFocusPage().getId());
        LOFJJRGSG page = (LOFJJRGSG) MiddlewareProxy.getUiManager().getCurFocusPage().mView;
        assertEquals(1, page.mCurrentTradeType);
        ViewParent navi = page.getParent();
        while (navi != null && !(navi instanceof PageNavLinearLayout)) navi = navi.getParent();
        assertTrue(navi != null);

        String text = null;
        for (String s : sent) if (s.startsWith("2633/22228/")) text = s;
        assertTrue(sent.toString(), text != null && text.contains("ctrlid_0=2102\nctrlvalue_0=160105"));
        StuffCtrlStruct c = new StuffCtrlStruct();
        c.contentTable = new Hashtable<>();
        c.contentTable.put(2103, "LOF测试基金");
        c.contentTable.put(2116, "5000.00");
        InstanceRegistry.getClients(Integer.parseInt(text.substring(0, text.indexOf('\n')).split("/")[2])).get(0).receive(c);
        shadowOf(Looper.getMainLooper()).idle();
        LOFTransactionView view = (LOFTransactionView) page.getView();
        assertEquals("LOF测试基金", view.mFund.mTVStockName.getText().toString());
        assertEquals("5000.00", view.mAvailable.mTVVolume.getText().toString());

        view.mTradeVolume.mETInput.setText("1000");   // the amount typed, then OK: the order's first step
        view.mBtnTrade.performClick();
        idle();
        String order = sent.get(sent.size() - 1);
        assertTrue(order, order.startsWith("2633/22233/") && Pattern.compile("(?m)^ctrlid_(\\d+)=36615\nctrlvalue_\\1=1000$").matcher(order).find());
        c = new StuffCtrlStruct();
        c.contentTable = new Hashtable<>();
        c.contentTable.put(36713, "确认申购LOF测试基金1000元?");
        c.contentTable.put(36721, "B1");
        InstanceRegistry.getClients(Integer.parseInt(order.substring(0, order.indexOf('\n')).split("/")[2])).get(0).receive(c);
        idle();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        confirm.findViewById(R.id.ok_btn).performClick();
        idle();
        String sentOrder = sent.get(sent.size() - 1);
        assertTrue(sentOrder, sentOrder.startsWith("2633/22238/") && sentOrder.contains("reqtype=262144")
                && sentOrder.contains("ctrlid_0=36721\nctrlvalue_0=B1"));
    }

    private static void idle() {   // at most 200 tasks, as a shown HexinDialog relayouts without end
        for (int i = 0; i < 200 && !shadowOf(Looper.getMainLooper()).isIdle(); i++) shadowOf(Looper.getMainLooper()).runOneTask();
    }

    /**
     * A split fund picked in the LOF fund list (type "FC") opens 3623 on its code: the page asks for the
     * fund's split information (frame 3125) and shows the name, price and available shares of the reply;
     * a volume typed and OK send the split order with the code and the volume.
     */
    @Test
    public void splitPageShowsTheFundAndSendsTheSplit() {
        start();
        EQGotoFrameAction action = new EQGotoFrameAction(1, 3623);   // as LOFJJXX sends it for a type "FC" row
        action.setParam(new EQGotoParam(0, "160105"));
        MiddlewareProxy.executorAction(action);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3623, MiddlewareProxy.getUiManager().getCurFocusPage().getId());
        LOFJJFC page = (LOFJJFC) MiddlewareProxy.getUiManager().getCurFocusPage().mView;

        String text = null;
        for (String s : sent) if (s.startsWith("3125/22231/")) text = s;
        assertTrue(sent.toString(), text != null && text.contains("ctrlid_0=2102\nctrlvalue_0=160105"));
        StuffCtrlStruct c = new StuffCtrlStruct();
        c.contentTable = new Hashtable<>();
        c.contentTable.put(2111, "160105");
        c.contentTable.put(2103, "LOF分级基金");
        c.contentTable.put(2102, "1.0250");
        c.contentTable.put(2116, "30000");
        InstanceRegistry.getClients(Integer.parseInt(text.substring(0, text.indexOf('\n')).split("/")[2])).get(0).receive(c);
        shadowOf(Looper.getMainLooper()).idle();
        LOFTransactionStructuredView view = (LOFTransactionStructuredView) page.getView();
        assertEquals("LOF分级基金", view.mFund.mTVStockName.getText().toString());
        assertEquals("1.0250", view.mPrice.mTVVolume.getText().toString());
        assertEquals("30000", view.mAvailable.mTVVolume.getText().toString());

        view.mTradeVolume.mETInput.setText("1000");
        view.mBtnTrade.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String order = sent.get(sent.size() - 1);
        assertTrue(order, order.startsWith("3125/22237/") && order.contains("ctrlvalue_0=160105")
                && Pattern.compile("(?m)^ctrlid_(\\d+)=36621\nctrlvalue_\\1=1000$").matcher(order).find());
    }
}
