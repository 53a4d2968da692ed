/*
 * Shows the stocks of the current self-selected stock group as a grid of MultiFenshiItemContainer
 * views, in one or two columns, and opens a stock page when an item is tapped. onPageFinishInflate
 * must run first, because it creates the grid, adapter, request manager, title icon and network
 * task that the other methods use. Each onForeground, each self-stock change callback and each
 * sync callback call checkoutSelfStockList. That method either resolves the group locally or asks
 * the server through SelfStockNetWorkClientTask, and both paths post HANLE_STOCK_LIST to the
 * handler, which fills the adapter. The scroll listener then reports visible items to the shared
 * ListRequestManager, using the isFirstRequest and isSecondIntoPage flags to decide when to reset
 * and re-track.
 */
package com.evtanix.android.component.hangqing.selfcode;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.evtanix.android.component.curve.view.MultiFenshiItemContainer;
import com.evtanix.android.component.stockgroup.StockGroupManager;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.component.BaseRelativeLayout;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoUnknownFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.common.net.NetWorkClientTask;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;
import java.util.List;

import unnamed.StringList;
import unnamed.StockListItem;
import unnamed.RuntimeParam;
import unnamed.ListRequestManager;
import unnamed.TitleStruct;
import unnamed.InstanceRegistry;
import unnamed.SharedPrefUtils;
import unnamed.StockGroup;
import unnamed.SelfStockChangeListener;
import unnamed.TitleLabelListStruct;
import unnamed.StuffBaseStruct;

/**
 * 自选股多股分时页面
 */
public class SelfcodeMultiFenshi extends BaseRelativeLayout implements SelfStockChangeListener, AdapterView.OnItemClickListener {
    /**
     * Column ids read from the StuffTableStruct reply in receive(); the code, name and market
     * arrays are parallel, indexed by row.
     */
    public static final int STOCK_CODE_KEY = 4;// 股票代码
    public static final int STOCK_NAME_KEY = 55;// 股票名
    public static final int MARKET_CODE_KEY = 34338;// 市场代码

    public GridView gridView;
    public ImageView rightIcon;
    public MultiFenshiAdapter adapter;
    /**
     * true means one column and false means two; restored from and saved to SharedPrefUtils
     * ("sp_multi_fenshi"/"sp_multi_fenshi_key"), defaulting to false.
     */
    public boolean ifSingle;
    /**
     * Filled by parseRuntimeParam and appended to the server request after the rowcount line.
     */
    public String sortinfo = "";

    public ListRequestManager multiFenshiRequestManager;
    public SelfStockNetWorkClientTask selfStockNetWorkClientTask;
    /**
     * Set true by every checkoutSelfStockList and consumed by the first onScroll that sees visible
     * items; isSecondIntoPage turns true after that first consumption and stays true, so every
     * later load resets tracking before re-tracking.
     */
    public boolean isFirstRequest = false;
    public boolean isSecondIntoPage = false;
    /**
     * Saved in onBackground and reapplied by the handler once a non-empty list arrives.
     */
    public int firstVisiblePosition = 0;//当前的第一个可见位置

