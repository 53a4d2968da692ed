/*
 * Provides an abstract pull-to-load list that lays out its rows as children of a plain
 * LinearLayout, filling them from an Adapter2 and capping them at MAX_ITEM_NUM. After inflation it
 * looks up the header, content, footer and no-data views from the layout and themes the two
 * progress views. setPullRereshIng and setLoadIngMore record a mode in mCurrentMode and put a
 * progress view in the header or footer; setRefreshComplete removes both and returns to MODE_INIT.
 * When the parent reports an overscroll and more data is expected, it switches to load-more mode
 * and calls the subclass's requestMore one second later. Rows are then refreshed through
 * notifySelectionDataChanged or updateDataWidthPositonOrAll.
 */
package com.evtanix.android.lgt;

import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

import unnamed.Logger2;
import unnamed.PullLoadContent;
import unnamed.ParentScrollListener;

public abstract class FenshiListBaseContent extends RelativeLayout implements ParentScrollListener, PullLoadContent {
    /**
     * Upper bound on rows built by notifySelectionDataChanged; adapter items past this index are
     * never shown.
     */
    public static final int MAX_ITEM_NUM = 1000;
    public static final int MODE_INIT = 0;
    public static final int MODE_PULL_DOWN_FRESHING = 1;
    public static final int MODE_PULL_UP_RRESHING = 2;
    public static final String TAG = "FenshiListBaseContent";
    public Adapter2 mAdapter;
    public View mFootLoadingView;
    public LinearLayout mContentListViewLayout;
    /**
     * While false, notifyParentOverScroll ignores overscrolls and starts no load-more.
     */
    public boolean mIsHasMoreData = true;
    public LinearLayout mHeaderLayout;
    public LinearLayout mFooterLayout;
    /**
     * Holds one of the MODE_ constants; isRefreshing treats both pull modes as busy, which blocks
     * a second overscroll load.
     */
    public int mCurrentMode = 0;
    /**
     * Optional text put into the no-data view each time it is shown; when null the view keeps
     * whatever text it already has.
     */
    public String mNodataInfoText = null;
    public View mHeaderLoadIngView;
    public ItemClickListener mOnItemClickListener;
    public TextView mNodataInfoTextView;
    /**
     * Kept as one field so the same instance can be posted by notifyParentOverScroll and removed
     * again by destory.
     */
    public Runnable requestMoreRunnable = new Runnable() {

        @Override
        public void run() {
            requestMore();
        }
    };

