/*
 * Renders rows from an ItemAdapter into a plain LinearLayout, reusing existing children by index,
 * and shows a loading indicator in a header or footer container while a refresh runs. After
 * inflation it creates two loading views and colours them from the theme. setPullRereshIng,
 * setLoadIngMore and setRefreshComplete move between three modes and attach at most one indicator
 * at a time. notifyAllDataChanged rebuilds up to MAX_ITEM_NUM rows and wires clicks to the item
 * listener. A single-row update falls back to that full rebuild when the row is not present.
 */
package com.evtanix.android.view;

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

import unnamed.Logger;

public abstract class FenshiListBaseContent extends RelativeLayout {

    public static final String TAG = "FenshiListBaseContent";
    /**
     * Upper bound on rows built by notifyAllDataChanged; adapter items beyond it are never shown.
     */
    public static final int MAX_ITEM_NUM = 200;

    /**
     * Not assigned in this class; notifyAllDataChanged throws IllegalArgumentException while it is
     * null, and the add/remove helpers do nothing while the header or footer container is null.
     */
    public LinearLayout mContentListViewLayout;
    public LinearLayout mHeaderLayout;
    public LinearLayout mFooterLayout;


    public View mFootLoadingView;
    public View mHeaderLoadIngView;



    /**
     * Holds one of the three MODE_ constants below; isRefreshing is true for either refreshing
     * mode.
     */
    public int mCurrentMode = MODE_INIT;

    public static final int MODE_INIT = 0;

    public static final int MODE_PULL_DOWN_FRESHING = 1;

    public static final int MODE_PULL_UP_RRESHING = 2;

    public ItemAdapter mAdapter;

    public OnItemClickListener mOnItemClickListener;


    public boolean mIsHasMoreData = true;

    public FenshiListBaseContent(Context context) {
        super(context);
    }

    public FenshiListBaseContent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FenshiListBaseContent(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }



    public abstract void requestMore();

    public interface ItemAdapter {

        public Object getItem(int position);

        public View createOrUpdateItemView(int position, View convertView);