    public static final int HANLE_STOCK_LIST = 0;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs this view, so both
     * the local and the network load update the adapter on that thread.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HANLE_STOCK_LIST:
                    // A null obj also fails instanceof and shows the toast. An empty list clears
                    // the current items and shows the toast.
                    if (msg.obj instanceof List) {
                        List<EQBasicStockInfo> stockList = (List<EQBasicStockInfo>) msg.obj;
                        if (stockList == null || stockList.size() == 0) {
                            adapter.clearData();
                            Toast.makeText(getContext(), R.string.current_stockgroup_no_stock, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // setItems does not notify, so the explicit notify is required;
                        // setSelection then restores the saved position, e.g. if item 6 was first
                        // visible before going to background, the grid scrolls back to item 6.
                        adapter.setItems(stockList);
                        adapter.notifyDataSetChanged();
                        if (gridView != null) {
                            gridView.setSelection(firstVisiblePosition);
                        }
                    } else {
                        Toast.makeText(getContext(), R.string.current_stockgroup_no_stock, Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };

    /**
     * Holds its own list: setItems copies the entries in, so the caller's list can be reused
     * without changing what is shown.
     */
    public class MultiFenshiAdapter extends BaseAdapter {
        public ArrayList<EQBasicStockInfo> eqBasicStockInfos = new ArrayList<EQBasicStockInfo>();

        @Override
        public int getCount() {
            return eqBasicStockInfos.size();
        }

        @Override
        public Object getItem(int position) {
            return eqBasicStockInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemHolder itemHolder;
            // Inflates once per recycled view and caches the container in the tag, so rebinding
            // only looks the holder up.
            if (convertView == null) {
                itemHolder = new ItemHolder();
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.multi_fenshi_item, null);
                itemHolder.container = (MultiFenshiItemContainer) convertView.findViewById(R.id.fenshi_container);
                convertView.setTag(itemHolder);
            } else {
                itemHolder = (ItemHolder) convertView.getTag();
            }
            // Applied on every bind because switchMode flips ifSingle and calls
            // notifyDataSetChanged, and recycled views must pick up the new mode.
            itemHolder.container.setDisplayMode(ifSingle);
            itemHolder.container.rendering(eqBasicStockInfos.get(position));
            return convertView;
        }

        public void setItems(List<EQBasicStockInfo> eqBasicStockInfo) {
            this.eqBasicStockInfos.clear();
            this.eqBasicStockInfos.addAll(eqBasicStockInfo);
        }

        /**
         * Returns the live list, not a copy; saveStockListStruct reads it directly.
         */
        public ArrayList<EQBasicStockInfo> getItems() {
            return eqBasicStockInfos;
        }

        public void clearData() {
            eqBasicStockInfos.clear();
            notifyDataSetChanged();
        }
    }

    public class ItemHolder {
        public MultiFenshiItemContainer container;
    }

    public SelfcodeMultiFenshi(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SelfcodeMultiFenshi(Context context) {
        super(context);
    }

    /**
     * 显示框右上角的图标
     */
    private View getTitleBarRightView() {
        // rightIcon is null until onPageFinishInflate has run, so a title built earlier has no
        // right view.
        return rightIcon;
    }

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct titleStruct = new TitleStruct();
        titleStruct.setRightView(getTitleBarRightView());
        return titleStruct;
    }

    @Override
    public void onBackground() {
        // If inflate has not finished, nothing is saved and the listener is not removed. Clearing
        // the data empties the grid, and onForeground reloads it.
        if (gridView != null && adapter != null) {
            firstVisiblePosition = gridView.getFirstVisiblePosition();//进入后台前，保存当前第一个的位置，在前台回调的时候使用
            adapter.clearData();
            MiddlewareProxy.removeSelfStockChangeListener(this);
        }
    }

    @Override
    public void onForeground() {
        // Re-registers the listener removed in onBackground, then reloads; depends on
        // selfStockNetWorkClientTask and adapter created in onPageFinishInflate.
        MiddlewareProxy.addSelfStockChangeListener(this);
        checkoutSelfStockList();
    }

    /**
     * 从自选股中获取数据
     */
    private void checkoutSelfStockList() {
        // Set before loading so that the next onScroll with visible items tracks the new list.
        isFirstRequest = true;
        StockGroup currentStockGroup = StockGroupManager.getInstance().getCurrentGroup();
        // No current group, or a group of type 34, is fetched from the server (request 1264 with
        // sortinfo). Any other group is resolved locally but still goes through sendMessage, so
        // the adapter is updated asynchronously in both cases.
        if (currentStockGroup == null || currentStockGroup.getType() == 34) {
            selfStockNetWorkClientTask.request(sortinfo);
        } else {
            Message msg = Message.obtain();
            msg.what = HANLE_STOCK_LIST;
            msg.obj = currentStockGroup.resolveStocks();
            handler.sendMessage(msg);
        }
    }

    @Override
    public void onPageFinishInflate(HXUIController ctrl) {
        multiFenshiRequestManager = new ListRequestManager();
        gridView = (GridView) findViewById(R.id.gridView);
        // The scroll listener and switchMode share this one ListRequestManager instance.
        gridView.setOnScrollListener(new ListScrollListener(multiFenshiRequestManager));
        adapter = new MultiFenshiAdapter();
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
        rightIcon = new ImageView(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        rightIcon.setLayoutParams(layoutParams);
        rightIcon.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                switchMode();
            }
        });
        // Must be read before setDispalyMode, which applies it to the grid and icon.
        ifSingle = SharedPrefUtils.getDefaultBoolean("sp_multi_fenshi", "sp_multi_fenshi_key", false);
        setDispalyMode();
        selfStockNetWorkClientTask = new SelfStockNetWorkClientTask();
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
    }

