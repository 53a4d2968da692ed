/*
 * Shows a landscape, column-draggable table whose rows come from the server in a window around the
 * list's visible range. init runs from onFinishInflate and wires the list, the adapter, the header
 * and an empty model. request, dataSetChanged and scrolling each send the parameter string from
 * buildRequestParams, which joins the visible window, the sort string kept in preferences and a
 * stored market id. receive turns each TableResponse into a new model, moves the header's sort
 * marker to the server's sort id and posts a refresh through uiHandler. The model and adapter
 * fields are shared with the base table, and onRemove clears them and unregisters the instance.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;

import com.evtanix.plat.android.JianghaiSecurity.R;

import unnamed.DataReceiver;
import unnamed.GeGuTableModel;
import unnamed.InstanceRegistry;
import unnamed.ModelUpdateRunnable;
import unnamed.PageLifecycle;
import unnamed.PrefUtil;
import unnamed.RequestException;
import unnamed.RequestSender;
import unnamed.RuntimeParam;
import unnamed.StuffBaseStruct;
import unnamed.DragableTableAdapter;
import unnamed.TableResponse;

public class GeGuDDETableLandscape extends ColumnDragableTable implements PageLifecycle, DataReceiver
{
    /**
     * The order of these ids fixes the column order of the value and color arrays built in
     * receive, and the same array becomes each new model's ids.
     */
    private String TAG = "GeGuDDETableLandscape"; public static final int[] columnIds = new int[] {
    55, 10, 34313,
    34821, 34370, 34371, 34372, 34373,
    34374, 34375, 34311, 34304,
    34305, 34306, 34307, 34376, 34377,
    4 };
    // Table names
    public String[] tableNames = null;
    /**
     * Sort id last read from preferences by loadSortSettings; receive compares the server's sort
     * id against it.
     */
    protected int sortId;
    protected int[] sortStates;
    /**
     * Used when preferences hold no sort string; its sortid is the same id that loadSortSettings
     * then stores as the order id.
     */
    protected String defaultSortParams = "sortorder=0\nsortid=" + 34370;
    protected String sortParams = defaultSortParams;
    protected Handler handler;

    public GeGuDDETableLandscape(Context context) {
        super(context);
    }

    public GeGuDDETableLandscape(Context context, AttributeSet attrs) {
        super(context, attrs);
        tableNames = context.getResources().getStringArray(R.array.gegu_dde_landscape_tablenames);
    }

    /**
     * ==========================NOTICE============================ IMPORTANT : DO
     * NOT CHANGE THE METHOD
     */
    public int OnNotifyProcess(String funcProcess) {
        return 0;
    }

    @Override
    protected void onVisibleRangeChanged() {
        // Nothing is fetched until a model exists.
        if (model != null) {
            super.onVisibleRangeChanged();
            int fvp = listview.getFirstVisiblePosition(); // 第一个可见的item
            int lvp = listview.getLastVisiblePosition(); // 最后一个可见的item
            // The loaded window covers positions scrollPos to scrollPos+rows-1, so with scrollPos
            // 30 and rows 50 a first visible row of 25 or a last visible row of 80 triggers a
            // refetch; the rows check stops an empty model from refetching on every scroll.
            if (fvp < model.scrollPos || (lvp >= model.scrollPos + model.rows && model.rows > 0)) {
                mBusy = true;
                RequestSender.requestUpdate(2248, 1278, getInstanceId(), buildRequestParams());
            }
        }
    }

    protected String buildRequestParams() {
        int m_rowcount = 100;
        int m_startrow = 0;
        StringBuilder sb = new StringBuilder();
        // Before any rows arrive, the request asks for the first 100 rows.
        if (model != null && model.rows > 0) {
            int start = listview.getFirstVisiblePosition();
            int end = listview.getLastVisiblePosition();
            // The window reaches 20 rows above the first visible row and 20 below the last, capped
            // at 100 rows: first 50 and last 60 give startrow 30 and rowcount 50, and a first row
            // of 5 clamps startrow to 0.
            m_startrow = Math.max(start - 20, 0);
            m_rowcount = Math.min(end - start + 40, 100);
        }
        // Pairs are separated by newlines, and sortParams may itself hold several lines.
        sb.append("rowcount=").append(m_rowcount).append("\n").append("startrow=")
                .append(m_startrow).append("\n").append(sortParams);
        // The market id is 0 when none is stored.
        int market = PrefUtil.getInt(this.getContext(), "_sp_hexin_table", "zjlx_gg_market_id", 0);
        sb.append("\nmarketid=").append(market);
        return sb.toString();
    }

    protected void loadSortSettings() {
        sortId = PrefUtil.getInt(getContext(), "_sp_hexin_table", "zjlx_gg_order_by_id", 3240);
        sortParams = PrefUtil.getString(getContext(), "_sp_hexin_table", "zjlxGgOrder");
        // A null string means no order was stored yet, so the defaults are written back for later
        // calls; sortId keeps the value read above.
        if (sortParams == null) {
            sortParams = defaultSortParams;
            PrefUtil.putString(getContext(), "_sp_hexin_table", "zjlxGgOrder", sortParams);
            PrefUtil.putInt(getContext(), "_sp_hexin_table", "gg_dde_group1_select_index", 0);
            PrefUtil.putInt(getContext(), "_sp_hexin_table", "zjlx_gg_order_by_id", 34370);
        }
    }

    @Override
    public void dataSetChanged() {
        // Settings are reloaded first so the request built next carries the current sort string.
        loadSortSettings();
        RequestSender.requestUpdate(2248, 1278, getInstanceId(), buildRequestParams());
        if (simpleListAdapter != null) {
            simpleListAdapter.notifyDataSetChanged();
        }
    }

    public int getInstanceId() {
        // Stays -1 when the registry throws, and callers still send their request with that id.
        int instanceId = -1;
        try {
            instanceId = InstanceRegistry.getInstanceId(this);
        } catch (RequestException e) {
            e.printStackTrace();
        }
        return instanceId;
    }

    public void init() {
        // Runs from onFinishInflate so the list and header views can be found by id.
        model = new GeGuTableModel(this);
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

        // One sort state per header label, each starting at -1.
        sortStates = new int[tableNames.length];
        for (int i = 0; i < tableNames.length; i++) {
            sortStates[i] = -1;
        }
        header.setModel(model);
        header.setValues(tableNames, sortStates);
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
        // Only refreshes the cached sort settings; no request is sent here.
        loadSortSettings();
    }

    @Override
    public void onPageFinishInflate() {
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
    public void receive(StuffBaseStruct response) {
        // Anything other than a TableResponse is ignored.
        if (response == null || !(response instanceof TableResponse) || columnIds == null) {
            return;
        }
        TableResponse tableResponse = (TableResponse) response;

        int sortId = this.sortId;
        try {
            int idx = 3;
            boolean updated = false;
            // If the value is absent, unboxing it throws, and the catch below logs the exception;
            // the table data is still applied after that.
            int id = (Integer) tableResponse.getExtData(33283);// 获取服务器返回排序ID
            // The header is reset only when the server's sort id differs from the stored one and
            // appears in columnIds, and the last match wins: an id found at index 4 resets header
            // button 3.
            if(id != this.sortId)
            {
                for (int j = 0; j < columnIds.length; j++) {
                    if (columnIds[j] == id) {
                        idx = j - 1;  // header buttons skip the first column
                        updated = true;
                    }
                }
            }
            if (updated) {
                header.resetData(idx);
            }
        } catch (NumberFormatException e) {
        	e.printStackTrace();
        } catch (Exception e)
        {
        	e.printStackTrace();
        }

        // Rows by columns in columnIds order; a column whose text or colors are absent keeps null
        // text and color 0 in every row.
        int[][] colorIndices = new int[tableResponse.getRowCount()][columnIds.length];
        String[][] data = new String[tableResponse.getRowCount()][columnIds.length];
        for (int i = 0; i < columnIds.length && i < columnIds.length; i++) {
            int columnId = columnIds[i];
            String[] texts = tableResponse.getData(columnId);
            int[] colors = tableResponse.getDataColor(columnId);
            if (texts == null || colors == null)
                continue;

            // Each returned column must hold at least getRowCount entries.
            for (int j = 0; j < tableResponse.getRowCount(); j++) {
                data[j][i] = texts[j];
                colorIndices[j][i] = colors[j];
            }
        }

        GeGuTableModel newModel = new GeGuTableModel(this);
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
        RequestSender.request(2248, 1278, getInstanceId(), buildRequestParams());
    }

    @Override
    public void unlock() {
    }
}
