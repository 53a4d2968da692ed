/*
 * An abstract Android list component that shows a paged table of trade detail rows with
 * pull-to-refresh. After XML inflation it calls the subclass hooks initView and then
 * initNetWorkClient. The list, pull-to-refresh view, adapter and request client fields are
 * null-checked before every use. Timeout messages arrive on mHandler and go to
 * afterRequestTimeOutUpdateMingXiListView; going to background drops pending messages and ends a
 * running refresh. parseReceivedData turns a StuffTableStruct reply into a TradeDetailPage, and
 * dispatchTouchEvent reports mostly vertical swipes through CbasTracker when getCbasId returns a
 * non-empty id.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evtanix.android.component.adapter.Level2TradeDetailListAdapter;
import com.evtanix.android.ui.Component;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.data.mobile.StuffTableStruct;

import java.util.ArrayList;
import java.util.List;

import unnamed.CbasTracker;
import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.RuntimeParam;
import unnamed.StuffBaseStruct;
import unnamed.TradeDetailModel;
import unnamed.TradeDetailPage;

public abstract class AbsLevel2TradeDetailComponent extends LinearLayout implements Component,
        PullToRefreshBase.OnRefreshListener2<ListView> {
    public static final String TAG = "AbsLevel2TradeDetailComponent";

    public static final int TIME_OUT = 20000;
    public static final int PAGE_COUNT = 20;

    /**
     * Positions in the ids array passed to parseReceivedData. Entries 0 to 3 are always read;
     * entry 4 (count) is read only when ids has at least five entries.
     */
    public static final int IDS_INDEX_TIME = 0;
    public static final int IDS_INDEX_PRICE = 1;
    public static final int IDS_INDEX_VALUE = 2;
    public static final int IDS_INDEX_TIMESTAMP = 3;
    public static final int IDS_INDEX_BISHU = 4;

    /**
     * Keys passed to StuffTableStruct.getExtData to read page metadata from a reply.
     */
    public static final int DATAID_STOCKCODE = 4;
    public static final int DATAID_CURRENTPAGE = 0X8204;
    public static final int DATAID_TOTALCOUNT = 0X8508;
    public static final int DATAID_MARKETCODE = 0X8622;

    /**
     * Message codes for mHandler. Both reach the same abstract callback, which receives the code
     * so a subclass can tell the two timeouts apart.
     */
    public static final int WHAT_ZHUBI_TIME_OUT = 1;
    public static final int WHAT_MINGXI_TIME_OUT = 2;


    public EQBasicStockInfo mStockInfo;

    public Level2TradeDetailListAdapter mAdapter;

    /**
     * The platform touch slop in pixels, scaled for screen density and set by both constructors.
     * It is the least vertical travel that counts as a swipe for reporting.
     */
    public float mTouchSlop;

    public ListView mListView;

    public PullToRefreshListView mPullToRefreshListView;

    /**

     * 网络请求对象

     */

    public DataReceiver mRequestNetWorkClient;

    /**
     * Position of the last ACTION_DOWN, compared against the position at UP or CANCEL.
     */
    public float mDownPointX;
    public float mDownPointY;


    /**
     * Created without a Looper argument, so it binds to the looper of the thread that constructs
     * the view.
     */
    public Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {

            int what = msg.what;

            switch (what) {
                case WHAT_ZHUBI_TIME_OUT:
                case WHAT_MINGXI_TIME_OUT:
                    afterRequestTimeOutUpdateMingXiListView(msg.what);
                    break;
            }

        }

    };


    public AbsLevel2TradeDetailComponent(Context context, AttributeSet attrs) {

        super(context, attrs);

        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    public AbsLevel2TradeDetailComponent(Context context) {

        super(context);

        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownPointX = ev.getX();
                mDownPointY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                //上下滑动时上报埋点(2)
                float absMoveX = Math.abs(ev.getX() - mDownPointX);
                float absMoveY = Math.abs(ev.getY() - mDownPointY);
                // A swipe counts only if it passes the slop and is more than twice as tall as it
                // is wide. With slop 16, a move of X 10 and Y 30 is reported; X 20 and Y 30 is
                // not, because 30 > 40 fails. The event is passed to super in every case.
                if (absMoveY > mTouchSlop && absMoveY > 2 * absMoveX) {
                    String cbasId = getCbasId();
                    if (!TextUtils.isEmpty(cbasId)) {
                        CbasTracker.logStockEventDefault(2, cbasId, mStockInfo);
                    }
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returning null turns swipe reporting off; an override supplies the id.
     */
    public String getCbasId() {
        return null;
    }

    @Override
    public void onFinishInflate() {

        super.onFinishInflate();

        // Runs after super.onFinishInflate, so the inflated child views exist for initView; the
        // request client is set up after the views.
        initView();

        initNetWorkClient();

    }

    public abstract void initView();

    public abstract void initNetWorkClient();

    public abstract void afterRequestTimeOutUpdateMingXiListView(int what);

    //-------------以下两个为下拉刷新扩展
    public boolean isRreshing() {
        if (mPullToRefreshListView != null) {
            return mPullToRefreshListView.isRefreshing();
        }
        return false;
    }

    public void setRreshIng() {
        if (mPullToRefreshListView != null) {
            mPullToRefreshListView.setRefreshing();
        }
    }

    public void clearListContent() {

        if (mAdapter != null) {
            // Replaces the adapter data with a new empty list instead of clearing the old one,
            // then redraws.
            mAdapter.setDataModels(new ArrayList<TradeDetailModel>());
            mAdapter.notifyDataSetChanged();
        }
    }

    public void onRefreshComplete() {
        if (mPullToRefreshListView != null) {
            mPullToRefreshListView.onRefreshComplete();
        }
    }

    @Override
    public void onRemove() {

        // Unregisters the client and nulls the field, so a second onRemove does nothing.
        if (mRequestNetWorkClient != null) {

            InstanceRegistry.remove(mRequestNetWorkClient);

            mRequestNetWorkClient = null;

        }

    }

    @Override
    public void parseRuntimeParam(RuntimeParam runtimeParam) {

        // Only value type 1 is read as stock info; a null value keeps the previous mStockInfo.
        if (runtimeParam != null && runtimeParam.getValueType() == 1) {

            EQBasicStockInfo info = (EQBasicStockInfo) runtimeParam.getValue();
            if (info != null) {
                this.mStockInfo = info;
            }

        }

    }

    @Override
    public void onPageFinishInflate(HXUIController arg0) {

    }

    @Override
    public void lock() {

    }

    @Override
    public void onActivity() {

    }

    @Override
    public void onBackground() {
        // Passing null removes every pending message, so no timeout callback runs while in
        // background.
        mHandler.removeCallbacksAndMessages(null);
        if (isRreshing()) {
            onRefreshComplete();
        }
    }

    @Override
    public void unlock() {
    }

    @Override
    public int OnNotifyProcess(String arg0) {
        return 0;
    }

    /**
     * Returns null if the reply is not a table or if any requested column is unusable. The ids
     * must follow the IDS_INDEX_* order and hold at least four entries. With zero rows, the page
     * has no models set but still carries the code, page and count.
     */
    public TradeDetailPage parseReceivedData(StuffBaseStruct stuffBaseStruct, int[] ids) {

        if (stuffBaseStruct instanceof StuffTableStruct) {

            TradeDetailPage tradeDetailPage = new TradeDetailPage();

            StuffTableStruct stuffTableStruct = (StuffTableStruct) stuffBaseStruct;

            int row = stuffTableStruct.getRow();
            int length = ids.length;

            if (row > 0) {

                String[][] datas = new String[length][];

                int[][] datasColor = new int[length][];

                for (int i = 0; i < length; i++) {

                    datas[i] = stuffTableStruct.getData(ids[i]);

                    datasColor[i] = stuffTableStruct.getDataColor(ids[i]);

                    // A single bad column drops the whole page. For example, with row 20, a price
                    // column of 19 values gives null.
                    if (datas[i] == null || datasColor[i] == null || datas[i].length != row
                            || datasColor[i].length != row) {
                        return null;
                    }

                }

                List<TradeDetailModel> models = new ArrayList<>();

                for (int j = 0; j < row; j++) {
                    String time = datas[IDS_INDEX_TIME][j];
                    String price = datas[IDS_INDEX_PRICE][j];
                    String value = datas[IDS_INDEX_VALUE][j];
                    String timestamp = datas[IDS_INDEX_TIMESTAMP][j];
                    int cTime = datasColor[IDS_INDEX_TIME][j];
                    int cPrice = datasColor[IDS_INDEX_PRICE][j];
                    int cValue = datasColor[IDS_INDEX_VALUE][j];

                    TradeDetailModel model = new TradeDetailModel(false, time, price, value, cTime, cPrice,
                            cValue, timestamp);

                    // Count column is read only when ids has a fifth entry.
                    if (IDS_INDEX_BISHU < length) {
                        model.setCount(datas[IDS_INDEX_BISHU][j]);
                    }
                    models.add(model);
                }

                tradeDetailPage.setModels(models);
            }

            String stockCode = (String) stuffTableStruct.getExtData(DATAID_STOCKCODE);

            // Stays -1 when the key is absent or its value is not an Integer; the same holds for
            // totalCount.
            int currentPage = -1;
            Object currentPageObject = stuffTableStruct.getExtData(DATAID_CURRENTPAGE);
            if (currentPageObject instanceof Integer) {
                currentPage = ((Integer) currentPageObject).intValue();
            }

            int totalCount = -1;
            Object totalCountObject = stuffTableStruct.getExtData(DATAID_TOTALCOUNT);
            if (totalCountObject instanceof Integer) {
                totalCount = ((Integer) totalCountObject).intValue();
            }


            tradeDetailPage.setCurrentPage(currentPage);
            tradeDetailPage.setStockCode(stockCode);
            tradeDetailPage.setTotalCount(totalCount);

            return tradeDetailPage;
        }

        return null;
    }

}