    public FenshiListBaseContent(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public FenshiListBaseContent(Context context) {
        super(context);
    }

    public FenshiListBaseContent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Adds the footer progress view only while the footer has no children, so repeated calls never
     * add it twice; returns early before initBaseView or after destory.
     */
    private void addFooterLoadingView() {
        if (mFootLoadingView == null || mFooterLayout == null) {
            return;
        }
        if (mFooterLayout.getChildCount() <= 0) {
            mFooterLayout.addView(mFootLoadingView);
        }
    }

    private void addHeaderLoadingView() {
        if (mHeaderLoadIngView == null || mHeaderLayout == null) {
            return;
        }
        if (mHeaderLayout.getChildCount() <= 0) {
            mHeaderLayout.addView(mHeaderLoadIngView);
        }
    }

    private void createLoadingView() {
        // Two separate inflations are needed because one view cannot have two parents; the null
        // parent lets each copy be attached and detached later.
        mFootLoadingView = inflate(getContext(), R.layout.view_pull_progressbar, null);
        mHeaderLoadIngView = inflate(getContext(), R.layout.view_pull_progressbar, null);
    }

    private void hideNoDataTextView() {
        if (mNodataInfoTextView != null) {
            mNodataInfoTextView.setVisibility(View.GONE);
        }
    }

    private void initBaseTheme() {
        // One theme color is shared by both progress views and the no-data text.
        int color = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        if (mHeaderLoadIngView != null) {
            initLoadingViewTheme(mHeaderLoadIngView, color);
        }

        if (mFootLoadingView != null) {
            initLoadingViewTheme(mFootLoadingView, color);
        }

        if (mNodataInfoTextView != null) {
            mNodataInfoTextView.setTextColor(color);
        }
    }

    /**
     * findViewById only finds layout children after inflation, hence the call from
     * onFinishInflate; the loading views are created first so initBaseTheme can style them.
     */
    private void initBaseView() {
        createLoadingView();
        mHeaderLayout = (LinearLayout) findViewById(R.id.lgt_headerview);
        mContentListViewLayout = (LinearLayout) findViewById(R.id.lgt_content_list);
        mFooterLayout = (LinearLayout) findViewById(R.id.lgt_footview);
        mNodataInfoTextView = (TextView) findViewById(R.id.list_nodata_info);
        initBaseTheme();
    }

    private void initLoadingViewTheme(View view, int color) {
        TextView tView = (TextView) view.findViewById(R.id.pull_to_refresh_text);
        tView.setTextColor(color);
        tView = (TextView) view.findViewById(R.id.pull_to_refresh_updated_at);
        tView.setTextColor(color);
        ProgressBar pBar = (ProgressBar) view.findViewById(R.id.pull_to_refresh_progress);
        // A solid color wrapped in a ClipDrawable clipped from the left makes the bar show a
        // colored part that grows with its progress level.
        Drawable clipDrawable = new ClipDrawable(new ColorDrawable(color), Gravity.LEFT, ClipDrawable.HORIZONTAL);
        pBar.setProgressDrawable(clipDrawable);
        // The parameter is reused to hold the divider, which is recolored and made visible.
        view = view.findViewById(R.id.pull_to_refresh_bottom_divider);
        view.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.lgt_list_divider));
        view.setVisibility(View.VISIBLE);
    }

    private void removeFooterLoadingView() {
        if (mFootLoadingView == null || mFooterLayout == null) {
            return;
        }
        if (mFooterLayout.getChildCount() > 0) {
            mFooterLayout.removeView(mFootLoadingView);
        }
    }

    private void removeHeaderLoadingView() {
        if (mHeaderLoadIngView == null || mHeaderLayout == null) {
            return;
        }
        if (mHeaderLayout.getChildCount() > 0) {
            mHeaderLayout.removeView(mHeaderLoadIngView);
        }
    }

    /**
     * Exactly one of header or footer shows a progress view for each pull mode, and neither does
     * for any other mode; the mode is stored afterwards for isRefreshing.
     */
    private void setRefreshIng(String refreshEvent, int mode) {
        hideNoDataTextView();
        if (mode == MODE_PULL_DOWN_FRESHING) {
            addHeaderLoadingView();
            removeFooterLoadingView();
        } else if (mode == MODE_PULL_UP_RRESHING) {
            addFooterLoadingView();
            removeHeaderLoadingView();
        } else {
            removeHeaderLoadingView();
            removeFooterLoadingView();
        }
        mCurrentMode = mode;
    }

    private void showNoDataTextView() {
        if (mNodataInfoTextView != null) {
            if (mNodataInfoText != null) {
                mNodataInfoTextView.setText(mNodataInfoText);
            }
            mNodataInfoTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Cancels a pending requestMore and drops all rows; after the four views are nulled, the add
     * and remove helpers return early, while the content layout and no-data view stay set.
     */
    public void destory() {
        if (requestMoreRunnable != null) {
            removeCallbacks(requestMoreRunnable);
        }
        if (mContentListViewLayout != null) {
            mContentListViewLayout.removeAllViews();
        }
        mFootLoadingView = null;
        mHeaderLoadIngView = null;
        mHeaderLayout = null;
        mFooterLayout = null;
    }

    public Adapter2 getAdapter() {
        return mAdapter;
    }

    public String getNodataInfoText() {
        return mNodataInfoText;
    }

    public ItemClickListener getOnItemClickListener() {
        return mOnItemClickListener;
    }

    @Override
    public boolean isHasMoreData() {
        return mIsHasMoreData;
    }

    /**
     * Example: after setLoadIngMore the mode is 2, so this returns true until setRefreshComplete
     * sets it back to 0.
     */
    public boolean isRefreshing() {
        return mCurrentMode == MODE_PULL_DOWN_FRESHING || mCurrentMode == MODE_PULL_UP_RRESHING;
    }

    public void notifyAllDataChanged() {
        // Negative bounds make notifySelectionDataChanged rebuild rows from 0 up to the capped
        // adapter count.
        notifySelectionDataChanged(-1, -1);
    }

    /**
     * Returns false when the index has no existing row or no adapter item, so the caller can fall
     * back to a full refresh; returns true once the adapter has handled that row.
     */
    public boolean notifyDataChangedWidthPosition(int index) {
        if (index < 0 || mContentListViewLayout == null || mAdapter == null) {
            return false;
        }
        if (index >= mContentListViewLayout.getChildCount() || index >= mAdapter.getCount()) {
            return false;
        }
        View oldItemView = mContentListViewLayout.getChildAt(index);
        if (oldItemView == null) {
            return false;
        }
        View item = mAdapter.createOrUpdateItemView(index, oldItemView);
        // The adapter may update oldItemView in place; only a returned view of another class is
        // swapped in at the same index, with its click handler bound first.
        if (oldItemView != null && item != null
                && !oldItemView.getClass().getName().equals(item.getClass().getName())) {
            bindItemClick(item, index);
            mContentListViewLayout.removeViewAt(index);
            mContentListViewLayout.addView(item, index);
        }
        return true;
    }

    /**
     * Makes a click on the row report clickPosition to the item listener; does nothing while no
     * item listener is set.
     */
    private void bindItemClick(View item, final int clickPosition) {
        if (mOnItemClickListener != null) {
            item.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(v, clickPosition);
                    }
                }
            });
        }
    }

    @Override
    public void notifyParentOverScroll(boolean flag) {
        // true means the parent reported an overscroll; the mode switch happens before the 1000 ms
        // post, so further overscrolls during the wait see isRefreshing and post nothing more.
        if (flag) {
            if (!mIsHasMoreData) {
                return;
            }
            if (!isRefreshing()) {
                setLoadIngMore();
                postDelayed(requestMoreRunnable, 1000l);
            }
        }
    }

    @Override
    public void notifyTopViewMode(boolean displayInTopMode) {
    }

    /**
     * Rebuilds rows in [from, to) from the adapter, reusing existing children by position; from
     * below 0 becomes 0, and to above the capped count or not above 0 becomes that count.
     */
    public void notifySelectionDataChanged(int from, int to) {
        if (mContentListViewLayout == null) {
            return;
        }
        if (mAdapter != null) {
            int dataCount = mAdapter.getCount();
            // Example: 1500 items give dataCount 1000, so only rows 0 to 999 are built.
            if (dataCount > MAX_ITEM_NUM) {
                dataCount = MAX_ITEM_NUM;
            }

            if (from < 0) {
                from = 0;
            }
            // Example: from -1 and to -1 with 30 items give the range 0 to 30.
            if (to > dataCount || to <= 0) {
                to = dataCount;
            }
            Logger2.log(TAG, "notifySelectionDataChanged has dataCount is :" + dataCount);
            int viewCount = mContentListViewLayout.getChildCount();
            if (dataCount > 0) {
                hideNoDataTextView();
                for (int i = from; i < to; i++) {
                    View oldItemView = null;
                    // Positions beyond the current children pass null, asking the adapter for a
                    // new view.
                    if (viewCount > i) {
                        oldItemView = mContentListViewLayout.getChildAt(i);
                    }
                    final View item = mAdapter.createOrUpdateItemView(i, oldItemView);
                    if (item != null) {
                        bindItemClick(item, i);

                        // New rows are appended; as i rises by one each pass, they land at index i
                        // as long as from did not start past the old child count.
                        if (viewCount <= i) {
                            mContentListViewLayout.addView(item);
                        } else if (oldItemView != null && item != null
                                && !oldItemView.getClass().getName().equals(item.getClass().getName())) {
                            mContentListViewLayout.removeViewAt(i);
                            mContentListViewLayout.addView(item, i);
                        } else {
                            Logger2.log(TAG, "view is already exist! only update ui");
                        }
                    }
                }

                // Trims children left from a longer earlier list, e.g. 12 old rows and 8 items
                // remove rows 8 to 11.
                if (viewCount > 0 && viewCount > dataCount) {
                    mContentListViewLayout.removeViews(dataCount, viewCount - dataCount);
                }
            } else {
                // Zero items clear every row and show the no-data text.
                mContentListViewLayout.removeAllViews();
                showNoDataTextView();
            }

        } else {
            mContentListViewLayout.removeAllViews();
            showNoDataTextView();
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initBaseView();
    }

    /**
     * Runs from requestMoreRunnable one second after an overscroll has set load-more mode.
     */
    public abstract void requestMore();

    public void setAdapter(Adapter2 mAdapter) {
        this.mAdapter = mAdapter;
    }

    public void setLoadIngMore() {
        setRefreshIng(null, MODE_PULL_UP_RRESHING);
    }

    public void setNodataInfoText(String nodataInfoText) {
        mNodataInfoText = nodataInfoText;
    }

    public void setOnItemClickListener(ItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public void setPullRereshIng() {
        setRefreshIng(null, MODE_PULL_DOWN_FRESHING);
    }

    /**
     * Shows the no-data text when there is no adapter or it has no items and hides it otherwise;
     * the rows themselves are untouched.
     */
    public void setRefreshComplete() {
        removeHeaderLoadingView();
        removeFooterLoadingView();
        mCurrentMode = MODE_INIT;

        if (mAdapter != null && mAdapter.getCount() > 0) {
            hideNoDataTextView();
        } else {
            showNoDataTextView();
        }
    }

    /**
     * A negative position, or one notifyDataChangedWidthPosition rejects, falls back to a full
     * rebuild; e.g. position 5 with only 3 rows rebuilds all of them.
     */
    public void updateDataWidthPositonOrAll(int position) {
        if (position < 0) {
            notifyAllDataChanged();
        } else if (!notifyDataChangedWidthPosition(position)) {
            notifyAllDataChanged();
        }
    }

    /**
     * createOrUpdateItemView gets the existing row at index or null and returns the view to show;
     * a null return leaves that position unchanged in notifySelectionDataChanged.
     */
    public interface Adapter2 {
        public View createOrUpdateItemView(int index, View oldItemView);

        public int getCount();

        public Object getItem(int index);
    }

    public interface ItemClickListener {
        public void onItemClick(View view, int position);
    }
}
