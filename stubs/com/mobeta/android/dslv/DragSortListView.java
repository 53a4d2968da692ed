// Stand-in for the drag-sort list library's DragSortListView (com.mobeta.android.dslv, served by no registry): a
// ListView whose rows can be dragged to a new place. The adapter, when it is a DragListener or DropListener,
// is told of the move (positions without the header views). Near the list's ends a drag
// scrolls, and an OnDragScrollListener may scroll an outer view instead.
package com.mobeta.android.dslv;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

public class DragSortListView extends ListView {

    public interface DragListener {
        void drag(int from, int to);
    }

    public interface DropListener {
        void drop(int from, int to);
    }

    public interface RemoveListener {
        void remove(int which);
    }

    public interface DragSortListener extends DropListener, DragListener, RemoveListener {
    }

    /** Makes, moves and drops the view that follows the finger during a drag. */
    public interface FloatViewManager {
        View onCreateFloatView(int position);

        void onDragFloatView(View floatView, Point location, Point touch);

        void onDestroyFloatView(View floatView);
    }

    /** An outer scrolling view that scrolls while a row is dragged near the screen's top (0) or bottom (1). */
    public interface OnDragScrollListener {
        boolean isNeedToScroll(int direction, int y);

        void onDragScroll(int direction, int speed);
    }

    private static final int DIRECTION_UP = 0;
    private static final int DIRECTION_DOWN = 1;

    private DragListener mDragListener;
    private DropListener mDropListener;
    private FloatViewManager mFloatViewManager;
    private OnDragScrollListener mOnDragScrollListener;

    private boolean mDragEnabled = true;
    private int mFloatViewBackgroundRes;

    private View mFloatView;
    private View mHiddenRow;
    private int mSrcPos = -1;
    private int mLastPos = -1;
    private int mTouchOffsetY;
    private int mFloatTop;
    private int mTouchY;

    private final GestureDetector mLongPressDetector;

