/*
 * Shows sector rows for US or Hong Kong stocks in a column-draggable table, with the market chosen
 * by the control id. parseRuntimeParam sets mCtrlId and mIsUs, and getBaseDataCollect uses them to
 * choose the page id and to register a default sort state. Widths are stored in static fields of
 * ColumnDragableTable, so this class sets them in onForeground and restores the superclass values
 * when the container goes to the background. A row click logs the current sort and the row, then
 * opens a detail frame using the stock number from column id 34338.
 */
package com.evtanix.android.component.hangqing.hkus;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.evtanix.android.component.ColumnDragableTable;
import com.evtanix.android.component.DragableListViewItem;
import com.evtanix.android.component.TitleBarViewBuilder;
import com.evtanix.android.component.hangqing.HangQingColumnDragableTable;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoUnknownFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.app.event.struct.EQHQStockInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.CbasEvent;
import unnamed.CbasTracker;
import unnamed.ColorUtils;
import unnamed.ComponentLifecycle2;
import unnamed.RuntimeParam;
import unnamed.ScreenUtils;
import unnamed.SortStateData;
import unnamed.TableModel2;
import unnamed.TitleStruct;

/**
 * 港股美股行情菜单，板块列表界面控件
 */
public class HangQingHkUsBankuaiTable extends HangQingColumnDragableTable
        implements ComponentContainer, ComponentLifecycle2 {
    public static final String TAG = "HangQingHkUsBankuaiTable";
    //表头.
    public static final int[] IDS = { 55, 34313,
            35284, 4, 34338 };
    public static final String[] TABLE_HEAD = { "名称", "涨幅", "领涨股" };
    /**
     * Sort order 0 on id 34313; initSortData registers the same field and order as the default
     * sort.
     */
    public static String DEFAULT_REQUEST_MESSAGE = "sortorder=0\nsortid=34313";

    public boolean mIsUs = true;
    public int mCtrlId = 4080;

    public HangQingHkUsBankuaiTable(Context context) {
        super(context);
    }

    public HangQingHkUsBankuaiTable(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public String onComponentCreateCbasId(String oid) {
        // Ignores oid and yields either "list_meiguhangye" or "list_gangguhangye".
        return "list_" + (mIsUs ? "meigu" : "ganggu") + "hangye";
    }

    @Override
    public BaseDataCollect getBaseDataCollect() {
        initSortData();
        // The two markets share every argument except the page id, which is 1352 for US and 1355
        // for Hong Kong.
        return mIsUs ? new BaseDataCollect(mCtrlId, 1352, 2280, 2, IDS,
                TABLE_HEAD, DEFAULT_REQUEST_MESSAGE) : new BaseDataCollect(mCtrlId, 1355, 2280,
                2, IDS, TABLE_HEAD, DEFAULT_REQUEST_MESSAGE);
    }

    @Override
    public void init(Context context, AttributeSet attrs) {
        super.init(context, attrs);
        // 34338 is the same id that onItemClick reads to get the stock number passed to the goto
        // action.
        mFilterIds.add(Integer.valueOf(34338));
    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {
        // Only value type 40 is handled, and its value must be an Integer or the cast throws; 4098
        // selects Hong Kong and any other id selects US.
        if (param.getValueType() == 40) {
            mCtrlId = (Integer) param.getValue();
            if (mCtrlId == 4098) {
                mIsUs = false;
            } else {
                mIsUs = true;
            }
        }
    }

    @Override
    public void setValues(DragableListViewItem view, int positon, TableModel2 model) {
        view.setTableItemDrawOption(2, (byte) 3);
        view.setTableItemDrawOption(1, (byte) 2);
        // With a null model the draw options are set but no values are written to the row.
        if (model != null) {
            view.setValuesWithOneLine(
                    model.getValues()[positon],
                    ColorUtils.parseColors(model.getColors()[positon]),
                    ColumnDragableTable.mColumnWidth,
                    ColumnDragableTable.mColumnFixWidth,
                    model.getValueById(positon, 4),
                    model.filterIndex);
            view.setContentAlign(1, (byte) 1);
        }
    }

    @Override
    public void onForeground() {
        // Index 2, the leading stock column, is made unsortable; index 0 is skipped by the guard
        // in generateSortableArray.
        header.setItemsSortable(generateSortableArray(2));
        initColumnWidth();
        super.onForeground();
    }

    @Override
    public void onComponentContainerBackground() {
        // The width fields are static and shared with other tables, so the superclass values are
        // restored when this container leaves the foreground.
        super.initColumnWidth();
    }

    @Override
    public void initColumnWidth() {
        ColumnDragableTable.mColumnWidth = (int) getResources().getDimension(R.dimen.dragablelist_cell_width);
        ColumnDragableTable.mColumnFixWidth = (int) getResources().getDimension(R.dimen.default_320dp_of_130);
        int tableWidth = ScreenUtils.getScreenWidth();
        int columnNumberWidthoutFixColumn = getColumnNumberWithoutFixColumn();
        // Widens the non-fixed columns only when the screen is wider than the default layout
        // needs. Example: width 1081 and fixed width 390 leave 691 for 2 columns; 691 % 2 is 1, so
        // each column is 691 / 2 + 1 = 346 and the row fills the screen. With 690 the result is an
        // exact 345.
        if ((tableWidth > 0) && tableWidth >
                ColumnDragableTable.mColumnFixWidth + ColumnDragableTable.mColumnWidth * columnNumberWidthoutFixColumn) {
            if ((tableWidth - ColumnDragableTable.mColumnFixWidth) % columnNumberWidthoutFixColumn == 0) {
                ColumnDragableTable.mColumnWidth =
                        (tableWidth - ColumnDragableTable.mColumnFixWidth) / columnNumberWidthoutFixColumn;
            } else {
                ColumnDragableTable.mColumnWidth =
                        (tableWidth - ColumnDragableTable.mColumnFixWidth) / columnNumberWidthoutFixColumn + 1;
            }
        } else {
            super.initColumnWidth();
        }
    }

    private int getColumnNumberWithoutFixColumn() {
        // TABLE_HEAD has 3 entries, so this returns 2; it is also the divisor in initColumnWidth.
        return TABLE_HEAD.length - 1;
    }

    private boolean[] generateSortableArray(int... ignoredIndex) {
        boolean[] sortable = new boolean[TABLE_HEAD.length];
        for (int i = 0; i < sortable.length; i++) {
            sortable[i] = true;
        }
        for (int index : ignoredIndex) {
            // Indices outside 1 to length-1 are ignored, so no bad index can throw and the first
            // column always stays sortable.
            if (index > 0 && index < sortable.length) {
                sortable[index] = false;
            }
        }
        return sortable;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Example: sort order 1 and the first row (position 0) give "<sort name>.asc.1"; any other
        // order gives "desc".
        String cbasId = header.getSortByName() + "." + (header.getSortOrder() == 1 ? "asc" : "desc") + "." + (position + 1);
        CbasTracker.logModelEventWithFlag(cbasId, (CbasEvent) null, true);
        // 美股/港股点击处理相同
        EQBasicStockInfo stockInfo = null;
        if (view instanceof DragableListViewItem) {
            DragableListViewItem item = (DragableListViewItem) view;
            stockInfo = item.getStockInfo();
        }
        if (stockInfo != null && model != null) {
            int offsetTop = model.getScrollPos();
            // Converts the list position to a model row when the model holds a scrolled window.
            // Example: position 25 with scroll position 20 reads row 5.
            if (offsetTop > 0) {
                position = position - offsetTop;
            }
            String stockNum = model.getValueById(position, 34338);
            EQAction action = new EQGotoUnknownFrameAction(1,
                    2281, (byte) 1, stockNum);
            EQHQStockInfo hqData = null;
            if (mIsUs == true) {// 美股
                hqData = new EQHQStockInfo(stockInfo.mStockName, stockInfo.mStockCode);
            } else {// 港股
                hqData = new EQHQStockInfo(stockInfo.mStockName, stockInfo.mStockCode);
            }
            // The control id lets the opened frame tell which market the row belongs to.
            hqData.setCtrlID(mCtrlId);

            EQGotoParam eqParam = new EQGotoParam(1, hqData);
            action.setParam(eqParam);
            MiddlewareProxy.executorAction(action);
        }
    }

    public void initSortData() {
        // Adds a default sort state only when none is registered for this control id, so an
        // existing state is kept.
        SortStateData data = ColumnDragableTable.getSortStateData(mCtrlId);
        if (data == null) {
            data = new SortStateData(0,
                    34313, null, DEFAULT_REQUEST_MESSAGE);
            ColumnDragableTable.addFrameSortData(mCtrlId, data);
        }
    }

    @Override
    public String getExtrRequestStr(boolean isForeground) {
        return null;
    }

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct titleStruct = new TitleStruct();
        // Only the Hong Kong control id 4098 gets the refresh button, shown next to search; every
        // other id gets the search view alone.
        View view = mCtrlId == 4098
                ? TitleBarViewBuilder.buildRightImageWithSearch(
                getContext(), R.drawable.hk_refresh_img, new OnClickListener() {

            @Override
            public void onClick(View v) {
                request();
                // Flushes right after the request so that the manual refresh is sent at once.
                MiddlewareProxy.requestFlush(false);
                CbasTracker.logEventWithToggle("refresh", true);
            }
        })
                : TitleBarViewBuilder.buildSearchView(getContext());
        titleStruct.setRightView(view);
        return titleStruct;
    }

    @Override
    public View getFooterView() {
        return null;
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public void onComponentContainerForeground() {
    }

    @Override
    public void onComponentContainerRemove() {
    }

    @Override
    public boolean onMenuItemSelected(MenuItem menu) {
        return false;
    }
}
