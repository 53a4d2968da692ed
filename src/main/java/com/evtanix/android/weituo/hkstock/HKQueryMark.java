/*
 * Shows a paged, column-draggable table of query results, with the page id and title chosen by the
 * menu frame passed in at runtime. request sends one first query for rows 0 to 199. After that,
 * refreshTableItems asks for a new row window when scrolling leaves the cached range, unless mBusy
 * is set. Replies arrive through receive. A table struct is copied column by column into a new
 * TableModel on mHandler and given to the adapter and header, while a text struct with id 0
 * empties the table and shows its text in a one-button dialog. init has to run before initTheme or
 * any data, because both use listview and header.
 */
package com.evtanix.android.weituo.hkstock;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.evtanix.android.component.ColumnDragableListView;
import com.evtanix.android.component.ColumnDragableTableWeiTuo;
import com.evtanix.android.component.DragableListViewItemExtWeiTuo;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.view.base.MenuListViewWeituo;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.MarketListState;
import unnamed.RuntimeParam;
import unnamed.StuffBaseStruct;
import unnamed.TitleStruct;

public class HKQueryMark extends ColumnDragableTableWeiTuo implements Component, ComponentContainer, DataReceiver {

    /**
     * Request body holding two controls: the first %s takes the start row and the second the row
     * count, as filled in by request and getRequestTest.
     */
    public static String REQUEST_STRING = "ctrlcount=2\nctrlid_0=36694\nctrlvalue_0=%s\nctrlid_1=36695\nctrlvalue_1=%s";

    /**
     * Set by the first request so that the initial query is sent only once per instance; nothing
     * in this class clears it.
     */
    public boolean hasRequest;
    /**
     * Page id sent with every query. The default matches frame 3348 in parseRuntimeParam, which
     * replaces it for the other frames.
     */
    public int pageId = 21641;
    public String title = "查询未交收明细"; 
    
    /**
     * Table heads from the last table reply, reused as the heads of the empty model when a text
     * reply clears the table.
     */
    public String[] table_Heads = null; 

    public HKQueryMark(Context context) {
        super(context);
    }

