/*
 * Screen for editing the stocks of the current group: it loads the rows from the middleware, shows
 * them in a drag-sortable multi-choice list, and lets the user reorder, pin to top, delete and
 * rename the group. request() sends the data request and receive() fills the adapter on the UI
 * thread. Drops, pin clicks and delete clicks change the adapter's list, and the changed order is
 * written back to either StockGroupManager or the self-stock sync path. Which write-back path runs
 * depends on whether mBanKuaiModel is a non-self-stock group. The moved flag links these steps: it
 * is set by any move and cleared once a sync has been sent, so onBackground only syncs when there
 * is unsynced order.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.stockgroup.RenameGroupDialog;
import com.evtanix.android.component.stockgroup.StockGroupManager;
import com.evtanix.android.component.stockgroup.StockGroupToastDialog;
import com.evtanix.android.service.SelfListSyncManager;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;
import com.mobeta.android.dslv.DragSortListView;

import java.util.ArrayList;
import java.util.List;

import unnamed.DataReceiver;
import unnamed.ImportCallback;
import unnamed.InstanceRegistry;
import unnamed.Logger2;
import unnamed.DeviceUtil2;
import unnamed.NetworkUtils2;
import unnamed.RuntimeParam;
import unnamed.SelfStockChangeListener;
import unnamed.StatisticsUtil;
import unnamed.StockGroup;
import unnamed.StockListItem;
import unnamed.StuffBaseStruct;
import unnamed.TitleStruct;
import unnamed.Toast2;
import unnamed.ToastUtil;

/**
 * Acts as the page component, the middleware data receiver, the click handler for the delete
 * button and the group-name row, and the listener for self-stock sync results.
 */
public class SelfcodeSetting extends RelativeLayout implements Component, DataReceiver, View.OnClickListener, ComponentContainer, SelfStockChangeListener {
    /**
     * Page id used in the receive log call; the self-stock requests in request() pass the same
     * value.
     */
    public final static int PAGEID = 1254;

    public String description = "SelfcodeSetting";

    public DragSortListView mDragSortListView;

    public Button buttonbar;

    public Toast2 mToast;

    public int instanceid;

    public boolean moved = false; // 自选股移动的标志

    public boolean isSendSyncRequestByClick = false;// 是否由点击删除发起的同步请求

    /**
     * Table column ids read in receive(); each id is mapped to one setter by the switch there, so
     * adding an id needs a matching case.
     */
    public final static int PRE_IDS[] = { 55, 4, 34338 };

    /**
     * Holds the rows shown in mDragSortListView; created in onFinishInflate and read by getReqStr,
     * moveItem and the sync steps.
     */
    public SelfcodeSettingAdapter adapter;

    public TextView mTVGroupName;
    /**
     * Group captured once in onFinishInflate. When it is null or a self-stock group, every branch
     * uses the self-stock request and sync path; otherwise it uses the group's own stock list.
     */
    public StockGroup mBanKuaiModel;

