/*
 * Wraps the caller's adapter so that a pull-to-refresh header sits at wrapped position 0 and a
 * load-more footer sits at the last position, which shifts every user position by one. Touch moves
 * at the top of the list grow the header, and a release may start a refresh through the
 * LoadingListener. An idle scroll that reaches the footer calls onLoadMore. The caller answers
 * with refreshComplete, refreshFailed, loadMoreComplete or setIsNoMore, which reset the loading
 * flags and the footer. A data observer on the user adapter forwards its changes with the one-row
 * offset and re-decides which of the list, empty view and error view is visible.
 */
package com.evtanix.android.weituo.conditionorder.utils.recycleview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.evtanix.android.weituo.LoadMoreFooterView;

/**
 * A RecyclerView with pull-to-refresh ({@link RefreshHeader} as first row) and load-more
 * ({@link LoadingMoreFooter} as last row). The user's adapter is wrapped; positions given to it are
 * its own. An empty view replaces the list while the adapter has no rows, and an error view after
 * a failed refresh with no rows.
 */
public class RefreshRecyclerView extends RecyclerView {

    /**
     * Callbacks fire only when a listener is set. Each request should be answered by one of the
     * completion methods so the header or footer leaves its loading state.
     */
    public interface LoadingListener {
        /** {@code auto} is true for {@link #autoRefresh()}, false when the user pulled. */
        void onRefresh(boolean auto);

        /**
         * Called once per reached end. It is not called again until loadMoreComplete, setIsNoMore
         * or refreshComplete clears isLoadingData.
         */
        void onLoadMore();
    }

    /**
     * View types of the two wrapper rows. The user adapter must not return these values, or its
     * rows would be created as the header or the footer.
     */
    private static final int TYPE_REFRESH_HEADER = -5001;
    private static final int TYPE_FOOTER = -5002;
    /**
     * Finger travel is divided by this before it reaches the header, so a 90 px drag grows the
     * header by 30 px.
     */
    private static final float DRAG_RATE = 3f;

    /**
     * Single instances reused as the header and footer rows. onCreateViewHolder detaches them from
     * any earlier parent before handing them out.
     */
    private RefreshHeader refreshHeader;
    private LoadingMoreFooter footerView;
    private WrapAdapter wrapAdapter;
    private LoadingListener loadingListener;
    private View emptyView;
    private View errorView;
    private boolean pullRefreshEnabled = true;
    private boolean loadingMoreEnabled = true;
    /**
     * True from the moment onLoadMore is called until loadMoreComplete or setIsNoMore, and blocks
     * further load-more triggers meanwhile.
     */
    private boolean isLoadingData;
    private boolean isNoMore;
    /**
     * Set by refreshFailed and cleared when a new refresh starts or completes. The error view
     * shows only while this is set and the adapter is empty.
     */
    private boolean showError;
    /**
     * -1 means no pointer position is recorded, so onTouchEvent takes the current event's raw Y as
     * the baseline.
     */
    private float lastY = -1;

