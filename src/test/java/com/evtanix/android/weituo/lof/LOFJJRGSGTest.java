package com.evtanix.android.weituo.lof;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewParent;

import com.evtanix.android.framework.ui.view.PageNavLinearLayout;
import com.evtanix.android.weituo.lof.transaction.LOFTransactionView;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.session.CommunicationManager;
import com.evtanix.plat.android.CommunicationService;
import com.evtanix.plat.android.Hexin;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.EventDispatcher;
import unnamed.InstanceRegistry;

@RunWith(RobolectricTestRunner.class)
public class LOFJJRGSGTest {

    private final List<String> sent = new ArrayList<>();

    @After
    public void release() {
        CommunicationService.communicationService = null;
        RxJavaPlugins.reset();
    }

    /**
     * A fund picked in the LOF fund information list for purchase opens 3621 under the navigator 3629 on
     * its code: the page asks for the fund's purchase information and shows the name and the available
     * money of the reply.
     */
    @Test
    public void purchasePageShowsTheFundOfTheList() {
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
    }
}
