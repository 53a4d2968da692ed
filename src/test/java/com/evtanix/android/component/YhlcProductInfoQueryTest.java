package com.evtanix.android.component;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.evtanix.android.component.stockgroup.HXStorageService;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.common.database.util.DBExecutors;
import com.evtanix.middleware.session.CommunicationManager;
import com.evtanix.plat.android.CommunicationService;
import com.evtanix.plat.android.Hexin;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.RequestSender;

@RunWith(RobolectricTestRunner.class)
public class YhlcProductInfoQueryTest {

    @After
    public void release() { CommunicationService.communicationService = null; }

    /** The product search (no layout in res holds it yet, so it gets the views it looks up), with 600000 in the search history: tapping that entry searches it. */
    @Test
    public void aTappedHistoryEntryIsSearched() throws Exception {
        Activity activity = Robolectric.buildActivity(Hexin.class).setup().get();
        final List<String> sent = new ArrayList<>();
        CommunicationService service = Robolectric.buildService(CommunicationService.class).get();
        service.communicationManager = new CommunicationManager() {
            @Override
            public void request(int frameid, int pageid, int instanceId, int reqType, String text,
                                boolean needcontrol, boolean isAotuRequest, boolean isNeedReconnect, boolean isLogin) {
                sent.add(frameid + "/" + pageid + " " + text);
            }
        };
        CommunicationService.communicationService = service;
        HXStorageService.saveStock(new EQBasicStockInfo("浦发银行", "600000", "17"));   // a known stock, as a quote reply leaves it
        RequestSender.addSearchLog("600000");
        CountDownLatch written = new CountDownLatch(1);
        DBExecutors.getIoExecutor().execute(written::countDown);   // the log is written on this single-thread executor
        written.await(10, TimeUnit.SECONDS);
        YhlcProductInfoQuery page = new YhlcProductInfoQuery(activity);
        int[] ids = {R.id.search_panel, R.id.result_panel, R.id.focus_view, R.id.btn_cancel, R.id.clear_input_lay, R.id.search_word,
                R.id.search_log_list, R.id.dragable_listview, R.id.yhlc_rg_cp_info_header, R.id.loading_page};
        View[] views = {new LinearLayout(activity), new LinearLayout(activity), new LinearLayout(activity), new Button(activity),
                new LinearLayout(activity), new AutoCompleteTextView(activity), new ListView(activity), new ColumnDragableListView(activity),
                new DragableListViewItemExt(activity), new RelativeLayout(activity)};
        for (int i = 0; i < ids.length; i++) { views[i].setId(ids[i]); page.addView(views[i]); }
        page.onFinishInflate();
        activity.setContentView(page);
        ((ListView) page.findViewById(R.id.search_log_list)).performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        String last = sent.isEmpty() ? "" : sent.get(sent.size() - 1);
        assertTrue(sent.toString(), last.startsWith("3086/20351 ") && last.contains("ctrlvalue_0=600000\n"));
    }
}
