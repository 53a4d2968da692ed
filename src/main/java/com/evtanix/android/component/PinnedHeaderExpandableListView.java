/*
 * Keeps one group header pinned over the top of an expandable list and slides it away as the next
 * group's row arrives. initView makes the list its own scroll listener; each scroll with items
 * runs refreshHeader, which finds the group of the first visible row, positions the header,
 * decides whether it is drawn and asks the update listener to refill it, then forwards the
 * callback to any external listener. onMeasure and onLayout size and place the header,
 * dispatchDraw paints it over the rows, and dispatchTouchEvent claims touches that land on it.
 * Nothing happens until setOnHeaderUpdateListener supplies a header view.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ExpandableListView;

import com.evtanix.android.view.HexinAbsExpandableListView;

/**
 * 可折叠效果ListView
 */
public class PinnedHeaderExpandableListView extends HexinAbsExpandableListView implements OnScrollListener {

    /**
     * @see AbsListView.OnScrollListener
     */
    public OnScrollListener mScrollListener;

    /**
     * The header view is fetched once, when the listener is set, and is then refilled for
     * whichever group is on top, so a single view is reused for every group.
     */
    public interface HeaderUpdateListener {

        /**
         * 
         * 返回头部内容, 一般是在构造Listener时构造好根布局view
         * 
         * @return 返回构造好的headerview
         */
        View getPinnedHeader();

        /**
         * 更新头部View内容
         * 
         * @param headerView PinnedHeaderExpandableListView 的头部View，
         * 由#getPinnedHeader 接口返回
         * @param position 当前分组位置，原型为packedPositionGroup
         * @see ExpandableListView#getPackedPositionGroup(long)
         */
        void updatePinnedHeader(View headerView, int position);
    }

    public static final String TAG = "PinnedHeaderExpandableListView";

    /**
     * expandablelistview 滚动 头部view
     */
    public View mHeaderView; // header view content

    /**
     * 头部view 点击 事件处理
     */
    public View mTouchTarget; // header view content's touching target

    /**
     * Header size comes from onMeasure and bounds every header layout call; both fields go back to
     * 0 when a null listener is set.
     */
    public int mHeaderWidth;

    public int mHeaderHeight;

    /**
     * 头部点击 & touch down event 控制
     */
    public boolean mActionDownHappened = false; // whether down event happened before

    /**
     * 如果子控件没有clickable时， header 若为true 表示headgroup onclick 有展开/折叠 效果
     */
    public boolean mIsHeaderGroupClickable = false; // whether user define header can be clicked

    /**
     * A null listener clears the header view but leaves this reference in place; refreshHeader
     * returns early without a header, so the reference is not used then.
     */
    public HeaderUpdateListener mHeaderUpdateListener;

    /**
     * 是否需要进行measure,默认为不需，由 {@link PinnedHeaderExpandableListView#setmIsNeedMeaSure(boolean)} 控制
     */
    public boolean mIsNeedMeasure = false;

    /**
     * 是否绘制头部headerview，由当前分组是否展开决定
     */
    public boolean mIsNeedDrawHeaderView = true;

    /**
     * Every constructor ends in initView so that scroll tracking is in place before any data is
     * shown.
     */
    public PinnedHeaderExpandableListView(Context context) {
        super(context);
        initView();
    }

    public PinnedHeaderExpandableListView(Context context, AttributeSet attrs, int defstyle) {
        super(context, attrs, defstyle);
        initView();
    }

    public PinnedHeaderExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * 获取点击 child
     * 边界情况包括 ：viewgroup 的children 为null，点击点不在childview 中等
     * 
     * @param target viewgroup
     * @param x 点击事件x坐标
     * @param y 点击事件Y坐标
     * @return 被点击的view，没有则为null
     */
    private View findTouchTarget(View target, int x, int y) {
        // A non-group view always yields null, so only clickable ViewGroups can be found here; a
        // plain clickable leaf is not returned.
        if (!(target instanceof ViewGroup)) {
            return null;
        }

        ViewGroup parentView = (ViewGroup) target;

        View targetChild = null;
        // The same x and y are compared with each level's getLeft and getTop, which are relative
        // to that view's parent. A clickable group containing the point is taken whole without
        // looking at its children, and a GONE one yields null. Otherwise children are searched
        // from last to first, so the child drawn on top wins.
        if (isTouchPointInView(parentView, x, y)) {
            if (parentView.getVisibility() != View.GONE) {
                targetChild = parentView;
            }
        } else {
            for (int i = parentView.getChildCount() - 1; i >= 0; i--) {
                targetChild = findTouchTarget(parentView.getChildAt(i), x, y);
                if (targetChild != null) {
                    return targetChild;
                }
            }

        }
        return targetChild;
    }

