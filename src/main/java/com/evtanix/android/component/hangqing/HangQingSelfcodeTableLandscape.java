/*
 * Shows the user's self-selected stock list as a column-draggable quote table, with quote rows
 * kept in the same order as the middleware's stock list. On each foreground it reloads the column
 * ids and headers from SelfCodeSyncPCManager and copies the stock list. It can replay the last
 * persisted table before subscribing for live quotes with a column-order request. Each received
 * table is indexed by "code_market" in hqData, so a list position can still be drawn when the
 * model has no row for it. A long press opens a popup that deletes a stock or moves it to the top
 * or bottom, and the move is sent as a code/market string. On background it unsubscribes and
 * writes the latest first-page table to the mobile cache on a worker thread, and self-stock change
 * callbacks repost a list copy and resubscribe on the UI handler.
 */
package com.evtanix.android.component.hangqing;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.ColumnDragableListView;
import com.evtanix.android.component.ColumnDragableTable;
import com.evtanix.android.component.DragableListViewItem;
import com.evtanix.android.component.stockgroup.StockGroupManager;
import com.evtanix.android.framework.provider.ui.IHXUiManager;
import com.evtanix.android.service.SelfCodeSyncPCManager;
import com.evtanix.android.service.SelfListSyncManager;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoActivityAction;
import com.evtanix.app.event.action.EQGotoUnknownFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.lib.hxui.widget.viewscroller.HXUIViewScroller;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;
import com.evtanix.util.GuideManager;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.StringList;
import unnamed.Logger2;
import unnamed.StockListItem;
import unnamed.UiThreadHelper;
import unnamed.StringUtils2;
import unnamed.SortStateData;
import unnamed.UmsParam;
import unnamed.SharedPrefUtils;
import unnamed.SelfStockChangeListener;
import unnamed.TitleLabelListStruct;
import unnamed.StringUtils4;
import unnamed.TableModel2;
import unnamed.MobileDataCache;
import unnamed.StatUtils;
import unnamed.StuffBaseStruct;
import unnamed.ThreadPoolManager;
import unnamed.ScreenUtils;

public class HangQingSelfcodeTableLandscape extends ColumnDragableTable implements SelfStockChangeListener, HXUIViewScroller.InterceptTouchListener {
    /**
     * Click-statistics key logged with StatUtils when a long press opens the edit popup.
     */
    public static final String CBAS_ZX_MENU = "g_zixuan.menu";
    public static final String CBAS_ZX_MENU_2BOTTOM = "g_zixuan_menu.toend";
    public static final String CBAS_ZX_MENU_2TOP = "g_zixuan_menu.totop";
    public static final String CBAS_ZX_MENU_DEL = "g_zixuan_menu.del";
    /**
     * Same value as the 4052 literal used below as the sort-state key and as the first argument to
     * BaseDataCollect.
     */
    public static final int CTRL_ID = 4052;
    /**
     * Handed to BaseDataCollect as the default request text: descending-or-default order 0 with
     * sort id -1, the same id defaultSortId treats as "not sorting".
     */
    public static final String DEFAULT_REQUEST_MESSAGE = "sortorder=0\nsortid=-1";
    public static final int DISMISS_POP_UP_NOTICE = 2;
    /**
     * Matches the 4000 ms delay after which DismissGuideTask closes the guide popup.
     */
    public static final long DURATION_SHOW_GUIDE_POP = 4000;
    /**
     * Suffix appended to the frame id for the login button's behaviour string, so frame 2201
     * records "2201.login".
     */
    public static final String LOGIN_CBAS = ".login";
    /**
     * Matches the "showCount < 1" check, so the guide image is shown once across launches.
     */
    public static final int MAX_COUNT_SHOW_GUIDE_VIEW = 1;
    /**
     * Matches the action value 2 that getSyncSelfcodeStrAfterToTopOrBottom treats as "append the
     * stock at the end"; any other value puts it first.
     */
    public static final int MOVE_TO_BOTTOM = 2;
    public static final int MOVE_TO_TOP = 1;
    /**
     * Same 10 pixels used as the overlap and the extra shift when placing the edit popup and in
     * isSpaceEnough.
     */
    public static final int POPWINDOW_OFFSET = 10;
    public static final int SHOW_POP_UP_NOTICE = 1;
    /**
     * Data ids 4 (code) and 55 (name) are the column ids that onForeground looks up to fill
     * mStockCodeIndex and mStockNameIndex.
     */
    public static final int STOCK_CODE_DATA_ID = 4;
    public static final int STOCK_NAME_DATA_ID = 55;
    public static final String TAG = "HangQingSelfcodeTableLandscape";
    public static final String TIP = "landscape_tip";
    /**
     * Column index 3 gets a sign prefix from wrapData and is passed to setZhangDieFuIndex on
     * portrait new-UI rows.
     */
    public static final int ZHANGDIEFUINDEX = 3;
    /**
     * Static, so the guide popup is tried at most once per process. handleGuidePopWindow sets it
     * before it reads the stored show count.
     */
    public static boolean hasShowGuidePop = false;
    /**
     * Static flag read and cleared by onForeground, which then restores the list's horizontal
     * scroll.
     */
    public static boolean isNeedRestore = false;
    /**
     * Page id passed to both BaseDataCollect and subscribeRequest.
     */
    public static final int mPageId = 1264;
    /**
     * Positions in mIDs whose data id is one of the filtered ids. It is built only in the
     * constructor and used when drawing rows that are not in the model.
     */
    public ArrayList<Integer> mFilterIndex;
    public PopupWindow mGuidePopupWindow;
    /**
     * Last struct received while the model was at scroll position 0. saveSelfCodeToLocal persists
     * it, and onForeground drops it when the column ids change.
     */
    public StuffTableStruct tableStruct;
    /**
     * Latest quote row for each stock, keyed by stockCode + "_" + marketId. getCustomItemView
     * draws uncached positions from it, and onItemClick acts only on stocks that have an entry.
     */
    public Map<String, RowData> hqData = new HashMap();
    /**
     * Reused buffer that stuffSortId refills with "id|id|...|" for the columnorder request line.
     */
    public StringBuilder idsSendToServer = new StringBuilder();
    public LayoutInflater inflater = null;
    public int[] mIDs = null;
    public String[] mTableHeads = null;
    /**
     * Set by initPageId to 1 for frame 2201 or 3 for frame 2238. onItemClick uses it to choose the
     * click behaviour, and other values make a click do nothing but the database update.
     */
    public int mPageType;
    /**
     * Sort id that means the table is in the user's own order. isSorting compares the stored sort
     * state against it.
     */
    public int defaultSortId = -1;
    /**
     * Local copy of the middleware self-stock list, in display order, refreshed by
     * stuffSelfcodeList. Its index equals the list position in getCustomItemView.
     */
    public Vector<StockListItem> selfStockInfoList = new Vector<>();
    public SelfCodeSyncPCManager selfCodeSyncPcManager = null;
    public boolean isUseNewUI = true;
    /**
     * Allows the cached table to be replayed in onForeground. It is cleared only when stock groups
     * are unsupported, so with groups the replay happens on every foreground.
     */
    public boolean isFirst = true;
    /**
     * Column positions of ids 4, 55 and 34338, filled by onForeground. While any of them is still
     * -1, getCurrentStockNameByCodeAndMarketId always returns "--".
     */
    public int mStockCodeIndex = -1;
    public int mStockNameIndex = -1;
    public int mMarketIdIndex = -1;
    public PopupWindow mEditCodePopupWindow = null;
    /**
     * X of the last touch on the table, used to centre the edit popup under the finger. -1 means
     * no touch has been recorded yet.
     */
    public float mCurrentFingerPointX = -1.0f;
    public DismissGuideTask mPopDismissCallback = null;
    /**
     * Nearest HXUIViewScroller ancestor, found when the view is attached. This table registers as
     * its intercept listener while in foreground.
     */
    public HXUIViewScroller viewScroller = null;
    public boolean hasAttachToWindow = false;
    public boolean isOnBackground = false;

