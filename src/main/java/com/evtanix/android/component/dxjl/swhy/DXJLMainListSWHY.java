/*
 * Shows one of three lists of DxjlDataModel rows in this layout, chosen by mCurrentBarIndex: 0 for
 * the "all" list, 1 for the "selfstock" list and 2 for the block list. Each list has its own
 * ListView, SimpleDXJLAdapter and DXJLNetworkClient. getInstanceId registers only the current
 * tab's client with InstanceRegistry, and a key=value subscribe or unsubscribe text is sent
 * through MiddlewareProxy under that id. A client parses incoming type-5 resource buffers and
 * passes the result to handleDxjlResultData, which posts to the UI thread, merges the rows with
 * existing data and refills the current adapter, reporting the selected stock to
 * OnStockChangeListener. onForeground and onTabClick subscribe; onBackground, onRemove and
 * onTabClick (before switching) unsubscribe.
 */
package com.evtanix.android.component.dxjl.swhy;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.app.event.action.EQGotoUnknownFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffResourceStruct;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import unnamed.DataReceiver;
import unnamed.DxjlDataManager;
import unnamed.DxjlDataModel;
import unnamed.DxjlResultData;
import unnamed.DxjlResultParser;
import unnamed.DxjlSettings;
import unnamed.InstanceRegistry;
import unnamed.Logger2;
import unnamed.RuntimeParam;
import unnamed.StuffBaseStruct;

public class DXJLMainListSWHY extends FrameLayout implements AdapterView.OnItemClickListener, Component, DXJLTab.OnTabClickListener {
    public static final String TAG = "FenshiDXJLComponent";

    public static final String REQUEST_ACTION_SUBSCRIBE = "subscribe";
    public static final String REQUEST_ACTION_UN_SUBSCRIBE = "unsubscribe";

    public static final String STOCKLIST_ALL = "all";
    public static final String STOCKLIST_SELFSTOCK = "selfstock";

    /**
     * Sent as max_msg_num in every subscribe text.
     */
    public static final int REQUEST_SIZE = 40;

    /**
     * Separates the key=value pairs of the request text built by getRequestText.
     */
    public static final String ENTER_STRING = "\r\n";

    public OnStockChangeListener mOnStockChangeListener;
    /**
     * 0 = all, 1 = selfstock, 2 = block; any other value makes getCurrentListView and
     * getCurrentAdapter fall back to the all list, while update does nothing and getInstanceId
     * returns -1.
     */
    public int mCurrentBarIndex = 0;
    //三个类型列表对应的ListView
    public ListView mListViewAll;
    public ListView mListViewSelfCode;
    public ListView mListViewBankuai;
    //三个类型列表对应的Adapter
    public SimpleDXJLAdapter mAdapterAll;
    public SimpleDXJLAdapter mAdapterSelfCode;
    public SimpleDXJLAdapter mAdapterBankuai;
    //三个类型列表对应的请求客户端
    public DXJLNetworkClient mAllDxjlClient;
    public DXJLNetworkClient mSelfcodeDxjlClient;
    public DXJLNetworkClient mBankuaiDxjlClient;

    /**
     * Set by requestRealTimeData and cleared after the next posted result is handled; only while
     * it is true does a null parse result clear or refill the current adapter.
     */
    public boolean mIsRequest = false;
    /**
     * Cleared on every tab change; when non-null, a successful result reselects this model instead
     * of picking the first row with a stock code.
     */
    public DxjlDataModel mCurrentSelectModel;

    public DXJLMainListSWHY(Context context) {
        this(context, null);
    }

    public DXJLMainListSWHY(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Adapters are built before init because init binds them to the three list views.
        mAdapterAll = new SimpleDXJLAdapter(getContext());
        mAdapterSelfCode = new SimpleDXJLAdapter(getContext());
        mAdapterBankuai = new SimpleDXJLAdapter(getContext());
        init();
    }

