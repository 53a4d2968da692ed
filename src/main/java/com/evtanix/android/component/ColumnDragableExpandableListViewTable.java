/*
 * Shows stock tables returned by the middleware as an expandable list, with one group per request
 * group, a shared draggable column header and rows that scroll sideways in step with it. A
 * subclass supplies a RequestDataModel at inflate time. initData sizes one TableModel2 slot per
 * group, and initRequestClients builds one GroupNetWorkClient per group, which is registered and
 * sent through MiddlewareProxy when the container comes to the foreground. Each client parses its
 * reply into a TableModel2, posts it into mReceiveDataCollect and refreshes the adapter, holding
 * the refresh back while the list scrolls. The adapter builds group bars and rows from
 * mReceiveDataCollect, and a row click picks a navigation action by the model's page type.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.component.hangqing.HangQingAHListItemView;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.action.EQGotoUnknownFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.app.event.struct.EQHQStockInfo;
import com.evtanix.app.event.struct.EQTechStockInfo;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import unnamed.StringList;
import unnamed.Logger2;
import unnamed.DataReceiver;
import unnamed.TitleStruct;
import unnamed.LookedStockInfo;
import unnamed.ThemeChangeListener2;
import unnamed.InstanceRegistry;
import unnamed.Component2;
import unnamed.TitleLabelListStruct;
import unnamed.TableModel2;
import unnamed.ThemeAttrUtils;
import unnamed.StuffBaseStruct;
import unnamed.MarketListState;
import unnamed.ScreenUtils;

/**
 * Abstract table component. Subclasses supply the request model, the group titles and the expand
 * and "more" behaviour, and may replace row, group, header and footer views. onFinishInflate must
 * run before the container lifecycle callbacks, because it creates the adapter, the data slots and
 * the list wiring that those callbacks use.
 */
