package com.evtanix.android.weituo.lof;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evtanix.android.weituo.lof.structure.LOFTransactionStructuredView;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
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
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.InstanceRegistry;

@RunWith(RobolectricTestRunner.class)
public class LOFJJFCTest {

    private final List<String> sent = new ArrayList<>();

    @After
    public void release() {
        CommunicationService.communicationService = null;
        RxJavaPlugins.reset();
    }

    /**
     * A split fund picked in the LOF fund list (type "FC") opens 3623 on its code: the page asks for the
     * fund's split information (frame 3125) and shows the name, price and available shares of the reply;
     * a volume typed and OK send the split order with the code and the volume.
     */
    @Test
    public void splitPageShowsTheFundAndSendsTheSplit() {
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