    private void setDispalyMode() {
        // In one-column mode the icon is the multi_fenshi_switch_double drawable; in two-column
        // mode it is multi_fenshi_switch_single.
        if (ifSingle) {
           gridView.setNumColumns(1);
            rightIcon.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.multi_fenshi_switch_double));
        } else {
          gridView.setNumColumns(2);
            rightIcon.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.multi_fenshi_switch_single));
        }
    }

    /**
     * 切换单列或者双列显示
     */
    private void switchMode() {
        // Switching is ignored until a list has been loaded, or while it is empty.
        if (gridView == null || adapter == null || adapter.getCount() == 0 || rightIcon == null) {
            //列表为空时不能切换
            return;
        }
        ifSingle = !ifSingle;
        setDispalyMode();
        adapter.notifyDataSetChanged();
        // Posted so that trackVisibleItems runs after the grid has re-laid itself out with the new
        // column count, and sees the new visible range.
        post(new Runnable() {
            @Override
            public void run() {
                if (gridView != null && multiFenshiRequestManager != null) {
                    multiFenshiRequestManager.trackVisibleItems(gridView);
                }
            }
        });
        // Persisted so the next onPageFinishInflate restores the same mode.
        SharedPrefUtils.saveDefaultBoolean("sp_multi_fenshi", "sp_multi_fenshi_key", ifSingle);
    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {
        super.parseRuntimeParam(param);
        // Only value type 0 is taken as the sort string; other types leave sortinfo as it was.
        if (param.getValueType() == 0) {
            sortinfo = (String) param.getValue();
        }
    }

    /**
     * Saves the list for the target page, then runs a goto action to frameId with the given
     * market; a null stock does nothing. performOnItemClickGG below does the same but takes the
     * market from the stock itself.
     */
    public void perforOnItemClick(int position, int frameId, View v, EQBasicStockInfo eqBasicInfo, String market) {
        if (eqBasicInfo == null) {
            return;
        }
        saveStockListStruct(position);
        EQAction action = new EQGotoUnknownFrameAction(1,
                frameId, (byte) 1, market);
        EQGotoParam eqGotoParam = new EQGotoParam(1, eqBasicInfo);
        eqGotoParam.setUsedForAll();
        action.setParam(eqGotoParam);
        MiddlewareProxy.executorAction(action);
    }

    //跳轉到個股頁面
    public void performOnItemClickGG(int position, int frameId, View v, EQBasicStockInfo eqBasicInfo) {
        if (eqBasicInfo == null) {
            return;
        }
        saveStockListStruct(position);
        EQAction action = new EQGotoUnknownFrameAction(1,
                frameId, (byte) 1, eqBasicInfo.mMarket);
        EQGotoParam eqGotoParam = new EQGotoParam(1, eqBasicInfo);
        eqGotoParam.setUsedForAll();
        action.setParam(eqGotoParam);
        MiddlewareProxy.executorAction(action);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

        // Stock code "899001" goes to frame 2225 and returns before updateStockInfoToDb.
        // Otherwise, on current page 2238 the target is frame 2215, else frame 2205 with the
        // stock's market, and in both cases the stock is then recorded via updateStockInfoToDb.
        EQBasicStockInfo stock = ((MultiFenshiItemContainer) view).getStockInfo();
        if (stock != null) {
            if (stock.mStockCode.equals("899001")) {
                performOnItemClickGG(position, 2225, view, stock);// 个股页面
                return;
            } else {
                if (MiddlewareProxy.getCurrentPageId() == 2238) {
                    performOnItemClickGG(position, 2215, view, stock);// 个股页面
                } else {
                    perforOnItemClick(position, 2205, view, stock, stock.mMarket);// 盘口页面
                }
            }
            MiddlewareProxy.updateStockInfoToDb(stock);
        }
    }

    /**
     * 保存当前显示列表的StuffStructList结构，用于关联左右滑。// 存盘口 个股 分时 用
     */
    private void saveStockListStruct(int position) {
        // Builds parallel name, code and market lists for every loaded stock, plus the tapped
        // index.
        if (adapter == null || adapter.getItems() == null) {
            return;
        }
        ArrayList<EQBasicStockInfo> list = adapter.getItems();
        if (list.isEmpty()) {
            return;
        }
        StringList nameList = new StringList();
        StringList codeList = new StringList();
        StringList marketList = new StringList();
        EQBasicStockInfo info = null;
        for (int i = 0; i < list.size(); i++) {
            info = list.get(i);
            nameList.add(info.mStockName);
            codeList.add(info.mStockCode);
            // A missing market is looked up by code, and a null lookup becomes "", so all three
            // lists keep the same length; e.g. [A with market "x", B with empty market] gives
            // markets ["x", lookup(B) or ""].
            if (TextUtils.isEmpty(info.mMarket)) {
                String market = MiddlewareProxy.getStockMarket(info.mStockCode);
                if (market == null) {
                    market = "";
                }
                marketList.add(market);
            } else {
                marketList.add(info.mMarket);
            }
        }
        TitleLabelListStruct tls = new TitleLabelListStruct();
        tls.setIndex(position);
        tls.setNames(nameList);
        tls.setCodes(codeList);
        tls.setExtraValues(marketList);
        // The empty strings from failed lookups take part in this same-market check.
        tls.setAllSameMarket(HexinUtils.isAllSameMarketIdInList(marketList));
        MiddlewareProxy.saveTitleLabelListStruct(tls);

    }

    @Override
    public void selfStockChange(boolean success, StockListItem stock) {
        // Any change reloads the whole list, whether or not success is true.
        checkoutSelfStockList();
    }

    /**
     * 从自选股中获取列表
     */
    public class SelfStockNetWorkClientTask extends NetWorkClientTask {

        public String sortInfo;

        /**
         * Registers this task to get the id the reply is routed by; if the registry queue is full,
         * -1 is sent instead. register is called again on every request(), and remove()
         * unregisters.
         */
        private int getInstanceId() {
            int instanceId = -1;
            try {
                instanceId = InstanceRegistry.register(this);
            } catch (QueueFullException e) {
                e.printStackTrace();
            }
            return instanceId;
        }

        @Override
        public void receive(StuffBaseStruct stuffBaseStruct) {
            // Replies of any other type are ignored: no message is sent and the grid keeps its
            // current list.
            if (stuffBaseStruct instanceof StuffTableStruct) {
                List<EQBasicStockInfo> stockList = new ArrayList<EQBasicStockInfo>();
                StuffTableStruct stuffTableStruct = (StuffTableStruct) stuffBaseStruct;
                String[] codes = stuffTableStruct.getData(STOCK_CODE_KEY);
                String[] names = stuffTableStruct.getData(STOCK_NAME_KEY);
                String[] market = stuffTableStruct.getData(MARKET_CODE_KEY);
                // The row count comes from codes alone, and names and markets are indexed by the
                // same i. A null codes array yields an empty list, which the handler turns into a
                // cleared grid and the no-stock toast.
                for (int i = 0; codes != null && i < codes.length; i++) {
                    EQBasicStockInfo basicstockinfo = null;
                    basicstockinfo = new EQBasicStockInfo(names[i], codes[i], market[i]);
                    stockList.add(basicstockinfo);
                }
                // The list is handed to the handler rather than put into the adapter here.
                Message msg = Message.obtain();
                msg.what = HANLE_STOCK_LIST;
                msg.obj = stockList;
                handler.sendMessage(msg);
            }
        }

        public void remove() {
            InstanceRegistry.unregister(this);
        }

        public void request(String sortInfo) {
            setSortInfo(sortInfo);
            request();
        }

        public void setSortInfo(String sortInfo) {
            this.sortInfo = sortInfo;
        }

        @Override
        public void request() {
            // The body is "rowcount=10000", a newline, then the sort string; with the initial
            // sortinfo "" it ends right after the newline.
            MiddlewareProxy.request(1, 1264, getInstanceId(), "rowcount=" + "10000" + "\n" + sortInfo);
        }

    }


    @Override
    public void syncSelfStockSuccess() {
        // A completed sync reloads the list the same way a foreground does.
        checkoutSelfStockList();
    }

    public class ListScrollListener implements AbsListView.OnScrollListener {
        public ListRequestManager multiFenshiRequestManager;

        public ListScrollListener(ListRequestManager multiFenshiRequestManager) {
            this.multiFenshiRequestManager = multiFenshiRequestManager;
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            // Runs only on loads after the first; it clears the previous tracking, and must come
            // before the tracking call in the next block of this same onScroll.
            if (visibleItemCount > 0 && isFirstRequest && isSecondIntoPage && multiFenshiRequestManager != null) {
                //再次进入页面时先重置请求状态
                multiFenshiRequestManager.clearVisibleItems();
            }

            if (visibleItemCount > 0 && isFirstRequest) {
                if (multiFenshiRequestManager != null) {
                    multiFenshiRequestManager.trackVisibleItems(view);
                }
                // One-shot per load; later changes are tracked only when scrolling comes to rest
                // in onScrollStateChanged.
                isFirstRequest = false;
                isSecondIntoPage = true;
            }
        }


        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Tracks only when scrolling stops, not on every scroll frame.
            if (scrollState == GridView.OnScrollListener.SCROLL_STATE_IDLE && multiFenshiRequestManager != null) {
                multiFenshiRequestManager.trackVisibleItems(view);
            }
        }


    }
}
