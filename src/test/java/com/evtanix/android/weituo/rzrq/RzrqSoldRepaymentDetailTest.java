package com.evtanix.android.weituo.rzrq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.lib.uiframework.uicontroller.HXPage;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.session.CommunicationManager;
import com.evtanix.plat.android.CommunicationService;
import com.evtanix.plat.android.Hexin;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.InstanceRegistry;

@RunWith(RobolectricTestRunner.class)
public class RzrqSoldRepaymentDetailTest {

    private final List<String> sent = new ArrayList<>();

    @After
    public void release() {
        CommunicationService.communicationService = null;
    }

    private static void idle() {
        for (int i = 0; i < 200 && !shadowOf(Looper.getMainLooper()).isIdle(); i++) shadowOf(Looper.getMainLooper()).runOneTask();
    }

    private static HXPage page() {
        return MiddlewareProxy.getUiManager().getCurFocusPage();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * The repayment-priority page 3331, opened by the goto that the margin repay page's priority button sends, asks for
     * its debts (2604/20049) and lists the reply; a tapped row opens 3350, which shows that row's name, code, borrow
     * date and contract number and lists its other columns.
     */
    @Test
    public void tappedDebtRowOpensItsDetail() {
        Robolectric.buildActivity(Hexin.class).setup();
        CommunicationService service = Robolectric.buildService(CommunicationService.class).get();
        service.communicationManager = new CommunicationManager() {
            @Override
            public void request(int frameid, int pageid, int instanceId, int reqType, String text,
                                boolean needcontrol, boolean isAotuRequest, boolean isNeedReconnect, boolean isLogin) {
                sent.add(frameid + "/" + pageid + "/" + instanceId);
            }
        };
        CommunicationService.communicationService = service;
        MiddlewareProxy.executorAction(new EQGotoFrameAction(1, 3331));
        idle();
        assertTrue(page().mView instanceof RzrqSoldRepaymentDiy);
        String[] request = sent.get(sent.size() - 1).split("/");
        assertEquals("2604/20049", request[0] + "/" + request[1]);

        StuffTableStruct table = new StuffTableStruct(false);
        table.row = 2;
        table.tableId = new int[]{2103, 2102, 2949, 2135, 3961};
        table.tableHead = new String[]{"证券名称", "证券代码", "借款日期", "合同编号", "优先级"};
        table.col = table.tableId.length;
        table.dataTable = new Hashtable<>();
        table.dataTable.put(2103, new String[]{"浦发银行", "平安银行"});
        table.dataTable.put(2102, new String[]{"600000", "000001"});
        table.dataTable.put(2949, new String[]{"20240105", "20240212"});
        table.dataTable.put(2135, new String[]{"HT001", "HT002"});
        table.dataTable.put(3961, new String[]{"1", "2"});
        InstanceRegistry.getClients(Integer.parseInt(request[2])).get(0).receive(table);
        idle();
        ListView rows = page().mView.findViewById(R.id.rzfz_list);
        assertEquals(2, rows.getAdapter().getCount());

        rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 1);
        idle();
        assertEquals(3350, page().getId());
        View detail = page().mView;
        assertTrue(detail instanceof RzrqSoldRepaymentDiyDetail);
        assertEquals("平安银行", text(detail, R.id.stock_name_tv));
        assertEquals("000001", text(detail, R.id.stock_code_tv));
        assertEquals("20240212", text(detail, R.id.jksj_tv));
        assertEquals("HT002", text(detail, R.id.hybh_tv));
        ListView others = detail.findViewById(R.id.detail_list);
        assertEquals(1, others.getAdapter().getCount());
        View other = others.getAdapter().getView(0, null, others);
        assertEquals("优先级", text(other, R.id.title_tv));
        assertEquals("2", text(other, R.id.value_tv));
    }
}