    /**
     * Posted with postDelayed when the guide popup opens. The popup's dismiss listener removes it
     * again, so a popup closed early does not trigger it later.
     */
    public class DismissGuideTask implements Runnable {
        public DismissGuideTask() {
        }

        @Override
        public void run() {
            HangQingSelfcodeTableLandscape.this.dismissEditPopWindow(HangQingSelfcodeTableLandscape.this.mGuidePopupWindow);
        }
    }

    /**
     * Registers for self-stock changes, which onRemove undoes, and takes the initial ids and
     * headers from the sync manager. It then records which column positions carry a filtered id:
     * with mIDs = {55, 4, 10, 34338}, positions 1 and 3 land in mFilterIndex. The overlay is
     * enabled in landscape or when the new UI is off.
     */
    public HangQingSelfcodeTableLandscape(Context paramContext, AttributeSet attrs) {
        super(paramContext, attrs);
        MiddlewareProxy.addSelfStockChangeListener(this);
        this.selfCodeSyncPcManager = SelfCodeSyncPCManager.getInstance(paramContext);
        this.inflater = (LayoutInflater) paramContext.getSystemService("layout_inflater");
        this.mIDs = this.selfCodeSyncPcManager.getIds();
        this.mTableHeads = this.selfCodeSyncPcManager.getHeads();
        this.mFilterIds = new ArrayList<>();
        this.mFilterIds.add(4);
        this.mFilterIds.add(5);
        this.mFilterIds.add(34393);
        this.mFilterIds.add(34338);
        this.mFilterIndex = new ArrayList<>();
        if (this.mIDs != null) {
            int mIDsLen = this.mIDs.length;
            for (int i = 0; i < mIDsLen; i++) {
                if (this.mFilterIds.contains(Integer.valueOf(this.mIDs[i]))) {
                    this.mFilterIndex.add(Integer.valueOf(i));
                }
            }
        }
        this.isUseNewUI = getResources().getBoolean(R.bool.selfstock_use_new_ui);
        if (HexinUtils.isLandscape() || !this.isUseNewUI) {
            this.isShowOverlay = true;
        }
    }

    /**
     * Appends info to list only when the middleware reports that it added the stock to its cache.
     * A null info is skipped.
     */
    private void checkAndAddSelfStockToCache(EQBasicStockInfo info, ArrayList<EQBasicStockInfo> list) {
        if (info != null && MiddlewareProxy.checkAndAddSelfStockToCache(info)) {
            list.add(info);
        }
    }

    /**
     * Wires long presses to the edit popup through SelfcodeListItemLongClickListener. In portrait
     * the header's default text colour is switched to the theme grey.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        setBackgroundColorId(com.evtanix.lib.hxui.R.color.hxui_color_28);
        setLongClickable(true);
        setOnItemLongClickListener(new SelfcodeListItemLongClickListener());
        if (!HexinUtils.isLandscape() && this.header != null) {
            this.header.setDefaultColor(ThemeManager.getColor(getContext(), com.evtanix.lib.hxui.R.color.hxui_common_color_gray_a3a3a3));
        }
    }

    /**
     * Sets up column widths and the login footer and restores the scroll if requested. It then
     * refreshes the column ids, their indexes and the local stock list before replaying cached
     * data, so getCustomItemView has both when rows are drawn.
     */
    @Override
    public void onForeground() {
        super.initColumnWidth();
        // initView reads mLoginLayout and mListView, which getFooterView assigns, so the footer
        // must have been created before the first foreground.
        initView();
        if (isNeedRestore) {
            setListViewXRestore();
            isNeedRestore = false;
        }
        // Arrays.equals also covers null arrays. When the column set changes, the cached rows and
        // struct are dropped because their value arrays follow the old column layout.
        if (!Arrays.equals(this.selfCodeSyncPcManager.getIds(), this.mIDs)) {
            this.hqData.clear();
            this.tableStruct = null;
        }
        this.mIDs = this.selfCodeSyncPcManager.getIds();
        this.mTableHeads = this.selfCodeSyncPcManager.getHeads();
        if (this.mIDs != null) {
            for (int i = 0; i < this.mIDs.length; i++) {
                if (this.mIDs[i] == 55) {
                    this.mStockNameIndex = i;
                } else if (this.mIDs[i] == 4) {
                    this.mStockCodeIndex = i;
                } else if (this.mIDs[i] == 34338) {
                    this.mMarketIdIndex = i;
                }
            }
        }
        // Cleared before super.onForeground so that data arriving from this foreground can show
        // the guide in doAfterReceiveData.
        this.isOnBackground = false;
        super.onForeground();
        stuffSelfcodeList();
        // Feeds the last persisted table into receive while the user's order is active, so rows
        // appear before the subscription answers.
        if (!isSorting() && MiddlewareProxy.getMobileDataCache() != null && this.isFirst) {
            if (!StockGroupManager.getInstance().isStockGroupSupported()) {
                this.isFirst = false;
            }
            MobileDataCache cache = MiddlewareProxy.getMobileDataCache();
            if (cache != null) {
                StuffTableStruct table = cache.getSelfStockCache();
                if (table != null) {
                    receive(table);
                }
            }
        }
        if (this.header != null) {
            this.header.setBackgroundColor(ThemeManager.getColor(getContext(), com.evtanix.lib.hxui.R.color.hxui_color_28));
            // In portrait the header's top divider is hidden (8 is View.GONE) and the bottom one
            // is recoloured. The list divider height is set to 0 for the same mode below.
            if (!HexinUtils.isLandscape()) {
                View topDivider = this.header.findViewById(R.id.top_divider);
                View bottomDivider = this.header.findViewById(R.id.bottom_divider);
                if (topDivider != null) {
                    topDivider.setVisibility(8);
                }
                if (bottomDivider != null) {
                    bottomDivider.setBackgroundColor(ThemeManager.getColor(getContext(), com.evtanix.lib.hxui.R.color.hxui_color_22));
                }
            }
        }
        if (this.listview != null) {
            this.listview.setBackgroundColor(ThemeManager.getColor(getContext(), com.evtanix.lib.hxui.R.color.hxui_color_28));
            if (!HexinUtils.isLandscape()) {
                this.listview.setDividerHeight(0);
            }
        }
        // Takes part in the scroller's touch interception while visible. onBackground removes the
        // listener.
        if (this.viewScroller != null) {
            this.viewScroller.visibleChanged(true);
            this.viewScroller.setInterceptTouchListener(this);
        }
        View topView = findViewById(R.id.top_sapce);
        if (topView != null) {
            topView.setBackgroundColor(ThemeManager.getColor(getContext(), com.evtanix.lib.hxui.R.color.hxui_color_23));
        }
    }