    /**
     * 设置 HeaderView 的Touch 事件 点击处理 <br/>
     * {@link PinnedHeaderExpandableListView#findTouchTarget(View, int, int)} <br/>
     * {@link PinnedHeaderExpandableListView#isTouchPointInView(View, int, int)} <br/>
     */
    private View getTouchTarget(View target, int x, int y) {
        // Never returns null for a non-null header: a non-group header is its own target, and a
        // miss falls back to the header itself.
        if (!(target instanceof ViewGroup)) {
            return target;
        }

        View targetChild = findTouchTarget(target, x, y);

        if (targetChild == null) {
            return mHeaderView;
        }
        return targetChild;
    }

    /**
     * AbsListView keeps a single scroll listener, so another caller of setOnScrollListener would
     * replace this one and stop refreshHeader; outside listeners go through
     * setExtermalScrollListener.
     */
    private void initView() {
        setFadingEdgeLength(0);
        setOnScrollListener(this);
    }

    /**
     * 点击事件（Down/UP） 与Headgroupview是否同样位置
     * 
     * @param y 点击事件 y坐标
     * @return 是否相同遮面
     */
    private boolean isTouchEventInHeaderView(int y) {
        // Uses the same first-visible-position test as dispatchDraw and checks only the vertical
        // band. For example, after a slide to top -20 and bottom 40, a touch at y 10 counts and
        // one at y 50 does not.
        if (getFirstVisiblePosition() >= 1 && mHeaderView != null && y >= mHeaderView.getTop()
                && y <= mHeaderView.getBottom()) {
            return true;
        }
        return false;
    }

    /**
     * 返回点击事件是否 view touch区域内
     * 
     * @param clickView 点击view
     * @param x 触摸点 x坐标
     * @param y 触摸点 y坐标
     * @return true if 点击事件 位于 clickview 点击区域内
     */
    private boolean isTouchPointInView(View clickView, int x, int y) {
        // Only clickable views can match, and the edges count as inside.
        if (clickView.isClickable() && y >= clickView.getTop() && y <= clickView.getBottom()
                && x >= clickView.getLeft() && x <= clickView.getRight()) {
            return true;
        }
        return false;
    }

    private void upadteHeader(int position) {
        if (mHeaderUpdateListener != null) {
            // Re-measuring before the refill only happens when it was switched on through
            // setmIsNeedMeaSure.
            if (mIsNeedMeasure) {
                measureChild(mHeaderView, mHeaderWidth, mHeaderWidth);
                mHeaderView.measure(mHeaderWidth, mHeaderHeight);
            }
            mHeaderUpdateListener.updatePinnedHeader(mHeaderView, position);
        }
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // The header is drawn after the rows so that it covers them. At position 0 it is skipped,
        // because the real group row is already at the top.
        super.dispatchDraw(canvas);
        if (mHeaderView != null && mIsNeedDrawHeaderView
                && getFirstVisiblePosition() >= 1) {
            drawChild(canvas, mHeaderView, getDrawingTime());
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        int x = (int) ev.getX();
        int y = (int) ev.getY();
        int action = ev.getAction();
        // A down on the header is consumed and never reaches the list, and the view under the
        // finger is remembered for the matching up.
        if (action == MotionEvent.ACTION_DOWN) {
            boolean isExpand = false;
            if (isTouchEventInHeaderView(y)) {
                // touch down happen in header view do nothing
                mTouchTarget = getTouchTarget(mHeaderView, x, y);
                isExpand = true;
                mActionDownHappened = true;
            } else {
                mActionDownHappened = false;
            }
            if (isExpand) {
                return true;
            }

        } else if (action == MotionEvent.ACTION_MOVE) {
            // Leaving the header's vertical band cancels the pending header click.
            if (!isTouchEventInHeaderView(y)) {
                mActionDownHappened = false;
            }
        } else if (action == MotionEvent.ACTION_UP) {
            // On up, a click fires only if the down and the up hit the same clickable view.
            // Otherwise, if group clicks are on, the list row under the point is turned into its
            // group, and that group is collapsed or expanded; -1 means no group is there.
            if (isTouchEventInHeaderView(y) && mActionDownHappened) {
                View currentTarget = getTouchTarget(mHeaderView, x, y);
                if (currentTarget == mTouchTarget && mTouchTarget.isClickable()) {
                    // only touch down and touch up in same view, this view could be clicked
                    mTouchTarget.performClick();
                } else if (mIsHeaderGroupClickable) {
                    // triger header onclick
                    long expandlist = getExpandableListPosition(pointToPosition(x, y));
                    int groupPos = ExpandableListView.getPackedPositionGroup(expandlist);
                    if (groupPos != -1) {
                        if (isGroupExpanded(groupPos)) {
                            collapseGroup(groupPos);
                        } else {
                            expandGroup(groupPos);
                        }
                    }
                }
                mActionDownHappened = false;
                return true;
            }
        }
        // Touches outside the header, later moves, and other actions all go to the normal list
        // handling.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // The header is laid out again at its current top, so a slide offset set by refreshHeader
        // survives a list layout pass.
        super.onLayout(changed, l, t, r, b);
        if (mHeaderView == null) {
            return;
        }
        int top = mHeaderView.getTop();
        mHeaderView.layout(0, top, mHeaderWidth, top + mHeaderHeight);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mHeaderView == null) {
            return;
        }
        // The header is measured with the list's own specs, and the result becomes the bounds used
        // by later layouts.
        measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
        mHeaderWidth = mHeaderView.getMeasuredWidth();
        mHeaderHeight = mHeaderView.getMeasuredHeight();
    }

