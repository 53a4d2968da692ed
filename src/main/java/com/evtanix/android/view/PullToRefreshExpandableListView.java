package com.evtanix.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

/**
 * 下拉刷新容器：上方为刷新提示头，中间为子类在 createRefreshableView 中创建的列表，下方为上拉加载的提示。
 * 列表在顶部时继续下拉、拉过提示头的高度松手开始刷新（方式 1）；isCanPullToFooterRefresh 为 true 时，
 * 列表在底部继续上拉松手加载更多（方式 2）。刷新结束后调用 onRefreshComplete
 */
public abstract class PullToRefreshExpandableListView extends LinearLayout implements AbsListView.OnScrollListener {

    /** 下拉刷新 */
    public static final int MODE_PULL_DOWN_TO_REFRESH = LoadingLayout.MODE_PULL_DOWN_TO_REFRESH;
    /** 上拉加载 */
    public static final int MODE_PULL_UP_TO_REFRESH = LoadingLayout.MODE_PULL_UP_TO_REFRESH;

    public static final int STATE_RESET = 0;
    public static final int STATE_PULLING = 1;
    public static final int STATE_RELEASE_TO_REFRESH = 2;
    public static final int STATE_REFRESHING = 3;
    /** 手指移动距离与提示移动距离的比例 */
    public static final float FRICTION = 2.0f;

    /**
     * 开始刷新
     */
    public interface OnRefreshListener {
        /**
         * @param mode {@link #MODE_PULL_DOWN_TO_REFRESH} 或 {@link #MODE_PULL_UP_TO_REFRESH}
         */
        void onRefresh(int mode);
    }

    /** 子类用于区分列表种类 */
    public int mCurrenttype;
    public ListView mRefreshableView;
    /**
     * 包着列表的容器，子类可在其中放置无数据等提示视图
     */
    public FrameLayout refreshableViewHolder;
    public LoadingLayout mHeaderLayout;
    public LoadingLayout mFooterLayout;
    public int mState = STATE_RESET;
    /** 当前拉动的方向 */
    public int mCurrentMode = MODE_PULL_DOWN_TO_REFRESH;
    public boolean mPullToRefreshEnabled = true;
    /** 是否可以上拉加载更多 */
    public boolean isCanPullToFooterRefresh = true;
    public OnRefreshListener mOnRefreshListener;
    public float mInitialY;
    public boolean mIsBeingDragged;
    public int mTouchSlop;

    public PullToRefreshExpandableListView(Context context) {
        super(context);
        init(context, null);
    }

    public PullToRefreshExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public PullToRefreshExpandableListView(Context context, int type) {
        super(context);
        mCurrenttype = type;
        init(context, null);
    }

    /**
     * 创建可刷新的列表
     */
    public abstract ListView createRefreshableView(Context context, AttributeSet attrs);

    /**
     * 提示中显示的上次刷新时间，没有时返回 null
     */
    public String getLastRequstTime() {
        return null;
    }

    /**
     * 按当前皮肤设置刷新提示头、尾的文字颜色，子类在此基础上处理自己的view
     */
    public void initTheme() {
        int textColor = com.evtanix.android.theme.ThemeManager.getColor(getContext(),
                com.evtanix.plat.android.R.color.text_dark_color);
        for (LoadingLayout layout : new LoadingLayout[]{mHeaderLayout, mFooterLayout}) {
            if (layout != null) {
                layout.mLabelView.setTextColor(textColor);
                layout.mTimeView.setTextColor(textColor);
            }
        }
    }