    /**
     * Forwards each change of the user adapter to the wrapper, adding one to every position for
     * the header row. onChanged and the insert and remove callbacks, which can change the row
     * count, also rerun updateStateViews.
     */
    private final AdapterDataObserver dataObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            if (wrapAdapter != null) {
                wrapAdapter.notifyDataSetChanged();
            }
            updateStateViews();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            // User position 0 is wrapper position 1, so inserting 2 rows at 0 notifies wrapper
            // positions 1 and 2.
            wrapAdapter.notifyItemRangeInserted(positionStart + 1, itemCount);
            updateStateViews();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            wrapAdapter.notifyItemRangeChanged(positionStart + 1, itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            wrapAdapter.notifyItemRangeChanged(positionStart + 1, itemCount, payload);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            wrapAdapter.notifyItemRangeRemoved(positionStart + 1, itemCount);
            updateStateViews();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            wrapAdapter.notifyItemMoved(fromPosition + 1, toPosition + 1);
        }
    };

    public RefreshRecyclerView(Context context) {
        this(context, null);
    }

    public RefreshRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RefreshRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        refreshHeader = new RefreshHeader(context);
        footerView = new LoadingMoreFooter(context);
        // The footer becomes visible only while more data is loading or when no more data is
        // flagged.
        footerView.setVisibility(GONE);
    }

    public void setLoadingListener(LoadingListener listener) {
        loadingListener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        loadingMoreEnabled = enabled;
        if (!enabled) {
            footerView.setVisibility(GONE);
        }
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        updateStateViews();
    }

    public void setErrorView(View errorView) {
        this.errorView = errorView;
        updateStateViews();
    }

    /** Shows the header in its refreshing state and asks the listener for data. */
    public void autoRefresh() {
        // Does nothing while a refresh is already running or when there is no listener, so
        // repeated calls don't stack refreshes.
        if (refreshHeader.getState() == RefreshHeader.STATE_REFRESHING || loadingListener == null) {
            return;
        }
        showError = false;
        updateStateViews();
        refreshHeader.setViewStatus(RefreshHeader.STATE_REFRESHING);
        // Opens the header to its minimum refreshing height so the indicator shows without any
        // drag.
        refreshHeader.smoothScrollTo(refreshHeader.mRefreshMinHeight);
        loadingListener.onRefresh(true);
    }

    public void refreshComplete() {
        refreshHeader.refreshComplete();
        showError = false;
        // A completed refresh clears the no-more flag and isLoadingData, so loading more works
        // again on the fresh data.
        setIsNoMore(false);
        updateStateViews();
    }

    public void refreshFailed() {
        refreshHeader.refreshFailed();
        showError = true;
        updateStateViews();
    }

    public void loadMoreComplete() {
        isLoadingData = false;
        footerView.setViewStatus(LoadMoreFooterView.STATUS_LOADING_HIDE);
        footerView.setVisibility(GONE);
    }

    /** With true the footer says there is no more data and scrolling to the end loads nothing. */
    public void setIsNoMore(boolean noMore) {
        isLoadingData = false;
        isNoMore = noMore;
        if (noMore) {
            footerView.setVisibility(VISIBLE);
            footerView.setViewStatus(LoadingMoreFooter.STATE_NOMORE);
        } else {
            footerView.setViewStatus(LoadMoreFooterView.STATUS_LOADING_HIDE);
            footerView.setVisibility(GONE);
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // The observer is moved from the previous user adapter to the new one, so changes in the
        // old data no longer reach the wrapper.
        Adapter old = wrapAdapter == null ? null : wrapAdapter.adapter;
        if (old != null) {
            old.unregisterAdapterDataObserver(dataObserver);
        }
        if (adapter == null) {
            wrapAdapter = null;
            super.setAdapter(null);
            updateStateViews();
            return;
        }
        wrapAdapter = new WrapAdapter(adapter);
        super.setAdapter(wrapAdapter);
        adapter.registerAdapterDataObserver(dataObserver);
        updateStateViews();
    }

    @Override
    public Adapter getAdapter() {
        // Returns the caller's adapter, not the wrapper, so callers see their own positions and
        // item count.
        return wrapAdapter == null ? null : wrapAdapter.adapter;
    }

    private void updateStateViews() {
        // Only the user's rows count, not the header or footer. With no adapter the list also
        // counts as empty.
        boolean empty = wrapAdapter == null || wrapAdapter.adapter.getItemCount() == 0;
        // The error view wins over the empty view. It needs a failed refresh, no rows and an error
        // view set.
        boolean error = showError && empty && errorView != null;
        if (errorView != null) {
            errorView.setVisibility(error ? VISIBLE : GONE);
        }
        if (emptyView != null) {
            emptyView.setVisibility(empty && !error ? VISIBLE : GONE);
        }
        // The list itself is hidden only when another view replaces it. With no empty view set, an
        // empty list stays visible with just its header and footer rows.
        boolean hideList = (empty && emptyView != null) || error;
        setVisibility(hideList ? GONE : VISIBLE);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // Skips while scrolling, already loading, disabled or flagged as no more. It also skips
        // while the header is in a state from STATE_REFRESHING upward other than STATE_DONE and
        // STATE_FAILED; && binds tighter than ||, so those three header tests form one clause.
        if (state != SCROLL_STATE_IDLE || loadingListener == null || isLoadingData || !loadingMoreEnabled
                || isNoMore || refreshHeader.getState() >= RefreshHeader.STATE_REFRESHING
                && refreshHeader.getState() != RefreshHeader.STATE_DONE
                && refreshHeader.getState() != RefreshHeader.STATE_FAILED) {
            return;
        }
        LayoutManager layoutManager = getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        int lastVisible;
        if (layoutManager instanceof GridLayoutManager) {
            lastVisible = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            // A staggered grid reports one last position per span, and the largest is used.
            int[] into = ((StaggeredGridLayoutManager) layoutManager)
                    .findLastVisibleItemPositions(null);
            lastVisible = 0;
            for (int p : into) {
                lastVisible = Math.max(lastVisible, p);
            }
        } else if (layoutManager instanceof LinearLayoutManager) {
            lastVisible = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else {
            return;
        }
        // Triggers once the footer position (item count minus one) is visible and the list holds
        // more items than it has children attached, so a list that fits on one screen never loads
        // more. Example: 20 user rows give 22 items, and lastVisible 21 with 12 children attached
        // triggers a load.
        if (layoutManager.getChildCount() > 0 && lastVisible >= layoutManager.getItemCount() - 1
                && layoutManager.getItemCount() > layoutManager.getChildCount()) {
            isLoadingData = true;
            footerView.setVisibility(VISIBLE);
            footerView.setViewStatus(LoadMoreFooterView.STATUS_LOADING);
            loadingListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // With no baseline recorded, the current event supplies one, so the first delta is zero.
        if (lastY == -1) {
            lastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE: {
                float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                // isOnTop is true while the header row is attached, which means the top of the
                // list is on screen.
                if (isOnTop() && pullRefreshEnabled) {
                    refreshHeader.onMove(deltaY / DRAG_RATE);
                    // While the header is pulled open but not yet refreshing, the event is not
                    // passed to RecyclerView, so the list doesn't scroll under the finger.
                    if (refreshHeader.getVisibleHeight() > 0
                            && refreshHeader.getState() < RefreshHeader.STATE_REFRESHING) {
                        return false;
                    }
                }
                break;
            }
            // Up, cancel and every other action end the drag and clear the baseline. The header
            // decides on release whether to refresh, and onRefresh(false) is called only when it
            // reports true.
            default:
                lastY = -1;
                if (isOnTop() && pullRefreshEnabled && refreshHeader.releaseAction()) {
                    if (loadingListener != null) {
                        showError = false;
                        loadingListener.onRefresh(false);
                    }
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * The header is the wrapper's row 0, so having a parent means that row is laid out.
     */
    private boolean isOnTop() {
        return refreshHeader.getParent() != null;
    }

    /** The user's adapter with the refresh header in front and the load-more footer behind. */
    private class WrapAdapter extends Adapter<ViewHolder> {

        final Adapter adapter;

        WrapAdapter(Adapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public int getItemCount() {
            // Always two more than the user's count. With 3 user rows, position 0 is the header,
            // positions 1 to 3 are user rows 0 to 2, and position 4 is the footer.
            return adapter.getItemCount() + 2;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return TYPE_REFRESH_HEADER;
            }
            if (position == getItemCount() - 1) {
                return TYPE_FOOTER;
            }
            return adapter.getItemViewType(position - 1);
        }

        @Override
        public long getItemId(int position) {
            // The header and footer have no stable id.
            if (position > 0 && position < getItemCount() - 1) {
                return adapter.getItemId(position - 1);
            }
            return NO_ID;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_REFRESH_HEADER) {
                // A view can have only one parent, so the shared header is removed from wherever
                // it was attached before a new holder takes it.
                detach(refreshHeader);
                return new SimpleViewHolder(refreshHeader);
            }
            if (viewType == TYPE_FOOTER) {
                detach(footerView);
                return new SimpleViewHolder(footerView);
            }
            return adapter.onCreateViewHolder(parent, viewType);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(ViewHolder holder, int position) {
            // The header and footer need no binding because their state is driven directly through
            // refreshHeader and footerView.
            if (position == 0 || position == getItemCount() - 1) {
                return;
            }
            adapter.onBindViewHolder(holder, position - 1);
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
            LayoutManager manager = recyclerView.getLayoutManager();
            // In a grid, the header and footer span all columns while user rows take one span
            // each.
            if (manager instanceof GridLayoutManager) {
                final GridLayoutManager grid = (GridLayoutManager) manager;
                grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        return position == 0 || position == getItemCount() - 1 ? grid.getSpanCount() : 1;
                    }
                });
            }
            // The user adapter also gets the attach callback, because RecyclerView calls only the
            // wrapper.
            adapter.onAttachedToRecyclerView(recyclerView);
        }

        private void detach(View view) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        }
    }

    private static class SimpleViewHolder extends ViewHolder {
        SimpleViewHolder(View itemView) {
            super(itemView);
        }
    }
}
