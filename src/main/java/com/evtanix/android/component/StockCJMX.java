/*
 * Shows a stock's trade-detail rows in a list and loads earlier rows when the user pulls down at
 * the top. Table data from the middleware arrives in receive() or in a separate refresh receiver.
 * Each row is parsed into a map of text and a map of colors, keyed by data id. The maps are posted
 * to MyHandler, which fills MyAdapter on its looper's thread. Touch and scroll callbacks move a
 * header view through its top padding and drive mState. When the state reaches release-to-refresh,
 * onRefresh asks for rows that end at the current first row's timestamp and starts a timeout. The
 * flags hasPrePage, isTimeOut and isInBackground are shared by all of these paths.
 */
package com.evtanix.android.component;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evtanix.android.component.fenshitab.CompactListView;
import com.evtanix.android.component.fenshitab.touch.SimpleTouchProcess;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.Logger2;
import unnamed.DataReceiver;
import unnamed.RuntimeParam;
import unnamed.MarketUtils;
import unnamed.InstanceRegistry;
import unnamed.NetworkUtils2;
import unnamed.StatisticsUtil;
import unnamed.StringUtils4;
import unnamed.StuffBaseStruct;
import unnamed.LandFrameAware;

/**
 * 成交明细表格，支持下拉加载上一页数据
 */