    /**
     * 只重点关注{@link #refreshHeader()}
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        // Header positions are only looked up when the list has items.
        if (totalItemCount > 0) {
            refreshHeader();
        }
        if (mScrollListener != null) {
            mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (mScrollListener != null) {
            mScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    public void refreshHeader() {
        if (mHeaderView == null) {
            return;
        }
        int firstPos = getFirstVisiblePosition();
        int curGroup = ExpandableListView.getPackedPositionGroup(getExpandableListPosition(firstPos));
        int nextGroup = ExpandableListView.getPackedPositionGroup(getExpandableListPosition(firstPos + 1));
        // The header only slides when the second visible row starts the next group. getChildAt(1)
        // is that row. With a header height of 60 and a row top of 40, delta is 20 and the header
        // spans -20 to 40, so its bottom meets the row. With a row top of 80 it stays at 0. A
        // child row, or a row of the same group, also keeps it at 0.
        if (nextGroup == curGroup + 1) {
            View stickyView = getChildAt(1);
            if (stickyView == null) {
                return;
            }
            int distance = stickyView.getTop();
            if (distance <= mHeaderHeight) {
                int delta = mHeaderHeight - stickyView.getTop();
                mHeaderView.layout(0, -delta, mHeaderWidth, mHeaderHeight - delta);
            } else {
                mHeaderView.layout(0, 0, mHeaderWidth, mHeaderHeight);
            }
        } else {
            mHeaderView.layout(0, 0, mHeaderWidth, mHeaderHeight);
        }

        // 控制 是否绘制headerview
        mIsNeedDrawHeaderView = isGroupExpanded(curGroup);
        upadteHeader(curGroup);
    }

    /**
     * @param scrollListener the scrollListener to set
     */
    public void setExtermalScrollListener(OnScrollListener scrollListener) {
        this.mScrollListener = scrollListener;
    }

    /**
     * 设置头部分组在子控件未处理点击时是否可点击展开/折叠
     * 
     * @param isclickable 是否可点击
     */
    public void setIsOnGroupClickListener(boolean isclickable) {
        mIsHeaderGroupClickable = isclickable;
    }

    public void setOnHeaderUpdateListener(HeaderUpdateListener listener) {
        // Clearing the header and its size makes draw, touch and refresh all skip it.
        if (listener == null) {
            mHeaderView = null;
            mHeaderHeight = 0;
            mHeaderWidth = 0;
        } else {
            mHeaderUpdateListener = listener;
            // The header is filled at once for the group at the first visible row. Its width and
            // height are only set by the next onMeasure.
            mHeaderView = listener.getPinnedHeader();
            int firstGroup = ExpandableListView.getPackedPositionGroup(getExpandableListPosition(getFirstVisiblePosition()));
            listener.updatePinnedHeader(mHeaderView, firstGroup);
        }

    }

    public void setmIsNeedMeaSure(boolean isNeedMeasure) {
        this.mIsNeedMeasure = isNeedMeasure;
    }

}
