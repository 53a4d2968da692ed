/*
 * A ListView in which a press in the right part of a row starts a drag. The row is drawn into a
 * bitmap and hidden, and the bitmap is painted over the list so it follows the finger. The drag
 * starts in onInterceptTouchEvent on the down event. From then on, a non-null mDragBitmap sends
 * every event in onTouchEvent to the drag code. Each move reports a change of row under the finger
 * to the DragListener and scrolls the list near its edges. Up reports the source and final
 * positions to the DropListener, while cancel only ends the drag.
 */
package com.evtanix.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * 可拖动排序的 ListView：按住条目右侧的拖动区域上下拖动，拖动经过的位置通知 DragListener，
 * 松手时通知 DropListener（from 为原位置，to 为新位置）
 */
public class TouchInterceptor extends ListView {

    /** 条目右侧作为拖动区域的宽度比例 */
    public static final float GRAB_AREA_RATIO = 0.2f;
    /** 拖到上下边缘这个比例内时列表自动滚动 */
    public static final float SCROLL_EDGE_RATIO = 0.15f;
    /**
     * Pixels per auto-scroll step before scaling by screen density.
     */
    public static final int SCROLL_STEP_DP = 8;

    public interface DragListener {
        void drag(int from, int to);
    }

    public interface DropListener {
        void drop(int from, int to);
    }

    public interface RemoveListener {
        void remove(int which);
    }

    public DragListener mDragListener;
    public DropListener mDropListener;
    public RemoveListener mRemoveListener;

    /**
     * Snapshot of the dragged row; it is non-null exactly while a drag is in progress, which
     * onTouchEvent checks.
     */
    public Bitmap mDragBitmap;
    public View mDragView;
    public final Paint mDragPaint = new Paint();
    public int mDragSrcPos = INVALID_POSITION;
    public int mDragPos = INVALID_POSITION;
    /**
     * Distance from the row's top to the touch point, kept so the snapshot stays under the finger
     * at the same spot.
     */
    public int mDragPointOffset;
    public int mDragY;

    public TouchInterceptor(Context context) {
        super(context);
        // Alpha 180 of 255 draws the floating snapshot partly see-through.
        mDragPaint.setAlpha(180);
    }

    public TouchInterceptor(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDragPaint.setAlpha(180);
    }

    public void setDragListener(DragListener listener) {
        mDragListener = listener;
    }

    public void setDropListener(DropListener listener) {
        mDropListener = listener;
    }

    public void setRemoveListener(RemoveListener listener) {
        mRemoveListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A drag starts only on the down event, and only when a drag or drop listener is set.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && (mDragListener != null || mDropListener != null)) {
            int x = (int) ev.getX();
            int y = (int) ev.getY();
            int position = pointToPosition(x, y);
            // With GRAB_AREA_RATIO 0.2 and a 500 px wide list, only touches with x above 400 start
            // a drag.
            if (position != AdapterView.INVALID_POSITION && x > getWidth() * (1 - GRAB_AREA_RATIO)) {
                // pointToPosition gives an adapter position, so the first visible position is
                // subtracted to get the child index.
                View item = getChildAt(position - getFirstVisiblePosition());
                if (item != null && startDrag(item, position, y)) {
                    // Returning true takes the gesture away from the list's own scrolling and
                    // clicks.
                    return true;
                }
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    private boolean startDrag(View item, int position, int y) {
        // A row that has not been laid out cannot back a bitmap, so the drag is refused and normal
        // handling goes on.
        if (item.getWidth() <= 0 || item.getHeight() <= 0) {
            return false;
        }
        mDragBitmap = Bitmap.createBitmap(item.getWidth(), item.getHeight(), Bitmap.Config.ARGB_8888);
        item.draw(new Canvas(mDragBitmap));
        mDragView = item;
        // The row is hidden rather than removed, so it keeps its slot while the snapshot is shown.
        mDragView.setVisibility(INVISIBLE);
        mDragSrcPos = position;
        mDragPos = position;
        mDragPointOffset = y - item.getTop();
        mDragY = y;
        invalidate();
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mDragBitmap == null) {
            return super.onTouchEvent(ev);
        }
        int y = (int) ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                mDragY = y;
                // Looks up the row under the list's horizontal centre, so the finger's x does not
                // matter while dragging.
                int position = pointToPosition(getWidth() / 2, y);
                if (position != AdapterView.INVALID_POSITION && position != mDragPos) {
                    if (mDragListener != null) {
                        // Reports the step from the last reported row, not from the source row;
                        // for example, dragging from 2 to 4 past 3 calls drag(2, 3) and then
                        // drag(3, 4).
                        mDragListener.drag(mDragPos, position);
                    }
                    mDragPos = position;
                }
                autoScroll(y);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The positions are read before stopDrag resets them to INVALID_POSITION.
                int from = mDragSrcPos;
                int to = mDragPos;
                stopDrag();
                if (ev.getAction() == MotionEvent.ACTION_UP && mDropListener != null
                        && from != INVALID_POSITION && to != INVALID_POSITION) {
                    mDropListener.drop(from, to);
                }
                break;
            default:
                break;
        }
        // Every event is consumed while a drag is in progress.
        return true;
    }

    private void autoScroll(int y) {
        // With a 1000 px high list the edge zone is 150 px, and at density 3 each step scrolls 24
        // px.
        int edge = (int) (getHeight() * SCROLL_EDGE_RATIO);
        int step = (int) (SCROLL_STEP_DP * getResources().getDisplayMetrics().density);
        if (y < edge) {
            // A negative distance scrolls toward the top rows.
            smoothScrollBy(-step, 0);
        } else if (y > getHeight() - edge) {
            smoothScrollBy(step, 0);
        }
    }

    private void stopDrag() {
        if (mDragView != null) {
            mDragView.setVisibility(VISIBLE);
            mDragView = null;
        }
        if (mDragBitmap != null) {
            // Recycled so the bitmap's pixels are freed as soon as the drag ends.
            mDragBitmap.recycle();
            mDragBitmap = null;
        }
        mDragSrcPos = INVALID_POSITION;
        mDragPos = INVALID_POSITION;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mDragBitmap != null) {
            // Drawn after the children so the snapshot floats above them, at x = 0 and shifted so
            // the touch point keeps its offset within the row.
            canvas.drawBitmap(mDragBitmap, 0, mDragY - mDragPointOffset, mDragPaint);
        }
    }
}
