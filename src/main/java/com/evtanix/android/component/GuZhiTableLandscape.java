/*
 * Shows a landscape, column-draggable table with a fixed column set and a fixed sort order,
 * fetched from the server in a window around the list's visible range. init runs from
 * onFinishInflate and wires the list, the adapter, the header and an empty TableModel2. request,
 * dataSetChanged and scrolling send the string from buildRequestParams, and receive builds a new
 * model from each TableResponse and posts a refresh through uiHandler. savePageState stores the
 * first visible position in the application object, and buildRequestParams uses it as the start
 * row until rows load. A tapped row is recorded as an ItemClickEvent before the base class handles
 * the click.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.JianghaiSecurity.R;

import unnamed.Component2;
import unnamed.StuffBaseStruct;
import unnamed.InstanceRegistry;
import unnamed.ItemClickEvent;
import unnamed.PageLifecycle;
import unnamed.PageState;
import unnamed.DataReceiver;
import unnamed.ModelUpdateRunnable;
import unnamed.TableModel2;
import unnamed.RequestException;
import unnamed.RequestSender;
import unnamed.RuntimeParam;
import unnamed.StringList;
import unnamed.DragableTableAdapter;
import unnamed.TableResponse;

public class GuZhiTableLandscape extends ColumnDragableTable implements PageLifecycle,
        DataReceiver, Component2
{
    private String TAG = "AndroidGuZhiTableLandscape";

    /**
     * The order of these ids fixes the column order of the arrays built in receive; onItemClick
     * reads ids 55 and 4 back from the model.
     */
    private final int[] columnIds = new int[] {
            55, 10, 34818, 34821,
             34311, 34819, 19, 13, 4 };

    private String[] tableNames = null;

    /**
     * While true, receive drops every response.
     */
    private boolean disabled = false;

    /**
     * Never read from preferences, so every request carries the same sort.
     */
    private String defaultSortParams = "sortorder=0\nsortid=" + 34818;
    private String sortParams = defaultSortParams;

    private int[] columnStates;
    public GuZhiTableLandscape(Context context, AttributeSet attrs) {
        super(context, attrs);
        tableNames = context.getResources().getStringArray(R.array.guzhi_landscape_tablenames);
    }

    public GuZhiTableLandscape(Context context) {
        super(context);
    }

    /**
     * These static accessors return the instance's own arrays, not copies.
     */
    public static int[] getColumnIds(GuZhiTableLandscape landscape) {
        return landscape.columnIds;
    }

    public static String[] getTableNames(GuZhiTableLandscape landscape) {
        return landscape.tableNames;
    }
    
    /**
     * ==========================NOTICE============================ IMPORTANT : DO
     * NOT CHANGE THE METHOD
     */
    public int OnNotifyProcess(String funcProcess) {
        return 0;
    }

    /**
     * 请求数据
     * */
    private String buildRequestParams() {
        int m_rowcount = 100;
        int m_startrow = 0;
        StringBuilder sb = new StringBuilder();
        // The window reaches 20 rows on either side of the visible range, with at most 100 rows:
        // first 50 and last 60 give startrow 30 and rowcount 50.
        if (model != null && model.rows > 0) {
            int start = listview.getFirstVisiblePosition();
            int end = listview.getLastVisiblePosition();
            m_startrow = Math.max(start - 20, 0);
            m_rowcount = Math.min(end - start + 40, 100);
        } 
        // A saved page position sets the start row until rows are loaded; the row count stays as
        // computed. The fixed sortParams are added to every request.
        PageState ps = ((HexinApplication) getContext().getApplicationContext()).getPageState();
        // With a saved position of 120 and no rows loaded yet, the request starts at row 120 with
        // rowcount 100.
        if (ps != null && ps.position != -1 && (model == null || model.rows <= 0)) {
            m_startrow = ps.position;
        }
        sb.append("rowcount=").append(m_rowcount).append("\n").append("startrow=").append(m_startrow);
        sb.append("\n").append(sortParams);
        sb.toString();
        return sb.toString();
    }

    @Override
    protected void onVisibleRangeChanged()
    {
        if (model != null)
        {
            super.onVisibleRangeChanged();
            int fvp = listview.getFirstVisiblePosition(); // 第一个可见的item
            int lvp = listview.getLastVisiblePosition(); // 最后一个可见的item
            // Refetches when the visible range leaves the loaded window scrollPos to
            // scrollPos+rows-1; with an empty model, only scrolling above scrollPos can trigger
            // it.
            if (fvp < model.scrollPos || (lvp >= model.scrollPos + model.rows && model.rows > 0)) {
                mBusy = true;
                RequestSender.requestUpdate(2239, 1265, getInstanceId(), buildRequestParams());
            }
        }
    }

    @Override
    public void dataSetChanged()
    {
        // No settings are reloaded here because the sort string is fixed.
        RequestSender.requestUpdate(2239, 1265, getInstanceId(), buildRequestParams());
        if (simpleListAdapter != null) {
            simpleListAdapter.notifyDataSetChanged();
        }

    }

    public int getInstanceId()
    {
        // Stays -1 when the registry throws, and that id still goes into the request.
        int instanceId = -1;
        try {
            instanceId = InstanceRegistry.getInstanceId(this);
        } catch (RequestException e)
        {
        	e.printStackTrace();
        }
        return instanceId;
    }

    public void init()
    {
        // Runs from onFinishInflate so views can be found by id; columnStates is sized from
        // tableNames, which only the attribute-set constructor sets.
        model = new TableModel2(1265);
        if(disabled)
        {
        }

        simpleListAdapter = new DragableTableAdapter(this);
        listview = (ColumnDragableListView) findViewById(R.id.dragable_listview);
        listview.setAdapter(simpleListAdapter);
        listview.setOnItemClickListener(this);
        listview.setOnScrollListener(this);
        listview.setDragableListViewTouchListener(this);
        
        header = (DragableListViewItemExt) findViewById(R.id.dragable_listview_header);
        header.setSortable(isHeadSortable());
        header.setMhandler(uiHandler);

        toast = getResources().getString(R.string.list_notice);
        loading = getResources().getString(R.string.list_loading);
        
        // One column state per header label, each starting at -1.
        columnStates = new int[tableNames.length];
        for (int i = 0; i < tableNames.length; i++) {
            columnStates[i] = -1;
        }
        header.setModel(model);
        header.setValues(tableNames, columnStates);
        listview.setListHeader(header);
    }

    @Override
    public void lock() {
    }

    @Override
    public void onActivity() {
    }

    @Override
    public void onBackground() {
    }
    
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        init();
    }

    @Override
    public void onForeground() {
    }

    @Override
    public void onPageFinishInflate() {
    }
    
    @Override
    public void onItemClick(AdapterView<?> paramAdapterView,View paramView, int paramInt, long paramLong) {
        // Only rows inside the loaded window record an event: with scrollPos 40 and rows 60,
        // position 45 gives index 5 and position 100 records nothing, while the base handler runs
        // either way.
        if (model != null && paramInt >= model.scrollPos && paramInt < model.scrollPos + model.rows) {
            ItemClickEvent event = new ItemClickEvent();
            StringList objectList = new StringList();
            StringList cwzList = new StringList();
            // The values of ids 55 and 4 for every loaded row go into the event's name and code
            // lists, and the index selects the tapped entry within them.
            for (int i = 0; i < model.rows; i++) {
                objectList.add(model.getValueById(i, 55));
                cwzList.add(model.getValueById(i, 4));
            }
            event.setIndex(paramInt - model.scrollPos);
            event.setNameList(objectList);
            event.setCodeList(cwzList);
            RequestSender.saveItemClickEvent(event);
        }
        super.onItemClick(paramAdapterView, paramView, paramInt, paramLong);
    }

    @Override
    public void onRemove() {
        // Clears the shared model and adapter, detaches the touch listener and then removes this
        // view from InstanceRegistry.
        if (model != null) {
            model = null;
        }
        if (simpleListAdapter != null) {
            simpleListAdapter = null;
        }
        if (listview != null) {
            listview.removeDragableListViewTouchListener(this);
        }
        InstanceRegistry.removeInstance(this);
    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {
    }

    @Override
    public void receive(StuffBaseStruct response)
    {
        // Anything other than a TableResponse is ignored.
        if (disabled || response == null || !(response instanceof TableResponse)
                || columnIds == null) {
            return;
        }
        TableResponse tableResponse = (TableResponse) response;
        // Rows by columns in columnIds order; a column whose text or colors are absent keeps null
        // text and color 0 in every row, and each returned column must hold at least getRowCount
        // entries.
        int[][] colorIndices = new int[tableResponse.getRowCount()][columnIds.length];
        String[][] data = new String[tableResponse.getRowCount()][columnIds.length];
        for (int i = 0; i < columnIds.length && i < columnIds.length; i++) {
            int columnId = columnIds[i];
            String[] texts = tableResponse.getData(columnId);
            int[] colors = tableResponse.getDataColor(columnId);
            if (texts == null || colors == null)
                continue;

            for (int j = 0; j < tableResponse.getRowCount(); j++) {
                data[j][i] = texts[j];
                colorIndices[j][i] = colors[j];
            }
        }
        TableModel2 newModel = new TableModel2(1265);
        newModel.ids = columnIds;
        newModel.rows = tableResponse.getRowCount();
        newModel.cols = tableResponse.getColumnCount();
        newModel.values = data;
        newModel.colors = colorIndices;
        newModel.tableHeads = tableNames;
        // Total size and scroll position are read only when their masked type bits equal 0x2000;
        // otherwise the model keeps its defaults, and a null value gives 0.
        if ((tableResponse.getExtDataType(34056) & 0x7000) == 0x2000) {
            Object obj = tableResponse.getExtData(34056);
            newModel.totalSize = obj != null ? (Integer) obj : 0;
        }
        if ((tableResponse.getExtDataType(34055) & 0x7000) == 0x2000) {
            Object obj = tableResponse.getExtData(34055);
            newModel.scrollPos = obj != null ? (Integer) obj : 0;
        }
        // The adapter takes the new model before the field is swapped, and the view refresh runs
        // later as a message on uiHandler.
        simpleListAdapter.setModel(newModel);
        model = newModel;
        uiHandler.post(new ModelUpdateRunnable(this));

    }

    @Override
    public void request() {
        // Unlike the scroll and data-change paths, this goes through RequestSender.request rather
        // than requestUpdate.
        RequestSender.request(2239, 1265, getInstanceId(), buildRequestParams());
    }

    @Override
    public void savePageState() {
        PageState pageState = new PageState();
        // The position is stored only when the list holds items, so an empty list leaves any
        // earlier saved state in place.
        pageState.position = listview.getFirstVisiblePosition();
        if (listview.getCount() > 0) {
            ((HexinApplication) getContext().getApplicationContext()).setPageState(pageState);
        }
    }

    @Override
    public void unlock() {
    }

}
