/*
 * Subscribes to a pushed stream of stock-event rows for one of three ranges (index 0, 1 or 2, read
 * from DxjlSettings), shows them in a list and opens a stock page when a row is tapped.
 * onFinishInflate builds the views, creates one DXJLNetworkClient per range and reads the range.
 * requestWeb then sends a subscribe text built by getRequestText, and getInstanceId registers the
 * client for the current range only. Pushed buffers reach DXJLNetworkClient.receive, which parses
 * them and hands the result to handleDxjlResultData; that posts to the UI thread, merges with the
 * DxjlDataManager caches and refills ItemAdapter. The node collapses to zero height whenever it
 * has no rows, and onBackground sends an unsubscribe.
 */
package com.evtanix.android.component.firstpage.qs;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.target.SimpleTarget;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.action.EQGotoUnknownFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffResourceStruct;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.Logger2;
import unnamed.DxjlSettings;
import unnamed.DataReceiver;
import unnamed.DxjlDataManager;
import unnamed.DxjlDataModel;
import unnamed.DxjlResultData;
import unnamed.InstanceRegistry;
import unnamed.NodeDataCallback;
import unnamed.DxjlResultParser;
import unnamed.FirstpageNodeEntity;
import unnamed.StuffBaseStruct;

/**
 * Acts as its own listener both for the "more" area and for list item taps, so both callbacks end
 * in methods of this class.
 */
public class DXJLNodeQs extends AbsFirstpageNodeQs implements View.OnClickListener, DXJLListView.ItemClickListener {
    public static final String STOCKLIST_ALL = "all";
    public static final String STOCKLIST_SELFSTOCK = "selfstock";
    /**
     * Separates the key=value lines of the request text built in getRequestText.
     */
    public static final String ENTER_STRING = "\r\n";
    public static final String PARAM_TAB = "TAB";
    public static final String PARAM_MODEL = "Model";
    public static final String TAG = "DXJLNodeQs";

    public RelativeLayout mTitleLayout = null; // 标题布局
    public TextView mTitleTextView = null; // 标题文字
    public View mMoreLayout; // “更多”布局
    public TextView mMoreTextView; // “更多”文字
    public ImageView mIconView; // 标题ICON
    public DXJLListView mListView = null; // dxjl列表

    /**
     * Selects the range for every step: which client is registered, which cache is read, and the
     * stock_list value. The default of 1 only holds until initDXJLStatusData overwrites it from
     * DxjlSettings.
     */
    public int mCurrentBarIndex = 1;//0-全市场 1-自选股 2-板块

    /**
     * Created with the node, so it already exists when initView attaches it to the list.
     */
    public ItemAdapter mAdapter = new ItemAdapter();
    /**
     * One client per range, each built with its range index so receive can drop pushes meant for a
     * range that is no longer selected.
     */
    public DXJLNetworkClient mAllDxjlClient;
    public DXJLNetworkClient mSelfcodeDxjlClient;
    public DXJLNetworkClient mBankuaiDxjlClient;
    /**
     * Set when a subscribe is sent and cleared after each posted result. A null parse result
     * clears caches and the list only while this is true.
     */
    public boolean mIsRequest = false;

    public DXJLNodeQs(Context context) {
        super(context);
    }