    public HKQueryMark(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Builds the request for a row window around what is on screen. With no rows yet it asks for
     * 100 rows from row 0. Otherwise it starts 20 rows above the first visible row and spans the
     * visible range plus 40, never fewer than 100. For first 50 and last 60 this gives start 30
     * and count max(50, 100) = 100. A turn-page value other than -1 in the application's market
     * list state replaces the start row but not the count.
     */
    private String getRequestTest() {
        int startRow = 0;
        int count = 100;

        if (model != null && model.rows > 0) {
            int first = listview.getFirstVisiblePosition();
            int last = listview.getLastVisiblePosition();
            startRow = Math.max(first - 20, 0);
            count = last - first + 40;

            count = Math.max(count, 100);
        }

        int turnPage = -1;
        HexinApplication hxapp = (HexinApplication) getContext().getApplicationContext();
        MarketListState listState = hxapp.getMarketListState();
        if (listState != null) {
            turnPage = listState.turnPage;
        }

        if (turnPage != -1) {
            startRow = turnPage;
        }

        String reqStr = String.format(REQUEST_STRING, startRow, count);
        return reqStr;
    }

    private void init() {

        // The list and header come from the inflated layout, so this must run after
        // super.onFinishInflate. The list passes clicks, scrolls and drags back to this table.
        simpleListAdapter = new SimpleListAdapter();

        listview = (ColumnDragableListView) findViewById(R.id.dragable_listview);
        listview.setAdapter(simpleListAdapter);
        listview.setOnItemClickListener(this);
        listview.setOnScrollListener(this);
        listview.setDragableListViewTouchListener(this);

        header = (DragableListViewItemExtWeiTuo) findViewById(R.id.dragable_listview_header);
        // Sorting is switched off on the header, and it is given the same mHandler the table uses.
        header.setSortable(false);
        header.setMhandler(mHandler);
    }

    private void initTheme() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        findViewById(R.id.list_layout).setBackgroundColor(
                ThemeManager.getColor(getContext(), R.color.global_bg));
        if (listview != null) {
            listview.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
            listview.setDivider(new ColorDrawable(ThemeManager.getColor(getContext(),
                    R.color.list_divide_color)));
            listview.setDividerHeight(1);
            listview.setSelector(ThemeManager.getDrawableRes(getContext(),
                    R.drawable.bg_common_list_item));

        }
        header.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.dragable_list_title_bg));
    }

    /**
     * Registers this view with InstanceRegistry on each call and returns the id that routes
     * replies to receive. If the registry queue is full, the exception is only printed and -1 is
     * returned.
     */
    public int getInstanceId() {
        int instanceId = -1;
        try {
            instanceId = InstanceRegistry.register(this);
        }
        catch (QueueFullException e) {
            e.printStackTrace();
        }
        return instanceId;
    }

    @Override
    public int OnNotifyProcess(String notice) {
        return 0;
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct titleStruct = new TitleStruct();
        titleStruct.setTitle(title);
        return titleStruct;
    }

    @Override
    public void lock() {
    }

    @Override
    public void unlock() {
    }

    @Override
    public void onActivity() {
    }

    @Override
    public void onBackground() {
    }

    @Override
    public void onComponentContainerBackground() {
    }

    @Override
    public void onComponentContainerForeground() {
    }

    @Override
    public void onComponentContainerRemove() {
    }

    @Override
    public void onForeground() {
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public void onPageFinishInflate(HXUIController controller) {
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        init();
        initTheme();
    }

    /**
     * Drops the model and adapter and unregisters this view. Table updates that run afterwards
     * return early when they find the adapter null.
     */
    @Override
    public void onRemove() {
        if (model != null) {
            model = null;
        }
        if (simpleListAdapter != null) {
            simpleListAdapter = null;
        }
        InstanceRegistry.unregister(this);
    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {
        // Only a value of type 5 is read, as a menu item whose frame id picks one of four pages:
        // 3348 gives 21641, 3349 gives 21642, 3350 gives 21643 and 3351 gives 21644, each with its
        // own title. Any other frame leaves page and title unchanged. pageId is read by request,
        // so a change here affects only queries sent later.
        if (param.getValueType() == 5) {
            MenuListViewWeituo.MenuItemData data = (MenuListViewWeituo.MenuItemData) param.getValue();
            int frameId = data.frameId;
            if(frameId == 3348){
                // 查询未交收明细
                pageId = 21641; 
                title = "查询未交收明细";
                
            }else if(frameId == 3349){
                // 查询资金明细
                pageId = 21642; 
                title = "查询资金明细";
                
            }else if(frameId == 3350){
                // 查询负债
                pageId = 21643; 
                title = "查询负债";
                
            }else if(frameId == 3351){
                // 查询标的证券信息
                pageId = 21644; 
                title = "查询标的证券信息";
                
            }
            
        }
    }

    @Override
    public void receive(StuffBaseStruct stuffBaseStruct) {
        if (stuffBaseStruct == null) {
            return;
        }

        if (stuffBaseStruct instanceof StuffTableStruct) {
            final StuffTableStruct tableStruct = (StuffTableStruct) stuffBaseStruct;

            // The whole conversion runs as a task on mHandler, and the adapter, header and model
            // fields are updated inside that task.
            mHandler.post(new Runnable() {

                @Override
                public void run() {

                    int row = tableStruct.getRow();
                    int col = tableStruct.getCol();
                    String[] tableHeadName = tableStruct.getTableHead();
                    table_Heads = tableStruct.getTableHead(); 
                    int[] tableHeadIds = tableStruct.getTableHeadId();
                    // Without head ids there is no column to map, so the reply is dropped and the
                    // current table stays on screen.
                    if (tableHeadIds == null) {
                        return;
                    }

                    int[] tableHeadColors = new int[tableHeadIds.length];

                    for (int i = 0; i < tableHeadIds.length; i++) {
                        // Every header column is drawn in opaque black.
                        tableHeadColors[i] = 0xff000000;
                    }

                    int headerCount = tableHeadIds.length;
                    // Cells are indexed [row][column], and column i is filled from the data for
                    // head id i over row entries.
                    int[][] colors = new int[row][headerCount];
                    String[][] values = new String[row][headerCount];
                    for (int i = 0; i < headerCount; i++) {
                        int field = tableHeadIds[i];
                        String[] fieldVal = tableStruct.getData(field);
                        int[] fieldColor = tableStruct.getDataColor(field);

                        // A column missing either its values or its colors keeps null strings and
                        // zero colors instead of failing.
                        if (fieldVal != null && fieldColor != null) {
                            for (int j = 0; j < row; j++) {
                                values[j][i] = fieldVal[j];
                                colors[j][i] = fieldColor[j];
                            }
                        }
                    }

                    TableModel newModel = new TableModel();
                    newModel.ids = tableHeadIds;
                    newModel.rows = row;
                    newModel.cols = col;
                    newModel.values = values;
                    newModel.colors = colors;
                    newModel.tableHeads = tableHeadName;
                    newModel.colLens = ((StuffTableStruct) stuffBaseStruct).getColLens();

                    // The extra value under id 34056 is read as an Integer only when the bits
                    // masked by 0x7000 in its type equal 0x2000. It becomes totalSize, and a null
                    // extra gives 0.
                    int type = tableStruct.getDataType(34056);
                    if ((type & 0x7000) == 0x2000) {
                        Object obj = tableStruct.getExtData(34056);
                        newModel.totalSize = obj != null ? ((Integer) obj).intValue() : 0;
                    }

                    // The empty-result dialog goes to this view's own queue. It shows when
                    // totalSize is -1 or 0 or no rows came back, and it is queued even if the
                    // table update below returns early.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (newModel.totalSize == -1 || (newModel.totalSize == 0)
                                    || (newModel.rows <= 0)) {
                                showMsgDialog(0, "没有查询到符合条件的数据");
                            }
                        }
                    });

                    // The same type check for id 34055 sets scrollPos, which refreshTableItems
                    // treats as the first row held in the cached window.
                    type = tableStruct.getDataType(34055);
                    if ((type & 0x7000) == 0x2000) {
                        Object obj = tableStruct.getExtData(34055);
                        newModel.scrollPos = obj != null ? ((Integer) obj).intValue() : 0;
                    }

                    // After onRemove the adapter is null, so the task stops before touching any
                    // widgets.
                    if (simpleListAdapter == null) {
                        return;
                    }
                    // Adapter, model field and header all switch to the new model before the list
                    // is told to redraw.
                    simpleListAdapter.setItems(newModel);
                    model = newModel;
                    header.setModel(model);
                    header.setValues(tableHeadName, tableHeadColors);
                    listview.setListHeader(header);

                    simpleListAdapter.notifyDataSetChanged();

                }
            });
        }
        else if (stuffBaseStruct instanceof StuffTextStruct) {

            StuffTextStruct textStruct = (StuffTextStruct) stuffBaseStruct;
            int id = textStruct.getId();

            // Only text id 0 is handled. It clears the table with an empty model that keeps the
            // last heads, then shows the text in a dialog. Other ids are ignored.
            if (id == 0) {

                TableModel newModel = new TableModel();
                newModel.rows = 0;
                newModel.cols = 0;
                newModel.values = null;
                newModel.colors = null;
                newModel.totalSize = 0;
                newModel.scrollPos = 0;
                newModel.tableHeads = table_Heads;
                
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        if (simpleListAdapter != null) {
                            simpleListAdapter.setItems(newModel);
                            model = newModel;
                            simpleListAdapter.notifyDataSetChanged();
                        }
                    }
                });
                
                final String content = textStruct.getContent();
                this.post(new Runnable() {

                    @Override
                    public void run() {
                        showMsgDialog(0, content);
                    }
                });
            }
        }
    }

    @Override
    public void refreshTableItems() {

        if (model == null) {
            return;
        }
        super.refreshTableItems();

        int first = listview.getFirstVisiblePosition();
        int last = listview.getLastVisiblePosition();
        int cachePos = model.scrollPos;

        // While an earlier scroll request is pending, nothing new is sent. This check comes after
        // super.refreshTableItems, so the visible rows still refresh.
        if (mBusy) {
            return;
        }

        // A new window is fetched when the first visible row is above the cached start, or when
        // the last visible row is past the cached end. With scrollPos 0 and 100 rows, showing rows
        // 95 to 105 trips the second test because 105 >= 100. Rows 10 to 20 send nothing.
        if (first < cachePos || (last >= cachePos + model.rows && model.rows > 0)) {
            mBusy = true;
            MiddlewareProxy.request(2684, pageId, getInstanceId(),
                    getRequestTest());

        }
    }

    @Override
    public void request() {
        // The first query always asks for 200 rows from row 0, whatever the scroll position.
        if (!hasRequest) {

            String reqStr = String.format(REQUEST_STRING, 0, 200);
            MiddlewareProxy.request(2684, pageId, getInstanceId(),
                    reqStr);
            hasRequest = true;
        }
    }

    /**
     * Shows a one-button notice with content as its message, or an empty message for null. The OK
     * button only dismisses the dialog.
     */
    public void showMsgDialog(int id, String content) {
        String okstring = getResources().getString(R.string.button_ok);
        final Dialog dialog = DialogFactory.createSingleButtonDialog(getContext(),
                getResources().getString(com.evtanix.qrcodelib.R.string.revise_notice), content == null ? "" : content.toString(), okstring);
        Button btn_ok = (Button) dialog.findViewById(R.id.ok_btn);
        btn_ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

}
