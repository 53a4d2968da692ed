/*
 * Shows a paged list of trade detail rows, twenty per request, and ties the selected row to a
 * linked Level2TradeZhuBiDetailComponent. Pull gestures change mCurrentPage and call the inner
 * RequestTradeDetailNetWorkClient, which sends a text request through MiddlewareProxy and arms a
 * 20-second message 2 on mHandler. Its receive method cancels that message and then, on the UI
 * thread, either fills the adapter or rolls mCurrentPage back to mLastRequestPgae. The first reply
 * after a reset selects the last row, and every selection passes its model to the linked
 * component's requestZhuBiDetailByEndTime. refreshData resets all paging state and runs 150 ms
 * after onForeground.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evtanix.android.component.adapter.Level2TradeDetailListAdapter;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import java.util.List;

import unnamed.CbasTracker;
import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.StuffBaseStruct;
import unnamed.ToastUtil;
import unnamed.TradeDetailModel;
import unnamed.TradeDetailResult;

public class Level2TradeDetailComponent extends AbsLevel2TradeDetailComponent implements AdapterView.OnItemClickListener {
    /**
     * Column ids handed to parseReceivedData for every table reply.
     */
    public static final int[] IDS = new int[] { 1, 10, 49, 56, 34353 };

    public Level2TradeZhuBiDetailComponent mLevel2TradeZhuBiDetailComponent;
    public int mCurrentPage = 1;
    public int mTotalCount = 0;
    public boolean mIsFirstRequest = true;
    /**
     * Last page whose reply was accepted. Timeouts, errors and stale replies restore mCurrentPage
     * from it.
     */
    public int mLastRequestPgae = 1;
    /**
     * Unshifted position from the last selection, or -1 if none. It is used to restore the list
     * after an error reply.
     */
    public int mLastSelectionPosition = -1;

    public Level2TradeDetailComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Level2TradeDetailComponent(Context context) {
        super(context);
    }

    @Override
    public void afterRequestTimeOutUpdateMingXiListView(int type) {
        if (type == 2) {
            onRefreshComplete();
            mCurrentPage = mLastRequestPgae;
        }
    }

    @Override
    public void initNetWorkClient() {
        if (mRequestNetWorkClient == null) {
            mRequestNetWorkClient = new RequestTradeDetailNetWorkClient();
        }
    }

    @Override
    public void initView() {
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.left_list);
        mPullToRefreshListView.setPullToRefreshOverScrollEnabled(false);
        mListView = mPullToRefreshListView.getRefreshableView();
        mAdapter = new Level2TradeDetailListAdapter(getContext());
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        mPullToRefreshListView.setShowIndicator(false);
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullToRefreshListView.setOnRefreshListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Selection is blocked while either list is still loading, so the linked component never
        // gets a second request mid-refresh.
        if (isRreshing() || (mLevel2TradeZhuBiDetailComponent != null && mLevel2TradeZhuBiDetailComponent.isRreshing()))
            return;
        CbasTracker.logStockEventDefault(1, "min", mStockInfo);
        onItemClick(position);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pulling down moves to the next page, capped at the last one. For example, 45 rows gives
        // 45 / 20 = 2 with remainder 5, so maxPage is 3, and at page 3 the page stays 3.
        if (mTotalCount > 0) {
            // number of pages, rounded up
            int yu = mTotalCount % 20;
            int maxPage = mTotalCount / 20;
            if (yu != 0) {
                maxPage++;
            }
            mCurrentPage = mCurrentPage + 1 <= maxPage ? mCurrentPage + 1 : maxPage;
        } else {
            mCurrentPage = 1;
        }
        if (mRequestNetWorkClient != null) {
            mRequestNetWorkClient.request();
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pulling up moves to the previous page and never goes below 1.
        mCurrentPage = mCurrentPage - 1 >= 1 ? mCurrentPage - 1 : 1;
        if (mRequestNetWorkClient != null) {
            mRequestNetWorkClient.request();
        }
    }

    public class RequestTradeDetailNetWorkClient implements DataReceiver {

        /**
         * Builds a CRLF-separated key=value body for mCurrentPage, treating 0 or negative as 1. It
         * returns null when the stock or its code or market is missing, and request then sends
         * nothing.
         */
        private String getRequestText() {
            int currentPage = mCurrentPage <= 0 ? 1 : mCurrentPage;
            int rowCount = 20;
            if (mStockInfo != null) {
                String stockCode = mStockInfo.mStockCode;
                String marketId = mStockInfo.mMarket;
                if (TextUtils.isEmpty(stockCode) || TextUtils.isEmpty(marketId)) {
                    return null;
                }
                StringBuffer buf = new StringBuffer();
                buf.append("\r\n").append("stockcode=").append(stockCode);
                buf.append("\r\n").append("currentpage=").append(currentPage);
                buf.append("\r\n").append("marketcode=").append(marketId);
                buf.append("\r\n").append("rowcount=").append(rowCount);
                buf.append("\r\n").append("nopush=").append(1);
                buf.append("\r\n").append("unixtime=").append(1);
                return buf.toString();
            }
            return null;
        }

        /**
         * Registers this client as the reply receiver. If the registry queue is full, -1 is
         * returned and the request is still sent with that id.
         */
        private int getInstanceid() {
            int instanceid = -1;
            try {
                instanceid = InstanceRegistry.register(this);
            } catch (QueueFullException e) {
                e.printStackTrace();
            }
            return instanceid;
        }

        @Override
        public void request() {
            String reqText = getRequestText();
            if (reqText != null) {
                // Any earlier pending timeout is removed before a new one is posted, so only the
                // latest request can time out.
                MiddlewareProxy.request(2205, 1214, getInstanceid(), reqText);
                mHandler.removeMessages(2);
                Message msg = mHandler.obtainMessage();
                msg.what = 2;
                mHandler.sendMessageDelayed(msg, 20000L);
            }
        }

        @Override
        public void receive(StuffBaseStruct stuffStruct) {
            if (stuffStruct instanceof StuffTableStruct) {
                // Parsing happens on the calling thread. Only the adapter and view updates are
                // posted to the UI thread.
                final TradeDetailResult parsedResult = parseReceivedData(stuffStruct, IDS);
                post(new Runnable() {
                    @Override
                    public void run() {
                        mHandler.removeMessages(2);
                        if (parsedResult == null) {
                            mPullToRefreshListView.onRefreshComplete();
                            mCurrentPage = mLastRequestPgae;
                            return;
                        }
                        int currentPage = parsedResult.getPage();
                        int totalCount = parsedResult.getTotalCount();
                        // A reply for a page other than the one now wanted is stale; it is dropped
                        // and the page rolls back. The pull indicator is reset here as well.
                        if (mCurrentPage != currentPage) {
                            mPullToRefreshListView.onRefreshComplete();
                            mCurrentPage = mLastRequestPgae;
                            return;
                        }
                        // The accepted page becomes the rollback target for later failures.
                        mLastRequestPgae = mCurrentPage;
                        mTotalCount = totalCount;
                        List<TradeDetailModel> tableModelLists = parsedResult.getDataList();
                        if (mAdapter != null) {
                            mAdapter.setDataModels(tableModelLists);
                            final int count = mAdapter.getCount();
                            // On the first reply after a reset, the last row is selected. For 20
                            // rows, onItemClick(20) marks adapter index 19. That call only
                            // notifies the adapter if the row's selection changed, so the else
                            // branch notifies explicitly when the list is empty.
                            if (mIsFirstRequest) {
                                mIsFirstRequest = false;
                                if (mAdapter.getCount() > 0) {
                                    onItemClick(mAdapter.getCount());
                                } else {
                                    mAdapter.notifyDataSetChanged();
                                }
                            } else {
                                mAdapter.notifyDataSetChanged();
                            }
                            // The scroll is delayed so it runs after the list has laid out the new
                            // rows.
                            postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    smothScrollToPosition(count);
                                }
                            }, 200);
                        }
                        mPullToRefreshListView.onRefreshComplete();
                    }
                });
            } else if (stuffStruct instanceof StuffTextStruct) {
                // A text reply is treated as a failure message. It is shown as a toast, the page
                // rolls back and the last selection is restored.
                final String content = ((StuffTextStruct) stuffStruct).getContent();
                post(new Runnable() {
                    @Override
                    public void run() {
                        mHandler.removeMessages(2);
                        mCurrentPage = mLastRequestPgae;
                        mPullToRefreshListView.onRefreshComplete();
                        ToastUtil.makeText(getContext(), content, 2000, 3)
                                .show();
                        if (mLastSelectionPosition != -1) {
                            mListView.setSelection(mLastSelectionPosition);
                        }
                    }
                });
            }
        }
    }

    /**
     * Smooth-scrolls toward position, then snaps there exactly once scrolling goes idle. The
     * listener removes itself, and installing it replaces any other scroll listener on mListView.
     */
    private void smothScrollToPosition(final int position) {
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    mListView.setSelection(position);
                    mListView.setOnScrollListener(null);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        mListView.smoothScrollToPosition(position);
    }

    /**
     * The incoming position is one past the adapter index, so 0 selects nothing, while
     * mLastSelectionPosition keeps the unshifted value for setSelection.
     */
    private void onItemClick(int position) {
        mLastSelectionPosition = position;
        position = position - 1;
        if (position >= 0) {
            TradeDetailModel detailModel = updateListItemAfterItemClick(position);
            if (detailModel != null && mLevel2TradeZhuBiDetailComponent != null) {
                mLevel2TradeZhuBiDetailComponent.requestZhuBiDetailByEndTime(detailModel);
            }
        }
    }

    /**
     * Marks only the row at position as selected and the rest unselected. If that row was already
     * selected, nothing changes and no notify is sent. The model is still returned, so the linked
     * component reloads anyway.
     */
    private TradeDetailModel updateListItemAfterItemClick(int position) {
        TradeDetailModel detailModel = null;
        if (mAdapter != null) {
            detailModel = (TradeDetailModel) mAdapter.getItem(position);
            if (detailModel != null && !detailModel.isSelected()) {
                List<TradeDetailModel> detailModels = mAdapter.getDataModels();
                final int size = detailModels.size();
                for (int i = 0; i < size; i++) {
                    TradeDetailModel model = detailModels.get(i);
                    if (i == position) {
                        model.setSelected(true);
                    } else {
                        model.setSelected(false);
                    }
                }
                mAdapter.notifyDataSetChanged();
            }
        }
        return detailModel;
    }

    public void setLevel2TradeZhuBiDetailComponent(Level2TradeZhuBiDetailComponent level2TradeZhuBiDetailComponent) {
        this.mLevel2TradeZhuBiDetailComponent = level2TradeZhuBiDetailComponent;
    }

    @Override
    public String getCbasId() {
        return "min";
    }

    @Override
    public void onForeground() {
        postDelayed(new Runnable() {

            @Override
            public void run() {
                refreshData();
            }
        }, 150);
    }

    /**
     * Returns to page 1 with mTotalCount 0, so the next pull-down computes page 1 as well.
     * Refreshes in progress on both lists are ended, and the pull mode is set to PULL_FROM_START
     * before setRreshIng.
     */
    public void refreshData() {
        mLastRequestPgae = 1;
        mCurrentPage = 1;
        mTotalCount = 0;
        mIsFirstRequest = true;
        if (isRreshing()) {
            onRefreshComplete();
        }
        if (mLevel2TradeZhuBiDetailComponent != null && mLevel2TradeZhuBiDetailComponent.isRreshing()) {
            mLevel2TradeZhuBiDetailComponent.onRefreshComplete();
        }
        if (mPullToRefreshListView.getCurrentMode() != PullToRefreshBase.Mode.PULL_FROM_START) {
            mPullToRefreshListView.setCurrentMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
        setRreshIng();
    }

    @Override
    public void onBackground() {
        super.onBackground();
    }
}
