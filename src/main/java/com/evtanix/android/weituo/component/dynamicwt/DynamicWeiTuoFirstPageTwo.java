/*
 * Builds a trading home page that shows a login header, a grid of menu tiles and a list of menu
 * rows. Tile and row data come from DynamicWeiTuoFirstPageManager, with resource arrays used when
 * the manager has no data. Fresh configuration arrives through the ListDataNotifier callbacks.
 * These parse it, start icon downloads and post the lists to dynamicHandler, which swaps adapter
 * data on the handler's thread and starts or stops the GuoZhaiTopYieldNetwork request. Tiles with
 * page id 3851, 3496 or 4625 hand their subtitle TextView to the page, so that today's new-stock
 * count and the yield result can be written into them. Clicks made while logged out store the
 * target page id or action in GlobalActionUtil and open login, and onForeground replays the stored
 * target afterwards.
 */
package com.evtanix.android.weituo.component.dynamicwt;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollViewForDynamicWt;
import com.evtanix.android.component.CommonBrowserLayout;
import com.evtanix.android.component.firstpage.qs.DynamicWeiTuoFirstPageManager;
import com.evtanix.android.component.hangqing.AutoAdaptContentTextView;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.ExpandAllGridView;
import com.evtanix.android.weituo.component.ViewWeituoFirstPageBindItem;
import com.evtanix.android.weituo.component.WeituoFirstPage;
import com.evtanix.android.weituo.component.gznhg.GuoZhaiTopYieldNetwork;
import com.evtanix.android.weituo.data.WeituoDateTimeManager;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.middleware.GlobalActionUtil;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.Logger2;
import unnamed.RuntimeDataManager;
import unnamed.NewStockParser;
import unnamed.FrameIdProvider;
import unnamed.BanKuaiFundFlowData;
import unnamed.RuntimeParam;
import unnamed.ListDataNotifier;
import unnamed.ActionStatistics;
import unnamed.ImageLoader;
import unnamed.DeviceUtil2;
import unnamed.TitleStruct;
import unnamed.ToastUtil;
import unnamed.SharedPrefUtils;
import unnamed.StatisticsUtil;
import unnamed.AppContext;
import unnamed.ThreadPoolManager;
import unnamed.ViewHolder;

/**
 * 委托首页新型样式（第二版）
 *
 */