    public void init() {
        mListViewAll = new ListView(getContext());
        mListViewSelfCode = new ListView(getContext());
        mListViewBankuai = new ListView(getContext());
        mListViewAll.setOnItemClickListener(this);
        mListViewSelfCode.setOnItemClickListener(this);
        mListViewBankuai.setOnItemClickListener(this);
        mListViewAll.setAdapter(mAdapterAll);
        mListViewSelfCode.setAdapter(mAdapterSelfCode);
        mListViewBankuai.setAdapter(mAdapterBankuai);
        // Clients must exist before any request, since getInstanceId registers them with
        // InstanceRegistry.
        initNetClient();
        // Only the all list is attached at first; the other two are attached later by
        // updateListView when their tab is chosen.
        addView(mListViewAll);
        initAdd(mListViewAll);
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.systemsetting_background));
    }

    private void initNetClient() {
        mAllDxjlClient = new DXJLNetworkClient(0);
        mSelfcodeDxjlClient = new DXJLNetworkClient(1);
        mBankuaiDxjlClient = new DXJLNetworkClient(2);
    }

    /**
     * Adds a back-to-top button and an empty-data text to this layout and binds both to listView.
     * updateListView calls it again after removeAllViews, so each newly shown list gets fresh
     * overlay views instead of the previous list's ones.
     */
    private void initAdd(final ListView listView) {
        listView.setDividerHeight(0);
        int mdp44 = HexinApplication.getHxApplication().getResources().getDimensionPixelOffset(R.dimen.dp_44);
        LayoutParams param = new LayoutParams(mdp44, mdp44);
        param.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        param.rightMargin = HexinApplication.getHxApplication().getResources().getDimensionPixelOffset(R.dimen.dp_16);
        param.bottomMargin = HexinApplication.getHxApplication().getResources().getDimensionPixelOffset(R.dimen.dp_44);
        final ImageView mToTopImage = new ImageView(this.getContext());
        mToTopImage.setImageResource(R.drawable.chicangpk_back_top);
        addView(mToTopImage, param);
        //加一个数据为空提示
        TextView noDataTextView = getListNoDataTextView();
        noDataTextView.setText(getResources().getString(R.string.dxjl_show_no_data));
        noDataTextView.setGravity(Gravity.CENTER);
        listView.setEmptyView(noDataTextView);
        this.addView(noDataTextView);

        // Kept hidden until the scroll listener below sees a first visible position greater than
        // 0.
        mToTopImage.setVisibility(View.GONE);
        mToTopImage.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.stockforum_btn_backtop));
        mToTopImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // back to top: select the first item and reset the list
                getCurrentAdapter().setSelectDataModel((DxjlDataModel) getCurrentAdapter().getItem(0));
                // Re-setting the adapter resets the list to its top; item 0 exists here because
                // the button is only visible once the list has scrolled past position 0.
                listView.setAdapter(getCurrentAdapter());
                if (mOnStockChangeListener != null) {
                    DxjlDataModel model = (DxjlDataModel) getCurrentAdapter().getItem(0);
                    // Rows with an empty stock code are selected but not reported to the listener.
                    if (!TextUtils.isEmpty(model.getStockCode())) {
                        mOnStockChangeListener.onChange(new EQBasicStockInfo(model.getStockName(), model.getStockCode(), model.getMarketId()));
                    }
                }
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView absListView, int first, int visibleItem, int totalItem) {
                // Example: first = 3 shows the button, first = 0 hides it again.
                if (first > 0) {
                    mToTopImage.setVisibility(View.VISIBLE);
                } else {
                    mToTopImage.setVisibility(View.GONE);
                }
            }
        });
        listView.setCacheColorHint(0);
    }

    @Override
    public int OnNotifyProcess(String arg0) {

        return 0;
    }


    @Override
    public void parseRuntimeParam(RuntimeParam runTimeParam) {
    }

    @Override
    public void onActivity() {

    }

    @Override
    public void onForeground() {
        // The tab index is reread from settings before subscribing, because getRequestText and
        // getInstanceId both read mCurrentBarIndex.
        mCurrentBarIndex = DxjlSettings.getRangeIndex();
        requestRealTimeData();
        initTheme();
    }

    @Override
    public void onBackground() {
        requestStopRealTime();
    }

    @Override
    public void onRemove() {
        // Unsubscribes before the clients are nulled, since requestStopRealTime still needs them
        // to register and release.
        requestStopRealTime();
        mAllDxjlClient = null;
        mSelfcodeDxjlClient = null;
        mBankuaiDxjlClient = null;
        mListViewAll.setOnItemClickListener(null);
        mListViewBankuai.setOnItemClickListener(null);
        mListViewSelfCode.setOnItemClickListener(null);
        mListViewAll.setOnScrollListener(null);
        mListViewSelfCode.setOnScrollListener(null);
        mListViewBankuai.setOnScrollListener(null);
    }

    @Override
    public void lock() {

    }

    @Override
    public void onPageFinishInflate(HXUIController arg0) {

    }

    @Override
    public void unlock() {

    }

    public void setCurrentBarType(int index) {
        mCurrentBarIndex = index;
    }

    public void setOnStockChangeListener(OnStockChangeListener listener) {
        mOnStockChangeListener = listener;
    }

    /**
     * Builds the unsubscribe text for the current tab, using the same request codes as
     * requestRealTimeData with the second one chosen by isProUser. getInstanceId registers the
     * current client again to get the id, and afterwards all three clients are released, so none
     * of them keeps receiving.
     */
    public void requestStopRealTime() {
        boolean userModel = DxjlSettings.isProUser();
        MiddlewareProxy.request(6002,
                userModel ? 1003 : 1004, getInstanceId(), getRequestText(true, userModel), true,
                true, false, 262144);
        InstanceRegistry.release(mAllDxjlClient);
        InstanceRegistry.release(mSelfcodeDxjlClient);
        InstanceRegistry.release(mBankuaiDxjlClient);
    }

    /**
     * Registers the current tab's client (releasing the other two) and sends the subscribe text
     * under its id; mIsRequest lets the next null result count as an empty answer.
     */
    public void requestRealTimeData() {
        boolean userMode = DxjlSettings.isProUser();
        MiddlewareProxy.request(6002,
                userMode ? 1003 : 1004, getInstanceId(), getRequestText(false, userMode), true,
                true, false, 262144);
        mIsRequest = true;
    }

    /**
     * Redraws whichever list belongs to the current tab; indexes outside 0..2 are ignored.
     */
    public void update() {
        switch (getCurrentBarType()) {
            case 0:
                updateListView(mListViewAll, mAdapterAll);
                break;
            case 1:
                updateListView(mListViewSelfCode, mAdapterSelfCode);
                break;
            case 2:
                updateListView(mListViewBankuai, mAdapterBankuai);
                break;
            default:
                break;
        }
    }

    /**
     * If listView is already the first child, only the adapter is notified. Otherwise every child
     * is removed, including the previous list's back-to-top button and empty view, and the list is
     * re-added with new overlays from initAdd. The adapter is set only when the list has none.
     */
    private void updateListView(final ListView listView, final BaseAdapter adapter) {
        View view = getChildAt(0);
        if (view == listView) {
            adapter.notifyDataSetChanged();
        } else {
            removeAllViews();
            addView(listView);
            if (listView.getAdapter() == null) {
                listView.setAdapter(adapter);
            }
            initAdd(listView);
        }
    }

    private int getCurrentBarType() {
        return mCurrentBarIndex;
    }

    /**
     * Registers the current tab's client and releases the other two, so only one receiver stays
     * registered. Returns -1 when the index is outside 0..2 or when register throws
     * QueueFullException, which is logged.
     */
    private int getInstanceId() {
        int instanceId = -1;
        try {
            if (getCurrentBarType() == 1) {
                instanceId = InstanceRegistry.register(mSelfcodeDxjlClient);
                InstanceRegistry.release(mAllDxjlClient);
                InstanceRegistry.release(mBankuaiDxjlClient);
            } else if (getCurrentBarType() == 0) {
                instanceId = InstanceRegistry.register(mAllDxjlClient);
                InstanceRegistry.release(mSelfcodeDxjlClient);
                InstanceRegistry.release(mBankuaiDxjlClient);
            } else if (getCurrentBarType() == 2) {
                instanceId = InstanceRegistry.register(mBankuaiDxjlClient);
                InstanceRegistry.release(mSelfcodeDxjlClient);
                InstanceRegistry.release(mAllDxjlClient);
            }
        } catch (QueueFullException e) {
            Logger2.logException(e);
        }
        return instanceId;
    }

    /**
     * Indexes outside 0..2 fall back to the all list.
     */
    private ListView getCurrentListView() {
        switch (getCurrentBarType()) {
            case 0:
                return mListViewAll;
            case 1:
                return mListViewSelfCode;
            case 2:
                return mListViewBankuai;
            default:
                return mListViewAll;
        }
    }

    /**
     * Same mapping and fallback as getCurrentListView.
     */
    private SimpleDXJLAdapter getCurrentAdapter() {
        switch (getCurrentBarType()) {
            case 0:
                return mAdapterAll;
            case 1:
                return mAdapterSelfCode;
            case 2:
                return mAdapterBankuai;
            default:
                return mAdapterAll;
        }
    }

    @Override
    public void onTabClick(int index) {
        // The old tab is unsubscribed before the index changes, because the request text and
        // instance id are derived from mCurrentBarIndex.
        requestStopRealTime();
        setCurrentBarType(index);
        // Clearing the selection lets the first successful result of the new tab pick its own
        // first row.
        mCurrentSelectModel = null;
        ListView listView = getCurrentListView();
        updateListView(listView, getCurrentAdapter());
        requestRealTimeData();
    }

    /**
     * Example: tab 1, pro user, subscribe, option ids 1 and 5 gives
     * "key=dxjl\r\naction=subscribe\r\ndata_id_list=1,5\r\nstock_list=selfstock\r\nmax_msg_num=40".
     * The block tab ignores userMode and the option ids, using fixed ids 1,2,3,4 with
     * stock_list=all.
     */
    private String getRequestText(boolean unSubscribe, boolean userMode) {
        if (mCurrentBarIndex == 2) {
            if (!unSubscribe) {
                return "key=block_dxjl" + ENTER_STRING + "action=subscribe" + ENTER_STRING
                        + "data_id_list=1,2,3,4" + ENTER_STRING + "stock_list=all" + ENTER_STRING + "max_msg_num=" + REQUEST_SIZE;
            } else {
                // An unsubscribe text carries only the key and the action.
                return "key=block_dxjl" + ENTER_STRING + "action=unsubscribe";
            }
        }
        StringBuffer sb = new StringBuffer();
        if (userMode) {
            sb.append("key=dxjl");
        } else {
            sb.append("key=dxjl_free");
        }
        sb.append(ENTER_STRING);
        if (unSubscribe) {
            sb.append("action=").append(REQUEST_ACTION_UN_SUBSCRIBE);
        } else {
            sb.append("action=").append(REQUEST_ACTION_SUBSCRIBE).append(ENTER_STRING);
            sb.append("data_id_list=").append(TextUtils.join(",", DxjlSettings.getOptionIds())).append(ENTER_STRING);
            // Only tab 1 asks for the selfstock list; tabs 0 and any other value ask for all.
            sb.append("stock_list=").append(mCurrentBarIndex==1 ? STOCKLIST_SELFSTOCK : STOCKLIST_ALL).append(ENTER_STRING);
            sb.append("max_msg_num=").append(REQUEST_SIZE);
        }
        return sb.toString();
    }

    /**
     * A receiver bound to one tab index; data is dropped when that index is not the current tab at
     * arrival, so a late answer for an old tab never reaches the shown list.
     */
    public class DXJLNetworkClient implements DataReceiver {
        public int type = -1;

        public DXJLNetworkClient(int type) {
            this.type = type;
        }

        @Override
        public void receive(final StuffBaseStruct stuffBaseStruct) {
            if (type != getCurrentBarType()) {
                return;
            }

            if (stuffBaseStruct instanceof StuffResourceStruct) {
                StuffResourceStruct stuffResourceStruct = (StuffResourceStruct) stuffBaseStruct;
                if (stuffResourceStruct.getType() == 5) {
                    // The buffer is decoded with the platform default charset, and an empty text
                    // is not parsed.
                    String text = new String(stuffResourceStruct.getBuffer());
                    if (!TextUtils.isEmpty(text)) {
                        DxjlResultData result = DxjlResultParser.parse(text);
                        // Parsing runs on the calling thread; handleDxjlResultData moves the
                        // adapter work onto the UI thread.
                        handleDxjlResultData(result, type);
                    }
                }
            }
        }

        @Override
        public void request() {

        }
    }

    /**
     * @param result
     * @param barType : used to judge that the data is to update current adapter or not. sometime select another tab
     */
    private void handleDxjlResultData(final DxjlResultData result, final int barType) {
        // Posted so adapters change only on the UI thread; the tab is checked again because it may
        // change between receive and run.
        post(new Runnable() {
            @Override
            public void run() {
                if (barType != getCurrentBarType()) {// if not current bartype, do nothing!
                    return;
                }

                if (result != null) {
                    List<DxjlDataModel> list = result.getItems();
                    // A non-null result with no items changes no data; it only clears mIsRequest
                    // and redraws below.
                    if (list != null && list.size() > 0) {
                        afterServerDataArrived(list, result.getKey());
                    }
                } else if (mIsRequest) {
                    if (mCurrentBarIndex == 1) {
                        // For the selfstock tab a null result refills the adapter from the cached
                        // selfstock rows; the other tabs are emptied.
                        DxjlDataManager.getInstance().mergeWithCache(null, Integer.MAX_VALUE);
                        mAdapterSelfCode.setDataModels(DxjlDataManager.getInstance().getSelfstockCache(), 1);
                    } else if (mCurrentBarIndex == 0) {
                        mAdapterAll.setDataModels(null, 0);
                    } else if (mCurrentBarIndex == 2) {
                        mAdapterBankuai.setDataModels(null, 2);
                    }
                }
                // Cleared after every handled result, so later null results leave the lists
                // untouched.
                mIsRequest = false;
                update();
            }
        });
    }

    /**
     * status is the result key; only "success" triggers choosing a selected row. The merged list
     * then replaces the current tab's adapter data.
     */
    private void afterServerDataArrived(List<DxjlDataModel> serverDatas, String status) {
        List<DxjlDataModel> targetDXJLModel = mergeNewDataList(serverDatas);
        if ("success".equals(status)) {
            setPositionValidForVIPDataAfterServerDataArrived(targetDXJLModel);
        }
        int index = getCurrentBarType();
        switch (index) {
            case 0:
                mAdapterAll.setDataModels(targetDXJLModel, mCurrentBarIndex);
                mAdapterAll.notifyDataSetChanged();
                break;
            case 1:
                mAdapterSelfCode.setDataModels(targetDXJLModel, mCurrentBarIndex);
                mAdapterSelfCode.notifyDataSetChanged();
                break;
            case 2:
                mAdapterBankuai.setDataModels(targetDXJLModel, mCurrentBarIndex);
                mAdapterBankuai.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    /**
     * Wraps the stock name, code and market id in an EQGotoParam on an EQGotoUnknownFrameAction
     * and hands it to MiddlewareProxy, which adds it to the stack directly.
     */
    private void gotoFenShiPage(String stockcode, String stockname, String marketId, final int position) {
        int fromFrameId = 1;
        EQGotoUnknownFrameAction action = new EQGotoUnknownFrameAction(fromFrameId, 2205, (byte) 1, marketId);

        int targetFrameId = 2;
        EQBasicStockInfo stockInfo = new EQBasicStockInfo(stockname, stockcode, marketId);
        EQGotoParam param = new EQGotoParam(targetFrameId, stockInfo);
        action.setParam(param);
        action.setAddToStackDirect(true);
        MiddlewareProxy.executorAction(action);
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
        // The row is read from the current tab's adapter, which matches the clicked list as long
        // as only the current list is attached.
        DxjlDataModel model = (DxjlDataModel) getCurrentAdapter().getItem(position);
        String name = model.getStockName();
        String code = model.getStockCode();
        String marketId = model.getMarketId();
        // Navigation happens only when name, code and market id are all non-empty.
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(code) && !TextUtils.isEmpty(marketId)) {
            gotoFenShiPage(code, name, marketId, position);
        }
    }

    public void initTheme() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.systemsetting_background));
    }

    private TextView getListNoDataTextView() {
        TextView noDataTextView = new TextView(getContext());
        noDataTextView.setText(this.getResources().getString(R.string.dxjl_no_data_text));
        // Text size is given in pixels because getDimensionPixelSize already converts the
        // dimension.
        noDataTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimensionPixelSize(R.dimen.weituo_font_size_mediumer));
        noDataTextView.setTextColor(ThemeManager.getColor(getContext(), R.color.pankou_dxjl_item_button_selected_color));
        noDataTextView.setGravity(Gravity.CENTER);
        int headHeight = this.getResources().getDimensionPixelSize(R.dimen.pankou_hangqing_suoshubankuai_item_height);
        LinearLayout.LayoutParams textViewLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, headHeight);
        textViewLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        noDataTextView.setLayoutParams(textViewLayoutParams);
        return noDataTextView;
    }

    /**
     * Appends the old rows after the new ones into newDatas, which must be non-null and
     * modifiable, then removes duplicates through a LinkedHashSet using DxjlDataModel's equals and
     * hashCode. The first copy wins, so newer rows replace older equal ones and come first.
     * Example: new [A, B], old [B, C] gives newDatas [A, B, B, C] and result [A, B, C].
     */
    public List<DxjlDataModel> mergeNewDataListForMain(List<DxjlDataModel> mainDatas, List<DxjlDataModel> newDatas) {
        List<DxjlDataModel> targetList = mainDatas == null ? new ArrayList<DxjlDataModel>() : mainDatas;
        newDatas.addAll(newDatas.size(), targetList);
        List<DxjlDataModel> result = new ArrayList<DxjlDataModel>(new LinkedHashSet<DxjlDataModel>(newDatas));
        return result;
    }

    private List<DxjlDataModel> mergeNewDataList(List<DxjlDataModel> newDataList) {
        List<DxjlDataModel> targetData = null;
        switch (mCurrentBarIndex) {
            case 0:
                List<DxjlDataModel> mainDatas = mAdapterAll.getDataModels();
                // Filtering runs before mergeNewDataListForMain, which appends the old rows into
                // newDataList, so the selfstock cache only sees the newly arrived rows.
                List<DxjlDataModel> filtered = DxjlDataManager.getInstance().filterSelfStockList(newDataList);
                DxjlDataManager.getInstance().mergeWithCache(filtered, Integer.MAX_VALUE);
                targetData = mergeNewDataListForMain(mainDatas, newDataList);
                break;
            case 1:
                // The selfstock tab shows whatever mergeWithCache returns, not the adapter's
                // previous rows.
                targetData = DxjlDataManager.getInstance().mergeWithCache(newDataList, Integer.MAX_VALUE);
                break;
            case 2:
                // The block tab merges with its own adapter's current rows.
                targetData = mergeNewDataListForMain(mAdapterBankuai.getDataModels(), newDataList);
                break;
            default:
                targetData = mergeNewDataListForMain(null, newDataList);
                break;
        }
        return targetData;
    }

    /**
     * Picks the current tab's adapter, then either reselects mCurrentSelectModel or, when it is
     * null, selects and reports the first row with a stock code.
     */
    private void setPositionValidForVIPDataAfterServerDataArrived(List<DxjlDataModel> targetList) {
        SimpleDXJLAdapter adapter = null;
        switch (getCurrentBarType()) {
            case 0:
                adapter = mAdapterAll;
                break;
            case 1:
                adapter = mAdapterSelfCode;
                break;
            case 2:
                adapter = mAdapterBankuai;
                break;
            default:
                break;
        }
        if (mCurrentSelectModel != null) {
            adapter.setSelectDataModel(mCurrentSelectModel);
        } else {
            setDataWhenTabChange(targetList, adapter);
        }
    }

    /**
     * Selects the first model with a non-empty stock code, reports it to the listener if one is
     * set, and stops there; a null or empty list changes nothing.
     */
    private void setDataWhenTabChange(List<DxjlDataModel> datas, SimpleDXJLAdapter adapter) {
        if (datas != null && datas.size() > 0) {
            for (DxjlDataModel model : datas) {
                if (!TextUtils.isEmpty(model.getStockCode())) {
                    adapter.setSelectDataModel(model);
                    if (mOnStockChangeListener != null) {
                        mOnStockChangeListener.onChange(new EQBasicStockInfo(model.getStockName(), model.getStockCode(), model.getMarketId()));
                    }
                    break;
                }
            }
        }
    }

    /**
     * Receives the stock chosen as the selected row, from back-to-top or from a successful result.
     */
    public interface OnStockChangeListener {
        public void onChange(EQBasicStockInfo stockInfo);
    }
}