public class StockCJMX extends CompactListView
        implements Component, DataReceiver, AbsListView.OnScrollListener, LandFrameAware {

    /**
     * 表格默认行数
     */
    public static final int DEFAULT_ROW = 20;
    /**
     * 默认每次上拉刷新的数量
     */
    public static final int REFRESH_COUNT_DEFAULT = 30;
    /**
     * A50刷新的数量
     */
    public static final int REFRESH_COUNT_A50 = 500;
    /**
     * 头部提示view消失的动画时长
     */
    public static final long HEADER_VIEW_DISMISS_ANIMATOR_DURATION = 500L;
    /**
     * 请求的数据id，最后一项为时间戳
     */
    public static final int[] IDS = { 1, 10, 49, 56 };
    /**
     * 配置的key需在IDS中设置，只是标识数组中时间戳的索引，它的作用是作为上拉刷新接口的时间参数
     */
    public static final int IDS_TIMESTAMP_KEY_INDEX = 3;
    /**
     * 上拉刷新的超时时间(ms)，超时后显示刷新失败
     */
    public static final long REFRESH_TIME_OUT = 10000L; // 10s
    /**
     * 上一页标识默认状态
     */
    public static final int STATE_PULL_TO_REFRESH = 0;
    /**
     * 上一页标识：释放刷新状态
     */
    public static final int STATE_RELEASE_TO_REFRESH = 1;
    /**
     * 上一页标识：刷新中状态
     */
    public static final int STATE_REFRESHING = 2;
    /**
     * 上拉刷新请求的结束时间
     */
    public long mEndTime;
    /**
     * 上一页标识，默认是下拉刷新状态
     */
    public int mState;
    /**
     * 是否处于离开界面的后台状态
     */
    public boolean isInBackground = false;
    /**
     * 自动滚动到最后一行的动画时长
     */
    public static final int UPTHRUST_DURATION = 4000;

    /**
     * Values of msg.what for MyHandler: UPDATE_ADAPTER carries a DataPair in obj, while SET_THEME
     * is sent without one.
     */
    public static final int MESSAGE_WHAT_UPDATE_ADAPTER = 1;

    public static final int MESSAGE_WHAT_SET_THEME = 2;

    /**
     * The MESSAGE_ARG1 values go in arg1 of UPDATE_ADAPTER messages to pick the adapter update.
     * They also serve as the pageType argument of getRequestText.
     */
    public static final int MESSAGE_ARG1_INIT_DATA = 1001;

    public static final int MESSAGE_ARG1_REAL_DATA = 1002;

    public static final int MESSAGE_ARG1_REFRESH_DATA = 1003;

    /**
     * Sentinel for mCurLandFrameId. While it is set, getFrameId falls back to the middleware's
     * current page id even in landscape.
     */
    public static final int INVALIDATE_FRAME_ID = -1;

    /**
     * Set by parseRuntimeParam or setStockInfo. Every request path does nothing while this is
     * null.
     */
    public EQBasicStockInfo mStockInfo;

    /**
     * Created once in init. Its first row supplies the end timestamp for the previous-page
     * request.
     */
    public MyAdapter mAdapter;

    /**
     * Built during field initialization with the no-argument Handler constructor, so it binds to
     * the Looper of the thread that constructs the view.
     */
    public Handler myHandler = new MyHandler();

    /**
     * A second receiver used only for previous-page replies, created lazily by
     * getRefreshNetWorkClient. Because of it, those replies never reach this view's own receive().
     * onRemove and removeRequestStruct release it separately.
     */
    public DataReceiver mNetWorkClient;

    /**
     * Created lazily, posted by onRefresh with a 10 s delay, and removed as soon as the refresh
     * receiver gets any reply.
     */
    public Runnable mRefreshTimeOutRunnable;

    /**
     * Created on first need, reused with new start values, and dropped by clear().
     */
    public ValueAnimator mHeaderLayoutDismissAnimator;
    /**
     * 当前表格页面的横屏frameid
     */
    public int mCurLandFrameId = INVALIDATE_FRAME_ID;
    /**
     * 用户触摸时记录触摸点y值的float类型变量
     */
    public float mActionDownPointY;
    /**
     * 表格头部布局
     */
    public LinearLayout mHeaderLayout;
    /**
     * 表格头部布局高度
     */
    public int mHeaderLayoutHeight;
    /**
     * 上拉加载更多的ProgressBar
     */
    public ProgressBar mHeaderProgressBar;
    /**
     * 表格头部布局的提示文字
     */
    public TextView mHeaderTextView;
    /**
     * 刷新的数量
     */
    public int mRefreshCount = REFRESH_COUNT_DEFAULT;
    /**
     * 是否具备上拉加载更多的功能
     */
    public boolean hasPrePage = true;
    /**
     * 是否手指触摸过，scrollListener中使用
     */
    public boolean hasTouched;
    /**
     * 是否手指离开但是还在滚动，scrollListener中使用
     */
    public boolean hasFlied;
    /**
     * 上拉刷新是否超时
     */
    public boolean isTimeOut;

    /**
     * The header, the adapter and the touch process are built only in onFinishInflate. A view made
     * through a constructor alone has none of them until inflation finishes.
     */
    public StockCJMX(Context context) {
        super(context);
    }

    public StockCJMX(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StockCJMX(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        mTouchProcess = new SimpleTouchProcess(this);
        init();
    }

    /**
     * Builds the pull header and hides it above the list by giving it a negative top padding equal
     * to its own height. Later, the gestures slide that padding between minus the height (hidden)
     * and zero (fully shown).
     */
    private void init() {
        mHeaderLayout = (LinearLayout) LayoutInflater.from(getContext())
                .inflate(R.layout.fenshi_mingxi_pull_to_refresh_header_view, null);
        mHeaderProgressBar = (ProgressBar) mHeaderLayout.findViewById(R.id.header_progress_bar);
        mHeaderTextView = (TextView) mHeaderLayout.findViewById(R.id.header_text_view);
        // The header is not laid out yet, so it is measured unconstrained to learn its natural
        // height. getHeight would still return 0 at this point.
        mHeaderLayout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        mHeaderLayoutHeight = mHeaderLayout.getMeasuredHeight();
        // Example: a measured height of 120 gives a padding of -120, which pushes the whole header
        // out of view.
        mHeaderLayout.setPadding(0, -mHeaderLayoutHeight, 0, 0);
        addHeaderView(mHeaderLayout);
        setStackFromBottom(false);
        setOnScrollListener(this);
        //禁止越界滚动效果
        setOverScrollMode(View.OVER_SCROLL_NEVER);
        // The adapter is created and attached only once, even if init runs again.
        if (mAdapter == null) {
            mAdapter = new MyAdapter();
            setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * While this flag is set, receive() and the refresh receiver drop every incoming reply.
     */
    @Override
    public void onBackground() {
        isInBackground = true;
    }

    /**
     * Reapplies the theme before data is accepted again. Note that setTheme also empties the
     * adapter through MyHandler.
     */
    @Override
    public void onForeground() {
        setTheme();
        isInBackground = false;
    }

    /**
     * Runs clear(), which withdraws the buffered requests and resets the header to its hidden pull
     * state.
     */
    @Override
    public void onActivity() {
        clear();
    }

    /**
     * Removes every pending handler message and callback, including the refresh timeout, so none
     * runs after removal.
     */
    @Override
    public void onRemove() {
        InstanceRegistry.unregister(this);
        myHandler.removeCallbacksAndMessages(null);
        if (mNetWorkClient != null) {
            InstanceRegistry.unregister(mNetWorkClient);
        }

    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {
        if (param != null) {
            Object value = param.getValue();
            if (value instanceof EQBasicStockInfo) {
                mStockInfo = (EQBasicStockInfo) value;
                // Only this branch ever changes mRefreshCount. A later parameter for another stock
                // therefore keeps whatever value is already set.
                if ("@CL0Y".equals(mStockInfo.mStockCode) || MarketUtils.isCnCode(mStockInfo)) {
                    mRefreshCount = REFRESH_COUNT_A50;
                }
            }
        }
    }

    /**
     * Sends the first-page request for the visible stock and resets the header to the pull state.
     * Nothing happens while the view is hidden or the code is empty.
     */
    public void requestOnClickToVisible() {
        if (mStockInfo != null && getVisibility() == VISIBLE) {
            String stockCode = mStockInfo.mStockCode;
            if (!TextUtils.isEmpty(stockCode)) {
                StatisticsUtil.reportResourceEventWithExtra(getContext(), R.array.event_hq_gg_mx,
                        StatisticsUtil.stockInfoToJson(mStockInfo));
                // Builds the first-page request text ("currentpage=1"). That text is both stored
                // in the buffer and sent at once.
                String showStruct = getRequestText(stockCode, MESSAGE_ARG1_INIT_DATA);
                //先缓存，再请求
                MiddlewareProxy.justAddRequestToBufferForRealdata(getFrameId(), 1214,
                        getInstanceId(this), showStruct);
                MiddlewareProxy.request(getFrameId(), 1214, getInstanceId(this), showStruct);
                mState = STATE_PULL_TO_REFRESH;
                refreshHeaderViewByState();
            }
        }
    }

    /**
     * Handles first-page replies and pushed replies alike. struct.isRealData() picks how MyHandler
     * applies them: pushed rows are appended, while first-page rows replace the table.
     */
    @Override
    public void receive(StuffBaseStruct data) {
        if (isInBackground) {
            return;
        }
        if (data instanceof StuffTableStruct) {
            StuffTableStruct struct = (StuffTableStruct) data;
            // parseInitOrRealData always returns a pair, so the null check never filters. Empty
            // replies are dropped later by postDataToHandler instead, because it needs at least
            // one row.
            DataPair dataPair = parseInitOrRealData(struct);
            if (dataPair != null) {
                int arg1 = struct.isRealData() ? MESSAGE_ARG1_REAL_DATA : MESSAGE_ARG1_INIT_DATA;
                postDataToHandler(dataPair, struct.getRow(), arg1);
            }
        }
    }

    /**
     * Only puts the push request in the middleware buffer. Unlike requestOnClickToVisible, it
     * sends nothing immediately.
     */
    @Override
    public void request() {
        if (mStockInfo != null && getVisibility() == VISIBLE) {
            String stockCode = mStockInfo.mStockCode;
            if (!TextUtils.isEmpty(stockCode)) {
                String requestText = getRequestText(stockCode, MESSAGE_ARG1_REAL_DATA);
                //添加到请求缓存
                MiddlewareProxy.addRequestToBuffer(getFrameId(), 1214, getInstanceId(this),
                        requestText);
            }
        }
    }

    /**
     * 刷新指定范围的数据
     */
    private void onRefresh() {
        // The order matters. A missing network fails at once, and a second pull while one is in
        // flight is ignored. Only after both checks is the end time taken from the first adapter
        // row.
        if (!NetworkUtils2.isNetworkAvailable()) {
            onRefreshFailure();
            return;
        }
        if (mState == STATE_REFRESHING) {
            return;
        }
        // Example: if the first row's timestamp field is "1700", mEndTime becomes 1700 and the
        // request asks for rows ending at 1700.
        mEndTime = getEndTime();
        // A value of 0 means the table is empty or has no numeric timestamp. Earlier pages are
        // then turned off, and the header is animated away instead of refreshing.
        if (mEndTime == 0) {
            hasPrePage = false;
            mState = STATE_PULL_TO_REFRESH;
            refreshHeaderViewByState();
            return;
        }
        // Set before sending, so that touch moves and further pulls are ignored until a reply, the
        // timeout, or a failure resets it.
        mState = STATE_REFRESHING;
        if (mStockInfo != null) {
            String stockCode = mStockInfo.mStockCode;
            if (!TextUtils.isEmpty(stockCode)) {
                String requestText = getRequestText(stockCode, MESSAGE_ARG1_REFRESH_DATA);
                //发送上拉刷新请求
                MiddlewareProxy.request(getFrameId(), 1214, getInstanceId(getRefreshNetWorkClient()), requestText, true, false);
                //开始上拉刷新超时计时
                Runnable fetchRunnable = getRefreshTimeOutRunnable();
                // Cleared before the timer starts. Otherwise a flag left by an earlier timed-out
                // request would make the refresh receiver drop this reply.
                isTimeOut = false;
                myHandler.postDelayed(fetchRunnable, REFRESH_TIME_OUT);
                return;
            }
        }
        // Reached only when the stock or its code is missing. onRefreshFailure puts the state back
        // from REFRESHING.
        onRefreshFailure();
    }

    /**
     * Ends a refresh that failed or timed out. The header stays fully shown with its text and no
     * progress bar, until a later gesture or state change hides it.
     */
    private void onRefreshFailure() {
        mState = STATE_PULL_TO_REFRESH;
        mHeaderProgressBar.setVisibility(INVISIBLE);
        mHeaderTextView.setVisibility(VISIBLE);
        mHeaderLayout.setPadding(0, 0, 0, 0);
    }

    /**
     * Ends a refresh that succeeded by hiding the header again. The new rows were already inserted
     * by MyHandler before this call.
     */
    private void onRefreshSuccess() {
        mState = STATE_PULL_TO_REFRESH;
        mHeaderLayout.setPadding(0, -mHeaderLayoutHeight, 0, 0);
    }

    /**
     * Builds the request as CRLF-separated key=value lines. This needs mStockInfo to be non-null,
     * which every caller checks first.
     */
    private String getRequestText(@NonNull String stockCode, int pageType) {
        StringBuilder sb = new StringBuilder();
        // Example for code "ABC" with valid market "M", first page:
        // "\r\nunixtime=1\r\nstockcode=ABC\r\nmarketcode=M\r\ncurrentpage=1".
        sb.append("\r\nunixtime=1").append("\r\nstockcode=").append(stockCode);
        if (mStockInfo.isMarketIdValiable()) {
            String market = mStockInfo.mMarket;
            if (!TextUtils.isEmpty(market)) {
                sb.append("\r\nmarketcode=").append(market);
            }
        }
        // An unknown pageType adds no page fields at all. INIT and REAL produce the same text.
        switch (pageType) {
            case MESSAGE_ARG1_INIT_DATA:
                sb.append("\r\ncurrentpage=1");
                break;
            case MESSAGE_ARG1_REAL_DATA:
                sb.append("\r\ncurrentpage=1");
                break;
            // Example with mRefreshCount 30 and mEndTime 1700:
            // "\r\nnopush=1\r\nrowcount=30\r\nendtime=1700" is appended in place of currentpage.
            case MESSAGE_ARG1_REFRESH_DATA:
                //上拉刷新时请求的字段为nopush
                sb.append("\r\nnopush=1");
                sb.append("\r\nrowcount=").append(mRefreshCount);
                sb.append("\r\nendtime=").append(mEndTime);
                break;
        }
        return sb.toString();
    }

    @Override
    public int OnNotifyProcess(String data) {
        return 0;
    }

    @Override
    public void setmCurLandFrameid(int mCurFrameId) {
        this.mCurLandFrameId = mCurFrameId;
    }

    /**
     * The landscape frame id is used only when the device is in landscape and setmCurLandFrameid
     * gave a real id. Otherwise the current page id is used.
     */
    private int getFrameId() {
        if (HexinUtils.isLandscape() && mCurLandFrameId != INVALIDATE_FRAME_ID) {
            return mCurLandFrameId;
        }
        return MiddlewareProxy.getCurrentPageId();
    }

    /**
     * Withdraws both this view's request and the refresh receiver's request. Both instance ids are
     * obtained through getInstanceId, and so through InstanceRegistry.register.
     */
    public void removeRequestStruct() {
        MiddlewareProxy.removeRequestStruct(getFrameId(), 1214, getInstanceId(this));
        if (mNetWorkClient != null) {
            MiddlewareProxy.removeRequestStruct(getFrameId(), 1214, getInstanceId(mNetWorkClient));
        }
    }

    @Override
    public void lock() {
        // do nothing
    }

    @Override
    public void unlock() {
        // do nothing
    }

    /**
     * Returning false makes getCount report only the real rows. Returning true would pad the table
     * to DEFAULT_ROW rows filled with "--".
     */
    public boolean isShowDefaultRowCount() {
        return false;
    }

    /**
     * The SET_THEME message carries no obj. MyHandler therefore calls setAdapterDataSource(null),
     * which clears every row before the header text color is updated here.
     */
    public void setTheme() {
        Message message = Message.obtain();
        message.what = MESSAGE_WHAT_SET_THEME;
        myHandler.sendMessage(message);
        setCacheColorHint(Color.TRANSPARENT);
        int textColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        mHeaderTextView.setTextColor(textColor);
    }

    public EQBasicStockInfo getStockInfo() {
        return mStockInfo;
    }

    public void setStockInfo(EQBasicStockInfo stockInfo) {
        mStockInfo = stockInfo;
    }

    @Override
    public void onPageFinishInflate(HXUIController controller) {

    }

    /**
     * On DOWN, records the start Y. On MOVE, turns the drag distance into header padding and
     * state, except while a refresh runs. On UP, applies the state, and a release state starts the
     * refresh.
     */
    public void handlTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mActionDownPointY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (mState != STATE_REFRESHING) {
                    // Positive values mean the finger moved down since ACTION_DOWN. The distance
                    // is truncated to whole pixels.
                    int tempHeight = (int) (ev.getY() - mActionDownPointY);
                    changeHeaderViewStateByOffsetY(tempHeight);
                }
                break;
            case MotionEvent.ACTION_UP:
                refreshHeaderViewByState();
                break;
            default:
                break;
        }

    }

    /**
     * The pull handling runs first and never consumes the event. The list's normal scrolling in
     * super still happens.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        handlTouchEvent(event);
        return super.onTouchEvent(event);
    }

    /**
     * 根据当前ListView的滑动的距离changeHeaderViewStateByOffsetY(tempHeight)来更改headerView的状态。
     */
    private void changeHeaderViewStateByOffsetY(int tempHeight) {
        // Example with header height 120: a drag of 50 gives -70, so the state is pull and the
        // padding is -70. A drag of 150 gives 30, so the state is release (when hasPrePage is set)
        // and the padding is 30. A drag of 300 gives 180, which is clamped to 120.
        int canChangeProgressBarHeight = -mHeaderLayoutHeight + tempHeight;
        //从顶部开始下拉，首先显示的是headerLayout
        if (tempHeight > 0 && getFirstVisiblePosition() == 0) {
            if (canChangeProgressBarHeight >= 0) {
                mState = hasPrePage ? STATE_RELEASE_TO_REFRESH : STATE_PULL_TO_REFRESH;
            } else if (canChangeProgressBarHeight < 0) {
                mState = STATE_PULL_TO_REFRESH;
            }
        }
        // The padding is updated even when the state check above is skipped. An upward drag
        // therefore moves the header further above its hidden position.
        int paddingTop = canChangeProgressBarHeight <= mHeaderLayoutHeight
                ? canChangeProgressBarHeight : mHeaderLayoutHeight;
        mHeaderProgressBar.setVisibility(hasPrePage ? VISIBLE : INVISIBLE);
        mHeaderTextView.setVisibility(INVISIBLE);
        mHeaderLayout.setPadding(0, paddingTop, 0, 0);
    }

    /**
     * After a touch scroll turned into a fling and the list reached its top, this enters the
     * release state (when an earlier page exists) and applies it. That starts a refresh without an
     * ACTION_UP at the top. Both flags are cleared so the check fires once per fling.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        if (firstVisibleItem == 0 && hasTouched && hasFlied) {
            if (mState != STATE_REFRESHING) {
                mState = hasPrePage ? STATE_RELEASE_TO_REFRESH : STATE_PULL_TO_REFRESH;
            }
            refreshHeaderViewByState();
            hasTouched = false;
            hasFlied = false;
        }
    }

    /**
     * Tracks whether the current scroll started with a finger (hasTouched) and whether it became a
     * fling (hasFlied). onScroll needs both flags.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            // A fling that began from a touch shows the header fully, with the progress bar only
            // when earlier pages exist.
            case OnScrollListener.SCROLL_STATE_FLING:
                if (hasTouched) {
                    mHeaderProgressBar.setVisibility(hasPrePage ? VISIBLE : INVISIBLE);
                    mHeaderTextView.setVisibility(INVISIBLE);
                    mHeaderLayout.setPadding(0, 0, 0, 0);
                }
                hasFlied = true;
                break;
            // When scrolling stops away from the top, the header is hidden at once. At the top it
            // is left for the touch or state handling.
            case OnScrollListener.SCROLL_STATE_IDLE:
                hasTouched = false;
                if (getFirstVisiblePosition() != 0) {
                    mHeaderLayout.setPadding(0, -mHeaderLayoutHeight, 0, 0);
                }
                break;
            // Re-enables the scroll bar that upthrust turned off for automatic scrolling. The case
            // falls through into default, which only breaks.
            case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                hasTouched = true;
                hasFlied = false;
                setVerticalScrollBarEnabled(true);
            default:
                break;
        }
    }

    /**
     * Applies mState to the header. Its release branch is the only place a refresh starts, and
     * only while the list is at its first position.
     */
    private void refreshHeaderViewByState() {
        switch (mState) {
            case STATE_RELEASE_TO_REFRESH:
                // onRefresh moves the state to REFRESHING, or back to pull when it fails or finds
                // no earlier page.
                if (getFirstVisiblePosition() == 0) {
                    mHeaderProgressBar.setVisibility(VISIBLE);
                    mHeaderTextView.setVisibility(INVISIBLE);
                    mHeaderLayout.setPadding(0, 0, 0, 0);
                    onRefresh();
                }
                break;
            case STATE_PULL_TO_REFRESH:
                // With earlier pages available, the header hides immediately. Without them it
                // slides away from its current padding, so a header revealed by the drag does not
                // vanish abruptly.
                if (hasPrePage) {
                    mHeaderLayout.setPadding(0, -mHeaderLayoutHeight, 0, 0);
                } else {
                    getHeaderLayoutDismissAnimator(mHeaderLayout.getPaddingTop()).start();
                }
                break;
            case STATE_REFRESHING:
                mHeaderProgressBar.setVisibility(VISIBLE);
                mHeaderTextView.setVisibility(INVISIBLE);
                mHeaderLayout.setPadding(0, 0, 0, 0);
                break;
            default:
                break;
        }
    }

    /**
     * Copies every row of a first-page or pushed reply into new maps in server order. The result
     * is never null, even for zero rows.
     */
    public DataPair parseInitOrRealData(StuffTableStruct struct) {
        List<Map<String, String>> mData = new ArrayList<>();
        List<Map<String, Integer>> mDataColor = new ArrayList<>();
        int row = struct.getRow();
        // Only a first page decides hasPrePage. Fewer than DEFAULT_ROW (20) rows turns off pulling
        // for an earlier page, and pushed data never changes the flag.
        if (!struct.isRealData()) {
            hasPrePage = row >= DEFAULT_ROW;
        }
        // When row is 0 the pair holds two empty lists.
        for (int i = 0; i < row; i++) {
            HashMap<String, String> rowDataMap = new HashMap<>();
            HashMap<String, Integer> rowDataColorMap = new HashMap<>();
            fillDataAndColor(struct, rowDataMap, rowDataColorMap, i);
            mData.add(rowDataMap);
            mDataColor.add(rowDataColorMap);
        }
        return new DataPair(mData, mDataColor);
    }

    /**
     * Parses a previous-page reply. It returns null, which the receiver treats as a failure,
     * unless there are at least 2 rows and the last timestamp equals mEndTime.
     */
    private DataPair parseRefreshData(StuffTableStruct struct) {
        int row = struct.getRow();
        // 这里可以永远都取倒数第二条
        hasPrePage = row >= mRefreshCount;
        // The check uses the last entry of the timestamp array, which should be the row matching
        // the adapter's current first row. That row is already shown, so it is left out.
        String[] value = struct.getData(IDS[IDS_TIMESTAMP_KEY_INDEX]);
        //判断是否是可用的数据
        if (row >= 2 && value != null && Long.valueOf(value[value.length - 1]) == mEndTime) {
            // Example: 30 rows returned gives rows 28 down to 0, each inserted at index 0, so 29
            // rows in their original order. hasPrePage stays true when 30 is at least
            // mRefreshCount.
            List<Map<String, String>> mData = new ArrayList<>();
            List<Map<String, Integer>> mDataColor = new ArrayList<>();
            //最后一条的时间戳与请求的结束时间一致才是有效数据，最后一条本身不添加
            for (int i = row - 2; i >= 0; i--) {
                HashMap<String, String> rowDataMap = new HashMap<>();
                HashMap<String, Integer> rowDataColorMap = new HashMap<>();
                fillDataAndColor(struct, rowDataMap, rowDataColorMap, i);
                //由于需要添加到适配器的数据之前，所以永远都是添加到索引为0的地方
                mData.add(0, rowDataMap);
                mDataColor.add(0, rowDataColorMap);
            }
            return new DataPair(mData, mDataColor);
        }
        return null;
    }

    /**
     * Fills one row's maps from column arrays indexed by row, with keys that are the data id as a
     * string. index must be within every non-empty array.
     */
    public void fillDataAndColor(StuffTableStruct struct,
                                 Map<String, String> rowDataMap, Map<String, Integer> rowDataColorMap, int index) {
        for (int id : IDS) {
            String[] data = struct.getData(id);
            int[] dataColors = struct.getDataColor(id);
            // Ids whose text or color array is null or empty get no key in the map. getView shows
            // them as "--" or in black.
            if (data != null && data.length > 0) {
                String key = String.valueOf(id);
                String value = data[index];
                // A null cell is stored as an empty string, which the adapter shows as "--".
                if (value == null) {
                    value = "";
                }
                rowDataMap.put(key, value);
            }
            if (dataColors != null && dataColors.length > 0) {
                String key = String.valueOf(id);
                int value = dataColors[index];
                rowDataColorMap.put(key, value);
            }
        }
    }

    /**
     * Withdraws both requests, stops and forgets the dismiss animator, then reapplies the pull
     * state. Without earlier pages, that creates and starts a fresh dismiss animation.
     */
    private void clear() {
        removeRequestStruct();
        // Listeners are removed before cancel, so cancelling does not notify any Animator
        // listeners attached to it.
        if (mHeaderLayoutDismissAnimator != null) {
            mHeaderLayoutDismissAnimator.removeAllListeners();
            mHeaderLayoutDismissAnimator.cancel();
            mHeaderLayoutDismissAnimator = null;
        }
        mState = STATE_PULL_TO_REFRESH;
        refreshHeaderViewByState();
    }

    /**
     * Reads the timestamp of the adapter's first (oldest) row. This value is the end time for the
     * next previous-page request.
     */
    private long getEndTime() {
        if (mAdapter != null) {
            List<Map<String, String>> dataList = mAdapter.getDataList();
            if (dataList != null && dataList.size() != 0) {
                Map<String, String> dataMap = dataList.get(0);
                if (dataMap != null) {
                    // The key is the timestamp id from IDS, as fillDataAndColor stored it.
                    String value = dataMap.get(String.valueOf(IDS[IDS_TIMESTAMP_KEY_INDEX]));
                    if (StringUtils4.isDigital(value)) {
                        return Long.valueOf(value);
                    }
                }
            }
        }
        // 0 is returned for a missing adapter, an empty table, or a non-digital value. onRefresh
        // treats 0 as "no earlier page".
        return 0;
    }

    /**
     * Animates the header's top padding from start down to minus its height. Example: start 0 with
     * height 120 goes from 0 to -120 over 500 ms. The animator is built once, and only its values
     * are replaced on later calls.
     */
    private ValueAnimator getHeaderLayoutDismissAnimator(int start) {
        if (mHeaderLayoutDismissAnimator == null) {
            mHeaderLayoutDismissAnimator = new ValueAnimator();
            mHeaderLayoutDismissAnimator.setTarget(mHeaderLayout);
            mHeaderLayoutDismissAnimator.setDuration(HEADER_VIEW_DISMISS_ANIMATOR_DURATION);
            mHeaderLayoutDismissAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int paddingTop = (int) animation.getAnimatedValue();
                    mHeaderLayout.setPadding(0, paddingTop, 0, 0);
                }
            });
        }
        mHeaderLayoutDismissAnimator.setIntValues(start, -mHeaderLayoutHeight);
        return mHeaderLayoutDismissAnimator;
    }

    /**
     * Hands parsed data to MyHandler so the adapter is changed on the handler's thread. arg2
     * carries the row count, which is used later for scrolling.
     */
    private void postDataToHandler(DataPair dataPair, int row, int arg1) {
        // Replies with no rows are dropped here, so an empty reply leaves the table untouched.
        if (dataPair != null && row > 0) {
            Message message = Message.obtain();
            message.what = MESSAGE_WHAT_UPDATE_ADAPTER;
            message.arg1 = arg1;
            message.arg2 = row;
            message.obj = dataPair;
            myHandler.sendMessage(message);

        }
    }

    /**
     * Builds the receiver for previous-page replies once and reuses it. Each reply first cancels
     * the timeout. It is then dropped if the timeout already fired or the view is in the
     * background.
     */
    private DataReceiver getRefreshNetWorkClient() {
        if (mNetWorkClient == null) {
            mNetWorkClient = new DataReceiver() {
                @Override
                public void receive(StuffBaseStruct data) {
                    // Removal happens before the checks, so even a reply that is dropped stops the
                    // timeout.
                    myHandler.removeCallbacks(mRefreshTimeOutRunnable);
                    if (isTimeOut || isInBackground) {
                        return;
                    }
                    if (data instanceof StuffTableStruct) {
                        StuffTableStruct struct = (StuffTableStruct) data;
                        DataPair dataPair = parseRefreshData(struct);
                        if (dataPair != null) {
                            // row - 1 equals the number of inserted rows, since the last one is
                            // excluded. MyHandler uses it to keep the old first row in place after
                            // the insert.
                            postDataToHandler(dataPair, struct.getRow() - 1, MESSAGE_ARG1_REFRESH_DATA);
                            return;
                        }
                    }
                    // An invalid reply, or one that is not a table, is reported as a failure on
                    // the view's UI thread through View.post.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            onRefreshFailure();
                        }
                    });
                }

                @Override
                public void request() {

                }
            };
        }
        return mNetWorkClient;
    }

    /**
     * After 10 s without a reply, this shows the failure state and sets isTimeOut, so a reply
     * arriving later is discarded.
     */
    private Runnable getRefreshTimeOutRunnable() {
        if (mRefreshTimeOutRunnable == null) {
            mRefreshTimeOutRunnable = new Runnable() {
                @Override
                public void run() {
                    onRefreshFailure();
                    isTimeOut = true;
                }
            };
        }
        return mRefreshTimeOutRunnable;
    }

    /**
     * The id comes from registering the receiver. -1 is returned for a null receiver, or when the
     * registry throws QueueFullException, which is logged.
     */
    private int getInstanceId(DataReceiver dataReceiver) {
        if (dataReceiver != null) {
            try {
                return InstanceRegistry.register(dataReceiver);
            } catch (QueueFullException e) {
                Logger2.printStackTrace(e);
            }
        }
        // A -1 id still goes to the middleware calls that use it.
        return -1;
    }

    /**
     * Pairs text rows with color rows. Index i of both lists describes the same row.
     */
    public class DataPair {
        public List<Map<String, String>> dataList;
        public List<Map<String, Integer>> colorList;

        public DataPair(List<Map<String, String>> dataList,
                        List<Map<String, Integer>> colorList) {
            setDataList(dataList);
            setColorList(colorList);

        }

        /**
         * Copies the given list into this pair's own list. A null argument leaves the field as it
         * was, which is null right after construction, and setAdapterDataSource then treats the
         * pair as bad data.
         */
        public void setDataList(List<Map<String, String>> dataList) {
            if (dataList == null) {
                return;
            }
            if (this.dataList == null) {
                this.dataList = new ArrayList<Map<String, String>>();
            } else {
                this.dataList.clear();
            }
            this.dataList.addAll(dataList);
        }

        public void setColorList(List<Map<String, Integer>> colorList) {
            if (colorList == null) {
                return;
            }
            if (this.colorList == null) {
                this.colorList = new ArrayList<Map<String, Integer>>();
            } else {
                this.colorList.clear();
            }
            this.colorList.addAll(colorList);

        }
    }

    /**
     * 处理UI操作，这里的消息处理都应该放在主线程
     */
    public class MyHandler extends Handler {
        /**
         * On INIT, replaces the table and jumps to the last row. On REAL, appends rows and follows
         * the bottom only if the user was already there. On REFRESH, prepends the earlier page and
         * keeps the previous first row in view. On SET_THEME, resets the data.
         */
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_WHAT_UPDATE_ADAPTER:
                    int arg1 = msg.arg1;
                    switch (arg1) {
                        case MESSAGE_ARG1_INIT_DATA://根据cpp请求初始化
                            setAdapterDataSource(msg.obj);
                            if (mAdapter.getCount() > 0) {
                                // Positions include header views, since the pull header sits at
                                // list position 0. Example: 20 rows and 1 header select position
                                // 20, the last row.
                                int position = mAdapter.getCount() - 1 + getHeaderViewsCount();
                                setSelection(position);
                            }
                            break;
                        case MESSAGE_ARG1_REAL_DATA://根据实时处理
                            int position = mAdapter.getCount() - 1 + getHeaderViewsCount();
                            // Checked before appending. After the append, the old last position
                            // would no longer match.
                            boolean isBottom = getLastVisiblePosition() == position;
                            mAdapter.addDataSource(MyAdapter.DATA_SOURCE_ADD_TO_FOOT, msg.obj);
                            //先进行数据的添加，再滚动
                            if (isBottom) {
                                upthrust(msg.arg2);
                            }
                            break;
                        case MESSAGE_ARG1_REFRESH_DATA://根据用户上拉请求处理
                            // Example: 29 inserted rows with 1 header select position 29, the last
                            // new row. The old first row then sits just below it.
                            mAdapter.addDataSource(MyAdapter.DATA_SOURCE_ADD_TO_HEAD, msg.obj);
                            setSelection(msg.arg2 - 1 + getHeaderViewsCount());
                            onRefreshSuccess();
                            break;
                        default:
                            break;
                    }
                    break;
                case MESSAGE_WHAT_SET_THEME:
                    setAdapterDataSource(msg.obj);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }

        /**
         * Replaces all rows with the pair's lists. Anything that is not a complete DataPair
         * empties the table.
         */
        private void setAdapterDataSource(Object obj) {
            if (obj instanceof DataPair) {
                DataPair dataPair = (DataPair) obj;
                List<Map<String, String>> dataSource = dataPair.dataList;
                List<Map<String, Integer>> colorSource = dataPair.colorList;
                if (dataSource != null && colorSource != null) {
                    mAdapter.setDataSource(dataSource, colorSource);
                    return;
                }
            }
            //脏数据处理，返回的数据不对，则初始化表格
            mAdapter.setDataSource(null, null);
        }

        //滚动到表格最后一行
        private void upthrust(int updateRows) {
            // Targets the last row, counting header views. When the list can still scroll toward
            // its top, it scrolls smoothly: several new rows use the default speed, and a single
            // row uses a slow 4000 ms scroll aligned to the top. Otherwise it simply selects the
            // row.
            int offset = mAdapter.getCount() - 1 + getHeaderViewsCount();
            if (canScrollVertically(-1)) {
                // The scroll bar stays off until the next touch scroll turns it back on in
                // onScrollStateChanged.
                setVerticalScrollBarEnabled(false);
                if (updateRows > 1) {
                    smoothScrollToPosition(offset);
                } else {
                    smoothScrollToPositionFromTop(offset, 0, UPTHRUST_DURATION);
                    doForNotScroll(offset);
                }
            } else {
                setSelection(offset);
            }
        }

        /**
         * Does nothing on SDK levels above 15. On 15 and below, it jumps to the row 300 ms later,
         * but only if the view is still visible then.
         */
        private void doForNotScroll(final int position) {
            if (Build.VERSION.SDK_INT > 15) {
                return;
            }
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getVisibility() == VISIBLE) {
                        setSelection(position);
                    }
                }
            }, 300);
        }
    }

    /**
     * Holds parallel text and color lists that must stay the same length and order. Every row is
     * drawn by one CJMXTextView showing the first IDS.length - 1 ids, so the timestamp is kept but
     * not displayed.
     */
    public class MyAdapter extends BaseAdapter {

        public static final String DEFAULT_VALUE = "--";
        public static final int DATA_SOURCE_ADD_TO_HEAD = 0;
        public static final int DATA_SOURCE_ADD_TO_FOOT = 1;

        public List<Map<String, String>> dataList = new ArrayList<>();
        public List<Map<String, Integer>> colorList = new ArrayList<>();
        /**
         * Three placeholders, matching the three displayed columns. They are used for rows past
         * the end of the data.
         */
        public final String[] DEFAULT_VALUES = {DEFAULT_VALUE, DEFAULT_VALUE, DEFAULT_VALUE};
        /**
         * Filled in place by getColors with the theme text color. One array is shared by every
         * placeholder row.
         */
        public final int[] DEFAULT_COLORS = {Color.WHITE, Color.WHITE, Color.WHITE};

        private MyAdapter() {
        }

        /**
         * With isShowDefaultRowCount false, this is the data size, so an empty table shows no
         * rows.
         */
        @Override
        public int getCount() {
            if (dataList != null) {
                if (isShowDefaultRowCount()) {
                    return dataList.size() > DEFAULT_ROW ? dataList.size() : DEFAULT_ROW;
                }
                return dataList.size();
            }
            if (isShowDefaultRowCount()) {
                return DEFAULT_ROW;
            }
            return 0;
        }

        public List<Map<String, String>> getDataList() {
            return dataList;
        }

        public List<Map<String, Integer>> getColorList() {
            return colorList;
        }

        /**
         * Rewrites the shared array only when the theme color changed, and returns the same array
         * each time.
         */
        private int[] getColors(int defaultFontColor) {
            if (DEFAULT_COLORS[0] != defaultFontColor) {
                DEFAULT_COLORS[0] = defaultFontColor;
                DEFAULT_COLORS[1] = defaultFontColor;
                DEFAULT_COLORS[2] = defaultFontColor;
            }
            return DEFAULT_COLORS;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Data rows are converted to arrays per call. Positions beyond either list use the
         * placeholder arrays.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            String[] value;
            int[] color;
            // Checking both sizes keeps a mismatch between the lists from indexing past either
            // one.
            if (dataList != null && colorList != null && position < dataList.size() &&
                    position < colorList.size()) {
                Map<String, String> map = dataList.get(position);
                Map<String, Integer> colorMap = colorList.get(position);
                value = null;
                color = null;
                if (map != null && colorMap != null) {
                    // For example, 4 ids give 3 cells, the last id being left out.
                    value = new String[IDS.length - 1];
                    color = new int[IDS.length - 1];
                    for (int i = 0; i < IDS.length - 1; ++i) {
                        fillDataAndColor(map, colorMap, value, color, i);
                    }
                }
            } else {
                value = DEFAULT_VALUES;
                color = getColors(ThemeManager.getColor(getContext(), R.color.text_dark_color));
            }
            // A new CJMXTextView is made only when no view is recycled. A recycled view of another
            // type is returned without being drawn.
            if (convertView == null) {
                convertView = new CJMXTextView(getContext());
            }
            if (convertView instanceof CJMXTextView) {
                ((CJMXTextView) convertView).setValueAndDraw(value, color);
            }
            return convertView;
        }

        /**
         * Fills one cell. Missing or empty text becomes "--". A missing color becomes black, and a
         * present one passes through HexinUtils.getTransformedColor.
         */
        private void fillDataAndColor(Map<String, String> fillDataMap,
                                      Map<String, Integer> fillColorMap, String[] dataList, int[] colorList, int index) {
            String value = fillDataMap.get(String.valueOf(IDS[index]));
            dataList[index] = TextUtils.isEmpty(value) ? DEFAULT_VALUE : value;
            Integer color = fillColorMap.get(String.valueOf(IDS[index]));
            if (color != null) {
                colorList[index] = HexinUtils.getTransformedColor(color, getContext(), true);
            } else {
                colorList[index] = Color.BLACK;
            }
        }

        /**
         * HEAD inserts the earlier page before the existing rows, and FOOT appends pushed rows.
         * Both lists get the same insertion so their indices stay aligned.
         */
        private void addDataSource(int where, Object obj) {
            if (obj instanceof DataPair) {
                DataPair dataPair = (DataPair) obj;
                List<Map<String, String>> dataSource = dataPair.dataList;
                List<Map<String, Integer>> colorSource = dataPair.colorList;
                if (dataSource != null && colorSource != null) {
                    // Other values of where, or a pair missing either list, change nothing and
                    // send no notification.
                    switch (where) {
                        case DATA_SOURCE_ADD_TO_HEAD:
                            this.dataList.addAll(0, dataSource);
                            this.colorList.addAll(0, colorSource);
                            notifyDataSetChanged();
                            break;
                        case DATA_SOURCE_ADD_TO_FOOT:
                            this.dataList.addAll(dataSource);
                            this.colorList.addAll(colorSource);
                            notifyDataSetChanged();
                            break;
                    }
                }
            }

        }

        /**
         * Clears both lists before adding, so the result never mixes old and new rows. A null
         * argument leaves the table empty, and observers are notified in every case.
         */
        private void setDataSource(List<Map<String, String>> dataSource, List<Map<String, Integer>> colorSource) {
            this.dataList.clear();
            this.colorList.clear();
            if (dataSource != null && colorSource != null) {
                this.colorList.addAll(colorSource);
                this.dataList.addAll(dataSource);
            }
            notifyDataSetChanged();
        }
    }

}