    public DragSortListView(Context context) {
        this(context, null);
    }

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mFloatViewManager = new DragSortController(this, 0, DragSortController.ON_LONG_PRESS,
                DragSortController.FLING_REMOVE);
        mLongPressDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                if (!startsOnDown()) {
                    startDragAt((int) e.getX(), (int) e.getY());
                }
            }
        });
    }

    /**
     * This stub picks up only DragListener and DropListener adapters. The library's setAdapter
     * also takes an adapter that is a RemoveListener, so no remove is ever reported here.
     */
    @Override
    public void setAdapter(ListAdapter adapter) {
        if (adapter != null) {
            if (adapter instanceof DropListener) {
                mDropListener = (DropListener) adapter;
            }
            if (adapter instanceof DragListener) {
                mDragListener = (DragListener) adapter;
            }
        }
        super.setAdapter(adapter);
    }

    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    public void setFloatViewManager(FloatViewManager manager) {
        mFloatViewManager = manager;
    }

    /** The background put behind the image of a dragged row. */
    public void setFloatViewBackGroundDrawableRes(int resId) {
        mFloatViewBackgroundRes = resId;
    }

    int getFloatViewBackgroundRes() {
        return mFloatViewBackgroundRes;
    }

    public void setOnDragScrollListener(OnDragScrollListener listener) {
        mOnDragScrollListener = listener;
    }

    /** True when a drag starts as the finger goes down on the drag handle, false: on a long press. */
    private boolean startsOnDown() {
        return handleId() != 0 && mFloatViewManager instanceof DragSortController
                && ((DragSortController) mFloatViewManager).getDragInitMode() == DragSortController.ON_DOWN;
    }

    private int handleId() {
        return mFloatViewManager instanceof DragSortController
                ? ((DragSortController) mFloatViewManager).getDragHandleId() : 0;
    }

    // ---- touch ----

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mFloatView != null) {
            return true;
        }
        if (mDragEnabled) {
            mLongPressDetector.onTouchEvent(ev);
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && startsOnDown() && touchOnHandle(ev)) {
                if (startDragAt((int) ev.getX(), (int) ev.getY())) {
                    return true;
                }
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mFloatView == null) {
            if (mDragEnabled) {
                mLongPressDetector.onTouchEvent(ev);
            }
            if (mFloatView == null) {
                return super.onTouchEvent(ev);
            }
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                moveFloatView((int) ev.getY());
                dragScroll((int) ev.getY());
                return true;
            case MotionEvent.ACTION_UP:
                endDrag(true);
                return true;
            case MotionEvent.ACTION_CANCEL:
                endDrag(false);
                return true;
            default:
                return true;
        }
    }

    private boolean touchOnHandle(MotionEvent ev) {
        int position = pointToPosition((int) ev.getX(), (int) ev.getY());
        if (position == INVALID_POSITION) {
            return false;
        }
        View row = getChildAt(position - getFirstVisiblePosition());
        View handle = row == null ? null : row.findViewById(handleId());
        if (handle == null || handle.getVisibility() != View.VISIBLE) {
            return false;
        }
        int[] rowLoc = new int[2];
        int[] handleLoc = new int[2];
        row.getLocationOnScreen(rowLoc);
        handle.getLocationOnScreen(handleLoc);
        int x = (int) ev.getX() - row.getLeft() - (handleLoc[0] - rowLoc[0]);
        int y = (int) ev.getY() - row.getTop() - (handleLoc[1] - rowLoc[1]);
        return x >= 0 && y >= 0 && x < handle.getWidth() && y < handle.getHeight();
    }

    // ---- the drag ----

    private boolean startDragAt(int x, int y) {
        int position = pointToPosition(x, y);
        int headers = getHeaderViewsCount();
        ListAdapter adapter = getAdapter();
        if (position == INVALID_POSITION || adapter == null || position < headers
                || position >= adapter.getCount() - getFooterViewsCount() || mFloatViewManager == null) {
            return false;
        }
        View floatView = mFloatViewManager.onCreateFloatView(position);
        if (floatView == null) {
            return false;
        }
        View row = getChildAt(position - getFirstVisiblePosition());
        mFloatView = floatView;
        int widthSpec = MeasureSpec.makeMeasureSpec(row.getWidth(), MeasureSpec.EXACTLY);
        int heightSpec = MeasureSpec.makeMeasureSpec(row.getHeight(), MeasureSpec.EXACTLY);
        mFloatView.measure(widthSpec, heightSpec);
        mFloatView.layout(0, 0, row.getWidth(), row.getHeight());
        mSrcPos = position;
        mLastPos = position;
        mTouchOffsetY = y - row.getTop();
        mHiddenRow = row;
        // This stub only hides the dragged row, and the other rows stay in place for the whole
        // drag. The library's list shifts rows aside to open a gap at the position where the row
        // would drop.
        mHiddenRow.setVisibility(View.INVISIBLE);
        getParent().requestDisallowInterceptTouchEvent(true);
        moveFloatView(y);
        return true;
    }

    private void moveFloatView(int y) {
        mTouchY = y;
        mFloatTop = Math.max(0, Math.min(getHeight() - mFloatView.getHeight(), y - mTouchOffsetY));
        mFloatViewManager.onDragFloatView(mFloatView, new Point(getPaddingLeft(), mFloatTop), new Point(0, y));
        int position = targetPosition(y);
        if (position != mLastPos) {
            if (mDragListener != null) {
                int headers = getHeaderViewsCount();
                mDragListener.drag(mLastPos - headers, position - headers);
            }
            mLastPos = position;
        }
        invalidate();
    }

    private int targetPosition(int y) {
        int headers = getHeaderViewsCount();
        int last = getAdapter().getCount() - getFooterViewsCount() - 1;
        int position = pointToPosition(getWidth() / 2, y);
        if (position == INVALID_POSITION) {
            position = y < 0 || (getChildCount() > 0 && y < getChildAt(0).getTop()) ? getFirstVisiblePosition()
                    : getLastVisiblePosition();
        }
        return Math.max(headers, Math.min(last, position));
    }

    private void dragScroll(int y) {
        int edge = getHeight() / 4;
        int direction;
        if (y < edge) {
            direction = DIRECTION_UP;
        } else if (y > getHeight() - edge) {
            direction = DIRECTION_DOWN;
        } else {
            return;
        }
        // This stub scrolls a fixed step, an eighth of the edge band, on each move event. The
        // library's list scrolls on its own timer, and its speed grows the deeper the finger is in
        // the band.
        int speed = Math.max(1, edge / 8);
        if (mOnDragScrollListener != null && mOnDragScrollListener.isNeedToScroll(direction, y)) {
            mOnDragScrollListener.onDragScroll(direction, speed);
        } else {
            smoothScrollBy(direction == DIRECTION_UP ? -speed : speed, 0);
        }
    }

    private void endDrag(boolean drop) {
        View floatView = mFloatView;
        mFloatView = null;
        if (mHiddenRow != null) {
            mHiddenRow.setVisibility(View.VISIBLE);
            mHiddenRow = null;
        }
        mFloatViewManager.onDestroyFloatView(floatView);
        int headers = getHeaderViewsCount();
        if (drop && mDropListener != null) {
            mDropListener.drop(mSrcPos - headers, targetPosition(mTouchY) - headers);
        }
        mSrcPos = -1;
        mLastPos = -1;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mFloatView != null) {
            canvas.save();
            canvas.translate(getPaddingLeft(), mFloatTop);
            mFloatView.draw(canvas);
            canvas.restore();
        }
    }
}