public class DynamicWeiTuoFirstPageTwo extends WeituoFirstPage implements PullToRefreshBase.OnRefreshListener,
    ListDataNotifier {
    /**
     * Message codes handled by dynamicHandler. The list and grid codes are also passed to the icon
     * preloader, so a reply with the same code refreshes the matching adapter.
     */
    public static final int UPDATE_LIST_VIEW = 2;
    public static final int UPDATE_GRID_VIEW = 3;
    public static final int UPDATE_NEWSTOCK_INFO = 4;
    /**
     * 绑定账号设置项
     */
    public ViewWeituoFirstPageBindItem mBindItem;
    // 是否需要请求国债逆回购数据
    public boolean mNeedReqGZData = false;

    /**
     * Button in the logged-out header. onClick handles it before any other view, clearing any
     * pending action and opening login.
     */
    public Button loginBtn;

    public ListViewAdapter mListAdapter;

    public LineGridViewAdapter mLineGridViewAdapter;

    public GridView mLineGridView;

    public ListView mHostList;

    // 新股数据更新提示
    public TextView mXgTipTextView;

    public TextView mFingerTextView;

    // 国债逆回购数据更新提示
    public TextView mGZTipTextView;

    public ImageView mFingerArrow;

    public ImageView mFingerIconView;

    public PullToRefreshScrollViewForDynamicWt weiTuoHostLayout;

    public LinearLayout loginLayout, unLoginLayout;

    public View mBindDevide,mFingerLayout;

    /**
     * Parsed new-stock entries, either loaded from SharedPreferences in onFinishInflate or written
     * by the background fetch in doHttpRequest. Their count is shown in the new-stock tile's
     * subtitle.
     */
    public List<Map<String, String>> mXgJsonList;

    /**
     * Current yield request. addGZRequest replaces it, and removeGZRequest cancels it and sets it
     * to null, so repeated removes do nothing.
     */
    public GuoZhaiTopYieldNetwork mGuoZhaiTopYieldNetwork;

    public static final String TAG = "DynamicWeiTuoFirstPageTwo";

    public static final String ITEM_NOTICE_IMG_PREFIX = "dynamic_wt_";

    /**
     * Markers put around the new-stock count in the prompt string. updateNewstockInfo uses their
     * positions to colour the count and then strips them out.
     */
    public static final String RED_START_TAG = "<red>";
    public static final String RED_END_TAG = "</red>";

    public static final String DEFAULT_VALUE = "--";

    /**
     * Number of icon download retries started by the list adapter (mGridIconRequestCount does the
     * same for the grid). Nothing shown resets them, so the limit of 3 in getView applies for the
     * life of this view.
     */
    public int mListIconRequestCount;

    public int mGridIconRequestCount;

    /**
     * A comment or subtitle containing this marker carries its own colour, in the form
     * "color=RRGGBB##text", which is split on "##" and then on "=".
     */
    public static final String SUBTITLE_COLOR_TAG = "color=";

    public DynamicWeiTuoFirstPageTwo(Context context) {
        super(context);
    }

    public DynamicWeiTuoFirstPageTwo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onForeground() {
        // Logged in shows the account header and the exit button. Logged out shows the login
        // prompt and hides the bind-account item.
        if (MiddlewareProxy.ptLoginState()) {
            loginLayout.setVisibility(View.VISIBLE);
            unLoginLayout.setVisibility(View.GONE);
            mExitBtn.setVisibility(View.VISIBLE);
            if (mBindItem != null) {
                mBindDevide.setVisibility(View.VISIBLE);
                mBindItem.onForeground();
            }

            // A page id stored by a click made before login is replayed here. If
            // handleOnClickEvent opens it, the stored id is cleared and the method returns early,
            // which skips super.onForeground and addGZRequest.
            if (GlobalActionUtil.getInstance().getPendingId() != 0) {
                if (handleOnClickEvent(GlobalActionUtil.getInstance().getPendingId())) {
                    GlobalActionUtil.getInstance().reset();
                    return;
                }
            } else if (GlobalActionUtil.getInstance().executePending(getContext())) {
                return;
            }
            super.onForeground();
        } else {
            loginLayout.setVisibility(View.GONE);
            unLoginLayout.setVisibility(View.VISIBLE);
            mExitBtn.setVisibility(View.GONE);
            // Marks the page as foreground by hand here, because the logged-out branch does not
            // call super.onForeground. The handler reads isForground before it restarts the yield
            // request.
            isForground = true;
            initTheme();
            if (mBindItem != null) {
                mBindDevide.setVisibility(View.GONE);
                mBindItem.setVisibility(View.GONE);
            }
        }
        // Reached by both login states unless a pending target was replayed. It creates a new
        // yield request that may use cached data (true).
        addGZRequest(true);
    }

    /**
     * 跳转到登录页面
     */
    public void gotoWeituoLogin(RuntimeParam param) {
        // Goes to the login frame. A non-null param is attached so the login screen receives extra
        // initial data, as weituoLoginInitParam does with code 5.
        EQAction eqGotoFrameAction = new EQGotoFrameAction(0,
            FrameIdProvider.getLoginFrameId());
        if(param != null){
            eqGotoFrameAction.setParam(param);
        }
        MiddlewareProxy.executorAction(eqGotoFrameAction);
    }

    /**
     * @param initParam 要传递到委托登录界面的参数 return true
     */
    public boolean weituoLoginInitParam(int initParam) {
        // Wraps the value in an EQGotoParam of type 5 and always returns true, so callers can use
        // it directly as a handled flag.
        EQGotoParam param = new EQGotoParam(5, initParam);
        gotoWeituoLogin(param);
        return true;
    }

    @Override
    public void initTheme() {
        // Re-applies theme colours to the header, grid and list. It then notifies both adapters,
        // because the row colours are read from ThemeManager inside getView.
        super.initTheme();
        //登录按钮
        loginBtn.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.button_dynamic_wt_selector));
        loginBtn.setTextColor(ThemeManager.getColor(getContext(), R.color.new_red));
        unLoginLayout.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_firstpage_menu_bg_color));
        ((TextView)unLoginLayout.findViewById(R.id.dynamic_text_tip_view)).setTextColor(ThemeManager.getColor(
                getContext(),R.color.new_red));
        //grid view
        mLineGridView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_firstpage_menu_bg_color));
        //listview
        if(mBindDevide != null) {
            // The bind divider and list are checked for null. The divider exists only when
            // fingerprint login is supported and not hidden, and initTheme can be called before
            // initPage has set up the list.
            mBindDevide.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));
        }
        if(mHostList != null ){
            mHostList.setDivider(new ColorDrawable(ThemeManager.getColor(getContext(), R.color.list_divide_color)));
            mHostList.setDividerHeight(1);
        }
        //adapter
        if(mListAdapter != null){
            mListAdapter.notifyDataSetChanged();
        }
        if(mLineGridViewAdapter != null){
            mLineGridViewAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onBackground() {
        super.onBackground();
        // Stops the yield request while the page is hidden. onForeground starts a new one.
        removeGZRequest();
        if (mBindItem != null) {
            mBindItem.onBackground();
        }
    }

    @Override
    public void onRemove() {
        super.onRemove();
        removeGZRequest();
        // Clearing the tip views makes late results from the background fetch or from handler
        // messages skip their text updates, since each of those paths checks these fields for null
        // first.
        mXgTipTextView = null;
        mGZTipTextView = null;
    }

    @Override
    public void onClick(View v) {
        // The login button always goes to login. Any other view clicked while logged out has its
        // menu action saved as the pending id, which onForeground replays after a successful
        // login.
        if (v == loginBtn) {
            GlobalActionUtil.getInstance().reset();
            gotoWeituoLogin(null);
        } else if (v != null && !ptLoginState()) {
            int id = getMenuAction(v.getId());
            GlobalActionUtil.getInstance().setPendingId(id, false);
            gotoWeituoLogin(null);
        } else {
            super.onClick(v);
        }
    }

    @Override
    public void onFinishInflate() {
        // The order matters. Views are bound first. The manager is initialised before initPage
        // reads its cached data, and the configuration request comes after both adapters exist,
        // because its callbacks post to the handler, which touches them.
        super.onFinishInflate();
        loginLayout = (LinearLayout) findViewById(R.id.dynamic_wt_firstpage_head_login);
        unLoginLayout = (LinearLayout) findViewById(R.id.dynamic_wt_firstpage_head_unlogin);
        loginBtn = (Button) unLoginLayout.findViewById(R.id.button_dynamic_login);
        loginBtn.setOnClickListener(this);

        weiTuoHostLayout = (PullToRefreshScrollViewForDynamicWt) findViewById(R.id.weituo_host);
        weiTuoHostLayout.setOnRefreshListener(this);
        weiTuoHostLayout.setScrollingWhileRefreshingEnabled(true);
        weiTuoHostLayout.setShowViewWhileRefreshing(true);
        mLineGridView = (ExpandAllGridView) findViewById(R.id.wt_dynamic_gridview);

        // Cached new-stock JSON is used only when its first entry is dated today by server time.
        // Otherwise a fresh copy is fetched off the main thread.
        List<Map<String, String>> localList = parseJson(SharedPrefUtils.getString(getContext(), "sp_weituo_firstpage_dynamic",
            "sp_key_firstpage_dynamic_newstock"));
        if (isCurrentNewStockData(localList)) {
            mXgJsonList = localList;
        } else {
            doHttpRequest();
        }

        DynamicWeiTuoFirstPageManager.getInstance().init();

        mHostList = (ListView) findViewById(R.id.weituo_firstpage_lv);

        mListAdapter = new ListViewAdapter();

        initPage();

        DynamicWeiTuoFirstPageManager.getInstance().requestConfigWithCallback(this);

        // The bind-account views are looked up only in this case. Elsewhere mBindItem and
        // mBindDevide stay null, which is why other methods check them.
        if (DeviceUtil2.isWtLoginFingerSupported(getContext()) && !DeviceUtil2.isWtFingerItemHidden(getContext())) {
            mBindItem = (ViewWeituoFirstPageBindItem) findViewById(R.id.bind_layout);
            mBindDevide = findViewById(R.id.bind_divide);
        }
    }

    private void initPage() {
        //gridview adapter
        ArrayList<DynamicDataBean> items = DynamicWeiTuoFirstPageManager.getInstance().parseDynamicData(DynamicWeiTuoFirstPageManager.getInstance().getDataByTid(20));
        // With no usable grid config, tiles are built from three parallel resource arrays. The id
        // and subtitle arrays must be at least as long as the title array, or indexing by i throws
        // ArrayIndexOutOfBoundsException.
        if (items == null) {
            items = new ArrayList<DynamicDataBean>();
            String[] itemName = getResources().getStringArray(R.array.wt_dynamic_gridview_title);
            String[] itemDes = getResources().getStringArray(R.array.wt_dynamic_gridview_subtitle);
            int[] pageid = getResources().getIntArray(R.array.wt_dynamic_gridview_id);
            for (int i = 0; i < itemName.length; i++) {
                DynamicDataBean dataBean = new DynamicDataBean();
                dataBean.title = itemName[i];
                dataBean.pageId = pageid[i];
                dataBean.comment = itemDes[i];
                items.add(dataBean);
            }
        }

        mLineGridViewAdapter = new LineGridViewAdapter();
        mLineGridViewAdapter.setValue(items);
        mLineGridView.setAdapter(mLineGridViewAdapter);

        //listview adapter
        ArrayList<DynamicDataBean> pageList = DynamicWeiTuoFirstPageManager.getInstance().parseDynamicData(DynamicWeiTuoFirstPageManager.getInstance().getDataByTid(10));
        // The list fallback uses only names and page ids, so these rows have no comment, icon URL
        // or notice.
        if (pageList == null) {
            String[] wtDynamicMenuNames = getResources().getStringArray(R.array.weituo_host_item_names);
            int[] wtDynamicPageIds = getResources().getIntArray(R.array.weituo_host_item_pageids);
            pageList = new ArrayList<DynamicDataBean>();
            for (int i = 0; i < wtDynamicMenuNames.length; i++) {
                DynamicDataBean dataBean = new DynamicDataBean();
                dataBean.title = wtDynamicMenuNames[i];
                dataBean.pageId = wtDynamicPageIds[i];
                pageList.add(dataBean);
            }
        }
        mListAdapter.setValue(pageList);
        mHostList.setAdapter(mListAdapter);
        mHostList.setDivider(new ColorDrawable(ThemeManager.getColor(getContext(), R.color.list_divide_color)));
        mHostList.setDividerHeight(1);

        // The list sits inside a pull-to-refresh scroll view, so its height is fixed to the sum of
        // its rows. This must run after setAdapter, since it measures through the adapter.
        setListViewHeightBasedOnChildren(mHostList);
    }

    public boolean ptLoginState() {
        boolean ret = false;
        // Returns false when no runtime data manager is available, so a missing manager is treated
        // as logged out.
        RuntimeDataManager runtimeDataManager = AppContext.getInstance().getRuntimeDataManager();
        if (runtimeDataManager != null) {
            ret = runtimeDataManager.isLoginState();
        }
        return ret;
    }

    private void doHttpRequest() {
        // Runs on a pool thread. The raw response is saved and mXgJsonList replaced only when
        // parsing gives a non-null list, so a failed fetch keeps the previous data.
        ThreadPoolManager.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final String str = HexinUtils.requestJsonString(
                    getResources().getString(R.string.today_newstock_url));
                final List<Map<String, String>> resultList = parseJson(str);
                if (resultList != null) {
                    SharedPrefUtils.saveString(getContext(), "sp_weituo_firstpage_dynamic", "sp_key_firstpage_dynamic_newstock",
                            str);
                    mXgJsonList = resultList;
                    // The UI is not touched from this worker thread. updateNewstockInfoMessage
                    // posts a message so the text is set by dynamicHandler.
                    if (mXgTipTextView != null) {
                        updateNewstockInfoMessage(mXgJsonList);
                    }
                }
            }
        });
    }

    private void addGZRequest(boolean addCache) {
        mGuoZhaiTopYieldNetwork = new GuoZhaiTopYieldNetwork(dynamicHandler);
        // The handler is passed to the network object so its results reach dynamicHandler. The
        // boolean chooses whether cached data may be used; onForeground passes true and a grid
        // refresh passes false.
        mGuoZhaiTopYieldNetwork.addRequest(2250, addCache);
    }

    private void removeGZRequest() {
        if (mGuoZhaiTopYieldNetwork != null) {
            mGuoZhaiTopYieldNetwork.onRemove();
            mGuoZhaiTopYieldNetwork = null;
        }
    }

    public List<Map<String, String>> parseJson(String json) {
        // Returns null for empty input or malformed JSON. The "data" field is read as a string
        // (org.json gives "" when it is missing) and handed to NewStockParser.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        List<Map<String, String>> dataList = null;
        try {
            JSONObject result = new JSONObject(json);
            String data = result.optString("data");
            dataList = NewStockParser.parseListOfStringMaps(data);
        } catch (JSONException e) {
        }
        return dataList;
    }

    /**
     * UI展示时判断list是否为当天的新股申购、上市数据
     *
     * @param xgList 新股数据
     * @return 是否为当天数据
     */
    private boolean isCurrentNewStockData(List<Map<String, String>> xgList) {
        // Only the SGDATE value of the first entry is checked. A null or empty list, a missing
        // date or an unparseable date all count as not current.
        if (xgList != null && !xgList.isEmpty()) {
            Map<String, String> map = xgList.get(0);
            if (map != null) {
                String dateStr = map.get("SGDATE");
                if (!TextUtils.isEmpty(dateStr)) {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    sdf.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
                    String todayStr = WeituoDateTimeManager.getInstance().formatServerTime("yyyy-MM-dd");
                    try {
                        // Parsing and formatting again in Asia/Shanghai turns the value into
                        // zero-padded yyyy-MM-dd. DateFormat.parse(String) ignores trailing text,
                        // so a date followed by a time still compares equal to the server date
                        // string.
                        dateStr = sdf.format(sdf.parse(dateStr));
                        if (todayStr.equals(dateStr)) {
                            return true;
                        }
                    } catch (ParseException e) {
                    }
                }
            }
        }
        return false;
    }

    /**
     * 更新新股信息
     *
     * @param msg 新股数据列表
     */
    private void updateNewstockInfo(final List<Map<String, String>> msg) {
        if (msg != null && msg.size() > 0) {
            // mXgTipTextView must be non-null here; both callers check it. The count is wrapped in
            // the red markers so that its position can be found after formatting.
            String NewStockPrompt = String.format(getContext().getString(R.string.today_apply_stock_tips), RED_START_TAG + msg.size() + RED_END_TAG);
            int start = NewStockPrompt.indexOf(RED_START_TAG);
            int end = NewStockPrompt.indexOf(RED_END_TAG);
            if (start > -1 && end > -1) {
                String tempStr = NewStockPrompt.replace(RED_START_TAG, "").replace(RED_END_TAG, "");
                // Removing the 5-character start tag moves the end tag left by 5. For example,
                // with start 2 and count "3", the end tag sits at 8. After stripping, "3" is at 2
                // and end becomes 3, so the span covers exactly the digits.
                end -= 5;
                SpannableStringBuilder elderLoginPromptSsb = getSpannbleString(tempStr, start, end, R.color.new_red);
                mXgTipTextView.setText(elderLoginPromptSsb);
            }
        } else {
            // A null or empty list shows the no-new-stock text instead of a count.
            mXgTipTextView.setText("今日暂无新股");
        }
    }

    private SpannableStringBuilder getSpannbleString(String msg, int start, int end,
                                                     int colorResId) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(msg);
        // Colours characters start up to end with a theme colour. EXCLUSIVE_INCLUSIVE lets text
        // inserted at the end take on the colour.
        ssb.setSpan(new ForegroundColorSpan(ThemeManager.getColor(getContext(), colorResId)), start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        return ssb;
    }


    /**
     * handler处理消息
     */
    public Handler dynamicHandler = new Handler() {
        // Runs on the looper of the thread that built this view, which makes it the single place
        // where adapter data and tip views are changed after a background result.
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            if (msg == null) {
                return;
            }
            switch (msg.what) {
                // A list payload replaces the rows. A message without a list, such as an icon
                // preload result, only re-notifies the adapter so rows reload cached bitmaps. The
                // list height is re-measured either way.
                case UPDATE_LIST_VIEW:
                    if (msg.obj instanceof ArrayList<?>) {
                        mListAdapter.setValue((ArrayList<DynamicDataBean>) msg.obj);
                    }
                    mListAdapter.notifyDataSetChanged();
                    setListViewHeightBasedOnChildren(mHostList);
                    break;
                case UPDATE_GRID_VIEW:
                    if (msg.obj instanceof ArrayList<?>) {
                        ArrayList<DynamicDataBean> msgTemp = (ArrayList<DynamicDataBean>) msg.obj;
                        for (DynamicDataBean dynamicBean : msgTemp) {
                            // 0x1211 is 4625, the same page id whose tile subtitle shows the
                            // yield. A tile with it means the yield request is needed.
                            if (dynamicBean.pageId == 0x1211) {
                                mNeedReqGZData = true;
                                break;
                            }
                        }
                        mLineGridViewAdapter.setValue((ArrayList<DynamicDataBean>) msg.obj);
                    }
                    // The yield request restarts without cache, and only while the page is in the
                    // foreground. When no such tile has been seen, any running request is stopped.
                    if (mNeedReqGZData) {
                        if (isForground) {
                            removeGZRequest();
                            addGZRequest(false);
                        }
                    } else {
                        removeGZRequest();
                    }
                    mLineGridViewAdapter.notifyDataSetChanged();
                    break;
                // The payload may be null or not a list. In that case updateNewstockInfo receives
                // null and shows the no-new-stock text.
                case UPDATE_NEWSTOCK_INFO:
                    List<Map<String, String>> xgJsonList = null;
                    if (msg.obj instanceof List<?>) {
                        xgJsonList = (List<Map<String, String>>) msg.obj;
                    }
                    if (mXgTipTextView != null) {
                        updateNewstockInfo(xgJsonList);
                    }
                    break;
                // The only case that expects BanKuaiFundFlowData. It returns early when the yield
                // tile's subtitle view has not been bound or has been cleared by onRemove.
                case 10001:
                    if (msg.obj instanceof BanKuaiFundFlowData) {
                        if (mGZTipTextView == null) {
                            return;
                        }
                        updateGuoZhaiView((BanKuaiFundFlowData) msg.obj);
                    }
                    break;
                default:
                    break;
            }
        }
    };


    private void updateNewstockInfoMessage(List<Map<String, String>> xgJsonList) {
        // Does nothing until a new-stock tile has bound its subtitle view. Once bound, getView
        // itself calls this, so data that arrived earlier still reaches the tile.
        if (dynamicHandler == null || mXgTipTextView == null) {
            return;
        }
        Message msg = Message.obtain();
        msg.what = UPDATE_NEWSTOCK_INFO;
        msg.obj = xgJsonList;
        dynamicHandler.sendMessage(msg);
    }

    private void downloadLogoIcon(ArrayList<DynamicDataBean> items, int msgWhat) {
        // Preloading is started only when some icon in the list is not yet cached. The handler and
        // message code are handed to the manager with the list.
        boolean isExsit = DynamicWeiTuoFirstPageManager.getInstance().areAllIconsCached(items);
        if (!isExsit) {
            DynamicWeiTuoFirstPageManager.getInstance().preloadIcons(items, dynamicHandler, msgWhat);
        }

    }

    /**
     * gridview的adapter
     */
    public class LineGridViewAdapter extends BaseAdapter {

        /**
         * Tile data. It is replaced as a whole by setValue, and getCount returns 0 while it is
         * null.
         */
        public ArrayList<DynamicDataBean> items = null;
        // 文字颜色数值
        public int textDarkColor;
        /**
         * Set by getView when a tile has an icon URL but no loaded bitmap. It is checked and
         * cleared when the last position is bound.
         */
        public boolean reDownloadIcon;
        /**
         * Holds the item most recently bound by getView. The click listener does not use it; it
         * reads the item by position at click time.
         */
        public DynamicDataBean item;

        @Override
        public int getCount() {
            return items != null ? items.size() : 0;
        }

        @Override
        public DynamicDataBean getItem(int position) {
            return this.items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup viewgroup) {
            // getItem does not check for null. It is only called for positions below getCount,
            // which is 0 while items is null.
            item = getItem(position);
            ViewHolder viewHolder = ViewHolder.obtain(getContext(), convertView, viewgroup, R.layout.dynamic_yyw_item);
            // A tile without a title is made INVISIBLE, so it keeps its grid cell but gets no
            // content or click handler.
            if (TextUtils.isEmpty(item.title)) {
                viewHolder.getRootView().setVisibility(View.INVISIBLE);
            } else {
                textDarkColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
                viewHolder.getRootView().setVisibility(View.VISIBLE);
                viewHolder.getRootView().setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_firstpage_menu_item_seletor));
                viewHolder.setTextColor2(R.id.maintitletext, textDarkColor);
                viewHolder.setTextColor2(R.id.subtitletext, textDarkColor);
                setTitle((AutoAdaptContentTextView) viewHolder.getView(R.id.maintitletext),
                        (AutoAdaptContentTextView) viewHolder.getView(R.id.subtitletext), item.title, item.comment);

                // Only an icon already in the loader's cache is shown (the null argument and false
                // flag are passed through). Otherwise the default icon is used and a retry is
                // marked.
                Bitmap bitmap = ImageLoader.getInstance().loadBitmap(HexinApplication.getHxApplication(),
                        item.iconUrl, null, false);

                if (bitmap != null && !bitmap.isRecycled()) {
                    viewHolder.setImageBitmap2(R.id.datacentericon, ThemeManager.getTransformedBitmap(bitmap));
                } else {
                    if (!TextUtils.isEmpty(item.iconUrl)) {
                        reDownloadIcon = true;
                    }
                    viewHolder.setImageBitmap2(R.id.datacentericon, ThemeManager.getTransformedBitmap(getContext(), R.drawable.icon));
                }

                String extend = item.notice;
                if (TextUtils.isEmpty(extend)) {
                    viewHolder.setVisibility2(R.id.imgv_menu_notice, View.INVISIBLE);
                } else {
                    viewHolder.setVisibility2(R.id.imgv_menu_notice, View.VISIBLE);
                    // The notice flag selects a drawable by name through getNoticeResId.
                    viewHolder.setImageBitmap2(R.id.imgv_menu_notice, ThemeManager.getTransformedBitmap(getContext(), getNoticeResId(item.notice)));
                }

                // Tiles 3851 and 3496 take over the new-stock subtitle and 4625 the yield
                // subtitle. The last view bound with that id receives later updates.
                switch (item.pageId) {
                    case 3851:
                    case 3496:
                        mXgTipTextView = (TextView) viewHolder.getView(R.id.subtitletext);
                        updateNewstockInfoMessage(mXgJsonList);
                        break;
                    case 4625:
                        mGZTipTextView = (TextView) viewHolder.getView(R.id.subtitletext);
                        break;
                    default:
                        break;
                }

                // position is captured, and the item is read again on click. If the list has been
                // replaced meanwhile, the click acts on whatever item now holds that position.
                viewHolder.getRootView().setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DynamicDataBean item1 = getItem(position);
                        // Items that need a newer app version only log their statistics code and
                        // show a toast.
                        if (HexinUtils.isVersionSupport(item1.minVersionCode)) {
                            if (item1.pageId != 0) {
                                sendBcode(item1.bcode);
                                // Logged in: a tile without a URL opens its native page, and one
                                // with a URL opens through getActionWithUrlParam.
                                if (ptLoginState()) {
                                    if (TextUtils.isEmpty(item1.url)) {
                                        handleOnClickEvent(item1.pageId);
                                    } else {
                                        MiddlewareProxy.executorAction(getActionWithUrlParam(item1));
                                    }
                                } else {
                                    // Logged out: the page id or the built action is stored as
                                    // pending and login opens, so onForeground can replay it. When
                                    // needWtLogin is non-empty, the URL action runs at once
                                    // instead.
                                    if (TextUtils.isEmpty(item1.url)) {
                                        GlobalActionUtil.getInstance().setPendingId(item1.pageId, true);
                                        gotoWeituoLogin(null);
                                    } else {
                                        if (!TextUtils.isEmpty(item1.needWtLogin)) {
                                            MiddlewareProxy.executorAction(getActionWithUrlParam(item1));
                                        } else {
                                            GlobalActionUtil.getInstance().setAction(getActionWithUrlParam(item1), true);
                                            gotoWeituoLogin(null);
                                        }
                                    }
                                }
                            } else {
                                // With page id 0, only an item that names a special page is
                                // routed, through ActionStatistics. Otherwise the click does
                                // nothing.
                                if (!TextUtils.isEmpty(item1.specialPageId)) {
                                    sendBcode(item1.bcode);
                                    ActionStatistics.gotoSpecialPage(item1.specialPageId, item1.jumpUrl);
                                }
                            }
                        } else {
                            sendBcode(item1.bcode);
                            ToastUtil.makeText(getContext(), getResources().getString(R.string.version_not_support_tip), 2000, 3).show();
                        }
                    }
                });
                // Once the last tile is bound and some icon was missing, one preload is started.
                // With a count of 0 to 3 passing the check, at most four retries occur.
                if (position == getCount() - 1 && reDownloadIcon
                    && mGridIconRequestCount <= 3) {
                    mGridIconRequestCount++;
                    downloadLogoIcon(items, UPDATE_GRID_VIEW);
                    reDownloadIcon = false;
                }
            }

            return viewHolder.getRootView();
        }


        public void setValue(ArrayList<DynamicDataBean> items) {
            this.items = items;
        }
    }

    /**
     * 根据ViewHolder持有的View设置界面显示。
     *
     */
    public class ListViewAdapter extends BaseAdapter {
        /**
         * TYPE_PARENT rows are section headers, built from a separate layout with only a title.
         * TYPE_CHILD rows are clickable menu entries.
         */
        public static final int TYPE_PARENT = 0;

        public static final int TYPE_CHILD = 1;

        public ArrayList<DynamicDataBean> pageList;

        // 文字颜色数值
        public int textDarkColor;

        public boolean reDownloadIcon;

        public DynamicDataBean item;

        @Override
        public int getCount() {
            return pageList == null ? 0 : pageList.size();
        }

        @Override
        public DynamicDataBean getItem(int position) {
            // Returns null while pageList is null. getView and getItemViewType dereference the
            // result, so they rely on getCount being 0 in that case.
            return pageList == null ? null : pageList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return pageList == null ? 0 : position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup viewgroup) {
            ViewHolder viewHolder;
            item = getItem(position);
            if (getItemViewType(position) == TYPE_PARENT) {
                viewHolder = ViewHolder.obtain(getContext(), convertView, viewgroup, R.layout.dynamic_list_space);
                viewHolder.setTextColor2(R.id.teji_title_label,
                    ThemeManager.getColor(getContext(), R.color.text_dark_color));
                viewHolder.setText2(R.id.teji_title_label, item.title);
                viewHolder.getRootView().setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
            } else {
                textDarkColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
                viewHolder = ViewHolder.obtain(getContext(), convertView, viewgroup, R.layout.item_listview_for_dynamic_wt_firstpage);
                viewHolder.setText2(R.id.kfsjj_menu_name, item.title);
                viewHolder.setTextColor2(R.id.kfsjj_menu_name, textDarkColor);

                // An empty comment hides the comment view but keeps its space (INVISIBLE).
                if (TextUtils.isEmpty(item.comment)) {
                    viewHolder.setVisibility2(R.id.tv_menu_comment, View.INVISIBLE);
                } else {
                    viewHolder.setVisibility2(R.id.tv_menu_comment, View.VISIBLE);
                    String comment = item.comment;
                    // For example, "color=FF0000##Hot" shows "Hot" in #FF0000. With the marker but
                    // no "##", indexing [1] throws ArrayIndexOutOfBoundsException, and an invalid
                    // hex value makes Color.parseColor throw.
                    if (comment.contains(SUBTITLE_COLOR_TAG)) {
                        String[] colorTitle = comment.split("##");
                        String color = colorTitle[0];
                        comment = colorTitle[1];
                        viewHolder.setText2(R.id.tv_menu_comment, comment);
                        viewHolder.setTextColor2(R.id.tv_menu_comment, Color.parseColor("#" + color.split("=")[1]));
                    } else {
                        viewHolder.setTextColor2(R.id.tv_menu_comment, textDarkColor);
                        viewHolder.setText2(R.id.tv_menu_comment, item.comment);
                    }
                }
                viewHolder.setImageResource2(R.id.img_arrow, ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_firstpage_icon_arrow_right));

                Bitmap bitmap = ImageLoader.getInstance().loadBitmap(HexinApplication.getHxApplication(), item.iconUrl, null, false);
                if (bitmap != null && !bitmap.isRecycled()) {
                    viewHolder.setImageBitmap2(R.id.item_img, ThemeManager.getTransformedBitmap(bitmap));
                } else {
                    if (!TextUtils.isEmpty(item.iconUrl)) {
                        reDownloadIcon = true;
                    }
                    viewHolder.setImageBitmap2(R.id.item_img, ThemeManager.getTransformedBitmap(getContext(), R.drawable.icon));
                }
                if (TextUtils.isEmpty(item.notice)) {
                    viewHolder.setVisibility2(R.id.imgv_menu_notice, View.INVISIBLE);
                } else {
                    viewHolder.setVisibility2(R.id.imgv_menu_notice, View.VISIBLE);
                    viewHolder.setImageBitmap2(R.id.imgv_menu_notice, ThemeManager.getTransformedBitmap(getContext(), getNoticeResId(item.notice)));
                }
                viewHolder.getRootView().setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_firstpage_menu_item_seletor));

                // Same id mapping as the grid adapter, but here the comment view receives the
                // new-stock or yield text.
                switch (item.pageId) {
                    case 3851:
                    case 3496:
                        mXgTipTextView = (TextView) viewHolder.getView(R.id.tv_menu_comment);
                        updateNewstockInfoMessage(mXgJsonList);
                        break;
                    case 4625:
                        mGZTipTextView = (TextView) viewHolder.getView(R.id.tv_menu_comment);
                        break;
                    default:
                        break;
                }

                // Same click routing as the grid tiles: version check, statistics code, then a
                // native page, a URL action, or a pending target stored before login.
                viewHolder.getRootView().setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DynamicDataBean item1 = getItem(position);
                        if (HexinUtils.isVersionSupport(item1.minVersionCode)) {
                            if (item1.pageId != 0) {
                                sendBcode(item1.bcode);
                                if (ptLoginState()) {
                                    if (TextUtils.isEmpty(item1.url)) {
                                        handleOnClickEvent(item1.pageId);
                                    } else {
                                        MiddlewareProxy.executorAction(getActionWithUrlParam(item1));
                                    }
                                } else {
                                    if (TextUtils.isEmpty(item1.url)) {
                                        GlobalActionUtil.getInstance().setPendingId(item1.pageId, true);
                                        gotoWeituoLogin(null);
                                    } else {
                                        if (!TextUtils.isEmpty(item1.needWtLogin)) {
                                            MiddlewareProxy.executorAction(getActionWithUrlParam(item1));
                                        } else {
                                            GlobalActionUtil.getInstance().setAction(getActionWithUrlParam(item1), true);
                                            gotoWeituoLogin(null);
                                        }
                                    }
                                }
                            } else {
                                if (!TextUtils.isEmpty(item1.specialPageId)) {
                                    sendBcode(item1.bcode);
                                    ActionStatistics.gotoSpecialPage(item1.specialPageId, item1.jumpUrl);
                                }
                            }
                        } else {
                            sendBcode(item1.bcode);
                            ToastUtil.makeText(getContext(), getResources().getString(R.string.version_not_support_tip), 2000, 3).show();
                        }
                    }
                });
                // Same retry rule as the grid, with its own counter. The preload reply uses
                // UPDATE_LIST_VIEW, so it refreshes this list.
                if (position == getCount() - 1 && reDownloadIcon
                    && mListIconRequestCount <= 3) {
                    mListIconRequestCount++;
                    downloadLogoIcon(pageList, UPDATE_LIST_VIEW);
                    reDownloadIcon = false;
                }
            }

            return viewHolder.getRootView();
        }

        @Override
        public int getViewTypeCount() {
            // Two types, so that the ListView recycles header and entry rows separately and never
            // passes a header layout to an entry row.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            DynamicDataBean item = getItem(position);
            // A row is a header only when it has page id 0 and no special page. A page-id-0 row
            // with a special page stays clickable.
            return item.pageId == 0 && TextUtils.isEmpty(item.specialPageId) ? TYPE_PARENT : TYPE_CHILD;
        }

        public void setValue(ArrayList<DynamicDataBean> pageList) {
            this.pageList = pageList;
        }
    }

    /**
     * Sets the list's height to fit every row, so it never scrolls on its own inside the outer
     * scroll view. Because it calls the adapter's getView, row-binding side effects such as
     * tip-view assignment and icon retries also run.
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取listview的adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        // Each row is newly inflated (convertView is null) and measured with both specs 0, which
        // is MeasureSpec.UNSPECIFIED, so each view reports its natural height.
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            // 计算子项View 的宽高
            listItem.measure(0, 0);
            // 统计所有子项的总高度
            totalHeight += listItem.getMeasuredHeight();
        }

        android.view.ViewGroup.LayoutParams params = listView.getLayoutParams();
        // The divider count is one less than the item count; with zero items no divider is
        // counted.
        params.height = totalHeight + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1)); // listView.getDividerHeight()获取子项间分隔符占用的高度
        listView.setLayoutParams(params);
    }

    /**
     * Reads values 55 and 10 of the first row. Either one empty shows "----" in the dark text
     * colour; a null or empty result leaves the view unchanged. mGZTipTextView must be non-null,
     * which the handler checks.
     */
    public void updateGuoZhaiView(BanKuaiFundFlowData valueView) {
        Logger2.info(TAG, "updateGuoZhaiView()");
        if (valueView != null && valueView.getRowCount() > 0) {
            String value55 = valueView.getValue(0, 55);
            String value10 = valueView.getValue(0, 10);
            if (TextUtils.isEmpty(value55) || TextUtils.isEmpty(value10)) {
                mGZTipTextView.setText("----");
                mGZTipTextView.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
            } else {
                // The text is value55 followed directly by value10 and "%".
                StringBuilder strBuilder = new StringBuilder(value55).append(value10).append("%");
                SpannableStringBuilder ss = new SpannableStringBuilder(strBuilder.toString());
                // The dark span runs from 0 to index, one less than value55's length. For example,
                // with value55 of length 4 and value10 "2.5", the dark span is 0–3 and the red
                // span runs from 4 to 8.
                int index = value55.length() - 1;
                ss.setSpan(
                    new ForegroundColorSpan(ThemeManager.getColor(getContext(), R.color.text_dark_color)), 0, index,
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                int strLen = strBuilder.toString().length();
                ss.setSpan(new ForegroundColorSpan(ThemeManager.getColor(getContext(), R.color.new_red)), index + 1, strLen,
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                mGZTipTextView.setText(ss);
            }
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // Reloads the configuration only when a network is available; the results come back
        // through the notify callbacks. Without a network, a toast is shown.
        if (isConnected(getContext())) {
            DynamicWeiTuoFirstPageManager.getInstance().requestConfigWithCallback(this);
        } else {
            ToastUtil.makeText(getContext(), getContext().getResources().getString(R.string.network_not_avaliable), 2000, 4).show();
        }
        // The refresh indicator always closes after 2 seconds, whether or not data has arrived.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                weiTuoHostLayout.onRefreshComplete();
            }
        }, 2000);
    }

    public boolean isConnected(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns false when the service or an active network is missing. A network that is still
        // connecting counts as connected.
        if (connectivity != null) {
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            if (info != null) {
                return info.isConnectedOrConnecting();
            }
        }
        return false;
    }

    private EQGotoFrameAction getActionWithUrlParam(DynamicDataBean item1) {
        EQGotoFrameAction action = new EQGotoFrameAction(1, item1.pageId);
        // Page 5002 receives the bare URL string. Every other page receives a CommonBrowserLayout
        // entity built from the title, the URL and the noChangeTitle flag.
        if (item1.pageId == 5002) {
            action.setParam(new EQGotoParam(19, item1.url));
        } else {
            action.setParam(new EQGotoParam(19, CommonBrowserLayout
                .createCommonBrowserEnity(item1.title, item1.url, null, item1.noChangeTitle)));
        }
        return action;
    }

    //得到notice字段对应的drawable图片，图片命名规则为：dynamic_wt_ + notice
    private int getNoticeResId(String noticeFlag) {
        // For example, notice "hot" looks up drawable "dynamic_wt_hot". getIdentifier returns 0
        // when no such drawable exists.
        String imgName = ITEM_NOTICE_IMG_PREFIX + noticeFlag;
        int resId = getContext().getResources().getIdentifier(imgName, "drawable", getContext().getPackageName());
        return resId;
    }

    private void setTitle(AutoAdaptContentTextView mainTV, AutoAdaptContentTextView subTV, String title,
                          String subTitle) {
        // An empty title, or the literal text "null", leaves both text views unchanged. The
        // subtitle gets the same "null" check.
        if (!TextUtils.isEmpty(title) && !"null".equals(title)) {
            final int titleTextSize = getResources().getDimensionPixelOffset(R.dimen.weituo_font_size_larger);
            // Without a subtitle, the title view fills the tile's height. The subtitle view's
            // visibility is not changed on this path.
            if (TextUtils.isEmpty(subTitle) || "null".equals(subTitle)) {
                FrameLayout.LayoutParams mainParams = (FrameLayout.LayoutParams) mainTV.getLayoutParams();
                mainParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
                mainTV.setLayoutParams(mainParams);
            } else {
                int height = getResources().getDimensionPixelOffset(R.dimen.first_node_datacentertextview_height);
                FrameLayout.LayoutParams mainParams = (FrameLayout.LayoutParams) mainTV.getLayoutParams();
                mainParams.height = height;
                mainTV.setLayoutParams(mainParams);
                subTV.setVisibility(View.VISIBLE);
                final int subTitleTextSize = getResources().getDimensionPixelOffset(R.dimen.weituo_font_size_medium);
                // Uses the same "color=RRGGBB##text" format as list comments, with the same
                // failure on a missing "##". Without the marker, the subtitle keeps the dark
                // colour set in getView.
                if (subTitle.contains(SUBTITLE_COLOR_TAG)) {
                    String[] colorTitle = subTitle.split("##");
                    String color = colorTitle[0];
                    subTitle = colorTitle[1];
                    subTV.setTextColor(Color.parseColor("#" + color.split("=")[1]));
                }
                subTV.setText(subTitle);
                subTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, subTitleTextSize);
            }
            mainTV.setText(title);
            mainTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
        }
    }

    @Override
    public void notifyEntryListDataArrive(Object obj) {

    }

    @Override
    public void notifyGridListDataArrive(Object obj) {
        // The callback delivers the raw configuration string. A parse that gives null changes
        // nothing.
        if (obj instanceof String) {
            String typeName = (String) obj;
            if (!TextUtils.isEmpty(typeName)) {
                ArrayList<DynamicDataBean> items = DynamicWeiTuoFirstPageManager.getInstance().parseDynamicData(typeName);
                if (items != null) {
                    // Icons are requested before the list is posted. The handler then swaps the
                    // adapter data on its own thread and decides whether the yield request is
                    // needed.
                    downloadLogoIcon(items, UPDATE_GRID_VIEW);
                    Message msg = Message.obtain();
                    msg.what = UPDATE_GRID_VIEW;
                    msg.obj = items;
                    dynamicHandler.sendMessage(msg);
                }
            }
        }
    }

    @Override
    public void notifyListDataArrive(Object obj) {
        if (obj instanceof String) {
            ArrayList<DynamicDataBean> pageList = DynamicWeiTuoFirstPageManager.getInstance().parseDynamicData((String) obj);
            if (pageList != null) {
                // Same flow as the grid callback, but the list message also re-measures the list
                // height.
                downloadLogoIcon(pageList, UPDATE_LIST_VIEW);
                Message msg = Message.obtain();
                msg.what = UPDATE_LIST_VIEW;
                msg.obj = pageList;
                dynamicHandler.sendMessage(msg);
            }
        }
    }

    private void sendBcode(String eventId) {
        // Sends a statistics event only for a non-empty code, so items without one are not
        // counted.
        if (!TextUtils.isEmpty(eventId)) {
            StatisticsUtil.sendEvent(getContext(), eventId);
        }
    }

    @Override
    public TitleStruct getTitleStruct() {
        // Title bar shows "交易" with the left button hidden.
        TitleStruct title = new TitleStruct();
        title.setTitle("交易");
        title.setLeftVisible(false);
        return title;
    }
}