        public int getCount();
    }

    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }

    public void initBaseView() {
        createLoadingView();
    }

    /**
     * Clears the rows and drops the loading views and containers, so later refresh-mode calls
     * become no-ops until initBaseView recreates the loading views. The list container itself is
     * kept, only emptied.
     */
    public void destory() {
        if (mContentListViewLayout != null) {
            mContentListViewLayout.removeAllViews();
        }
        mFootLoadingView = null;
        mHeaderLoadIngView = null;
        mHeaderLayout = null;
        mFooterLayout = null;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Inflated instances get their loading views here; an instance built in code has none
        // until initBaseView is called.
        initBaseView();
    }

    /**
     * 添加头部加载更多视图
     */
    private void addHeaderLoadingView() {
        if (mHeaderLoadIngView != null && mHeaderLayout != null) {
            // Adds only into an empty container, so repeated refresh calls never try to attach the
            // same view twice, which addView rejects for a view that already has a parent.
            if (mHeaderLayout.getChildCount() <= 0) {
                mHeaderLayout.addView(mHeaderLoadIngView);
            }
        }
    }

    /**
     * 添加尾部加载更多视图
     */
    private void addFooterLoadingView() {
        if (mFootLoadingView != null && mFooterLayout != null) {
            if (mFooterLayout.getChildCount() <= 0) {
                mFooterLayout.addView(mFootLoadingView);
            }
        }
    }

    /**
     * 删除头部加载更多视图
     */
    private void removeHeaderLoadingView() {
        if (mHeaderLoadIngView != null && mHeaderLayout != null) {
            if (mHeaderLayout.getChildCount() > 0) {
                mHeaderLayout.removeView(mHeaderLoadIngView);
            }
        }
    }

    /**
     * 删除尾部加载更多视图
     */
    private void removeFooterLoadingView() {
        if (mFootLoadingView != null && mFooterLayout != null) {
            if (mFooterLayout.getChildCount() > 0) {
                mFooterLayout.removeView(mFootLoadingView);
            }
        }
    }

    private void createLoadingView() {
        // Two separate inflations are needed because one View can have only one parent, and header
        // and footer each hold their own. A null root means no parent layout params are applied.
        mFootLoadingView = RelativeLayout.inflate(getContext(),
                R.layout.view_pull_progressbar, null);
        mHeaderLoadIngView = RelativeLayout.inflate(getContext(),
                R.layout.view_pull_progressbar, null);
        initBaseTheme();
    }

    public void setAdapter(ItemAdapter adapter) {
        mAdapter = adapter;
    }


    public void notifyAllDataChanged() {
        if (mContentListViewLayout == null) {
            throw new IllegalArgumentException("mContentListViewLayout is null");
        }
        final ItemAdapter adapter = mAdapter;
        if (adapter != null) {

            // 最多显示 MAX_ITEM_NUM 条
            int count = adapter.getCount();
            if (count > MAX_ITEM_NUM) {
                count = MAX_ITEM_NUM;
            }
            final int childCount = mContentListViewLayout.getChildCount();
            if (count > 0) {
                for (int i = 0; i < count; i++) {
                    View view = null;
                    // Existing children are offered to the adapter by index for reuse; indices
                    // past the current child count get null and the adapter creates a view.
                    if (childCount > i) {
                        view = mContentListViewLayout.getChildAt(i);
                    }
                    view = mAdapter.createOrUpdateItemView(i, view);
                    if (view != null) {
                        // The index is copied into a final local so each click callback reports
                        // the row it was built for.
                        final int clickPosition = i;
                        if (mOnItemClickListener != null) {
                            view.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (mOnItemClickListener != null) {
                                        mOnItemClickListener.onItemClick(v, clickPosition);
                                    }
                                }
                            });
                        }
                        // Only newly created views are appended; a reused child is already in the
                        // layout and was updated in place.
                        if (childCount <= i) {
                            mContentListViewLayout.addView(view);
                        } else {
                            Logger.debug(TAG, "view is already exist! only update ui");
                        }
                    }
                }
                // Trims leftover rows. Example: 5 items and 8 children update indices 0 to 4, then
                // removeViews(5, 3) drops the last three.
                if (childCount > 0 && childCount > count) {
                    Logger.info(TAG, "old content list count is large then new content count :datacount:"
                            + count + "contentchildCount:" + childCount);
                    mContentListViewLayout.removeViews(count, childCount - count);
                }
            } else {
                // A zero or negative item count, like a missing adapter below, leaves the list
                // empty.
                mContentListViewLayout.removeAllViews();
            }
        } else {
            mContentListViewLayout.removeAllViews();
        }
    }

    /**
     * @param position
     * @return true:update success, false:update fail
     */
    public boolean notifyDataChangedWidthPosition(int position) {
        if (position < 0) {
            return false;
        }

        // The bounds check requires position to be below both the child count and the item count;
        // otherwise the method returns false.
        if (mContentListViewLayout != null && mAdapter != null && position < mContentListViewLayout.getChildCount()
                && position < mAdapter.getCount()) {
            View view = mContentListViewLayout.getChildAt(position);
            if (view != null) {
                // The returned view is discarded, so only changes the adapter makes to the passed
                // child become visible.
                mAdapter.createOrUpdateItemView(position, view);
                return true;
            }
        }
        return false;
    }

    /**
     * 设置刚进入下拉状态
     */
    public void setPullRereshIng() {
        setRefreshIng(null, MODE_PULL_DOWN_FRESHING);
    }

    /**
     * 刷新加载更多
     */
    public void setLoadIngMore() {
        setRefreshIng(null, MODE_PULL_UP_RRESHING);
    }

    public boolean isRefreshing() {
        return mCurrentMode == MODE_PULL_DOWN_FRESHING || mCurrentMode == MODE_PULL_UP_RRESHING;
    }

    /**
     * @param text
     * @param mode
     */
    private void setRefreshIng(String text, int mode) {

        // Header and footer indicators are exclusive: showing one removes the other, and any other
        // mode, including MODE_INIT, removes both.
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

    /**
     * 设置刷新结束
     */
    public void setRefreshComplete() {
        // Same effect as switching to MODE_INIT: both indicators removed and isRefreshing becomes
        // false.
        removeHeaderLoadingView();
        removeFooterLoadingView();
        mCurrentMode = MODE_INIT;
    }

    /**
     * 根据position 更新view, 如果position小于0,则更新所有item的data
     *
     * @param position
     */
    public void updateDataWidthPositonOrAll(int position) {
        if (position < 0) {
            notifyAllDataChanged();
        } else {
            // A false result, such as a position past the current rows or the item count, triggers
            // a full rebuild instead.
            if (!notifyDataChangedWidthPosition(position)) {
                notifyAllDataChanged();
            }
        }
    }

    public ItemAdapter getAdapter() {
        return mAdapter;
    }

    /**
     * 设置item点击
     *
     * @param listener
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public OnItemClickListener getOnItemClickListener() {
        return mOnItemClickListener;
    }

    private void initBaseTheme() {
        // One theme colour is shared by the hint text, the timestamp text and the progress fill of
        // both loading views.
        int textColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        if (mHeaderLoadIngView != null) {
            initLoadingViewTheme(mHeaderLoadIngView, textColor);
        }
        if (mFootLoadingView != null) {
            initLoadingViewTheme(mFootLoadingView, textColor);
        }
    }

    private void initLoadingViewTheme(View view, int textColor) {
        // Assumes view_pull_progressbar contains these three ids; the casts and calls fail if any
        // is missing.
        TextView hintTV = (TextView) view.findViewById(R.id.pull_to_refresh_text);
        hintTV.setTextColor(textColor);
        TextView dateTextView = ((TextView) view.findViewById(R.id.pull_to_refresh_updated_at));
        dateTextView.setTextColor(textColor);
        ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.pull_to_refresh_progress);
        // The ClipDrawable reveals the solid colour from the left in proportion to its level, so
        // the bar fills left to right with the text colour.
        Drawable progressDrawable = new ClipDrawable(new ColorDrawable(textColor),
                Gravity.LEFT, ClipDrawable.HORIZONTAL);
        progressBar.setProgressDrawable(progressDrawable);

    }
}