    @SuppressWarnings("unused")
    public SelfcodeSetting(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SelfcodeSetting(Context context) {
        super(context);
    }

    @SuppressWarnings("unused")
    public SelfcodeSetting(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Applies theme colours, binds the views and installs the adapter and listeners. The delete
     * button starts disabled through setDelButtonState(0).
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        setBackgroundColor(ThemeManager.getColor(getContext(), com.evtanix.lib.hxui.R.color.hxui_color_28));
        mBanKuaiModel = StockGroupManager.getInstance().getCurrentGroup();
        findViewById(R.id.divider_line_top).setBackgroundColor(ThemeManager.getColor(getContext(), com.evtanix.lib.hxui.R.color.hxui_color_23));
        findViewById(R.id.title_bottom_line).setBackgroundColor(ThemeManager.getColor(getContext(), com.evtanix.lib.hxui.R.color.hxui_color_22));
        int color = ThemeManager.getColor(getContext(), com.evtanix.lib.hxui.R.color.hxui_color_18);
        ((TextView) findViewById(R.id.tv_stockinfo)).setTextColor(color);
        ((TextView) findViewById(R.id.tv_move)).setTextColor(color);
        ((TextView) findViewById(R.id.tv_top)).setTextColor(color);
        // The group-name row is shown only when groups are supported and the self-stock group is
        // not the selected one.
        if (StockGroupManager.getInstance().isStockGroupSupported()) {
            findViewById(R.id.rl_group_name).setVisibility(StockGroupManager.getInstance().isZixuanSelected() ? View.GONE : View.VISIBLE);
        } else {
            findViewById(R.id.rl_group_name).setVisibility(View.GONE);
        }
        ((TextView) findViewById(R.id.tv_group_name_tip)).setTextColor(color);
        mTVGroupName = (TextView) findViewById(R.id.tv_group_name);
        mTVGroupName.setTextColor(color);
        mTVGroupName.setText(mBanKuaiModel == null ? "" : mBanKuaiModel.getShortName());
        LinearLayout ll_group_name = (LinearLayout) findViewById(R.id.ll_group_name);
        ll_group_name.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.edit_ll_group_name_bg));
        ll_group_name.setOnClickListener(this);
        mDragSortListView = (DragSortListView) findViewById(R.id.dragsortlist);
        if (mDragSortListView != null) {
            adapter = new SelfcodeSettingAdapter();
            mDragSortListView.setAdapter(adapter);
            mDragSortListView.setItemsCanFocus(false);
            mDragSortListView.setChoiceMode(DragSortListView.CHOICE_MODE_MULTIPLE);
            mDragSortListView.setDivider(new ColorDrawable(ThemeManager.getColor(getContext(), com.evtanix.lib.hxui.R.color.hxui_color_22)));
            mDragSortListView.setDividerHeight(1);
            mDragSortListView.setFloatViewBackGroundDrawableRes(ThemeManager.getDrawableRes(getContext(), R.drawable.list_item_pressed_bg));
        }
        // Recounts checked rows on every tap. Only entries whose value is true are counted,
        // because the checked-positions array can keep unchecked positions as false entries.
        mDragSortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                SparseBooleanArray checked = mDragSortListView.getCheckedItemPositions();
                int checkedNum = 0;
                for (int i = checked.size() - 1; i >= 0; i--) {
                    if (checked.get(checked.keyAt(i))) {
                        checkedNum++;
                    }
                }
                setDelButtonState(checkedNum);
            }
        });
        buttonbar = (Button) findViewById(R.id.selfstock_buttonbar2);
        buttonbar.setOnClickListener(this);
        setDelButtonState(0);
    }

    public String getDescription() {

        return description;
    }

    /**
     * Registers this component to get the instance id used by request(); when the registry is
     * full, the id stays unchanged and false is returned.
     */
    private boolean initInstanceID() {
        try {
            instanceid = InstanceRegistry.register(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    @Override
    public void lock() {

    }

    @Override
    public void onActivity() {

    }

    /**
     * Stops listening for self-stock changes and, if rows were moved but not yet synced, writes
     * the current order back before leaving.
     */
    @Override
    public void onBackground() {
        dismissToast();
        MiddlewareProxy.removeSelfStockChangeListener(this);
        if (moved) {
            // 非自选股板块时同步板块内的股票，否则同步自选股顺序
            if (mBanKuaiModel != null && !mBanKuaiModel.isSelfStock()) {
                mBanKuaiModel.replaceStocks(adapter.getDataSource());
                StockGroupManager.getInstance().updateStockList(mBanKuaiModel.getType(),
                        adapter.getDataSource(), null);
            } else {
                String requestText = getReqStr();
                SelfListSyncManager.getInstance().syncToServer(requestText);
                MiddlewareProxy.syncData("/hx/selfcode_order", "stockorder", requestText);
            }
            moved = false;
        }
    }

    @Override
    public boolean onMenuItemSelected(MenuItem arg0) {
        return false;
    }

    /**
     * Handles two targets: the delete button, which removes the checked rows and syncs, and the
     * group-name row, which opens the rename dialog.
     */
    @Override
    public void onClick(View v) {
        if (v == buttonbar) {

            // Without a network nothing is deleted; a StockGroupToastDialog with code 8 is shown
            // instead.
            if (!NetworkUtils2.isNetworkAvailable()) {
                StockGroupToastDialog toastDialog = new StockGroupToastDialog(getContext(), 8);
                toastDialog.show();
                return;
            }

            SparseBooleanArray checked = mDragSortListView.getCheckedItemPositions();
            if (checked == null) {
                return;
            }
            boolean del = false;
            // Walks the checked keys from last to first. The keys are sorted ascending, so
            // removing the highest positions first keeps the lower positions still to be removed
            // valid.
            for (int i = checked.size() - 1; i >= 0; i--) {
                int key = checked.keyAt(i);
                if (checked.get(key)) {
                    adapter.remove(key);
                    del = true;
                }
            }
            // Choices are cleared after removal because the old positions no longer match the
            // shrunk list.
            mDragSortListView.clearChoices();
            // A pending move is synced together with the deletion. Setting
            // isSendSyncRequestByClick lets syncSelfStockSuccess show the "deleted" toast for this
            // request only.
            if (del || moved) {
                // 非自选股板块时同步板块内的股票，否则同步自选股列表
                if (mBanKuaiModel != null && !mBanKuaiModel.isSelfStock()
                        ) {
                    mBanKuaiModel.replaceStocks(adapter.getDataSource());
                    StockGroupManager.getInstance().updateStockList(mBanKuaiModel.getType(), adapter.getDataSource(), new ImportCallback() {

                        @Override
                        public void callBack(boolean result) {
                            setDelButtonState(0);
                        }
                    });
                } else {
                    String requestText = getReqStr();
                    SelfListSyncManager.getInstance().syncToServer(requestText);
                    MiddlewareProxy.syncData("/hx/selfcode_order", "stockorder", requestText);
                }
                moved = false;
                isSendSyncRequestByClick = true;
            } else if (checked.size() == 0)// 没勾选的话弹toast
            {
                // Reached only when the checked array has no entries at all.
                showToast(getContext().getString(R.string.selfstock_del_note), 0, 2000);
            }
        } else if (v.getId() == R.id.ll_group_name)// 修改板块名称
        {
            if (mBanKuaiModel != null && !mBanKuaiModel.isSelfStock()) {//版块
                if (!NetworkUtils2.isNetworkAvailable()) {
                    StockGroupToastDialog toastDialog = new StockGroupToastDialog(getContext(), 8);
                    toastDialog.show();
                    return;
                }
                // Only non-self-stock groups can be renamed, and the current label is passed to
                // the dialog as the old name.
                String oldBanKuaiName = mTVGroupName.getText().toString();
                new RenameGroupDialog(getContext(), "", oldBanKuaiName, null, new RenameGroupDialog.RenameCallback() {

                    @Override
                    public void onRename(final String newBKName) {
                        // The callback may run at any time after the server answers, so the label
                        // and title updates are posted to mTVGroupName's queue. Code 3 reports
                        // success and 4 reports failure.
                        StockGroupManager.getInstance().updateName(mBanKuaiModel.getType(), newBKName, new ImportCallback() {
                            @Override
                            public void callBack(boolean result) {
                                int hint;
                                if (result) {
                                    hint = 3;
                                    mTVGroupName.post(new Runnable() {

                                        @Override
                                        public void run() {
                                            mTVGroupName.setText(newBKName);
                                            MiddlewareProxy.getTitleBar().updateTitleBar(getTitleStruct(), "");
                                        }
                                    });
                                } else
                                    hint = 4;
                                StockGroupToastDialog toastDialog = new StockGroupToastDialog(getContext(), hint);
                                toastDialog.show();
                            }
                        });
                    }
                }).show();
            }
        }
    }

    private void dismissToast() {
        if (mToast != null) {
            mToast.cancel();
        }
    }

    @Override
    public void parseRuntimeParam(RuntimeParam arg0) {

    }

    /**
     * Turns the response table into SelfStockItem rows and swaps them into the adapter.
     */
    @Override
    public void receive(StuffBaseStruct stuff) {
        // Unregisters first, so a receiver gets only one response per request() registration.
        InstanceRegistry.unregister(this);
        if (stuff instanceof StuffTableStruct) {
            StuffTableStruct tableStruct = (StuffTableStruct) stuff;
            int rownum = tableStruct.getRow();// 表中的数据共有几行。

            // Creates one empty row per table row before any column is read, so each column loop
            // can fill rows by index j.
            final ArrayList<SelfStockItem> items = new ArrayList<SelfStockItem>();
            for (int i = 0; i < rownum; i++) {
                SelfStockItem item = new SelfStockItem();
                items.add(item);
            }

            for (int i = 0; i < PRE_IDS.length; i++) {
                String[] values = tableStruct.getData(PRE_IDS[i]);// 根据ID来获取二维表的数据。
                if (values != null) {
                    for (int j = 0; j < rownum; j++) {
                        // Null, empty or literal "null" cells become "--" before they are stored.
                        // A missing column, where values is null, leaves those fields unset.
                        if (values[j] == null || values[j].equals("") || values[j].equals("null")) {
                            values[j] = "--";
                        }
                        switch (PRE_IDS[i]) {
                            case 55:
                                items.get(j).setStockCode(values[j]);
                                break;
                            case 4:
                                items.get(j).setStockName(values[j]);
                                break;

                            case 34338:
                                items.get(j).setMarket(values[j]);
                                break;
                        }
                    }
                }
            }
            // Adapter and choice changes are posted to this view so they run on the UI thread; the
            // delete button resets because all old checks are cleared.
            post(new Runnable() {

                @Override
                public void run() {
                    if (adapter != null) {
                        mDragSortListView.clearChoices();
                        adapter.setData(items);
                        setDelButtonState(0);
                    }
                }
            });
            Logger2.log(2228, PAGEID, stuff.getInstanceId(),
                    10, "COMPONENT_SHOW_ENTILY");

        }

    }

    @Override
    public int OnNotifyProcess(String arg0) {
        return 0;
    }

    @Override
    public void onPageFinishInflate(HXUIController arg0) {

    }

    @Override
    public void onRemove() {

    }

    /**
     * Chooses one of three requests. A non-self-stock group asks for its own stocks, and sends
     * nothing when its list is empty. The self-stock list uses createZXRequestText when groups are
     * supported, and otherwise a buffered request with a fixed page string.
     */
    @Override
    public void request() {
        initInstanceID();

        // 非自选股板块时按板块内的股票请求行情数据
        if (mBanKuaiModel != null && !mBanKuaiModel.isSelfStock()) {
            List<EQBasicStockInfo> list = mBanKuaiModel.resolveStocks();
            if (list != null && list.size() > 0) {
                String requestText = createRequestText(list);
                MiddlewareProxy.request(2228, 1272, instanceid, requestText);
            }
        } else {
            if (StockGroupManager.getInstance().isStockGroupSupported()) {
                String requestText = createZXRequestText();
                MiddlewareProxy.request(2228, 1254, instanceid, requestText);
            } else {
                MiddlewareProxy.addRequestToBuffer(2228, 1254, instanceid, "\r\npageList=1254\r\nreqPage=1254\r\nreqPageCount=1");
            }
        }
    }

    @Override
    public void unlock() {

    }

    @SuppressWarnings("unused")
    public int getClassType() {
        return 0;
    }

    @Override
    public void onForeground() {
        MiddlewareProxy.addSelfStockChangeListener(this);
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

    /**
     * Builds the self-stock sync text in list order. Each getStockName value is followed by "|",
     * and the market ids follow after a comma only if every row has a valid one. Example: rows
     * A/m1 and B/m2, both valid, give "A|B|,m1|m2|". If B's id is invalid, the result is just
     * "A|B|". An empty list gives "".
     */
    public String getReqStr() {
        StringBuffer reqStr = new StringBuffer();
        StringBuffer hexinMarketId = new StringBuffer();
        int count = adapter.getCount();
        if (count == 0) {
            return "";
        } else {
            boolean contail = true;
            for (int i = 0; i < count; i++) {
                SelfStockItem item = (SelfStockItem) adapter.getItem(i);
                reqStr.append(item.getStockName());
                reqStr.append("|");
                // Once one market id fails the check, contail stays false, so later ids are
                // skipped and the partial market list is discarded.
                if (contail && HexinUtils.isMarketIdAvailable(item.getMarket())) {
                    hexinMarketId.append(item.getMarket());
                    hexinMarketId.append("|");
                } else {
                    contail = false;
                }
            }
            if (contail && hexinMarketId.length() > 0) {
                reqStr.append(",");
                reqStr.append(hexinMarketId);
            }
        }
        return reqStr.toString();
    }

    /**
     * The left "添加" view reports a statistics event and opens frame 2289.
     */
    @Override
    public TitleStruct getTitleStruct() {

        TitleStruct titleStruct = new TitleStruct();
        View addTV = TitleBarViewBuilder.buildLeftTextView(getContext(), "添加", 1, new OnClickListener() {

            @Override
            public void onClick(View view) {
                StatisticsUtil.reportResourceEvent(getContext(), R.array.event_selfStock_list_add);
                EQGotoFrameAction addStockAction = new EQGotoFrameAction(1, 2289);
                MiddlewareProxy.executorAction(addStockAction);
            }
        });
        titleStruct.setLeftView(addTV);
        boolean isNewVersion0 = DeviceUtil2.isSelfcodeEditGroupNameShown(null);
        // The group's short name becomes the title only when the edit-name feature is shown,
        // groups are supported, a non-self-stock group is selected, and the model exists;
        // otherwise no title is set.
        if (isNewVersion0 && StockGroupManager.getInstance().isStockGroupSupported()
                && !StockGroupManager.getInstance().isZixuanSelected()
                && mBanKuaiModel != null) {
            titleStruct.setTitle(mBanKuaiModel.getShortName());
        }
        return titleStruct;

    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    /**
     * Request parameters for the self-stock list: up to 600 rows from row 0, each line ending in
     * "\n".
     */
    private String createZXRequestText() {
        StringBuffer requestStr = new StringBuffer();
        requestStr.append("startrow=0").append("\n");
        requestStr.append("rowcount=600").append("\n");
        requestStr.append("sortid=-1").append("\n");
        requestStr.append("sortorder=1").append("\n");
        requestStr.append("selfstockcustom=").append("1").append("\n");
        return requestStr.toString();
    }

    /**
     * Same header as createZXRequestText, plus stocklist and marketlist. Example: codes c1,c2 with
     * markets m1,m2 end with "stocklist=c1|c2|\nmarketlist=m1|m2|", with no final newline.
     */
    private String createRequestText(List<EQBasicStockInfo> stocks) {
        StringBuffer requestStr = new StringBuffer();
        requestStr.append("startrow=0").append("\n");
        requestStr.append("rowcount=600").append("\n");
        requestStr.append("sortid=-1").append("\n");
        requestStr.append("sortorder=1").append("\n");
        requestStr.append("selfstockcustom=").append("1").append("\n");
        StringBuffer stockString = new StringBuffer();
        StringBuffer marketString = new StringBuffer();
        for (EQBasicStockInfo info : stocks) {
            stockString.append(info.mStockCode).append("|");
            marketString.append(info.mMarket).append("|");
        }
        // 传入股票代码
        requestStr.append("stocklist=").append(stockString).append("\n");
        // 传入市场信息
        requestStr.append("marketlist=").append(marketString);
        return requestStr.toString();
    }

    /**
     * Holds the rows in adapterData. Its drop callback routes through moveItem, so check states
     * follow the dragged row.
     */
    public class SelfcodeSettingAdapter extends BaseAdapter implements DragSortListView.DragSortListener {

        public ArrayList<SelfStockItem> adapterData;

        /**
         * Replaces the whole list reference; later removals and moves change this same list in
         * place.
         */
        public void setData(ArrayList<SelfStockItem> adapterData) {
            this.adapterData = adapterData;
            notifyDataSetChanged();
        }

        /**
         * Called both by the drag-sort list and by the delete loop in onClick; it does nothing
         * before setData has run.
         */
        @Override
        public void remove(int index) {
            if (adapterData != null) {
                adapterData.remove(index);
                notifyDataSetChanged();
            }
        }

        public ArrayList<SelfStockItem> getData() {
            return this.adapterData;
        }

        /**
         * Copies the rows into new EQBasicStockInfo objects in display order, for the group
         * write-back paths; it needs setData to have been called.
         */
        public List<EQBasicStockInfo> getDataSource() {
            List<EQBasicStockInfo> result = new ArrayList<EQBasicStockInfo>();
            for (SelfStockItem item : adapterData) {
                result.add(new EQBasicStockInfo(item.getStockCode(), item.getStockName(), item.getMarket()));
            }
            return result;
        }

        @Override
        public void drag(int from, int to) {

        }

        /**
         * Takes the item out at from and inserts it at to, so the others shift by one. Example:
         * [a,b,c] moved from 2 to 0 becomes [c,a,b].
         */
        public void updateItem(int from, int to) {
            if (from < to) {
                adapterData.add(to, adapterData.remove(from));
            } else {
                adapterData.add(to, adapterData.remove(from));
            }
            notifyDataSetChanged();
        }

        @Override
        public long getItemId(int index) {
            return 2131495846L;
        }

        /**
         * Routed through moveItem so the moved flag is set and the checked states are reordered
         * along with the data.
         */
        @Override
        public void drop(int from, int to) {
            SelfcodeSetting.this.moveItem(from, to);
        }

        /**
         * Zero before setData, so the list shows empty until the first response arrives.
         */
        @Override
        public int getCount() {
            return adapterData == null ? 0 : adapterData.size();
        }

        @Override
        public Object getItem(int index) {
            return adapterData.get(index);
        }

        /**
         * Reuses convertView when given. The pin button's listener is rebound on each call, so it
         * always captures the current position.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View viewConvert = null;
            SelfstockSettingItemView selfStockTittle = null;
            if (convertView == null) {
                selfStockTittle = (SelfstockSettingItemView) LayoutInflater.from(getContext()).inflate(R.layout.view_selfstock_setting, null);
                viewConvert = selfStockTittle;
            } else {
                selfStockTittle = (SelfstockSettingItemView) convertView;
                viewConvert = convertView;
            }

            // Tag holds the position as a string.
            selfStockTittle.setTag("" + position);

            selfStockTittle.setEqModel(adapterData.get(position));

            // Pinning moves the row to index 0 through moveItem, so it counts as an unsynced move,
            // then shows dialog code 9.
            viewConvert.findViewById(R.id.view_selfcode_totop).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    StatisticsUtil.reportResourceEvent(getContext(), R.array.event_selfstock_list_top);
                    moveItem(position, 0);
                    //置顶
                    StockGroupToastDialog toastDialog = new StockGroupToastDialog(getContext(), 9);
                    toastDialog.show();
                }
            });
            ((LinearLayout) viewConvert.findViewById(R.id.selfcode_name_layout)).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            return viewConvert;

        }
    }

    /**
     * Moves one row and keeps the checked states aligned with the data. Example: with row 1
     * checked in three rows, moving 1 to 0 turns [false,true,false] into [true,false,false].
     */
    private void moveItem(int position, int targetPosition) {
        moved = true;
        SparseBooleanArray checked = mDragSortListView.getCheckedItemPositions();
        ArrayList<SelfStockItem> items = null;
        if (adapter != null) {
            items = adapter.getData();
        }
        final int itemNum = items != null ? items.size() : 0;
        // The check states are copied into a list, moved the same way as the data, then written
        // back for every index; with no check entries this step is skipped.
        if (checked.size() > 0) {
            ArrayList<Boolean> checkList = new ArrayList<Boolean>(itemNum);
            for (int i = 0; i < itemNum; i++) {
                checkList.add(i, checked.get(i));
            }
            if (position < targetPosition) {
                checkList.add(targetPosition, checkList.remove(position));
            } else {
                checkList.add(targetPosition, checkList.remove(position));
            }
            for (int i = 0; i < itemNum; i++) {
                checked.put(i, checkList.get(i));
            }
        }
        // The adapter is updated last, after the check states have already been moved.
        adapter.updateItem(position, targetPosition);
    }

    public class SelfStockItem {
        public String market;
        public String stockCode;
        public String stockName;

        public String getStockName() {
            return market;
        }

        public String getMarket() {
            return stockCode;
        }

        public String getStockCode() {
            return stockName;
        }

        public void setStockName(String stockName) {
            this.market = stockName;
        }

        public void setMarket(String market) {
            this.stockCode = market;
        }

        public void setStockCode(String stockCode) {
            this.stockName = stockCode;
        }
    }

    /**
     * Toast tip
     */
    private void showToast(String toastString, int imgId, int duration) {
        // Cancels any toast still showing, so only one is visible at a time.
        dismissToast();
        mToast = ToastUtil.makeToast(getContext(), toastString, duration, imgId);
        mToast.show();
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * 设置删除按钮的样式 当有item被勾选中时，按钮可用，并显示勾选个数
     */
    private void setDelButtonState(int count) {
        // The count is formatted into the button text; zero disables the button and uses the
        // inactive colour.
        if (count > 0) {
            buttonbar.setEnabled(true);
            buttonbar.setText(getResources().getString(R.string.selfstock_del_format, count));
            buttonbar.setBackgroundColor(ThemeManager.getColor(getContext(), com.evtanix.lib.hxui.R.color.hxui_color_4));
        } else {
            buttonbar.setEnabled(false);
            buttonbar.setText(getResources().getString(R.string.selfstock_del_format, 0));
            buttonbar.setBackgroundColor(ThemeManager.getColor(getContext(), com.evtanix.lib.hxui.R.color.hxui_color_20));
        }
    }

    @Override
    public void selfStockChange(boolean result, StockListItem items) {
    }

    /**
     * Ignores sync results that were not started by a delete click. The toast and button reset are
     * posted to the UI thread, and the flag is cleared there.
     */
    @Override
    public void syncSelfStockSuccess() {
        if (isSendSyncRequestByClick) {
            post(new Runnable() {
                @Override
                public void run() {
                    String text = getContext().getResources().getString(R.string.selfcode_yishanchu);
                    showToast(text, 2, 2000);
                    isSendSyncRequestByClick = false;
                    setDelButtonState(0);
                }
            });
        }
    }
}