    public DXJLNodeQs(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onBackground() {
        requestStopRealTime();
    }

    @Override
    public void onContentUpdate(Object arg0) {
    }

    @Override
    public void notifyThemeChanged() {
        super.notifyThemeChanged();
        changeTheme();

    }

    @Override
    public void onClick(View v) {
        // Only mMoreLayout registers this listener, so any other view is ignored.
        if (v == mMoreLayout) {
            gotoMainListPage();
        }
    }

    @Override
    public void onFinishInflate() {
        // initView must run before initTheme because initTheme colours the views it looks up. The
        // clients must exist before any request registers them.
        super.onFinishInflate();
        initView();
        initNetClient();
        initDXJLStatusData();
        initTheme();
    }

    private void initNetClient() {
        mAllDxjlClient = new DXJLNetworkClient(0);
        mSelfcodeDxjlClient = new DXJLNetworkClient(1);
        mBankuaiDxjlClient = new DXJLNetworkClient(2);
    }

    private void gotoMainListPage() {
        // Hands navigation to the middleware with a fixed frame action, the same way gotoGGPage
        // does for a single stock.
        MiddlewareProxy.executorAction(new EQGotoFrameAction(1, 2235));
    }

    private void initView() {
        mTitleLayout = (RelativeLayout) findViewById(R.id.titlebar);
        mTitleTextView = (TextView) findViewById(com.evtanix.R.id.title);

        mListView = (DXJLListView) findViewById(R.id.dxjl_view);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        mMoreLayout = findViewById(R.id.titlemorelayout);
        mMoreLayout.setOnClickListener(this);

        mMoreTextView = (TextView) findViewById(R.id.titlemoretxt);
        mIconView = (ImageView) findViewById(com.evtanix.R.id.icon);

        //默认不设置高度
        resetHeight(false);
        setVisibility(View.GONE);
    }

    private void initTheme() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.new_firstpage_node_bg));
        int textColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        mTitleTextView.setTextColor(textColor);
        mMoreTextView.setTextColor(textColor);
        findViewById(R.id.divider).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));
    }

    private void setTitleViewIcon(String url) {
        // Glide loads the icon asynchronously, and the callback sets it on mIconView only after
        // ThemeManager transforms the bitmap.
        Glide.with(getContext()).asBitmap().load(url).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> glideAnimation) {
                mIconView.setImageBitmap(ThemeManager.getTransformedBitmap(resource));
            }
        });
    }

    /**
     * A height of 0 hides the node while keeping it in its parent. WRAP_CONTENT lets it grow to
     * fit the list.
     */
    private void resetHeight(boolean show) {
        if (show) {
            setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        } else {
            setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
        }
    }

    /**
     * Uses the adapter's rows only when they belong to the current range; otherwise it uses that
     * range's cache as the old list. Example: the adapter was filled for range 0 and the user is
     * now on range 1, so the self-stock cache is merged with newList.
     */
    private List<DxjlDataModel> mergeNewDataList(List<DxjlDataModel> newList) {
        List<DxjlDataModel> dataList = mAdapter.getData();//当前adapter里面的数据集

        //有一些Adapter里面的数据集是旧数据，需要把新数据inject进去
        //Case1：首次打开,adapter数据源为空的
        //Case2: 用户修改模式会先恢复缓存到adapter再做合并
        int currentAdapterBartabIndex = mAdapter.getBarIndex();
        if (currentAdapterBartabIndex != mCurrentBarIndex) {
            dataList = getListFromCache();//取缓存数据
        }
        List<DxjlDataModel> result = DxjlDataManager.getInstance().mergeLists(dataList, newList, mCurrentBarIndex);
        return result;
    }

    /**
     * status is the key of the parsed result. With "success" the new list is shown as is; any
     * other key merges it into the existing rows first.
     */
    private void afterServerDataArrived(List<DxjlDataModel> list, String status) {
        List<DxjlDataModel> resultList = list;
        if (!"success".equals(status)) {
            resultList = mergeNewDataList(list);
        }

        //保存到缓存
        if (getCurrentBarType() == 0) {
            List<DxjlDataModel> finalList = DxjlDataManager.getInstance().deduplicate(resultList);
            DxjlDataManager.getInstance().mergeWithCache(finalList, DxjlSettings.maxItemCount);
        }

        //合并上次的缓存数据
        if (getCurrentBarType() == 1) {
            // For range 1 the displayed rows are the merge with the cache. Range 2 skips both
            // cache steps.
            resultList = DxjlDataManager.getInstance().mergeWithCache(resultList, DxjlSettings.maxItemCount);
        }

        // Height follows the final list, so a merge that ends up empty collapses the node even
        // though handleDxjlResultData has just expanded it.
        resetHeight(resultList != null && resultList.size() > 0);
        if (null != mAdapter) {
            mAdapter.setData(resultList, mCurrentBarIndex);
            mListView.notifyAllDataChanged();
        }
    }

    private int getCurrentBarType() {
        return mCurrentBarIndex;
    }

    /**
     * Registers the client for the current range and releases the other two, so only one client is
     * subscribed at a time. Returns the registry id, or -1 when the range is outside 0..2 or the
     * registry throws QueueFullException (logged). That -1 is then passed on to
     * MiddlewareProxy.request.
     */
    private int getInstanceId() {
        int id = -1;
        try {
            if (getCurrentBarType() == 1) {
                id = InstanceRegistry.register(mSelfcodeDxjlClient);
                InstanceRegistry.release(mAllDxjlClient);
                InstanceRegistry.release(mBankuaiDxjlClient);
            } else if (getCurrentBarType() == 0) {
                id = InstanceRegistry.register(mAllDxjlClient);
                InstanceRegistry.release(mSelfcodeDxjlClient);
                InstanceRegistry.release(mBankuaiDxjlClient);
            } else if (getCurrentBarType() == 2) {
                id = InstanceRegistry.register(mBankuaiDxjlClient);
                InstanceRegistry.release(mSelfcodeDxjlClient);
                InstanceRegistry.release(mAllDxjlClient);
            }
        } catch (QueueFullException e) {
            Logger2.logException(e);
        }
        return id;
    }

    private void initDXJLStatusData() {
        // The range is persisted in DxjlSettings and re-read on each requestWeb, so a range chosen
        // elsewhere takes effect on the next request.
        mCurrentBarIndex = DxjlSettings.getRangeIndex();
    }

    @Override
    public void requestCache(FirstpageNodeEntity enity, NodeDataCallback callback) {
        //no use
    }

    /**
     * 发起推送请求
     */
    @Override
    public void requestWeb(FirstpageNodeEntity entity, NodeDataCallback callback) {
        // Re-reads the range first so the registered client and the request text agree.
        initDXJLStatusData();
        requestRealTimeData();
    }

    public void requestRealTimeData() {
        // Pro users get the "dxjl" key and the first request code; other users get "dxjl_free" and
        // the second code.
        boolean isRealTime = DxjlSettings.isProUser();
        // Java evaluates arguments left to right, so getInstanceId registers the client before
        // getRequestText builds the text. Both read the same mCurrentBarIndex.
        MiddlewareProxy.request(6002, isRealTime ? 1003 : 1004, getInstanceId(), getRequestText(false, isRealTime), true, true, false, 262144);
        mIsRequest = true;
    }

    private void changeTheme() {
        initTheme();
        mListView.notifyAllDataChanged();
    }

    /**
     * Inflates a row only when no recycled view is given, and caches its subviews in a ViewHolder
     * stored as the tag. The divider is hidden on every row whatever its position.
     */
    private View createItemView(final DxjlDataModel itemData, boolean isBottom, View convertView, final Context context) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.dxjl_item_gg, null);
            viewHolder = new ViewHolder();
            viewHolder.timeView = (TextView) convertView.findViewById(R.id.txt_time);
            viewHolder.stockNameView = (TextView) convertView.findViewById(R.id.txt_show_stock_name);
            viewHolder.typeView = (TextView) convertView.findViewById(R.id.txt_show_type_name);
            viewHolder.valueView = (TextView) convertView.findViewById(R.id.txt_show_value);
            viewHolder.dividerView = convertView.findViewById(R.id.bottom_divider);

            // Inflating with a null parent usually leaves no layout params, so new ones are
            // created. Either way the row height is forced to dp_44.
            AbsListView.LayoutParams layoutParams = (AbsListView.LayoutParams) convertView.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.height = context.getResources().getDimensionPixelSize(R.dimen.dp_44);
            } else {
                layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, context.getResources().getDimensionPixelSize(R.dimen.dp_44));
            }
            convertView.setTag(viewHolder);
            convertView.setLayoutParams(layoutParams);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if (itemData != null && viewHolder != null) {
            // One colour, derived from the item's colour id, serves both as the type label's
            // background and as the value text colour.
            int color = HexinUtils.getTransformedColor(itemData.getColorId(), context);

            String time = itemData.getTime();
            viewHolder.timeView.setText(time);
            int timeColor = ThemeManager.getColor(context, R.color.dxjl_stockname_txt_color);
            viewHolder.timeView.setTextColor(timeColor);
            String stockName = HexinUtils.processForStockNameExpand(itemData.getStockName(), 5);
            viewHolder.stockNameView.setText(stockName);
            viewHolder.stockNameView.setTextColor(ThemeManager.getColor(context, R.color.dxjl_stockname_txt_color));
            viewHolder.typeView.setText(itemData.getTypeName());
            viewHolder.typeView.setTextColor(ThemeManager.getColor(context, R.color.dxjl_type_txt_color));
            viewHolder.typeView.setBackgroundColor(color);

            // An empty value or the literal string "null" shows as empty text. Clearing it this
            // way stops a recycled row from keeping the previous row's value.
            if (!TextUtils.isEmpty(itemData.getValue()) && !"null".equals(itemData.getValue())) {
                viewHolder.valueView.setText(itemData.getValue());
            } else {
                viewHolder.valueView.setText("");//默认为空
            }
            viewHolder.valueView.setTextColor(color);

            viewHolder.dividerView.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Range 2 uses fixed texts that ignore isRealtime and the settings. Example for range 1, pro
     * user, option ids [1,5]:
     * "key=dxjl\r\naction=subscribe\r\ndata_id_list=1,5\r\nstock_list=selfstock\r\nmax_msg_num="
     * followed by maxItemCount. A stop text holds only the key and action lines.
     */
    private String getRequestText(boolean isStop, boolean isRealtime) {
        if (mCurrentBarIndex == 2) {
            if (isStop) {
                return "key=block_dxjl\r\naction=unsubscribe";
            } else {
                return "key=block_dxjl\r\naction=subscribe\r\ndata_id_list=1,2,3,4\r\nstock_list=all\r\nmax_msg_num=3";
            }
        }

        StringBuffer sb = new StringBuffer();
        if (isRealtime) {//实时or临时
            sb.append("key=dxjl");
        } else {
            sb.append("key=dxjl_free");
        }
        sb.append(ENTER_STRING);

        if (isStop) {
            sb.append("action=").append("unsubscribe");
        } else {
            sb.append("action=").append("subscribe").append(ENTER_STRING);
            sb.append("data_id_list=").append(TextUtils.join(",", DxjlSettings.getOptionIds())).append(ENTER_STRING);
            // Only range 1 narrows the list to self-selected stocks; every other index reaching
            // here asks for all.
            sb.append("stock_list=").append(mCurrentBarIndex == 1 ? STOCKLIST_SELFSTOCK : STOCKLIST_ALL).append(ENTER_STRING);
            sb.append("max_msg_num=").append(DxjlSettings.maxItemCount);
        }
        return sb.toString();
    }

    /**
     * The unsubscribe uses the same key choice as the subscribe so the two match. Afterwards all
     * three clients are released, so none of them receives further pushes.
     */
    public void requestStopRealTime() {
        boolean isRealTime = DxjlSettings.isProUser();
        // Stopping calls getInstanceId again, which registers the current tab's client before the
        // all-market, self-stock and sector clients are released.
        MiddlewareProxy.request(6002, isRealTime ? 1003 : 1004, getInstanceId(), getRequestText(true, isRealTime), true, true, false, 262144);
        InstanceRegistry.release(mAllDxjlClient);
        InstanceRegistry.release(mSelfcodeDxjlClient);
        InstanceRegistry.release(mBankuaiDxjlClient);
    }

    @Override
    public void onPageFinishInflate(HXUIController hxuiController) {

    }

    @Override
    public int OnNotifyProcess(String jsonFromWeb) {
        return 0;
    }

    /**
     * Sets the title and shows the icon only for a non-empty, valid URL. The "more" area's content
     * description is formatted with the title.
     */
    @Override
    public void setEnity(FirstpageNodeEntity enity) {
        super.setEnity(enity);
        // 设置标题
        if (enity != null) {
            mTitleTextView.setText(enity.title);
            if (TextUtils.isEmpty(enity.iconUrl) || !URLUtil.isValidUrl(enity.iconUrl)) {
                mIconView.setVisibility(View.GONE);
            } else {
                mIconView.setVisibility(View.VISIBLE);
                setTitleViewIcon(enity.iconUrl);
            }
            mMoreLayout.setContentDescription(String.format(getContext().getString(R.string.firstpage_node_more_description), enity.title));
        }

        // 屏蔽原来标题的点击事件
        mTitleLayout.setTag(null);
        mTitleLayout.setOnClickListener(null);
        mTitleLayout.setBackgroundResource(0);
    }

    @Override
    public void onItemClick(int position) {
        gotoGGPage(position);
    }

    /**
     * Builds stock info from the tapped row with an extra "tabid" of 1 and runs a navigation
     * action through the middleware. A position past the end yields a null model, and nothing
     * happens.
     */
    private void gotoGGPage(int position) {
        DxjlDataModel model = mAdapter.getItem(position);
        if (null != model) {
            EQAction action = new EQGotoUnknownFrameAction(1, 2205, (byte) 1);
            EQBasicStockInfo standStockInfo = new EQBasicStockInfo(model.getStockName(), model.getStockCode(), model.getMarketId());

            HashMap<String, String> moreParams = new HashMap<String, String>();
            moreParams.put("tabid", String.valueOf(1));
            standStockInfo.setMoreParams(moreParams);

            EQGotoParam param = new EQGotoParam(1, standStockInfo);
            param.setUsedForAll();

            action.setParam(param);
            MiddlewareProxy.executorAction(action);
        }
    }

    /**
     * Returns null for a range outside 0..2. mergeNewDataList then passes that null to mergeLists.
     */
    public List<DxjlDataModel> getListFromCache() {
        if (getCurrentBarType() == 2) {
            return DxjlDataManager.getInstance().getBankuaiCache();
        } else if (getCurrentBarType() == 0) {
            return DxjlDataManager.getInstance().getAllCache();
        } else if (getCurrentBarType() == 1) {
            return DxjlDataManager.getInstance().getSelfstockCache();
        }
        return null;
    }

    private void handleDxjlResultData(final DxjlResultData resultData) {
        // post runs the block on the view's UI thread, so every adapter and layout change happens
        // there. A non-empty result expands the node and merges the rows. An empty one hides and
        // collapses it without touching the adapter.
        post(new Runnable() {
            @Override
            public void run() {
                if (null != resultData) {
                    Logger2.log("dxjl", "run()...");
                    List<DxjlDataModel> list = resultData.getItems();

                    if (list != null && list.size() > 0) {
                        setVisibility(View.VISIBLE);
                        resetHeight(true);
                        afterServerDataArrived(list, resultData.getKey());
                    } else {
                        setVisibility(View.GONE);
                        resetHeight(false);
                    }
                } else {
                    if (mIsRequest) {
                        List<DxjlDataModel> list = new ArrayList<DxjlDataModel>();
                        // For range 1 a null merge keeps the cache as the source, and the list
                        // shows the self-stock cache. Range 0 clears the sector and all-market
                        // caches, and range 2 clears the self-stock cache; in those two cases the
                        // list set below is empty.
                        if (mCurrentBarIndex == 1) {
                            //自选下数据为空也需要缓存，切换时不需要adapter重用的数据
                            DxjlDataManager.getInstance().mergeWithCache(null, DxjlSettings.maxItemCount);
                            list = DxjlDataManager.getInstance().getSelfstockCache();
                        } else if (mCurrentBarIndex == 0) {
                            //全市场和板块切换时下面的列表数据置为空
                            DxjlDataManager.getInstance().setBankuaiCache(null);
                            DxjlDataManager.getInstance().setAllCache(null);
                        } else if (mCurrentBarIndex == 2) {
                            DxjlDataManager.getInstance().setSelfstockCache(null);
                        }
                        resetHeight(list != null && list.size() > 0);
                        mAdapter.setData(list, mCurrentBarIndex);
                        mListView.notifyAllDataChanged();
                    }
                }
                // Runs after every posted result, so a later null result with no new request
                // leaves the view unchanged.
                mIsRequest = false;
            }
        });
    }

    /**
     * The constructor is private, so rows get a holder only from createItemView in the enclosing
     * class.
     */
    public static class ViewHolder {
        public View dividerView;
        public TextView timeView;
        public TextView stockNameView;
        public TextView typeView;
        public TextView valueView;

        private ViewHolder() {
        }
    }

    /**
     * The DataReceiver that InstanceRegistry registers for one range. request does nothing, and
     * all work happens in receive.
     */
    public class DXJLNetworkClient implements DataReceiver {
        public int type = -1;

        public DXJLNetworkClient(int barType) {
            type = barType;
        }

        @Override
        public void request() {

        }

        @Override
        public void receive(StuffBaseStruct baseData) {
            // Drops pushes for a range that is no longer selected, for example ones still arriving
            // after the user switched tabs.
            if (type != getCurrentBarType()) {
                return;
            }
            if (baseData instanceof StuffResourceStruct) {
                StuffResourceStruct data = (StuffResourceStruct) baseData;
                // Only payloads of type 5 are parsed. The bytes are decoded with the platform
                // default charset, and empty text causes no UI update.
                if (data.getType() == 5) {
                    String text = new String(data.getBuffer());
                    Logger2.log("dxjl", "resultText:" + text);
                    if (!TextUtils.isEmpty(text)) {
                        DxjlResultData resultData = DxjlResultParser.parse(text);
                        handleDxjlResultData(resultData);
                    }
                }
                // After any resource payload, when the current page id is not 2790, onBackground
                // sends the unsubscribe, so pushes stop arriving.
                int pageID = MiddlewareProxy.getCurrentPageId();
                if (pageID != 2790) {
                    onBackground();
                }
            }
        }
    }

    /**
     * A plain row holder for DXJLListView, not an Android Adapter. setData stores the given list
     * reference along with the range it belongs to, and mergeNewDataList uses that range to decide
     * whether the rows can be reused.
     */
    public class ItemAdapter {

        public List<DxjlDataModel> items;
        public int barIndex;

        public void setData(List<DxjlDataModel> items, int barIndex) {
            this.items = items;
            this.barIndex = barIndex;
        }

        public int getBarIndex() {
            return barIndex;
        }

        public List<DxjlDataModel> getData() {
            return items;
        }

        public int getCount() {
            return items != null ? items.size() : 0;
        }

        /**
         * Returns null for an index at or past the end, or when there are no rows.
         */
        public DxjlDataModel getItem(int index) {
            if (items != null && index < items.size()) {
                return items.get(index);
            }
            return null;
        }

        public View getView(int position, View convertView) {
            // Reports the last position as isBottom to createItemView.
            return createItemView(getItem(position), position == getCount() - 1, convertView, getContext());
        }
    }
}
