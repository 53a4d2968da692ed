package com.evtanix.android.weituo.zxqygz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.android.weituo.zxqygz.view.ZxqygzOneKeyInquiryPriceView;
import com.evtanix.middleware.GlobalActionUtil;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.session.CommunicationManager;
import com.evtanix.middleware.session.HangqingAuthManager;
import com.evtanix.plat.android.CommunicationService;
import com.evtanix.plat.android.Hexin;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.InstanceRegistry;

@RunWith(RobolectricTestRunner.class)
public class OneKeyInquiryNumberStepTest {

    private final List<String> sent = Collections.synchronizedList(new ArrayList<String>());

    @After
    public void release() {
        CommunicationService.communicationService = null;
        HangqingAuthManager.isAuthSuccess = false;
    }

    private static void idle() {
        for (int i = 0; i < 200 && !shadowOf(Looper.getMainLooper()).isIdle(); i++) shadowOf(Looper.getMainLooper()).runOneTask();
    }

    /** On the one-key subscription page (3362), opened with the quote session authenticated, a row's "+" raises an empty quantity to the row's minimum, then by its unit. */
    @Test
    public void quantityPlusStartsAtTheMinimumThenStepsByTheUnit() throws Exception {
        Hexin activity = Robolectric.buildActivity(Hexin.class).setup().get();
        CommunicationService service = Robolectric.buildService(CommunicationService.class).get();
        service.communicationManager = new CommunicationManager() {
            @Override
            public void request(int frameid, int pageid, int instanceId, int reqType, String text,
                                boolean needcontrol, boolean isAotuRequest, boolean isNeedReconnect, boolean isLogin) {
                sent.add(frameid + "/" + pageid + "/" + instanceId);
            }
        };
        service.hangqingAuthManager = new HangqingAuthManager(service);
        HangqingAuthManager.isAuthSuccess = true;
        CommunicationService.communicationService = service;
        MiddlewareProxy.getmRuntimeDataManager().setLoginState(true);
        GlobalActionUtil.getInstance().dispatchFrameAction(3362, activity);
        idle();
        String list = null;
        for (int i = 0; i < 100 && list == null; i++) {   // the list request goes out on a computation thread
            synchronized (sent) { for (String r : sent) if (r.startsWith("3362/21711/")) list = r; }
            if (list == null) Thread.sleep(50);
        }
        assertTrue(sent.toString(), list != null);

        StuffTableStruct table = new StuffTableStruct(false);
        table.row = 1;
        table.tableId = new int[]{2103, 2102, 2935, 2934, 2224, 2223, 2222};
        table.col = table.tableId.length;
        table.dataTable = new Hashtable<Integer, String[]>();
        table.dataTable.put(2103, new String[]{"甲转债"});
        table.dataTable.put(2102, new String[]{"123999"});
        table.dataTable.put(2935, new String[]{"100.00"});
        table.dataTable.put(2934, new String[]{"130.00"});
        table.dataTable.put(2224, new String[]{"500"});
        table.dataTable.put(2223, new String[]{"10000"});
        table.dataTable.put(2222, new String[]{"100"});
        InstanceRegistry.getClients(Integer.parseInt(list.split("/")[2])).get(0).receive(table);
        for (int i = 0; i < 100 && shadowOf(Looper.getMainLooper()).isIdle(); i++) Thread.sleep(20);   // the reply is observed on the main thread
        idle();

        ZxqygzOneKeyInquiryPriceView view = (ZxqygzOneKeyInquiryPriceView) MiddlewareProxy.getUiManager().getCurFocusPage().mView;
        RecyclerView.ViewHolder row = view.rvStockList.findViewHolderForAdapterPosition(0);
        EditText number = row.itemView.findViewById(R.id.etNumberInput);
        row.itemView.findViewById(R.id.ivNumberAdd).performClick();
        idle();
        assertEquals("500", number.getText().toString());
        row.itemView.findViewById(R.id.ivNumberAdd).performClick();
        idle();
        assertEquals("600", number.getText().toString());
    }
}