    private void init(Context context, AttributeSet attrs) {
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeaderLayout = new LoadingLayout(context, MODE_PULL_DOWN_TO_REFRESH, "松开立即刷新", "下拉刷新", "正在刷新…");
        mFooterLayout = new LoadingLayout(context, MODE_PULL_UP_TO_REFRESH, "松开加载更多", "上拉加载更多", "正在加载…");
        addView(mHeaderLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mRefreshableView = createRefreshableView(context, attrs);
        refreshableViewHolder = new FrameLayout(context);
        if (mRefreshableView != null) {
            refreshableViewHolder.addView(mRefreshableView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        addView(refreshableViewHolder, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        addView(mFooterLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        hideLoadingViews();
    }

    /**
     * 子类把自己设为列表的滚动监听时：滚动停在列表底部且允许上拉加载时，自动开始加载更多
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE && mState != STATE_REFRESHING && mOnRefreshListener != null
                && isReadyForPullUp()) {
            mState = STATE_REFRESHING;
            mCurrentMode = MODE_PULL_UP_TO_REFRESH;
            setHeaderOffset(mFooterLayout, measureHeight(mFooterLayout));
            mFooterLayout.refreshing();
            mOnRefreshListener.onRefresh(MODE_PULL_UP_TO_REFRESH);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // 是否到达底部在滚动停止时由 isReadyForPullUp 判断，这里不需要记录
    }

    public ListView getRefreshableView() {
        return mRefreshableView;
    }

    public LoadingLayout getHeaderLayout() {
        return mHeaderLayout;
    }

    public LoadingLayout getFooterLayout() {
        return mFooterLayout;
    }

    public void setPullLabel(String pullLabel) {
        mHeaderLayout.setPullLabel(pullLabel);
        mFooterLayout.setPullLabel(pullLabel);
    }

    public void setReleaseLabel(String releaseLabel) {
        mHeaderLayout.setReleaseLabel(releaseLabel);
        mFooterLayout.setReleaseLabel(releaseLabel);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mOnRefreshListener = listener;
    }

    public void setPullToRefreshEnabled(boolean enabled) {
        mPullToRefreshEnabled = enabled;
    }

    /**
     * 显示刷新中的提示头，不触发刷新回调（用于首次加载）
     */
    public void showLoadingMan() {
        mState = STATE_REFRESHING;
        mCurrentMode = MODE_PULL_DOWN_TO_REFRESH;
        setHeaderOffset(mHeaderLayout, mHeaderLayout.getMeasuredHeight() > 0 ? mHeaderLayout.getMeasuredHeight()
                : measureHeight(mHeaderLayout));
        mHeaderLayout.setTimeLabel(getLastRequstTime());
        mHeaderLayout.refreshing();
    }

    /**
     * 刷新完成，收起提示
     */
    public void onRefreshComplete() {
        resetHeader();
    }

    public void resetHeader() {
        mState = STATE_RESET;
        mIsBeingDragged = false;
        hideLoadingViews();
        mHeaderLayout.reset();
        mFooterLayout.reset();
    }

    private void hideLoadingViews() {
        setHeaderOffset(mHeaderLayout, 0);
        setHeaderOffset(mFooterLayout, 0);
    }

    private int measureHeight(View view) {
        view.measure(MeasureSpec.makeMeasureSpec(getWidth() > 0 ? getWidth() : 0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        return view.getMeasuredHeight();
    }

    /**
     * 提示露出 visible 的高度（0 为完全收起）
     */
    private void setHeaderOffset(LoadingLayout layout, int visible) {
        int height = measureHeight(layout);
        LayoutParams params = (LayoutParams) layout.getLayoutParams();
        int margin = Math.min(visible, height * 2) - height;
        if (layout == mHeaderLayout) {
            params.topMargin = margin;
        } else {
            params.bottomMargin = margin;
        }
        layout.setLayoutParams(params);
    }

    private boolean isReadyForPullDown() {
        if (mRefreshableView == null || mRefreshableView.getChildCount() == 0) {
            return true;
        }
        View first = mRefreshableView.getChildAt(0);
        return mRefreshableView.getFirstVisiblePosition() == 0 && first.getTop() >= mRefreshableView.getPaddingTop();
    }

    private boolean isReadyForPullUp() {
        if (!isCanPullToFooterRefresh || mRefreshableView == null || mRefreshableView.getChildCount() == 0) {
            return false;
        }
        View last = mRefreshableView.getChildAt(mRefreshableView.getChildCount() - 1);
        return mRefreshableView.getLastVisiblePosition() == mRefreshableView.getCount() - 1
                && last.getBottom() <= mRefreshableView.getHeight() - mRefreshableView.getPaddingBottom();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!mPullToRefreshEnabled || mState == STATE_REFRESHING) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mInitialY = ev.getY();
                mIsBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mInitialY;
                if (dy > mTouchSlop && isReadyForPullDown()) {
                    mCurrentMode = MODE_PULL_DOWN_TO_REFRESH;
                    mIsBeingDragged = true;
                } else if (-dy > mTouchSlop && isReadyForPullUp()) {
                    mCurrentMode = MODE_PULL_UP_TO_REFRESH;
                    mIsBeingDragged = true;
                }
                break;
            default:
                break;
        }
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mIsBeingDragged) {
            return super.onTouchEvent(ev);
        }
        LoadingLayout layout = mCurrentMode == MODE_PULL_DOWN_TO_REFRESH ? mHeaderLayout : mFooterLayout;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mInitialY;
                int offset = (int) Math.max(0, (mCurrentMode == MODE_PULL_DOWN_TO_REFRESH ? dy : -dy) / FRICTION);
                setHeaderOffset(layout, offset);
                int state = offset >= measureHeight(layout) ? STATE_RELEASE_TO_REFRESH : STATE_PULLING;
                if (state != mState) {
                    mState = state;
                    if (state == STATE_RELEASE_TO_REFRESH) {
                        layout.releaseToRefresh();
                    } else {
                        layout.setTimeLabel(getLastRequstTime());
                        layout.pullToRefresh();
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsBeingDragged = false;
                if (mState == STATE_RELEASE_TO_REFRESH) {
                    mState = STATE_REFRESHING;
                    setHeaderOffset(layout, measureHeight(layout));
                    layout.refreshing();
                    if (mOnRefreshListener != null) {
                        mOnRefreshListener.onRefresh(mCurrentMode);
                    }
                } else {
                    resetHeader();
                }
                return true;
            default:
                return true;
        }
    }
}
