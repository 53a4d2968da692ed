package com.evtanix.android.component;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.plat.android.R;

import java.lang.reflect.Method;
import java.util.Hashtable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.Response;
import unnamed.TableResponse;

/** Trade query tables that no page map entry or layout builds: each is built with the views it looks up and handed replies as its handler does. */
@RunWith(RobolectricTestRunner.class)
public class TradeQueryTablesTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private static void add(ViewGroup page, View v, int id) { v.setId(id); page.addView(v); }

    private static void finishInflate(View page) throws Exception {
        Method finish = View.class.getDeclaredMethod("onFinishInflate");
        finish.setAccessible(true); finish.invoke(page);
    }

    /** A list header with the two column rows it looks up, as a layout inflates it. */
    private DragableListViewItemExt header() {
        DragableListViewItemExt header = new DragableListViewItemExt(activity);
        add(header, new LinearLayout(activity), R.id.item_header);
        add(header, new LinearLayout(activity), R.id.item_content);
        header.onFinishInflate();
        return header;
    }

    /** Two orders, codes 600000 and 000001; start row and total given when start >= 0. */
    private static TableResponse orders(int rows, int start) {
        TableResponse table = new TableResponse(false);
        table.row = rows; table.col = 2; table.tableId = new int[]{2102, 2103}; table.tableHead = new String[]{"代码", "名称"};
        table.dataTable = new Hashtable<>(); table.colorTable = new Hashtable<>(); table.extDataTable = new Hashtable<>();
        table.dataTable.put(2102, new String[]{"600000", "000001"}); table.colorTable.put(2102, new int[]{0, 0});
        table.dataTable.put(2103, new String[]{"浦发银行", "平安银行"}); table.colorTable.put(2103, new int[]{0, 0});
        if (start >= 0) {
            table.typeTable.put(34055, 0x2000); table.extDataTable.put(34055, start);
            table.typeTable.put(34056, 0x2000); table.extDataTable.put(34056, 40);
        }
        return table;
    }

    /** WithDrawalsCommon, WeituoXEDdrwt and TransactionLSWeiTuoPage: a reply with row count -1 leaves the listed orders as they were. */
    @Test
    public void aNegativeRowCountLeavesTheListedOrders() throws Exception {
        WithDrawalsCommon withdraw = new WithDrawalsCommon(activity);
        add(withdraw, new ListView(activity), R.id.codelist);
        add(withdraw, new Button(activity), R.id.confirm);
        add(withdraw, new TextView(activity), R.id.empty_note);
        finishInflate(withdraw);
        activity.setContentView(withdraw);
        withdraw.receive(orders(2, -1));
        withdraw.receive(orders(-1, -1));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, ((ListView) withdraw.findViewById(R.id.codelist)).getAdapter().getCount());

        WeituoXEDdrwt drwt = new WeituoXEDdrwt(activity);
        add(drwt, new Button(activity), R.id.query_btn);
        add(drwt, new ColumnDragableListView(activity), R.id.list);
        add(drwt, new DragableListViewItemExt(activity), R.id.header);
        drwt.onPageFinishInflate();
        WeituoXEDdrwt.handleTableResponse(drwt, orders(2, -1));   // as its handler does with a reply
        WeituoXEDdrwt.handleTableResponse(drwt, orders(-1, -1));
        assertEquals("000001", drwt.getValueById(1, 2102));

        TransactionLSWeiTuoPage history = new TransactionLSWeiTuoPage(activity);
        add(history, new Button(activity), R.id.btnJs);
        add(history, new Button(activity), R.id.btn_cx);
        add(history, new ImageView(activity), R.id.start_date_iv);
        add(history, new ImageView(activity), R.id.end_date_iv);
        add(history, new EditText(activity), R.id.start_date_et);
        add(history, new EditText(activity), R.id.end_date_et);
        add(history, new ColumnDragableListView(activity), R.id.dragable_listview);
        add(history, header(), R.id.dragable_listview_header);
        finishInflate(history);
        TransactionLSWeiTuoPage.LsReplyHandler handler = new TransactionLSWeiTuoPage.LsReplyHandler(history);
        handler.handleMessage(Message.obtain(handler, 7, orders(2, -1)));
        handler.handleMessage(Message.obtain(handler, 7, orders(-1, -1)));
        assertEquals("000001", history.getValueById(1, 2102));
    }

    /** WeituoXEDlsht: rows of a page asked for from row 20 are listed from row 20 on, by the reply's start row. */
    @Test
    public void lshtPlacesAPageAtItsStartRow() throws Exception {
        WeituoXEDlsht page = new WeituoXEDlsht(activity);
        add(page, new Button(activity), R.id.zjdz_back_button);
        add(page, new Button(activity), R.id.dzzijin_query_button);
        add(page, new ImageView(activity), R.id.lishi_startdate_icon);
        add(page, new ImageView(activity), R.id.lishi_enddate_icon);
        add(page, new EditText(activity), R.id.lishi_startdate_edittext);
        add(page, new EditText(activity), R.id.lishi_enddate_edittext);
        add(page, new ColumnDragableListView(activity), R.id.listview);
        add(page, new DragableListViewItemExt(activity), R.id.header);
        finishInflate(page);
        page.receive((Response) orders(2, 20));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(20, page.getModel().getScrollPos());   // where the list shows the model's first row
        assertEquals(40, page.simpleListAdapter.getCount());
    }
}