public abstract class ColumnDragableExpandableListViewTable extends LinearLayout
        implements ComponentContainer
        , Component2
{

    /**
     * Log tag used by initData when a subclass returns no request model or no titles.
     */
    public static final String TAG = "ColumnDragableExpandableListViewTable";

    /**
     * Page types are compared against RequestDataModel.pageType in onExpandableListViewItemClick
     * to choose the navigation action for a tapped row. PAGE_TYPE_GG opens the row's stock in
     * frame 2205 unless the group's frame id is redirected.
     */
    public final static int PAGE_TYPE_GG = 1;

    /**
     * Board page type: a click goes through performOnItemClickBK, which builds its own stock info
     * carrying the group's ctrl id.
     */
    public final static int PAGE_TYPE_BK = 2;

    /**
     * Opens frame 2215 unless the group's frame id is redirected through mPerformClickFrameIdMap.
     */
    public final static int PAGE_TYPE_HP = 3;

    /**
     * K-line page type: a click opens a technical-indicator view when getTechId maps the group's
     * ctrl id, and otherwise falls back to the GG path.
     */
    public final static int PAGE_TYPE_KLINE = 4;

    /**
     * Shares the AH click path with PAGE_TYPE_HGT.
     */
    public final static int PAGE_TYPE_AH = 5;

    /**
     * Routed to performOnItemClickGJS with frame 2351.
     */
    public final static int PAGE_TYPE_V_GJS = 6;

    /**
     * Routed to performOnItemClickGJS with frame 2354.
     */
    public final static int PAGE_TYPE_L_GJS = 7;

    /**
     * User-defined pages do no navigation on click, but the stock info is still written to the
     * database.
     */
    public final static int PAGE_TYPE_USER_DEFINED = 8;

    /**
     * Not matched by any case in the click switch, so it falls into the default branch with no
     * navigation.
     */
    public final static int PAGE_TYPE_POPUP_VIEW = 9;

    /**
     * Routed like PAGE_TYPE_AH, except that performOnItemClickAH replaces the market id with a
     * fixed value for this type.
     */
    public final static int PAGE_TYPE_HGT = 10;

    /**
     * Routed to performOnItemClickQiQuan with frame 4002, which uses a plain frame action with no
     * market id.
     */
    public final static int PAGE_TYPE_QIQUAN = 11;

    /**
     * Row layout mode for setValues and setDefaultValues: a single line per row, with no
     * second-line value or filter index.
     */
    public final static int FIXCOUNT_LINE_ONE = 1;

    /**
     * Default row layout: two lines, the second taken from the data id that getFixSecondLineDataId
     * returns.
     */
    public final static int FIXCOUNT_LINE_TWO = 2;

    /**
     * Default font type read from the styled attributes in init and passed to the header and every
     * row.
     */
    public static final int FONT_TYPE_HANGQING = 1;

    public static final int FONT_TYPE_WEITUO = 2;

    /**
     * Returned by getFixSecondLineDataId when the receive ids contain 4, and otherwise HQ_CODE_5
     * is used.
     */
    public final static int HQ_CODE_4 = 4;

    public final static int HQ_CODE_5 = 5;

    /**
     * Bound in onFinishInflate to the child with id dragable_expandablelistview. Its horizontal
     * scroll offset is copied into each row in getChildView.
     */
    public ColumnDragableExpandableListView mExpandableListView; // 列table

    /**
     * Created once in onFinishInflate. receive() and the idle scroll handler call
     * notifyDataSetChanged on it.
     */
    public BaseExpandableListAdapter mExpandableListAdapter; // listview 适配器 。对table 显示 有所影响

    /**
     * Set from getRequestDateModel in initData and cleared in onComponentContainerRemove, so null
     * means the component was never initialised or has been removed. Most paths check it before
     * use.
     */
    public RequestDataModel mBaseDatacollect; // 请求基本数据集，只是指定各个关键参数。

    /**
     * One slot per group position, allocated with the length of groupIds. A slot stays null until
     * that group's reply arrives, and the adapter reports zero children for a null slot.
     */
    public TableModel2[] mReceiveDataCollect; // 保存返回的数据集

    /**
     * Clients are kept in group order, so index i of this list matches index i of
     * mNeedRequestFlags in flushGroupRequest.
     */
    public ArrayList<GroupNetWorkClient> mClientList = null; // 保存网络client集

    /**
     * Header model built once from the receive ids and table heads. Its filter index drives which
     * header cells are marked.
     */
    public TableModel2 mTableTitleDataModel; // 列table 表头数据model

    public DragableListViewItemExt mTableTitleView; // 列table 表头view

    public LayoutInflater mInflater; // 填充inflater

    /**
     * Indexed by group position for the group bar text and the row content description. initData
     * replaces null with an empty array.
     */
    public String[] mGroupTitleText = null; // 组title 显示text

    /**
     * Data ids whose column positions filterDataIds records in TableModel2.filterIndex. These are
     * passed to rows and to the header.
     */
    public ArrayList<Integer> mFilterIds = null; // 需要被过滤掉的id

    /**
     * Maps a group's frame id to the frame that a click should open instead of the page type's
     * default. It is filled in init and nulled on remove.
     */
    public HashMap<Integer, Integer> mPerformClickFrameIdMap = new HashMap<Integer, Integer>(); // 点击某些item跳转页面时frameid发生变化

    public MyThemeChangerListener mMyThemeChangerListener;

    /**
     * -1 means that no position is waiting to be restored. setListState applies any other value
     * once and then resets it to -1.
     */
    public int mCurrentListViewItemPosition = -1; // 返回时的label位置

    /**
     * Only FIXCOUNT_LINE_ONE and FIXCOUNT_LINE_TWO fill rows. With any other value, setValues and
     * setDefaultValues leave the row untouched.
     */
    public int mFixCountLineType = FIXCOUNT_LINE_TWO; // 股票列表类型

    public int mFontType = 1; // 当前字体类型(1：适合行情，2：适合于交易)

    /**
     * Shown in the first column of placeholder rows by getItemDefaultStrings. Loaded in
     * onFinishInflate.
     */
    public String mLoadingTips; // 加载。。提示

    public int mCurrentTheme = -1; // 保存当前主题

    public View mListHeaderView;

    public View mListFooterView;

    /**
     * False while the list is touched or flinging. receive() only refreshes the adapter when this
     * is true, and otherwise leaves the refresh to the idle scroll state.
     */
    public boolean mIsStopScroll = true; // table滚动，是否停止

    public boolean mEnableFastScroll = false; // 是否显示快速滚动

    /**
     * Static, so a value computed by initColumnWidth in portrait mode is shared by every table
     * instance and survives into landscape.
     */
    public static int mColumnWidth = 125; // 默认值

    public static int mColumnFixWidth = 125; // 默认值

    /**
     * Set by initRequestClients on the first foreground and reset on remove, so clients are built
     * once per attach.
     */
    public boolean isInitRequestClient = false; // 是否初始化了client

    /**
     * Starts true so the first idle scroll state triggers a refresh. It is set again on every
     * reply and cleared after each notifyDataSetChanged.
     */
    public boolean mIsReceiveNewDatas = true; // table 是否收到新数据

    /**
     * Per-group flag telling flushGroupRequest which groups still need a request. Set on init and
     * on background, and cleared for a group when its reply is stored.
     */
    public boolean[] mNeedRequestFlags = null; // 是否需要请求标志

    /**
     * Registered with ThemeManager on foreground and removed on remove. It reapplies the table
     * theme and then asks the header view to reinitialise its own theme.
     */
    public class MyThemeChangerListener implements ThemeChangeListener2 {
        @Override
        public void notifyThemeChanged() {
            // initTheme does nothing unless the theme id differs from mCurrentTheme, so repeated
            // notifications for the same theme are cheap.
            initTheme();
            if (mTableTitleView != null) {
                mTableTitleView.notifyReInitTheme();
            }
        }
    }

    /**
     * 基本组件需要使用的内部类 用来为某个group 请求数据
     */
    public class GroupNetWorkClient implements DataReceiver {

        /**
         * Used both as the slot index into mReceiveDataCollect and mNeedRequestFlags in receive,
         * and as the group index passed to parseReceiveData for ctrlIds.
         */
        public int groupId;

        public int frameId;

        public int pageId;

        public int[] receiveId;

        /**
         * Only 1 and 2 send anything in requestFlush. initRequestClients always passes 1, so every
         * request goes through the buffer.
         */
        public int requestType = 1; // 1：加入请求缓冲，2：直接请求

        public String requestText;

        /**
         * The constructors only differ in which optional fields they set. Without a request text
         * it stays null, and without a request type it stays 1 (buffered).
         */
        public GroupNetWorkClient(int groupId, int frameId, int pageId, int[] receiveId) {
            this.groupId = groupId;
            this.frameId = frameId;
            this.pageId = pageId;
            this.receiveId = receiveId;
        }

        public GroupNetWorkClient(int groupId, int frameId, int pageId, int[] receiveId, int requestType) {
            this.groupId = groupId;
            this.frameId = frameId;
            this.pageId = pageId;
            this.receiveId = receiveId;
            this.requestType = requestType;
        }

        public GroupNetWorkClient(int groupId, int frameId, int pageId, int[] receiveId, String requestText) {
            this.groupId = groupId;
            this.frameId = frameId;
            this.pageId = pageId;
            this.receiveId = receiveId;
            this.requestText = requestText;
        }

        public GroupNetWorkClient(int groupId, int frameId, int pageId, int[] receiveId, String requestText, int requestType) {
            this.groupId = groupId;
            this.frameId = frameId;
            this.pageId = pageId;
            this.receiveId = receiveId;
            this.requestText = requestText;
            this.requestType = requestType;
        }

        /**
         * Empty, because sending is done by requestFlush, which registers the client before
         * issuing the request.
         */
        @Override
        public void request() {
        }

        /**
         * 解析table model
         *
         * @param stuff
         * @param groupid
         */
        public TableModel2 parseReceiveData(StuffBaseStruct stuff, int groupid) {
            // Reads the shared request model, so a reply that arrives after
            // onComponentContainerRemove has set it to null is dropped.
            RequestDataModel model = mBaseDatacollect;
            if (stuff == null || model == null || !(stuff instanceof StuffTableStruct)) {
                return null;
            }
            // The group index must fall inside ctrlIds. Otherwise no model is built and receive()
            // stores nothing for that group.
            if (model.receiveIds != null && model.ctrlIds != null && groupid < model.ctrlIds.length) {
                int ctrlId = model.ctrlIds[groupid];
                String[] tableHeadStrings = model.tableHeads;

                StuffTableStruct table = (StuffTableStruct) stuff;
                int rows = table.getRow();
                int cols = table.getCol();
                int[] orignalids = table.getTableDataIds();

                ArrayList<Integer> filterIndex = new ArrayList<Integer>();
                // The column list keeps the order of the requested receive ids, but drops ids that
                // the reply does not contain, and collects the positions of mFilterIds members
                // into filterIndex.
                int[] ids = filterDataIds(orignalids, model.receiveIds, mFilterIds, filterIndex);
                int realcols = ids.length;
                // Grid laid out as values[row][column]. A column whose data or colours are missing
                // stays null in values and 0 in colors.
                String[][] values = new String[rows][realcols];
                int[][] colors = new int[rows][realcols];
                int dataid;
                String[] colum;
                int[] colorum;
                // Fills the grid column by column, using the reply's per-id arrays, and stops at
                // the shorter of the row count and each array's length.
                for (int j = 0; j < realcols && j < ids.length; j++) {
                    dataid = ids[j];
                    colum = table.getData(dataid);
                    colorum = table.getDataColor(dataid);
                    if (colum == null || colorum == null) {
                        continue;
                    }
                    for (int i = 0; i < rows && i < colum.length && i < colorum.length; i++) {
                        values[i][j] = colum[i];
                        colors[i][j] = colorum[i];
                    }
                }
                // The model carries the group's ctrl id, which savePageState later records for the
                // first group.
                TableModel2 tableModel = new TableModel2(ctrlId);
                tableModel.ids = ids;
                tableModel.rows = rows;
                tableModel.cols = cols;
                tableModel.values = values;
                tableModel.colors = colors;
                tableModel.tableHeads = tableHeadStrings;
                tableModel.filterIndex = filterIndex;

                // Total size and scroll offset come from two extra-data entries. Each is read as
                // an Integer only when its masked type bits match the numeric marker, and left at
                // the model's default otherwise.
                int tableDataType = table.getDataType(34056);
                if ((tableDataType & 28672) == 8192) { // 数值型
                    Object value = table.getExtData(34056);
                    int total = value == null ? 0 : ((Integer) value).intValue();
                    tableModel.totalSize = total;
                }

                // scrollPos shifts list rows against data rows. With scrollPos 20, child 25 shows
                // data row 5, and children 0 to 19 show placeholder rows.
                tableDataType = table.getDataType(34055);
                if ((tableDataType & 28672) == 8192) { // 数值型
                    Object value = table.getExtData(34055);
                    int scrollPos = value == null ? 0 : ((Integer) value).intValue();
                    tableModel.scrollPos = scrollPos;
                }

                return tableModel;
            }
            return null;
        }

        /**
         * Parsing happens on whatever thread delivers the reply. Only the store and the refresh
         * are posted to the UI thread through View.post.
         */
        @Override
        public void receive(StuffBaseStruct stuff) {

            final RequestDataModel model = mBaseDatacollect;
            if (model != null && stuff instanceof StuffTableStruct && model.receiveIds != null) {// 表格数据
                final TableModel2 tableModel = parseReceiveData(stuff, this.groupId);
                if (tableModel == null) {
                    return;
                }
                // Storing on the UI thread keeps the adapter, which reads mReceiveDataCollect
                // during layout, from seeing a half-updated array.
                post(new Runnable() {
                    @Override
                    public void run() {
                        TableModel2[] receiveDataCollect = mReceiveDataCollect;
                        // A reply for a groupId outside the current array, or one arriving after
                        // the array was nulled on remove, is not stored, but the refresh logic
                        // below still runs.
                        if (receiveDataCollect != null && groupId >= 0 && groupId < receiveDataCollect.length) {
                            mReceiveDataCollect[groupId] = tableModel;// 保存数据
                            // Marks this group as satisfied so that a later foreground does not
                            // request it again, unless onComponentContainerBackground sets the
                            // flag first.
                            mNeedRequestFlags[groupId] = false;
                        }
                        // 滚动过程中不刷新列表，停止滚动后再刷新
                        mIsReceiveNewDatas = true;
                        // While the list scrolls, the flag stays true and the onScrollStateChanged
                        // idle branch performs the deferred refresh.
                        if (mExpandableListAdapter != null && mIsStopScroll) {
                            mExpandableListAdapter.notifyDataSetChanged();
                            mIsReceiveNewDatas = false;
                        }
                    }
                });
            }
        }

        /**
         * Registers the client with InstanceRegistry to get the id under which the reply is routed
         * back to receive, then sends either immediately or through the request buffer. If the
         * registry is full, the id stays -1.
         */
        public void requestFlush() {
            int newId = -1;
            try {
                newId = InstanceRegistry.register(this);
            } catch (QueueFullException e) {
                e.printStackTrace();
            }
            // Type 2 sends the request at once. Type 1 queues it with
            // MiddlewareProxy.addRequestToBuffer.
            if (requestType == 2) {
                MiddlewareProxy.request(frameId, pageId, newId, requestText);
            } else if (requestType == 1) {
                MiddlewareProxy.addRequestToBuffer(frameId, pageId, newId, requestText);
            }
        }
    }

    /**
     * 基本组件需要使用的内部类 获取基本数据集，只是指定各个关键参数。
     */
    public class RequestDataModel {
        /**
         * 组 id
         */
        public int[] groupIds;

        /**
         * ctrl id
         */
        public int[] ctrlIds;

        /**
         * page id
         */
        public int[] pageIds;

        /**
         * frame id
         */
        public int[] frameIds;

        /**
         * 页面类型，取值见 PAGE_TYPE_* 常量
         */
        public int pageType;

        /**
         * 需接收的id
         */
        public int[] receiveIds;

        /**
         * 每列头显示Strings
         */
        public String[] tableHeads;

        /**
         * 每组请求请求文本内容
         */
        public String[] requestTexts;

        /**
         * Leaves requestTexts null, and initRequestClients then sends an empty request text for
         * every group.
         */
        public RequestDataModel(int[] groupIds, int[] ctrlIds, int[] pageIds, int[] frameIds, int pageType, int[] receiveIds, String[] tableHeads) {
            this(groupIds, ctrlIds, pageIds, frameIds, pageType, receiveIds, tableHeads, null);
        }

        public RequestDataModel(int[] groupIds, int[] ctrlIds, int[] pageIds, int[] frameIds, int pageType, int[] receiveIds, String[] tableHeads, String[] requestTexts) {
            this.groupIds = groupIds;
            this.ctrlIds = ctrlIds;
            this.pageIds = pageIds;
            this.frameIds = frameIds;
            this.pageType = pageType;
            this.receiveIds = receiveIds;
            this.tableHeads = tableHeads;
            this.requestTexts = requestTexts;
        }

        /**
         * Replacing ctrlIds after parsing has started changes the ctrl id that later replies are
         * tagged with, and the technical indicator that K-line clicks choose.
         */
        public void setCtrlIds(int[] regCtrlIds) {
            this.ctrlIds = regCtrlIds;
        }

        /**
         * 设置 pageIds
         *
         * @param pageIds the pageIds to set
         */
        public void setPageIds(int[] pageIds) {
            this.pageIds = pageIds;
        }

        public void setRequestTexts(String[] requestTexts) {
            this.requestTexts = requestTexts;
        }
    }

    /**
     * 分组列表的适配器
     */
    public class MyExpandableExpandableListAdapter extends BaseExpandableListAdapter {

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            TableModel2[] receiveData = mReceiveDataCollect;
            // Returns the row's string array, or null when the group is out of range or has no
            // values yet.
            if (receiveData != null && groupPosition < receiveData.length && receiveData[groupPosition].values != null && receiveData[groupPosition].values.length > childPosition) {
                return receiveData[groupPosition].values[childPosition];
            }
            return null;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Ids are plain positions and hasStableIds is false, so the list does not keep rows
            // tied to data across refreshes.
            return childPosition;
        }

        /**
         * 绘制子项
         */
        @Override
        public View getChildView(int groupPosition, final int childPosition, boolean isExpanded, View convertview, ViewGroup parent) {
            // Logs every row build, which happens on every scroll step.
            Logger2.i("AM_HQ_TABLE", "ColumnDragableExpandableListViewTable getView groupPosition = " + groupPosition + "   childposition = " + childPosition);
            View ret = null;
            // A subclass that returns true from isSubClassGroupChildItemView must also return a
            // real view from getListGroupChildItemView, because the result is used without a null
            // check.
            if (isSubClassGroupChildItemView()) {
                ret = getListGroupChildItemView(groupPosition, childPosition, isExpanded, convertview, parent, mReceiveDataCollect);
            } else {
                ret = getListItemView(groupPosition, childPosition, isExpanded, convertview, parent, mReceiveDataCollect);
            }

            // Recycled rows keep their old horizontal offset, so each row is scrolled to the
            // list's current offset to keep its columns aligned with the header.
            if (ret instanceof DragableListViewItem) {
                int x = getListMoveItemScrollX();
                View scrollableView = ((DragableListViewItem) ret).getScrollableView();
                if (x != scrollableView.getScrollX()) {// 滚动到固定坐标
                    scrollableView.scrollTo(x, ret.getScrollY());
                }
            }
            // The content description combines the group title with the child position. It is
            // skipped when the titles do not cover this group.
            if (mGroupTitleText != null && groupPosition >= 0 && mGroupTitleText.length > groupPosition) {

                ret.setContentDescription(String.format(getContext().getString(R.string.label_list_description), mGroupTitleText[groupPosition], childPosition));
            }
            return ret;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            TableModel2[] receiveData = mReceiveDataCollect;
            // A group whose reply has not arrived reports zero rows, so it shows only its bar.
            if (receiveData != null && groupPosition < receiveData.length && receiveData[groupPosition] != null) {
                return receiveData[groupPosition].rows;
            }
            return 0;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public Object getGroup(int groupPosition) {
            TableModel2[] receiveData = mReceiveDataCollect;
            if (receiveData != null && groupPosition < receiveData.length) {
                return receiveData[groupPosition];
            }
            return null;
        }

        /**
         * 绘制组面板
         */
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertview, ViewGroup parent) {
            // A recycled view is reused only if it has the default bar's content_layout. Otherwise
            // the subclass may supply its own bar through getListGroupView.
            View ret = convertview;
            if (ret == null || ret.findViewById(R.id.content_layout) == null) {
                // A non-null subclass group view is returned as it is, without initGroupView
                // styling.
                ret = getListGroupView(groupPosition, isExpanded, convertview, parent);
                if (ret != null) {
                    return ret;
                } else {
                    // Falls back to the default label bar, which initGroupView then fills.
                    ret = LayoutInflater.from(getContext()).inflate(R.layout.hq_label_bar, null);
                }
            }
            // Runs for both reused and newly inflated default bars, so the arrow, title, "more"
            // visibility and theme colours always match the current state.
            initGroupView(groupPosition, isExpanded, ret, parent);
            return ret;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public int getGroupCount() {
            TableModel2[] receiveData = mReceiveDataCollect;
            if (receiveData != null) {
                return receiveData.length;
            }
            return 0;
        }
    }

    public ColumnDragableExpandableListViewTable(Context context) {
        super(context);
        init(context, null);
    }

    public ColumnDragableExpandableListViewTable(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * 子类必须重写该方法，并返回一个RequestDataModel
     */
    public abstract RequestDataModel getRequestDateModel();

    /**
     * 子类重写该方法，返回各组标题
     */
    public abstract String[] getGroupTitleText();

    /**
     * group 的 more 按钮是否可点击
     */
    public abstract boolean isMoreClickable();

    /**
     * 组是否允许展开收起
     */
    public abstract boolean isExpandable();

    /**
     * 获取item 的点击可用 子类可以重写 默认为可用
     */
    public boolean getItemClickAble() {
        return true;
    }

    /**
     * Passed to the header view in initData. Subclasses return true to let the header offer
     * sorting.
     */
    public boolean isHeardSortable() {
        return false;
    }

    /**
     * Reads the two styled attributes, then fills the filtered-id list and the click frame
     * redirects. Both constructors call it before inflation completes.
     */
    public void init(Context context, AttributeSet attrs) {
        // 获取定义属性值
        final TypedArray sc = context.obtainStyledAttributes(attrs, R.styleable.AndroidColumnDragableTable);
        // Indices 0 and 1 are the first two attributes of the AndroidColumnDragableTable
        // styleable: fast scroll, which defaults to off, and font type, which defaults to
        // FONT_TYPE_HANGQING.
        mEnableFastScroll = sc.getBoolean(0, false);
        mFontType = sc.getInt(1, FONT_TYPE_HANGQING);
        sc.recycle();

        // 需要被过滤掉的id
        mFilterIds = new ArrayList<Integer>();
        // Columns for ids 4, 5 and 34338 are recorded in filterIndex whenever they appear in a
        // reply or in the header.
        mFilterIds.add(4);
        mFilterIds.add(5);
        mFilterIds.add(34338); // 市场代码

        // 点击某些item跳转页面时frameid发生变化
        mPerformClickFrameIdMap.put(2202, 2210);
        // Keys are group frame ids from RequestDataModel.frameIds. Several source frames share the
        // same target.
        mPerformClickFrameIdMap.put(2239, 2224);
        mPerformClickFrameIdMap.put(2336, 2338);
        mPerformClickFrameIdMap.put(2315, 2216);
        mPerformClickFrameIdMap.put(2316, 2216);
        mPerformClickFrameIdMap.put(2321, 2216);
        mPerformClickFrameIdMap.put(2317, 2216);
        mPerformClickFrameIdMap.put(2318, 2216);
        mPerformClickFrameIdMap.put(2319, 2216);
        mPerformClickFrameIdMap.put(2320, 2216);
        mPerformClickFrameIdMap.put(2271, 2360);
    }

    /**
     * Order matters: the column widths must be set before rows are built, and initData must create
     * mReceiveDataCollect before initExpandList expands every group.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // 在xml中解析完成，但是使用inflate填充的view并未完成
        mInflater = LayoutInflater.from(getContext());
        mLoadingTips = getResources().getString(R.string.list_loading);

        mExpandableListView = (ColumnDragableExpandableListView) findViewById(R.id.dragable_expandablelistview);
        mTableTitleView = (DragableListViewItemExt) findViewById(R.id.dragable_listview_header);
        mExpandableListAdapter = new MyExpandableExpandableListAdapter();
        mMyThemeChangerListener = new MyThemeChangerListener();

        initColumnWidth();
        initData();
        initExpandList();
    }

    /**
     * 竖屏时根据屏幕宽度初始化列宽
     */
    private void initColumnWidth() {
        // Only portrait mode recomputes widths. In landscape the static widths keep whatever they
        // held before.
        if (!HexinUtils.isLandscape()) {
            mColumnWidth = (int) getResources().getDimension(R.dimen.dragablelist_cell_width);
            mColumnFixWidth = (int) getResources().getDimension(R.dimen.dp_92);

            // With a fixed column of 200 px, a cell of 250 px and a screen of 1080 px, the screen
            // lies between 950 and 1200, so three columns share 880 px: 880 % 3 is 1, so each
            // column is 880 / 3 + 1 = 294 px.
            int screenWidth = ScreenUtils.getScreenWidth();
            if (screenWidth <= 0) {
                return;
            }
            // If the screen is narrower than the fixed column plus three cells, the resource cell
            // width is kept and the table scrolls sideways. Rounding up on a remainder makes the
            // columns fill the width rather than leave a gap.
            if (screenWidth > mColumnFixWidth + mColumnWidth * 3 && screenWidth < mColumnFixWidth + mColumnWidth * 4) {
                if (((screenWidth - mColumnFixWidth) % 3) == 0) {
                    mColumnWidth = (screenWidth - mColumnFixWidth) / 3;
                } else {
                    mColumnWidth = (screenWidth - mColumnFixWidth) / 3 + 1;
                }
            } else if (screenWidth >= mColumnFixWidth + mColumnWidth * 4) {
                if (((screenWidth - mColumnFixWidth) % 4) == 0) {
                    mColumnWidth = (screenWidth - mColumnFixWidth) / 4;
                } else {
                    mColumnWidth = (screenWidth - mColumnFixWidth) / 4 + 1;
                }
            }
        }
    }

    /**
     * Pulls the subclass model and titles, configures the header from them, and sizes the data
     * array. With no model it returns before allocating anything.
     */
    private void initData() {
        mBaseDatacollect = getRequestDateModel();
        if (mBaseDatacollect == null) {
            Logger2.e(TAG, " sub class do not init BaseDataCollect");
            return;
        }
        mGroupTitleText = getGroupTitleText();
        if (mGroupTitleText == null) {
            mGroupTitleText = new String[0];
            Logger2.e(TAG, " sub class do not init TitleText");
        }

        // 绘制列表头
        if (mTableTitleView != null) {
            // The header model is built only once, so later changes to receiveIds or tableHeads do
            // not reach the header.
            if (mTableTitleDataModel == null) {
                mTableTitleDataModel = new TableModel2(-1, mBaseDatacollect.receiveIds, mBaseDatacollect.tableHeads);
            }
            mTableTitleView.setSortable(isHeardSortable());
            mTableTitleView.setModel(mTableTitleDataModel);
            mTableTitleView.setValues(mTableTitleDataModel.tableHeads, mTableTitleDataModel.getFilterIndex());
            mTableTitleView.reSetSelectView();
            mTableTitleView.setFontType(mFontType);

        }
        // Allocation leaves every slot null until replies arrive.
        mReceiveDataCollect = new TableModel2[mBaseDatacollect.groupIds.length];
    }

    /**
     * Adds the optional footer and header before setAdapter, which older ExpandableListView
     * versions require. It then wires the group click, scroll and child click listeners.
     */
    private void initExpandList() {
        if (mExpandableListView != null && mExpandableListAdapter != null) {
            mListFooterView = getListFooterView();
            if (mListFooterView != null) {
                mExpandableListView.addFooterView(mListFooterView);
            }
            mListHeaderView = getListHeaderView();
            if (mListHeaderView != null) {
                mExpandableListView.addHeaderView(mListHeaderView);
            }
            // setListHeader attaches the draggable header, so its horizontal drag can drive the
            // rows' scroll offset.
            mExpandableListView.setAdapter(mExpandableListAdapter);
            if (mTableTitleView != null) {
                mExpandableListView.setListHeader(mTableTitleView);
            }
            // A null group indicator and zero indicator bounds together remove the built-in expand
            // arrow, which initGroupView draws itself instead.
            mExpandableListView.setGroupIndicator(null); // 去掉默认带的箭头
            mExpandableListView.setCacheColorHint(0); // 设置拖动背景色为透明，防止幻影
            mExpandableListView.setBackgroundColor(ThemeAttrUtils.getAttrColor(getContext(), com.evtanix.lib.hxui.R.attr.hxui_color_item_bg));
            mExpandableListView.setIndicatorBounds(0, 0); // 不显示左侧的下箭头
            mExpandableListView.setClickable(true);

            // 设置是否显示快速滚动
            mExpandableListView.setFastScrollEnabled(mEnableFastScroll);

            // Always returns true, which blocks the list's own toggle. When isExpandable() is
            // false, tapping a group does nothing and every group stays expanded.
            mExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

                @Override
                public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                    if (isExpandable()) {
                        if (!mExpandableListView.isGroupExpanded(groupPosition)) {
                            mExpandableListView.expandGroup(groupPosition);
                            onExpandListView(true, groupPosition);
                        } else {
                            mExpandableListView.collapseGroup(groupPosition);
                            onExpandListView(false, groupPosition);
                        }
                    }
                    return true;
                }

            });
            // Tracks whether the list is still, so that replies arriving mid-scroll refresh the
            // adapter only once scrolling stops.
            mExpandableListView.setOnScrollListener(new AbsListView.OnScrollListener() {

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        mIsStopScroll = false;
                        Logger2.i("hqinfo", "onScrollStateChanged_fling");
                        break;
                    // Applies any refresh that receive() held back during scrolling, then clears
                    // the pending flag.
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        mIsStopScroll = true;
                        Logger2.i("hqinfo", "onScrollStateChanged_idel");
                        if (mIsReceiveNewDatas) {
                            mExpandableListAdapter.notifyDataSetChanged();
                            mIsReceiveNewDatas = false;
                        }
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        mIsStopScroll = false;
                        Logger2.i("hqinfo", "onScrollStateChanged_scroll");
                        break;
                    default:
                        break;
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // 不需要处理滚动
                }
            });
            // When getItemClickAble() returns false, no child listener is set and rows do nothing
            // when tapped.
            if (getItemClickAble()) {
                mExpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                    @Override
                    public boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int index, long id) {
                        // ExpandableListViewItemClick 这边，idx 表示该条item 在组中的位置，并不代表该页面中数据列表中的位置。
                        ColumnDragableExpandableListViewTable.this.onExpandableListViewItemClick(parent, view, groupPosition, index, id);
                        return true;
                    }
                });
            }
        }
        // 默认展开所有组
        for (int i = 0; i < mReceiveDataCollect.length; i++) {
            // Expands every group at start, including groups whose data has not arrived yet.
            mExpandableListView.expandGroup(i);
        }
    }

    /**
     * 初始化主题，主题变化时才重新设置
     */
    public void initTheme() {
        // 初始化数值
        if (mCurrentTheme != ThemeManager.getCurrentTheme()) {
            // Records the theme first, so that a listener callback re-entering here for the same
            // theme returns straight away.
            mCurrentTheme = ThemeManager.getCurrentTheme();
            int bgColor = ThemeAttrUtils.getAttrColor(getContext(), com.evtanix.lib.hxui.R.attr.hxui_color_item_bg);
            this.setBackgroundColor(bgColor);
            if (mExpandableListView != null) {
                mExpandableListView.setBackgroundColor(bgColor);
                // The child divider and the selector come from the current theme, and the divider
                // is kept at 1 px.
                mExpandableListView.setChildDivider(new ColorDrawable(ThemeAttrUtils.getAttrColor(getContext(), com.evtanix.lib.hxui.R.attr.hxui_color_divider)));
                mExpandableListView.setDividerHeight(1);
                mExpandableListView.setSelector(ThemeManager.getDrawableRes(getContext(), R.drawable.list_item_pressed_bg));
            }
            if (mTableTitleView != null) {
                mTableTitleView.initTheme();
                mTableTitleView.setBackgroundColorResId(ThemeAttrUtils.getThemeStyleId(getContext(), com.evtanix.lib.hxui.R.attr.hxui_color_item_bg));
                mTableTitleView.setBottomDividerColor(ThemeAttrUtils.getThemeStyleId(getContext(), com.evtanix.lib.hxui.R.attr.hxui_color_divider));
            }
        }
    }

    @Override
    public void onPageFinishInflate(HXUIController arg0) {

    }

    @Override
    public void onComponentContainerBackground() {
        // Marks every group for a new request, so that the next foreground refreshes all of them,
        // even groups that already had data.
        if (mNeedRequestFlags != null && mNeedRequestFlags.length > 0) {
            int count = mNeedRequestFlags.length;
            for (int i = 0; i < count; i++) {
                mNeedRequestFlags[i] = true;
            }
        }
    }

    @Override
    public void onComponentContainerForeground() {
        // Order: theme, then the theme listener, then one-time client creation, then a request for
        // each flagged group, then restoring any saved scroll position.
        initTheme();
        ThemeManager.addThemeChangeListener(mMyThemeChangerListener); // 添加主题切换监听
        // Clients are created once per attach. If no request model exists yet, creation is retried
        // on each foreground.
        if (!isInitRequestClient) {
            isInitRequestClient = initRequestClients();
        }
        if (isInitRequestClient) {
            flushGroupRequest();
        }
        initPageStates();
    }

    @Override
    public boolean onMenuItemSelected(MenuItem arg0) {
        return false;
    }

    @Override
    public void onComponentContainerRemove() {
        ThemeManager.removeThemeChangeListener(mMyThemeChangerListener); // 移除主题切换监听
        // Unregisters and drops every client before the models are cleared, so that no reply is
        // routed to this table afterwards.
        destoryRequestClients(true);
        isInitRequestClient = false;// 释放数据
        // With the model and the data array gone, parseReceiveData and the posted store both drop
        // late replies.
        mBaseDatacollect = null;
        mInflater = null;
        mReceiveDataCollect = null;
        mTableTitleDataModel = null;
        if (mPerformClickFrameIdMap != null) {
            mPerformClickFrameIdMap.clear();
            mPerformClickFrameIdMap = null;
        }
    }

    @Override
    public TitleStruct getTitleStruct() {
        // Puts the search title layout in the right-hand slot of the title bar.
        TitleStruct title = new TitleStruct();
        LinearLayout lay = (LinearLayout) mInflater.inflate(R.layout.view_title_search, null, false);
        title.setRightView(lay);
        title.setRightVisible(true);
        return title;
    }

    /**
     * Consumes any list state saved by savePageState: it reads the first visible position, then
     * clears the application's copy so the position is restored only once.
     */
    public void initPageStates() {
        HexinApplication application = HexinApplication.getHxApplication();
        if (application != null) {
            MarketListState state = application.getHangQingListState();
            if (state != null) {
                mCurrentListViewItemPosition = state.firstVisibleItem;
                application.setHangQingListState(null);
            }
        }
        // Runs even when no state was saved. In that case mCurrentListViewItemPosition is -1 and
        // nothing is selected.
        setListState();
    }

    /**
     * 设置listview item label位置
     */
    public void setListState() {
        // The position is a flat list position from getFirstVisiblePosition, so header views and
        // group bars count towards it.
        if (mCurrentListViewItemPosition != -1) {
            mExpandableListView.setSelection(mCurrentListViewItemPosition);
        }
        mCurrentListViewItemPosition = -1;
    }

    /**
     * 保存listview item label位置
     */
    @Override
    public void savePageState() {
        // With no groups, any previously saved state is cleared, so the next initPageStates
        // restores nothing.
        if (mReceiveDataCollect == null || mReceiveDataCollect.length <= 0) {
            ((HexinApplication) (getContext().getApplicationContext()))
                    .setHangQingListState(null);
        } else {
            // Saves the first visible flat position, plus the ctrl id of the first group once its
            // data has arrived.
            MarketListState state = new MarketListState();
            state.firstVisibleItem = mExpandableListView
                    .getFirstVisiblePosition();
            if (mReceiveDataCollect[0] != null) {
                state.firstGroupCtrlId = mReceiveDataCollect[0].ctrlId;
            }

            ((HexinApplication) (getContext()
                    .getApplicationContext()))
                    .setHangQingListState(state);
            Logger2.i("AM_HQ_TABLE",
                    "ColumnDragableExpandableListViewTable savePageState " + state.firstVisibleItem);
        }
    }

    /**
     * 提交表格填充请求
     */
    public void flushGroupRequest() {
        // Sends requests only for clients whose flag is set. Flags are cleared only when each
        // group's reply is stored.
        if (mClientList != null && mClientList.size() > 0) {
            int count = mClientList.size();
            for (int i = 0; i < count; i++) {
                if (mNeedRequestFlags[i]) {
                    GroupNetWorkClient client = mClientList.get(i);
                    if (client != null) {
                        client.requestFlush();
                    }
                }
            }
        }
    }

    /**
     * 初始化网络client
     * 
     * @return true 创建成功
     */
    public boolean initRequestClients() {
        // Builds one buffered client per group from the request model and flags every group for a
        // request. Returns false when there is no model, so that the caller can retry.
        RequestDataModel model = mBaseDatacollect;
        if (model != null) {
            int length = mBaseDatacollect.groupIds.length;
            if (mClientList == null) {
                mClientList = new ArrayList<GroupNetWorkClient>(length);
            } else {
                // On re-init, existing clients are unregistered and the list emptied but kept, so
                // new clients are added to the same list object.
                destoryRequestClients(false);
            }
            // An existing flags array is reused, and every entry up to the group count is set
            // again below.
            if (mNeedRequestFlags == null) {
                mNeedRequestFlags = new boolean[length];
            }
            for (int i = 0; i < length; i++) {
                // The request text defaults to "" when requestTexts is missing or shorter than the
                // group count. All groups share the same receiveIds array.
                mClientList.add(new GroupNetWorkClient(mBaseDatacollect.groupIds[i], mBaseDatacollect.frameIds[i], mBaseDatacollect.pageIds[i], mBaseDatacollect.receiveIds, (null != mBaseDatacollect.requestTexts && mBaseDatacollect.requestTexts.length > i) ? mBaseDatacollect.requestTexts[i] : "", 1));
                mNeedRequestFlags[i] = true;
            }
            return true;
        }
        return false;
    }

    /**
     * 销毁 请求client
     * 
     * @param clear 是否清空client列表引用
     */
    public void destoryRequestClients(boolean clear) {
        // Unregistering stops replies from reaching the old clients. Passing clear = true also
        // drops the list, so that initRequestClients will allocate a new one.
        if (mClientList != null) {
            for (GroupNetWorkClient client : mClientList) {
                InstanceRegistry.unregister(client);
            }
            mClientList.clear();
            if (clear) {
                mClientList = null;
            }
        }

    }

    /**
     * 填充某个item的扩展view
     * 
     * @param groupPosition 组位置
     * @param childPosition 子位置
     * @param isExpanded 是否展开
     * @param convertView 子view
     * @param parent 父group
     * @param models 待显示的数据
     */
    private View getListItemView(int groupPosition, int childPosition, boolean isExpanded, View convertView, ViewGroup parent, TableModel2[] models) {
        // Builds the default row. A group index beyond the array yields null, and a null slot
        // returns the convert view unchanged.
        if (models == null || groupPosition > models.length - 1) {
            Logger2.i("AM_HQ_TABLE", "ColumnDragableExpandableListViewTablegetListItemView()    date is null or groupposition is invalidate");
            return null;
        }
        TableModel2 item = models[groupPosition];
        View ret = convertView;
        if (!(item instanceof TableModel2)) {
            return ret;
        }
        DragableListViewItem itemview;
        // Maps the list child position to a data row by subtracting the model's scroll offset. A
        // zero or negative offset is treated as no offset.
        int index = -1;
        int offsetIndex = item.getScrollPos();
        if (offsetIndex <= 0) {
            index = childPosition;
        } else {
            index = childPosition - offsetIndex;
        }
        // A recycled view is cast to DragableListViewItem, so only rows of that type may come back
        // as convert views.
        if (ret == null) {
            ret = mInflater.inflate(R.layout.column_dragable_list_item, null);
            itemview = (DragableListViewItem) ret;
        } else {
            itemview = (DragableListViewItem) ret;
        }
        itemview.setFontType(mFontType);

        // Rows outside the data range show placeholders: the loading tip in the first column, "--"
        // elsewhere, and colour -1.
        if (index >= 0 && index < item.getRows()) {
            setValues(itemview, index, item);
        } else {
            setDefaultValues(itemview, childPosition, item, getItemDefaultStrings(item), getItemDefaultColors(item));
        }
        return ret;
    }

    /**
     * One entry per column id. The first entry is the loading tip and the rest are "--". Returns
     * null when the model has no ids.
     */
    public String[] getItemDefaultStrings(TableModel2 item) {
        String[] ret = null;
        if (item != null && item.getIds() != null) {
            ret = new String[item.getIds().length];
            for (int i = 0; i < ret.length; i++) {
                if (i == 0) {
                    ret[i] = mLoadingTips;
                } else {
                    ret[i] = "--";
                }
            }
        }
        return ret;
    }

    /**
     * Every entry is -1. When the model has no ids, an empty array is returned rather than null.
     */
    private int[] getItemDefaultColors(TableModel2 item) {
        int[] ret = null;
        int[] ids = null;
        if (item != null && item.getIds() != null) {
            ids = item.getIds();
        }
        int length = ids == null ? 0 : ids.length;
        ret = new int[length];
        for (int i = 0; i < ret.length; i++) {
            ret[i] = -1;
        }
        return ret;
    }

    /**
     * 补上不透明的 alpha 通道
     */
    private int[] getColor(int[] colors) {
        // ORs every colour with 0xff000000, so a value such as 0x00FF0000 becomes 0xFFFF0000 and
        // is drawn fully opaque.
        int[] ret = new int[colors.length];
        for (int i = 0; i < colors.length; i++) {
            ret[i] = colors[i] | 0xff000000;
        }
        return ret;
    }

    /**
     * 子类如果继承该类，如果需要使用定制化子项 itemview 则重写该方法返回true 并重写getListGroupChildItemView
     * 方法
     */
    public boolean isSubClassGroupChildItemView() {
        // Default false, so getChildView uses getListItemView.
        return false;
    }

    /**
     * 子类如果定制化子项 itemview 则重写该方法
     * 
     * @param groupPosition
     * @param childPosition
     * @param isExpanded
     * @param convertView
     * @param parent
     * @param models
     */
    public DragableListViewItem getListGroupChildItemView(int groupPosition, int childPosition, boolean isExpanded, View convertView, ViewGroup parent, TableModel2[] models) {
        // Used only when isSubClassGroupChildItemView() is true. The default returns null.
        return null;
    }

    /**
     * 获取分页布局的footer
     * 
     * @return 默认实现为null。返回null，将不会添加footer
     */
    public View getListFooterView() {
        return null;
    }

    /**
     * 获取分页布局的header
     * 
     * @return 默认实现为null。返回null，将不会添加header
     */
    public View getListHeaderView() {
        return null;
    }

    /**
     * 初始化组面板，包括展开箭头和更多
     */
    public void initGroupView(int groupPosition, boolean isExpanded, View convertview, ViewGroup parent) {
        // The view must be the default label bar layout, since every id looked up here is
        // dereferenced without a check.
        View ret = convertview;
        View layout = ret.findViewById(R.id.content_layout);
        TextView textView = (TextView) ret.findViewById(R.id.label_tv);
        ImageView imageView = (ImageView) ret.findViewById(R.id.expand_iv);
        TextView more = (TextView) ret.findViewById(R.id.more_tv);
        ImageView imagemore = (ImageView) ret.findViewById(R.id.more_iv);
        View bottomLine = ret.findViewById(R.id.divider);
        layout.setBackgroundColor(ThemeAttrUtils.getAttrColor(getContext(), com.evtanix.lib.hxui.R.attr.hxui_color_item_bg));
        // The arrow shows the down image when the group is expanded and the right image when it is
        // collapsed, and it is hidden when groups cannot be toggled.
        int resid = isExpanded ? R.drawable.hq_arrow_down : R.drawable.hq_arrow_right;
        if (isExpandable()) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), resid));
        } else {
            imageView.setVisibility(View.GONE);
            imageView.setBackgroundResource(0);
        }

        if (mGroupTitleText != null && groupPosition >= 0 && mGroupTitleText.length > groupPosition) {
            textView.setText(mGroupTitleText[groupPosition]);
        }
        textView.setTextColor(ThemeAttrUtils.getAttrColor(getContext(), com.evtanix.lib.hxui.R.attr.hxui_color_text2));

        ViewGroup moreLayout = (ViewGroup) ret.findViewById(R.id.more_layout);
        // INVISIBLE rather than GONE keeps the bar's layout the same whether or not "more" is
        // shown.
        if (isMoreClickable() && isExpanded)// 只针对处于展开状态的组
        {
            moreLayout.setVisibility(View.VISIBLE);
        } else {
            moreLayout.setVisibility(View.INVISIBLE);
        }

        more.setTextColor(ThemeAttrUtils.getAttrColor(getContext(), com.evtanix.lib.hxui.R.attr.hxui_color_text4));
        imagemore.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.hq_arrow_right));
        bottomLine.setBackgroundColor(ThemeAttrUtils.getAttrColor(getContext(), com.evtanix.lib.hxui.R.attr.hxui_color_divider));
    }

    /**
     * listview 一个item点击事件
     * 
     * @param parent 该item 所处的listview
     * @param view 被点击的item view
     * @param index_ 该item 所在组的位置
     * @param idx 该item 在组中的位置
     * @param id
     */
    public void onExpandableListViewItemClick(AdapterView<?> parent, View view, int index_, int idx, long id) {
        // Resolves the tapped row's stock from the row view, reports it to onClickItemForCbasInfo,
        // navigates according to the page type, and then saves the stock to the database.
        if (mReceiveDataCollect == null || mBaseDatacollect == null) {
            return;
        }
        // Only DragableListViewItem and HangQingAHListItemView rows carry stock info. A tap on any
        // other view, or on a row with no stock, does nothing.
        EQBasicStockInfo stockInfo = null;
        if (view instanceof DragableListViewItem) {
            stockInfo = ((DragableListViewItem) view).getStockInfo();
        } else if (view instanceof HangQingAHListItemView) {
            stockInfo = ((HangQingAHListItemView) view).getStockInfo();
        }
        if (stockInfo == null) {
            return;
        }
        // Reported before navigation, always with frame 2205, whatever frame the switch later
        // picks.
        onClickItemForCbasInfo(stockInfo, index_, idx, mBaseDatacollect.pageType, 2205);
        int frameid;

        // index_ is the group position and idx is the row within the group. Both are passed in
        // that order, so the perform methods receive the group as idx and the row as index_.
        switch (mBaseDatacollect.pageType) {
        case PAGE_TYPE_GG:
            frameid = 2205;
            // The group's frame id replaces the default target when it is a key of
            // mPerformClickFrameIdMap.
            if (mPerformClickFrameIdMap.containsKey(mBaseDatacollect.frameIds[index_])) {
                frameid = mPerformClickFrameIdMap.get(mBaseDatacollect.frameIds[index_]).intValue();
            }
            performOnItemClickGG(index_
                    , idx, frameid, view, stockInfo);
            break;
        case PAGE_TYPE_BK:
            performOnItemClickBK(index_
                    , idx, view, stockInfo);
            break;
        case PAGE_TYPE_HP:
            frameid = 2215;
            if (mPerformClickFrameIdMap.containsKey(mBaseDatacollect.frameIds[index_])) {
                frameid = mPerformClickFrameIdMap.get(mBaseDatacollect.frameIds[index_]).intValue();
            }
            performOnItemClickGG(index_
                    , idx, frameid, view, stockInfo);
            break;
        case PAGE_TYPE_KLINE:
            frameid = 2217;
            if (mPerformClickFrameIdMap.containsKey(mBaseDatacollect.frameIds[index_])) {
                frameid = mPerformClickFrameIdMap.get(mBaseDatacollect.frameIds[index_]).intValue();
            }
            performOnItemClickKLine(index_
                    , idx, frameid, view, stockInfo);
            break;
        case PAGE_TYPE_AH:
        // AH and HGT both open frame 2205. performOnItemClickAH then applies the HGT market
        // override.
        case PAGE_TYPE_HGT:
            performOnItemClickAH(index_
                    , idx, 2205, view, stockInfo);
            break;
        case PAGE_TYPE_V_GJS:
            performOnItemClickGJS(index_
                    , idx, 2351, view);
            break;
        case PAGE_TYPE_L_GJS:
            performOnItemClickGJS(index_
                    , idx, 2354, view);
            break;
        case PAGE_TYPE_QIQUAN:
            performOnItemClickQiQuan(index_
                    , idx, 4002, view, stockInfo);
            break;
        case PAGE_TYPE_USER_DEFINED:
            break;
        default:
            break;
        }
        // Runs for every page type, including the user-defined and default cases that do not
        // navigate.
        MiddlewareProxy.updateStockInfoToDb(stockInfo);
    }

    /**
     * 展开list view
     * 
     * @param expand true 展开
     * @param groupPosition
     */
    public void onExpandListView(boolean expand, int groupPosition) {
    }

    public void setFixCountLineType(int type) {
        mFixCountLineType = type;
    }

    /**
     * 设置 detailview 中各组件的值
     * 
     * @param view
     * @param index
     */
    public void setValues(DragableListViewItem view, int index, TableModel2 model) {
        // Fills a row from data row index. The market id comes from data id 34338, and the
        // two-line mode also passes the second-line value, the filter index and the stock type.
        if (model == null) {
            return;
        }
        String marketId = model.getValueById(index, 34338);

        if (mFixCountLineType == FIXCOUNT_LINE_TWO) {
            String secondValue = model.getValueById(index, getFixSecondLineDataId());
            view.setValues(model.getValues()[index], getColor(model.getColors()[index]), secondValue, mColumnWidth, mColumnFixWidth, model.filterIndex, model.getStockType(index), marketId);
        } else if (mFixCountLineType == FIXCOUNT_LINE_ONE) {
            view.setValuesWithOneLine(model.getValues()[index], getColor(model.getColors()[index]), mColumnWidth, mColumnFixWidth);
            view.setMarketId(marketId);
        }
    }

    /**
     * Placeholder fill. The index passed is the child position, so the market id lookup uses that
     * position, and the stock type is fixed at 1.
     */
    public void setDefaultValues(DragableListViewItem view, int index, TableModel2 model, String[] values, int[] colors) {
        if (model == null) {
            return;
        }
        String marketId = model.getValueById(index, 34338);
        if (mFixCountLineType == FIXCOUNT_LINE_TWO) {
            view.setValues(values, colors, null, mColumnWidth, mColumnFixWidth, model.filterIndex, 1, marketId);
        } else if (mFixCountLineType == FIXCOUNT_LINE_ONE) {
            view.setValuesWithOneLine(values, colors, mColumnWidth, mColumnFixWidth);
            view.setMarketId(marketId);
        }
    }

    /**
     * Returns HQ_CODE_4 when the receive ids contain 4 anywhere, and HQ_CODE_5 otherwise. The
     * backward loop returns on the first match, so the scan order does not affect the result.
     */
    public int getFixSecondLineDataId() {
        int second = HQ_CODE_5;
        if (mBaseDatacollect != null && mBaseDatacollect.receiveIds != null && mBaseDatacollect.receiveIds.length > 0) {
            for (int i = mBaseDatacollect.receiveIds.length - 1; i >= 0; i--) {
                if (mBaseDatacollect.receiveIds[i] == 4) {
                    second = HQ_CODE_4;
                    return second;
                }
            }
        }
        return second;
    }

    /**
     * idx is the group and index_ the row. A group with no mapped indicator opens the plain stock
     * view in frame 2205 instead.
     */
    public final void performOnItemClickKLine(int idx, int index_, int frameId_, View view, EQBasicStockInfo stockInfo) {
        int techId = this.getTechId(idx);
        if (techId <= 0) {
            performOnItemClickGG(idx, index_, 2205, view, stockInfo);
            return;
        }
        if (stockInfo == null) {
            return;
        }

        // Saves the group's whole code, name and market list before navigating, with the tapped
        // row as the current index.
        saveStockListStruct(index_, mReceiveDataCollect, idx);

        String marketId = stockInfo.mMarket;
        // Sends the stock as technical stock info, with indicator techId, to the chosen frame, and
        // passes the market id in the action.
        EQAction action = new EQGotoUnknownFrameAction(1, frameId_, (byte) 1, marketId);
        EQTechStockInfo techStockInfo = HexinUtils.createTechStockInfo(new LookedStockInfo(stockInfo.mStockCode, stockInfo.mStockName, marketId, 1), techId);
        EQGotoParam param = new EQGotoParam(21, techStockInfo);
        action.setParam(param);
        MiddlewareProxy.executorAction(action);
    }

    /**
     * idx is the group and index_ the row. The list struct is saved first, then the stock goes to
     * frameId_ with its market id set on the action.
     */
    public final void performOnItemClickGG(int idx, int index_, int frameId_, View view, EQBasicStockInfo stockInfo) {
        if (stockInfo == null) {
            return;
        }

        saveStockListStruct(index_, mReceiveDataCollect, idx);

        String marketId = stockInfo.mMarket;
        EQGotoUnknownFrameAction action = new EQGotoUnknownFrameAction(1, frameId_, (byte) 1, null);
        action.setmMarketId(marketId);
        EQGotoParam param = new EQGotoParam(1, stockInfo);
        param.setUsedForAll();
        action.setParam(param);
        MiddlewareProxy.executorAction(action);
    }

    /**
     * Same as the GG path, but uses a plain frame action that carries no market id.
     */
    public final void performOnItemClickQiQuan(int idx, int index_, int frameId_, View view, EQBasicStockInfo stockInfo) {
        if (stockInfo == null) {
            return;
        }

        saveStockListStruct(index_, mReceiveDataCollect, idx);

        EQAction action = new EQGotoFrameAction(1, frameId_);
        EQGotoParam param = new EQGotoParam(1, stockInfo);
        param.setUsedForAll();
        action.setParam(param);
        MiddlewareProxy.executorAction(action);
    }

    /**
     * 不做跳转，子类可重写以处理点击统计
     * 
     * @param stockInfo
     * @param index
     * @param idx
     * @param pageId
     * @param frameId
     */
    public void onClickItemForCbasInfo(EQBasicStockInfo stockInfo, int index, int idx, int pageId, int frameId) {

    }

    /**
     * The view is cast directly, so this path only works for DragableListViewItem rows, unlike the
     * AH-capable caller.
     */
    public final void performOnItemClickGJS(int idx, int index_, int frameId_, View view) {
        EQBasicStockInfo stockInfo = ((DragableListViewItem) view).getStockInfo();
        if (stockInfo == null) {
            return;
        }

        saveStockListStruct(index_, mReceiveDataCollect, idx);

        String marketId = stockInfo.mMarket;
        EQGotoUnknownFrameAction action = new EQGotoUnknownFrameAction(1, frameId_, (byte) 1, null);
        action.setmMarketId(marketId);
        EQGotoParam param = new EQGotoParam(1, stockInfo);
        param.setUsedForAll();
        action.setParam(param);
        MiddlewareProxy.executorAction(action);
    }

    /**
     * The HGT override runs after the param is built and before the action executes, so it
     * replaces the stock's own market id on the action only.
     */
    public final void performOnItemClickAH(int idx, int index_, int frameId_, View view, EQBasicStockInfo stockInfo) {
        if (stockInfo == null) {
            return;
        }

        saveStockListStruct(index_, mReceiveDataCollect, idx);

        EQGotoUnknownFrameAction action = new EQGotoUnknownFrameAction(1, frameId_, (byte) 1, null);
        action.setmMarketId(stockInfo.mMarket);
        EQGotoParam param = new EQGotoParam(1, stockInfo);
        param.setUsedForAll();
        action.setParam(param);
        if (mBaseDatacollect != null && PAGE_TYPE_HGT == mBaseDatacollect.pageType) {
            action.setmMarketId("73");
        }
        MiddlewareProxy.executorAction(action);

    }

    /**
     * idx is the group. No list struct is saved. Instead the view's stock is wrapped with the
     * group's ctrl id and opened in frame 2210.
     */
    public final void performOnItemClickBK(int idx, int index_, View view, EQBasicStockInfo stockInfo) {
        if (mReceiveDataCollect != null) {
            EQBasicStockInfo bk = ((DragableListViewItem) view).getStockInfo();
            if (bk == null) {
                return;
            }
            String marketId = stockInfo.mMarket;
            EQAction action = new EQGotoUnknownFrameAction(1, 2210, (byte) 1, marketId);

            EQHQStockInfo bkStockInfo = new EQHQStockInfo(bk.mStockName, bk.mStockCode, bk.mMarket);
            bkStockInfo.setCtrlID(mBaseDatacollect.ctrlIds[idx]);
            EQGotoParam param = new EQGotoParam(1, bkStockInfo);
            param.setUsedForAll();
            action.setParam(param);
            MiddlewareProxy.executorAction(action);
        }
    }

    /**
     * Returns the requested ids (the filterIds parameter) in their order, keeping only those
     * present in the reply's ids, and adds to filterIndex each result position whose id is in
     * needMarkFilterIds. When the reply has no ids, the requested ids are returned unchanged.
     */
    private int[] filterDataIds(int[] orginalIds, int[] filterIds, ArrayList<Integer> needMarkFilterIds,
            ArrayList<Integer> filterIndex) {
        int[] newReceiveId = null;
        if (orginalIds == null || filterIds == null || !(filterIds.length > 0)) {
            // 直接返回
            newReceiveId = filterIds;
            for (int i = 0; i < newReceiveId.length; i++) {
                int id = newReceiveId[i];
                if (needMarkFilterIds != null && needMarkFilterIds.contains(id)) {
                    filterIndex.add(Integer.valueOf(i));
                }
            }
        } else {
            // Sorting is required for binarySearch. It reorders the passed reply id array in
            // place.
            Arrays.sort(orginalIds);
            ArrayList<Integer> newlist = new ArrayList<Integer>();
            int length = filterIds.length;
            for (int i = 0; i < length; i++) {
                int memberId = filterIds[i];
                // With requested [55, 4, 10, 34338] and reply ids [4, 55, 34338], 10 is dropped,
                // giving [55, 4, 34338], and filterIndex gets 1 and 2 for ids 4 and 34338.
                if (Arrays.binarySearch(orginalIds, memberId) >= 0) {
                    newlist.add(Integer.valueOf(memberId));
                }
            }
            newReceiveId = new int[newlist.size()];
            for (int k = 0; k < newReceiveId.length; k++) {
                int id = newlist.get(k);
                newReceiveId[k] = id;
                if (needMarkFilterIds != null && needMarkFilterIds.contains(id)) {
                    filterIndex.add(Integer.valueOf(k));
                }
            }
        }
        return newReceiveId;
    }

    /**
     * Records the group's rows as code, name and market lists for the page that is opened next.
     * index_ is the list child position and idx the group.
     */
    public void saveStockListStruct(int index_, TableModel2[] datas, int idx) {
        TableModel2 model = null;
        if (datas == null) {
            return;
        } else {
            if (idx >= 0 && idx <= datas.length) {
                model = datas[idx];
                if (model == null) {
                    return;
                }
            } else {
                return;
            }
        }
        TitleLabelListStruct struct = new TitleLabelListStruct();
        StringList codeList = new StringList();
        StringList nameList = new StringList();
        StringList marketIdList = new StringList();
        // Takes ids 55, 4 and 34338 from every data row of the model, not only from the visible
        // rows.
        for (int i = 0; i < model.rows; i++) {
            codeList.addString(model.getValueById(i, 55));
            nameList.addString(model.getValueById(i, 4));
            marketIdList.addString(model.getValueById(i, 34338));
        }
        // Subtracts the scroll offset to turn the child position into a data row, matching
        // getListItemView: with scrollPos 20, child 25 becomes index 5.
        struct.setIndex(index_ - model.scrollPos);
        struct.setCodes(codeList);
        struct.setNames(nameList);
        struct.setExtraValues(marketIdList);
        // Records whether every row shares one market id, as computed by
        // HexinUtils.isAllSameMarketIdInList.
        struct.setAllSameMarket(HexinUtils.isAllSameMarketIdInList(marketIdList));
        MiddlewareProxy.saveTitleLabelListStruct(struct);
    }

    /**
     * Maps three group ctrl ids to fixed indicator ids. Every other ctrl id, or a group index out
     * of range, yields -1, which sends K-line clicks down the plain stock path.
     */
    private int getTechId(int idx) {
        // 获取指派的技术指标
        int techIdx = -1;
        if (mBaseDatacollect != null && (idx >= 0) && idx < mBaseDatacollect.ctrlIds.length) {
            if (mBaseDatacollect.ctrlIds[idx] == 4083) {
                techIdx = 7103;
            } else if (mBaseDatacollect.ctrlIds[idx] == 4084) {
                techIdx = 7104;
            } else if (mBaseDatacollect.ctrlIds[idx] == 4092) {
                techIdx = 7114;
            }
        }
        return techIdx;
    }

    @Override
    public boolean getBottomVisiable() {
        return true;
    }

    /**
     * 获取listview 子项的横向滚动距离
     */
    public int getListMoveItemScrollX() {
        // Returns 0 when there is no list view, so rows then stay scrolled to the left edge.
        int x = 0;
        if (mExpandableListView != null) {
            x = mExpandableListView.getItemScrollX();
        }
        return x;
    }

    /**
     * 获取自定义的组view，返回非null时不使用默认的组布局
     * 
     * @param groupPosition
     * @param expanded
     * @param itemView
     * @param parent
     */
    public View getListGroupView(int groupPosition, boolean expanded, View itemView, ViewGroup parent)
    {
        // The default returns null, so getGroupView inflates the standard label bar.
        return null;
    }
}