    public static boolean isNeedRestore() {
        return isNeedRestore;
    }

    public static void setNeedRestore(boolean isNeedRestoreVal) {
        isNeedRestore = isNeedRestoreVal;
    }

    /**
     * Captures the current tableStruct reference before handing off, so the worker thread writes
     * the struct that was current at call time. Nothing happens when there is no mobile data cache
     * or no struct.
     */
    private void saveSelfCodeToLocal() {
        if (MiddlewareProxy.getMobileDataCache() != null) {
            final StuffTableStruct table = this.tableStruct;
            ThreadPoolManager.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    if (table != null) {
                        MiddlewareProxy.getMobileDataCache().saveSelfStockCache(table.getCacheBuffer());
                    }
                }
            });
        }
    }

    /**
     * Stops the push subscription for this instance and persists the latest table. It also closes
     * both popups, resets the guide manager, stops list scrolling and detaches from the scroller.
     */
    @Override
    public void onBackground() {
        super.onBackground();
        this.isOnBackground = true;
        MiddlewareProxy.unSubscribe(getInstanceId());
        saveSelfCodeToLocal();
        SimpleListAdapter adapter = getSimpleListAdapter();
        if (adapter != null) {
            adapter.resetOverlay();
        }
        dismissEditPopWindow(this.mEditCodePopupWindow);
        dismissEditPopWindow(this.mGuidePopupWindow);
        GuideManager.getInstance().reset();
        if (this.mListView != null) {
            this.mListView.finishScroll();
        }
        if (this.viewScroller != null) {
            this.viewScroller.removeInterceptTouchListener();
        }
    }

    /**
     * Drops the change listener and persists the table. Cached rows are cleared only in portrait,
     * so a landscape instance keeps hqData.
     */
    @Override
    public void onRemove() {
        super.onRemove();
        MiddlewareProxy.removeSelfStockChangeListener(this);
        saveSelfCodeToLocal();
        if (!HexinUtils.isLandscape()) {
            this.hqData.clear();
        }
    }

    /**
     * Set by getFooterView to the table's list view. initView and onBackground use it.
     */
    public ColumnDragableListView mListView = null;
    public View mLoginLayout = null;
    public Button mLoginBtn = null;
    public int mFrameId;

    /**
     * Acts only when the clicked row carries stock info and quotes for its code and market have
     * arrived in hqData. Page type 1 opens frame 2205 and page type 3 opens frame 2215. The stock
     * is then written to the database and passed to sendStockFenshiUms with page_from "zixun".
     */
    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        DragableListViewItem item;
        EQBasicStockInfo info;
        if (getModel() != null && getBaseBaseDataCollect() != null && (info = (item = (DragableListViewItem) arg1).getStockInfo()) != null && this.hqData.get(info.mStockCode + "_" + info.mMarket) != null) {
            switch (this.mPageType) {
                case 1:
                    perforOnItemClick(arg2, 2205, item, info, info.mMarket);
                    break;
                case 3:
                    performOnItemClickGG(arg2, 2215, arg1, info);
                    break;
            }
            MiddlewareProxy.updateStockInfoToDb(info);
            sendStockFenshiUms(info.mStockCode, "zixun");
        }
    }

    /**
     * Saves the list navigation struct first, so the opened page can step through the same stocks.
     * It then executes a goto-frame action for frameId and market, carrying the stock as a param
     * marked for all.
     */
    public void perforOnItemClick(int arg2, int frameId, View arg1, EQBasicStockInfo info, String market) {
        if (info == null) {
            return;
        }
        saveStockListStruct(arg2, getModel());
        EQGotoUnknownFrameAction action = new EQGotoUnknownFrameAction(1, frameId, (byte) 1, market);
        EQGotoParam param = new EQGotoParam(1, info);
        param.setUsedForAll();
        action.setParam(param);
        MiddlewareProxy.executorAction(action);
    }

    /**
     * Builds a JSON object holding the stock code and the page_from value. An empty code returns
     * at once, and a JSONException is only printed.
     */
    public void sendStockFenshiUms(String stockCode, @UmsParam.PageFrom String pageFrom) {
        if (TextUtils.isEmpty(stockCode)) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("stock_code", stockCode);
            jsonObject.put("page_from", pageFrom);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Lets the base class handle the touch, then keeps the x coordinate for placing the long-press
     * popup.
     */
    @Override
    public void onTouch(MotionEvent paramMotionEvent) {
        super.onTouch(paramMotionEvent);
        if (paramMotionEvent != null) {
            this.mCurrentFingerPointX = paramMotionEvent.getX();
        }
    }

    /**
     * Builds the sync string "codes,markets" for moving one stock to the top or bottom. With list
     * A(1), B(2), C(1), moving B to the top (action 1) gives "B|A|C|,2|1|1|", and action 2 gives
     * "A|C|B|,1|1|2". A market id of 0 writes an empty segment. The result is null when the stock
     * is invalid, the list is empty, the stock is not found, or it is the only entry.
     */
    public String getSyncSelfcodeStrAfterToTopOrBottom(EQBasicStockInfo info, int pos, int action) {
        if (info == null || TextUtils.isEmpty(info.mStockCode)) {
            return null;
        }
        Vector<StockListItem> stockInfoList = MiddlewareProxy.getSelfStockInfoList();
        if (stockInfoList == null || stockInfoList.size() <= 0) {
            return null;
        }
        StringBuffer sbCodes = new StringBuffer();
        StringBuffer sbMarkets = new StringBuffer();
        boolean isFound = false;
        int size = stockInfoList.size();
        // Every item except the moved one is copied in list order. A same-code entry in another
        // market stays in the output.
        for (int i = 0; i < size; i++) {
            StockListItem item = stockInfoList.get(i);
            if (item != null) {
                String itemMarketId = String.valueOf(item.marketId);
                // the moved stock is matched by market when the item has one, otherwise by its position
                if (!TextUtils.isEmpty(info.mStockCode) && TextUtils.equals(info.mStockCode, item.stockCode)
                        && (HexinUtils.isMarketIdAvailable(itemMarketId) && TextUtils.equals(info.mMarket, itemMarketId)
                        || !HexinUtils.isMarketIdAvailable(itemMarketId) && i == pos)) {
                    isFound = true;
                } else {
                    sbCodes.append(item.stockCode).append("|");
                    sbMarkets.append(item.marketId == 0 ? "" : String.valueOf(item.marketId)).append("|");
                }
            }
        }
        if (sbCodes.length() <= 0 || !isFound) {
            return null;
        }
        if (action == 2) {
            sbCodes.append(info.mStockCode).append("|");
            sbCodes.append(",").append(sbMarkets);
            sbCodes.append(info.mMarket);
        } else {
            sbCodes.append(",");
            sbCodes.append(info.mMarket).append("|");
            sbCodes.append(sbMarkets);
            sbCodes.insert(0, info.mStockCode + "|");
        }
        return sbCodes.toString();
    }

    /**
     * Copies while holding the source vector's lock, so another thread locking the same vector
     * cannot change it mid-copy. A null source leaves the local copy unchanged.
     */
    private void stuffSelfcodeList() {
        Vector<StockListItem> tempList = MiddlewareProxy.getSelfStockInfoList();
        if (tempList != null) {
            synchronized (tempList) {
                this.selfStockInfoList.clear();
                this.selfStockInfoList.addAll(tempList);
            }
        }
    }

    /**
     * Rewrites the buffer as each column id followed by "|", so mIDs {55, 4, 10} gives "55|4|10|".
     * When mIDs is null or empty the previous contents remain.
     */
    private void stuffSortId() {
        if (this.mIDs != null && this.mIDs.length > 0) {
            StringBuilder bufferSendToServer = this.idsSendToServer;
            int len = bufferSendToServer.length();
            bufferSendToServer.delete(0, len);
            int length = this.mIDs.length;
            for (int i = 0; i < length; i++) {
                bufferSendToServer.append(this.mIDs[i]).append("|");
            }
        }
    }

    /**
     * In the user's own order, builds the navigation names, codes and markets from
     * selfStockInfoList so the target page follows list order, not model rows. When a sort is
     * active, the base class builds it from the model instead.
     */
    @Override
    public void saveStockListStruct(int arg2, TableModel2 model) {
        if (!isSorting() && this.selfStockInfoList.size() > 0) {
            StringList nameList = new StringList();
            StringList codesList = new StringList();
            StringList marketsList = new StringList();
            ArrayList<String> marketIds = new ArrayList<>();
            for (int i = 0; i < this.selfStockInfoList.size(); i++) {
                StockListItem item = this.selfStockInfoList.get(i);
                if (item != null) {
                    String currentTableModelStockName = getCurrentStockNameByCodeAndMarketId(model, item.stockCode, String.valueOf(item.marketId));
                    // A placeholder stored name ("--", null, empty or "null") is replaced by the
                    // model's name. That name is written back into the list item unless it is
                    // itself "--".
                    if ("--".equals(item.stockName) || item.stockName == null || "".equals(item.stockName) || "null".equals(item.stockName)) {
                        nameList.add(currentTableModelStockName);
                        if (!"--".equals(currentTableModelStockName)) {
                            item.stockName = currentTableModelStockName;
                        }
                    } else if (TextUtils.equals(item.stockName, currentTableModelStockName) || TextUtils.isEmpty(currentTableModelStockName) || "null".equals(currentTableModelStockName) || "--".equals(currentTableModelStockName)) {
                        nameList.add(item.stockName);
                    } else {
                        EQBasicStockInfo eqBasicStockInfo = new EQBasicStockInfo(item.stockName, item.stockCode, item.marketId + "");
                        EQBasicStockInfo stockInfoWithName = MiddlewareProxy.getStockInfoFromDB(eqBasicStockInfo);
                        if (stockInfoWithName != null) {
                            stockInfoWithName.mStockName = currentTableModelStockName;
                        }
                        nameList.add(currentTableModelStockName);
                    }
                    codesList.add(item.stockCode);
                    if (TextUtils.isEmpty(String.valueOf(item.marketId))) {
                        String market = MiddlewareProxy.getStockMarket(item.stockCode);
                        if (market == null) {
                            market = "";
                        }
                        marketsList.add(market);
                    } else {
                        marketsList.add(String.valueOf(item.marketId));
                    }
                }
            }
            TitleLabelListStruct titelStruct = new TitleLabelListStruct();
            titelStruct.setIndex(arg2);
            titelStruct.setNames(nameList);
            titelStruct.setCodes(codesList);
            titelStruct.setExtraValues(marketsList);
            titelStruct.setAllSameMarket(HexinUtils.isAllSameMarketIdInList(marketsList));
            MiddlewareProxy.saveTitleLabelListStruct(titelStruct);
            return;
        }
        super.saveStockListStruct(arg2, model);
    }

    /**
     * Besides answering, it turns custom item views on, then off again in landscape while a sort
     * is active. Callers therefore change the rendering mode just by calling it. Sorting means a
     * stored sort state whose id differs from -1.
     */
    public boolean isSorting() {
        setNeedCustomItemView(true);
        SortStateData sortStateData = ColumnDragableTable.getSortStateData(4052);
        if (sortStateData == null || sortStateData.getSortId() == this.defaultSortId) {
            return false;
        }
        if (HexinUtils.isLandscape()) {
            setNeedCustomItemView(false);
        }
        return true;
    }

    /**
     * Prepares the header restore button, the page type and the default sort state before building
     * the descriptor. Portrait with the new UI uses the resource column set instead of the synced
     * ids and headers.
     */
    @Override
    public ColumnDragableTable.BaseDataCollect getBaseDataCollect() {
        setNeedHeaderrestoreButton(true);
        initPageId();
        initSortData();
        int[] ids = this.mIDs;
        String[] tableHeads = this.mTableHeads;
        if (!HexinUtils.isLandscape() && this.isUseNewUI) {
            ids = getContext().getResources().getIntArray(R.array.selfcode_vertical_screen_dataid_filter);
            tableHeads = getContext().getResources().getStringArray(R.array.selfcode_vertical_screen_tablenames_filter);
        }
        return new BaseDataCollect(4052, 1264, this.mFrameId, this.mPageType, ids, tableHeads, DEFAULT_REQUEST_MESSAGE);
    }

    /**
     * Reads the focused page id. Frames 2201 and 2238 map to page types 1 and 3, and any other
     * frame keeps the previous type but still updates mFrameId.
     */
    private void initPageId() {
        IHXUiManager uiManager = MiddlewareProxy.getUiManager();
        if (uiManager != null && uiManager.getCurFocusPage() != null) {
            int frameId = uiManager.getCurFocusPage().getId();
            switch (frameId) {
                case 2201:
                    this.mPageType = 1;
                    break;
                case 2238:
                    this.mPageType = 3;
                    break;
            }
            this.mFrameId = frameId;
        }
    }

    /**
     * Registers a default sort state (order 0, id -1) for key 4052 only when none exists, so a
     * sort the user picked is kept.
     */
    private void initSortData() {
        SortStateData sortStateData = ColumnDragableTable.getSortStateData(4052);
        if (sortStateData == null) {
            ColumnDragableTable.addFrameSortData(4052, new SortStateData(0, this.defaultSortId, null, "sortid=-1\nsortorder=0"));
        }
    }

    /**
     * Produces "columnorder=55|4|10|\r\n" for mIDs {55, 4, 10}. When no sort is active, the
     * real-time parameter string from resources is appended.
     */
    @Override
    public String getExtrRequestStr(boolean idfilterString) {
        StringBuffer paramStr = new StringBuffer();
        stuffSortId();
        paramStr.append("columnorder=");
        paramStr.append(this.idsSendToServer);
        paramStr.append("\r\n");
        if (!isSorting()) {
            paramStr.append(getResources().getString(R.string.self_code_real_time_param));
        }
        return paramStr.toString();
    }

    /**
     * Ends the current push subscription before the base class reloads data for the new state.
     */
    @Override
    public void dataSetChanged(int arg0) {
        MiddlewareProxy.unSubscribe(getInstanceId());
        super.dataSetChanged(arg0);
    }

    /**
     * True when the row is inside the model and the value and colour tables have equal lengths, so
     * both can be indexed by the same row.
     */
    private boolean isDataAvaliable(TableModel2 model, int arg2) {
        return model != null && arg2 >= 0 && arg2 < model.getRows() && model.getValues() != null && model.getColors() != null && model.getValues().length == model.getColors().length;
    }

    @Override
    public View getCustomItemView(int arg2, View arg1, ViewGroup arg3, TableModel2 model, String[] values, int[] colors) {
        // row inside the model, which only holds the rows from its scroll position on
        int modelRow;
        if (model != null) {
            // For example, scroll position 20 and list position 25 give model row 5. A position of
            // 0 or less uses the list position directly.
            if (model.getScrollPos() <= 0) {
                modelRow = arg2;
            } else {
                modelRow = arg2 - model.getScrollPos();
            }
        } else {
            modelRow = 0;
        }
        DragableListViewItem item;
        if (arg1 == null) {
            if (this.inflater == null) {
                this.inflater = LayoutInflater.from(getContext());
            }
            item = (DragableListViewItem) this.inflater.inflate(R.layout.column_dragable_list_item, (ViewGroup) null);
            // In portrait with the new UI a fresh row gets a fixed-part item and a scrolling item
            // whose change column is index 3.
            if (!HexinUtils.isLandscape() && this.isUseNewUI) {
                item.setHangQingTableFixItem(new HangQingSelfCodeTableItem(getContext()));
                HangQingSelfCodeTableItem hangQingTableItem = new HangQingSelfCodeTableItem(getContext());
                hangQingTableItem.setZhangDieFuIndex(3);
                item.setHangQingTableItem(hangQingTableItem);
            }
        } else {
            item = (DragableListViewItem) arg1;
        }
        item.setFontType(mFontType);
        // When the model has no data for this position, the row is built from the local stock
        // list. Quotes cached in hqData are used if present. Otherwise the name fills column 0,
        // other columns show "--", and the stock type is 1. Positions past the end of the list
        // leave the view's existing values.
        if (!isDataAvaliable(model, modelRow)) {
            if (this.selfStockInfoList != null && this.selfStockInfoList.size() > arg2) {
                StockListItem stockListItem = this.selfStockInfoList.get(arg2);
                if (stockListItem != null) {
                    String stockCode = stockListItem.stockCode;
                    String stockName = stockListItem.stockName;
                    String marketId = stockListItem.marketId + "";
                    if (TextUtils.isEmpty(stockName)) {
                        stockName = getCurrentStockNameByCodeAndMarketId(this.model, stockCode, marketId);
                        if (!"--".equals(stockName)) {
                            stockListItem.stockName = stockName;
                        }
                    }
                    // getDefaultStrings writes the name into values[0] of a supplied array in
                    // place. It allocates a new array only when none is given.
                    String[] tempValues = getDefaultStrings(values, stockName);
                    if (this.hqData.get(stockCode + "_" + marketId) != null) {
                        RowData dataRow = this.hqData.get(stockCode + "_" + marketId);
                        values = dataRow.values;
                        int[] colors2 = dataRow.colors;
                        item.setValues(values, colors2, stockCode, ColumnDragableTable.getColumnWidth(), ColumnDragableTable.getFixColumnWidth(), this.mFilterIndex, dataRow.stockType, marketId);
                    } else {
                        item.setValues(tempValues, colors, stockCode, ColumnDragableTable.getColumnWidth(), ColumnDragableTable.getFixColumnWidth(), this.mFilterIndex, 1, marketId);
                    }
                } else {
                    item.setValues(values, colors, null, ColumnDragableTable.getColumnWidth(), ColumnDragableTable.getFixColumnWidth(), this.mFilterIndex, 1, null);
                }
            }
        } else {
            // The market comes from column 34338 and falls back to the list entry at the same
            // position when the model cell is empty.
            String stock_code = model.getValueById(modelRow, 4);
            String marketId2 = model.getValueById(modelRow, 34338);
            if (TextUtils.isEmpty(marketId2) && this.selfStockInfoList.size() > arg2) {
                StockListItem stockListItem2 = this.selfStockInfoList.get(arg2);
                if (stockListItem2 != null && !TextUtils.isEmpty(stockListItem2.marketId + "")) {
                    marketId2 = stockListItem2.marketId + "";
                }
            }
            Logger2.debug("AM_REALDATA", "tit():stockcode=" + stock_code);
            String[] values2 = model.getValues()[modelRow];
            int[] colors3 = model.getColors()[modelRow];
            // The sign is written back into the model's value array. On a later bind, "+1.20%"
            // already starts with "+" and is not prefixed again.
            if (values2 != null && values2.length > 3) {
                values2[3] = wrapData(values2[3], 3);
            }
            item.setValues(values2, colors3, stock_code, ColumnDragableTable.getColumnWidth(), ColumnDragableTable.getFixColumnWidth(), model.getFilterIndex(), model.getStockType(modelRow), marketId2);
        }
        return item;
    }

    /**
     * Rebuilds the whole map from the model. Rows missing a code or market are skipped, and a
     * later row with the same key replaces an earlier one.
     */
    private void saveSelfcodesInCache(TableModel2 model) {
        this.hqData.clear();
        for (int i = 0; i < model.getRows(); i++) {
            String stockcode = model.getValueById(i, 4);
            String marketID = model.getValueById(i, 34338);
            if (stockcode != null && marketID != null) {
                RowData rowData = new RowData();
                rowData.values = model.getValues()[i];
                rowData.colors = model.getColors()[i];
                rowData.stockType = model.getStockType(i);
                rowData.marketId = marketID;
                this.hqData.put(stockcode + "_" + marketID, rowData);
            }
        }
    }

    /**
     * Scans every model row of full column width for a code match, and also for a market match
     * when the market id is usable. The first hit's name is returned, and "--" when nothing
     * matches or the indexes are unresolved.
     */
    private String getCurrentStockNameByCodeAndMarketId(TableModel2 tableModel, String stockCode, String marketid) {
        String name = "--";
        if (tableModel != null && tableModel.getValues() != null && tableModel.getValues().length != 0 && stockCode != null && this.mStockCodeIndex != -1 && this.mStockNameIndex != -1 && this.mMarketIdIndex != -1) {
            for (String[] value : tableModel.getValues()) {
                if (HexinUtils.isMarketIdAvailable(marketid)) {
                    if (value.length == this.mIDs.length && stockCode.equals(value[this.mStockCodeIndex]) && marketid.equals(value[this.mMarketIdIndex])) {
                        return value[this.mStockNameIndex];
                    }
                } else if (value.length == this.mIDs.length && stockCode.equals(value[this.mStockCodeIndex])) {
                    return value[this.mStockNameIndex];
                }
            }
        }
        return name;
    }

    /**
     * For mIDs of length 4 and no supplied values it returns {name, "--", "--", "--"}.
     */
    private String[] getDefaultStrings(String[] values, String stockName) {
        if (values != null && values.length > 0) {
            values[0] = stockName;
        } else {
            String[] values2 = new String[this.mIDs.length];
            for (int i = 0; i < this.mIDs.length; i++) {
                if (i == 0) {
                    values2[i] = stockName;
                } else {
                    values2[i] = "--";
                }
            }
            return values2;
        }
        return values;
    }

    /**
     * Only index 3 is changed. "1.25%" becomes "+1.25%", any value that parses to zero becomes
     * "0.00%", and signed or non-numeric text is returned unchanged.
     */
    private String wrapData(String wrapedData, int index) {
        String tempData;
        if (StringUtils2.isEmpty(wrapedData)) {
            return wrapedData;
        }
        int dataType = index;
        switch (dataType) {
            case 3:
                if (wrapedData.endsWith("%")) {
                    tempData = wrapedData.substring(0, wrapedData.length() - 1);
                } else {
                    tempData = wrapedData;
                }
                if (StringUtils4.isNumber(tempData) && !tempData.startsWith("-") && !tempData.startsWith("+")) {
                    if (Double.parseDouble(tempData) == 0.0d) {
                        return "0.00%";
                    }
                    return "+" + wrapedData;
                }
                return wrapedData;
            default:
                return wrapedData;
        }
    }

    /**
     * Subscribes only while this table's frame is the current page, so a hidden instance sends no
     * request. It passes mIDs as the column ids.
     */
    public void subscribeRequest() {
        int pageId = MiddlewareProxy.getCurrentPageId();
        if (pageId == this.mFrameId) {
            String mRequest = getRequestText(false);
            MiddlewareProxy.subscribeRequest(this.mFrameId, mPageId, getInstanceId(), mRequest, true, false, this.mIDs, null, 1);
        }
    }

    @Override
    public void request() {
        subscribeRequest();
    }

    /**
     * Resets horizontal scroll and clears adapter data before resubscribing, so no stale rows
     * remain under the default request.
     */
    @Override
    public void defaultRequest() {
        setListViewXRestore();
        if (this.simpleListAdapter != null) {
            this.simpleListAdapter.clearData();
        }
        subscribeRequest();
    }

    /**
     * Only a page received at scroll position 0 is kept for persistence, so the cache always
     * starts at the first row. Every page refreshes hqData. With rows present and the view in
     * foreground, the guide is handled by GuideManager when stock groups are supported and by the
     * local popup otherwise.
     */
    @Override
    public void doAfterReceiveData(StuffBaseStruct baseStruct) {
        super.doAfterReceiveData(baseStruct);
        if (this.model != null) {
            if (this.model.getScrollPos() == 0) {
                this.tableStruct = (StuffTableStruct) baseStruct;
            }
            saveSelfcodesInCache(this.model);
            if (this.model.getRows() > 0 && !this.isOnBackground) {
                if (StockGroupManager.getInstance().isStockGroupSupported()) {
                    GuideManager.getInstance().tryShowGuide();
                } else {
                    handleGuidePopWindow();
                }
            }
        }
        // The empty-state update is posted to the UI thread, so the container's layout changes on
        // the UI thread.
        UiThreadHelper.post(new Runnable() {
            @Override
            public void run() {
                HangQingSelfcodeTableLandscape.this.setNormalAddStockLayoutVisible(baseStruct);
            }
        });
    }

    public void setNormalAddStockLayoutVisible(StuffBaseStruct baseStruct) {
        // Treats anything other than a table struct, or a table with no rows, as empty. Only a
        // HangQingSelfCodeTableContainer parent is told.
        boolean nullData = !(baseStruct instanceof StuffTableStruct) || ((StuffTableStruct) baseStruct).getRow() <= 0;
        ViewParent parent = getParent();
        if (parent instanceof HangQingSelfCodeTableContainer) {
            ((HangQingSelfCodeTableContainer) parent).setNormalAddStockLayoutVisible(nullData);
        }
    }

    /**
     * Adds five dimension resources: title bar, tab, header, one cell and the guide padding. The
     * guide image is drawn at this y offset.
     */
    public int getGuidePopWindowStartOffsetY() {
        int guidePaddingY = getResources().getDimensionPixelSize(R.dimen.selfcode_guide_offsety);
        int statusBarHeight = getResources().getDimensionPixelSize(com.weldera.R.dimen.titlebar_height);
        int headerHeight = getResources().getDimensionPixelSize(R.dimen.selfstock_tab_height);
        int tabHeight = getResources().getDimensionPixelSize(R.dimen.dragablelist_header_height);
        int itemDensity = getResources().getDimensionPixelSize(R.dimen.dragablelist_cell_height);
        return statusBarHeight + headerHeight + tabHeight + itemDensity + guidePaddingY;
    }

    /**
     * A focusable popup that an outside touch dismisses, with an empty bitmap drawable as
     * background. The -2 (WRAP_CONTENT) width is replaced by fixed sizes from two dimension
     * resources.
     */
    public void initSelfCodeEditPopupWindow() {
        this.mEditCodePopupWindow = new PopupWindow(getContext());
        this.mEditCodePopupWindow.setFocusable(true);
        this.mEditCodePopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        this.mEditCodePopupWindow.setOutsideTouchable(true);
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.view_selfcode_edit_pop_layout, (ViewGroup) null);
        this.mEditCodePopupWindow.setWidth(-2);
        int defaultPopHeight = getResources().getDimensionPixelSize(R.dimen.selfcode_edit_pop_width);
        int defaultPopWidth = getResources().getDimensionPixelSize(R.dimen.selfcode_edit_pop_height);
        this.mEditCodePopupWindow.setHeight(defaultPopWidth);
        this.mEditCodePopupWindow.setWidth(defaultPopHeight);
        this.mEditCodePopupWindow.setContentView(rootView);
    }

    /**
     * Creates the login footer hidden (8 is View.GONE) and records the list view. Its button logs
     * the frame's login behaviour string and opens the login activity.
     */
    @Override
    public View getFooterView() {
        this.mListView = getListView();
        this.mLoginLayout = LinearLayout.inflate(getContext(), R.layout.selfcode_login_view, null);
        this.mLoginBtn = (Button) this.mLoginLayout.findViewById(R.id.login_button);
        this.mLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MiddlewareProxy.saveBehaviorStr(HangQingSelfcodeTableLandscape.this.mFrameId + HangQingSelfcodeTableLandscape.LOGIN_CBAS);
                EQAction eqGotoLoginPageAction = new EQGotoActivityAction(1, 0, false);
                MiddlewareProxy.executorAction(eqGotoLoginPageAction);
            }
        });
        this.mListView.setFooterDividersEnabled(false);
        this.mLoginLayout.setVisibility(8);
        return this.mLoginLayout;
    }

    /**
     * For a user who is not temporary, the login footer is hidden and taken off the list, and
     * footer dividers are turned back on.
     */
    public void initView() {
        if (!MiddlewareProxy.isUserInfoTemp()) {
            this.mLoginLayout.setVisibility(8);
            this.mListView.removeFooterView(this.mLoginLayout);
            this.mListView.setFooterDividersEnabled(true);
        }
    }

    /**
     * Applies theme colours and the button background to the login footer. It needs getFooterView
     * to have run first.
     */
    public void initMyTheme() {
        this.mLoginLayout.findViewById(R.id.login_layout_divide).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));
        this.mLoginBtn.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.stocksearch_background));
        this.mLoginBtn.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        TextView tip = (TextView) this.mLoginLayout.findViewById(R.id.login_tips);
        tip.setTextColor(ThemeManager.getColor(getContext(), R.color.text_light_color));
    }

    /**
     * Only a DragableListViewItem with stock info opens the popup, and the menu click is logged.
     * Returning true marks the long press as handled.
     */
    public boolean performItemLongClick(View v, int position) {
        if (getModel() == null || position < 0 || !(v instanceof DragableListViewItem)) {
            return false;
        }
        DragableListViewItem dragableListViewItem = (DragableListViewItem) v;
        EQBasicStockInfo stockInfo = dragableListViewItem.getStockInfo();
        if (stockInfo != null) {
            showSelfcodeEditPopWindow(v, stockInfo, position);
            StatUtils.logClickEventWithFlag(CBAS_ZX_MENU, true);
            return true;
        }
        return false;
    }

    /**
     * Safe to call with null or a popup that is not showing.
     */
    public void dismissEditPopWindow(PopupWindow window) {
        if (window != null && window.isShowing()) {
            window.dismiss();
        }
    }

    /**
     * Listeners are bound again on each show, so each captures the stock and position of this
     * press. Delete uses frame 2201, and the move actions send the sync string only when one was
     * built.
     */
    public void showSelfcodeEditPopWindow(View v, final EQBasicStockInfo stockInfo, final int position) {
        if (this.mEditCodePopupWindow == null) {
            initSelfCodeEditPopupWindow();
        }
        if (stockInfo != null && stockInfo.isStockCodeValiable()) {
            View rootView = this.mEditCodePopupWindow.getContentView();
            if (rootView == null) {
                Logger2.error(TAG, "rootView is null when showSelfcodeEditPopWindow()");
                return;
            }
            rootView.setBackgroundResource(R.drawable.selfcode_edit_pop_bg);
            TextView deleteView = (TextView) rootView.findViewById(R.id.selfcode_edit_delete);
            TextView topView = (TextView) rootView.findViewById(R.id.selfcode_edit_totop);
            TextView bottomView = (TextView) rootView.findViewById(R.id.selfcode_edit_tobottom);
            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    HangQingSelfcodeTableLandscape.this.dismissEditPopWindow(HangQingSelfcodeTableLandscape.this.mEditCodePopupWindow);
                    MiddlewareProxy.deleteSelfcode(2201, -1, stockInfo.mStockCode, stockInfo.mMarket);
                }
            });
            topView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v2) {
                    HangQingSelfcodeTableLandscape.this.dismissEditPopWindow(HangQingSelfcodeTableLandscape.this.mEditCodePopupWindow);
                    String syncStr = HangQingSelfcodeTableLandscape.this.getSyncSelfcodeStrAfterToTopOrBottom(stockInfo, position, 1);
                    if (!TextUtils.isEmpty(syncStr)) {
                        SelfListSyncManager.getInstance().syncToServer(syncStr);
                    }
                }
            });
            bottomView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v2) {
                    HangQingSelfcodeTableLandscape.this.dismissEditPopWindow(HangQingSelfcodeTableLandscape.this.mEditCodePopupWindow);
                    String syncStr = HangQingSelfcodeTableLandscape.this.getSyncSelfcodeStrAfterToTopOrBottom(stockInfo, position, 2);
                    if (!TextUtils.isEmpty(syncStr)) {
                        SelfListSyncManager.getInstance().syncToServer(syncStr);
                    }
                }
            });
            // Horizontal offset is the finger x minus half the popup width, clamped to [0, screen
            // - popup width]. For a 1080 px screen, 400 px popup and finger at 900, 700 is clamped
            // to 680. Without a recorded touch, half the screen width (540) is used.
            int screenWidthHalf = ScreenUtils.getScreenWidth() / 2;
            int maxLeftMarginVal = ScreenUtils.getScreenWidth() - this.mEditCodePopupWindow.getWidth();
            int leftMarginVal = Math.max(Math.min(this.mCurrentFingerPointX != -1.0f ? ((int) this.mCurrentFingerPointX) - (this.mEditCodePopupWindow.getWidth() / 2) : screenWidthHalf, maxLeftMarginVal), 0);
            // showAsDropDown places the popup below the row. Shifting up by popup height plus row
            // height minus 10 puts it above the row, overlapping 10 px. A 150 px popup over a 120
            // px row gives -260, or -250 when space above is short.
            int topMarginVal = this.mEditCodePopupWindow.getHeight() + v.getHeight() + (-10);
            if (!isSpaceEnough(v)) {
                topMarginVal += -10;
            }
            this.mEditCodePopupWindow.showAsDropDown(v, leftMarginVal, -topMarginVal);
            return;
        }
        Logger2.error(TAG, "stockInfo is null or stockcode is invaliable when showSelfcodeEditPopWindow()");
    }

    /**
     * Space is enough when the row's top on screen plus 10 px is at least the popup height.
     */
    private boolean isSpaceEnough(View view) {
        int[] location = {0, 0};
        view.getLocationOnScreen(location);
        return location[1] + 10 >= this.mEditCodePopupWindow.getHeight();
    }

    /**
     * The guide may open unless the container parent reports its sliding drawer open. Any other
     * parent allows it.
     */
    public boolean isParentAllow2Open() {
        ViewParent parent = getParent();
        if (parent instanceof HangQingSelfCodeTableContainer) {
            return !((HangQingSelfCodeTableContainer) parent).isMultiDirectionSlidingDrawerOpen();
        }
        return true;
    }

    /**
     * Shows a full-screen guide at most once per process and once across launches, using the
     * stored count. It is skipped while detached, in background, or when the parent disallows it.
     * A tap or the 4000 ms task closes it. Gravity 17 centres the popup, and the count is stored
     * only after it shows.
     */
    @SuppressLint("NewApi")
    public void handleGuidePopWindow() {
        if (!hasShowGuidePop && this.hasAttachToWindow) {
            if (this.isOnBackground || !isParentAllow2Open()) {
                return;
            }
            hasShowGuidePop = true;
            int showCount = SharedPrefUtils.getDefaultInt("_sp_selfstock_xw_tip", "sp_key_show_selfcode_guide", 0);
            if (showCount < 1) {
                if (this.mGuidePopupWindow == null || !this.mGuidePopupWindow.isShowing()) {
                    int count2 = showCount + 1;
                    this.mGuidePopupWindow = new PopupWindow(getContext());
                    this.mGuidePopupWindow.setHeight(-1);
                    this.mGuidePopupWindow.setWidth(-1);
                    this.mGuidePopupWindow.setFocusable(true);
                    this.mGuidePopupWindow.setOutsideTouchable(true);
                    this.mGuidePopupWindow.setBackgroundDrawable(new BitmapDrawable());
                    RelativeLayout rootView = new RelativeLayout(getContext());
                    rootView.setBackgroundResource(R.drawable.ggqq_yindao_bg);
                    rootView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
                    ImageView guideView = new ImageView(getContext());
                    int guideImageHeight = getResources().getDimensionPixelSize(R.dimen.selfcode_guide_pop_height);
                    RelativeLayout.LayoutParams imageLayoutParams = new RelativeLayout.LayoutParams(-1, guideImageHeight);
                    int startOffsetY = getGuidePopWindowStartOffsetY();
                    // Older SDKs get the offset as a top margin, newer ones through setY on the
                    // image.
                    if (Build.VERSION.SDK_INT < 14) {
                        imageLayoutParams.topMargin = startOffsetY;
                    } else {
                        guideView.setY(startOffsetY);
                    }
                    guideView.setBackgroundResource(R.drawable.selfcode_edit_guide_image);
                    rootView.addView(guideView, imageLayoutParams);
                    rootView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            HangQingSelfcodeTableLandscape.this.dismissEditPopWindow(HangQingSelfcodeTableLandscape.this.mGuidePopupWindow);
                        }
                    });
                    rootView.setContentDescription(getContext().getString(R.string.special_window_close));
                    this.mGuidePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            HangQingSelfcodeTableLandscape.this.removeCallbacks(HangQingSelfcodeTableLandscape.this.mPopDismissCallback);
                        }
                    });
                    this.mGuidePopupWindow.setContentView(rootView);
                    this.mGuidePopupWindow.showAtLocation(this, 17, 0, 0);
                    SharedPrefUtils.saveDefaultInt("_sp_selfstock_xw_tip", "sp_key_show_selfcode_guide", count2);
                    this.mPopDismissCallback = new DismissGuideTask();
                    postDelayed(this.mPopDismissCallback, 4000L);
                }
            }
        }
    }

    /**
     * The attach flag gates handleGuidePopWindow. The scroller is found here because ancestors are
     * known only once the view is attached.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.hasAttachToWindow = true;
        ViewParent parent = getParent();
        findViewScroll(parent);
    }

    /**
     * Walks up the parent chain to the first HXUIViewScroller. The field is left unchanged if none
     * is found.
     */
    private void findViewScroll(ViewParent viewParent) {
        if (viewParent != null) {
            if (viewParent instanceof HXUIViewScroller) {
                this.viewScroller = (HXUIViewScroller) viewParent;
            } else {
                findViewScroll(viewParent.getParent());
            }
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.hasAttachToWindow = false;
    }

    /**
     * During a move (action 2), dragging right with the row scrolled to 0, or left with no scroll
     * left, counts as not a drag. In that case the scroller is not asked to intercept. The event
     * point must also lie inside this view's hit rectangle.
     */
    @Override
    public boolean isNeedInterceptTouchEvent(MotionEvent event) {
        int lastX = (int) event.getX();
        int lastY = (int) event.getY();
        boolean isDrag = true;
        if (event.getAction() == 2) {
            if (getListView().isDragToRight ? getListView().getMoveItemScrollX() == 0 : getListView().isDragToLeft && getListView().getAvailableToScroll() == 0) {
                isDrag = false;
            }
        }
        Rect globalVisibleRect = new Rect();
        getHitRect(globalVisibleRect);
        boolean isIn = globalVisibleRect.contains(lastX, lastY);
        return isIn && isDrag;
    }

    public class SelfcodeListItemLongClickListener implements ColumnDragableListView.HexinItemLongClickListener {
        public SelfcodeListItemLongClickListener() {
        }

        @Override
        public boolean onHexinItemLongClick(View arg1, int position) {
            return HangQingSelfcodeTableLandscape.this.performItemLongClick(arg1, position);
        }
    }

    /**
     * One cached quote row in hqData: the model's value and colour arrays for the stock, with its
     * stock type and market id.
     */
    public class RowData {
        public int[] colors;
        public String marketId;
        public int stockType;
        public String[] values;

        public RowData() {
        }
    }

    /**
     * These callbacks can arrive off the UI thread, so the list copy and resubscribe are posted to
     * the UI handler. Nothing happens when there is no handler.
     */
    @Override
    public void syncSelfStockSuccess() {
        if (getUIHandler() != null) {
            getUIHandler().post(new Runnable() {
                @Override
                public void run() {
                    HangQingSelfcodeTableLandscape.this.stuffSelfcodeList();
                    HangQingSelfcodeTableLandscape.this.subscribeRequest();
                }
            });
        }
    }

    /**
     * The success flag and changed item are not read. Any change triggers a full list copy and
     * resubscribe.
     */
    @Override
    public void selfStockChange(boolean isSuccess, StockListItem stockListItem) {
        if (getUIHandler() != null) {
            getUIHandler().post(new Runnable() {
                @Override
                public void run() {
                    HangQingSelfcodeTableLandscape.this.stuffSelfcodeList();
                    HangQingSelfcodeTableLandscape.this.subscribeRequest();
                }
            });
        }
    }
}
