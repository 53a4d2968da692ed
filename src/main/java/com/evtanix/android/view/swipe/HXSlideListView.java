/*
 * Lays out rows vertically as direct children built by an adapter, and turns touches into row
 * slides and row clicks. Every event first goes through onDispatchTouchEvent, which finds the
 * SlideView row under a press and forwards the whole gesture to that row so it can slide. On a
 * short release it posts the row index to the main-thread handler, which calls the click listener.
 * onInterceptTouchEvent takes a gesture from the children once horizontal speed passes 500 px per
 * second, while the focused row keeps receiving events. notifyAllDataChanged must be called after
 * setAdapter to build or refresh the rows.
 */
package com.evtanix.android.view.swipe;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.evtanix.android.view.chicang.ZCListIfundSlideView;

import unnamed.ChiCangComponentListener;
import unnamed.Logger2;

public class HXSlideListView extends LinearLayout {

    public static final int ACTION_ITEM_CLICK = 1;

    public static final String TAG = "HXSlideListView";

    /**
     * Upper bound on the number of rows built: with 150 adapter items only the first 100 become
     * children.
     */
    public static final int MAX_ITEM_NUM = 100;

    public HXListViewAdapter mAdapter;

    /**
     * Set on each press inside a row and cleared when that row is not a SlideView; a press outside
     * every row leaves it unchanged, but it is then not used because mPosition is -1.
     */
    public SlideView mFocusedItemView;//当前游标所在Item

    /**
     * Child index of the row under the last press, or -1 when the press hit no SlideView; this is
     * also the value delivered to the click listener.
     */
    public int mPosition = -1;
    public int mLastDownX = 0;
    public int mLastDownY = 0;
    /**
     * When true, a release over a Button inside a row is left to that button and posts no row
     * click.
     */
    public boolean mIsHasInnerButton = false;// item中是否有button等控件需要点击响应
    public ChiCangComponentListener mOnHXSlideOnItemClickListener;

    /**
     * Obtained or cleared on a press and fed on moves; recycled and set to null on release or
     * cancel.
     */
    public VelocityTracker mvTracker = null;

    public HXSlideListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public HXSlideListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HXSlideListView(Context context) {
        super(context);
    }

    /**
     * Clicks are posted rather than called directly, so the listener runs after the current event
     * is handled, and a new press or a cancel can still withdraw a click that has not been
     * delivered yet.
     */
    public Handler mHandler = new Handler(Looper.getMainLooper()){
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ACTION_ITEM_CLICK:
                    if(mOnHXSlideOnItemClickListener!=null){
                        mOnHXSlideOnItemClickListener.onItemClick(msg.arg1);
                    }
                    break;
            }
        };
    };

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Claims every event that reaches this view, so a press that no child takes still delivers
        // the rest of the gesture here, and through dispatchTouchEvent to the focused row.
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Runs row tracking before normal dispatch, so rows slide and clicks are detected whether
        // or not a child consumes the events.
        onDispatchTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    private void onDispatchTouchEvent(MotionEvent event) {
        int action = event.getAction();
        action = action & MotionEvent.ACTION_MASK;
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // A new press discards a click still waiting in the handler queue.
                mHandler.removeMessages(ACTION_ITEM_CLICK);
                mPosition = pointToPosition(x, y);
                Logger2.d(TAG, "postion=" + mPosition);
                if (mPosition != -1) {
                    View view = getChildAt(mPosition);
                    if(view instanceof SlideView){
                        mFocusedItemView = (SlideView) view;
                    }else{
                        mFocusedItemView = null;
                    }
                }
                mLastDownX = x;
                mLastDownY = y;
                break;
            case MotionEvent.ACTION_UP:
                int dx = x - this.mLastDownX;
                int dy = y - this.mLastDownY;
                // A tap needs a press that hit a row, no open focused row, and a release within 20
                // px of the press on both axes. For example, a press at (100, 50) and a release at
                // (115, 62) give dx 15 and dy 12 and count, while a release at (125, 50) does not.
                // A tap on an open row posts no click.
                if ((mFocusedItemView == null || !mFocusedItemView.isOpened()) && Math.abs(dx) <= 20 && Math.abs(dy) <= 20 && mPosition!=-1) {
                    if(!isButtonClick(event)){
                        Message msg = Message.obtain();
                        msg.what = ACTION_ITEM_CLICK;
                        msg.arg1 = mPosition;
                        mHandler.sendMessage(msg);
                        Logger2.d(TAG, "onclick");
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                mHandler.removeMessages(ACTION_ITEM_CLICK);
                break;
            case MotionEvent.ACTION_MOVE:
                break;
        }
        // Forwarding happens only for presses that hit a row, so a gesture begun outside all rows
        // never moves the row remembered from an earlier press.
        if (mFocusedItemView != null && mPosition != -1) {
            mFocusedItemView.onRequireTouchEvent(event);
        }
    }

    /**
     * Returns the index of the first SlideView child whose hit rectangle, in this view's
     * coordinates, contains the point after adding that child's own scroll offset. Hidden children
     * count only while animating, and -1 means no match.
     */
    private int pointToPosition(int x, int y) {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            int childX = x + child.getScrollX();
            int childY = y + child.getScrollY();
            if (child.getVisibility() != View.VISIBLE && child.getAnimation() == null) {
                continue;
            }
            Rect childRect = new Rect();
            child.getHitRect(childRect);
            if (childRect.contains(childX, childY)) {
                if(child instanceof SlideView){
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
    }

    public HXListViewAdapter getAdapter() {
        return mAdapter;
    }

    public void setAdapter(HXListViewAdapter adapter) {
        this.mAdapter = adapter;
    }

    /**
     * Syncs the children with the adapter, reusing views by index: each index up to min(count,
     * 100) passes the current child at that index, or null, to createOrUpdateItemView. A returned
     * view is appended when the index is past the old child count. An existing child is swapped
     * only when it is a SlideViewChiCang and the returned view is a ZCListIfundSlideView;
     * otherwise the adapter is taken to have updated it in place. Leftover children are then
     * removed, and with a null adapter or zero items all children go.
     */
    public void notifyAllDataChanged() {
        if (mAdapter != null) {
            int dataCount = mAdapter.getCount();
            if (dataCount > MAX_ITEM_NUM) {
                dataCount = MAX_ITEM_NUM;
            }
            int contentChildCount = getChildCount();
            if (dataCount > 0) {
                for (int i = 0; i < dataCount; i++) {
                    View contentChildView = null;
                    if (contentChildCount > i) {
                        contentChildView = getChildAt(i);
                    }
                    View view = mAdapter
                            .createOrUpdateItemView(i, contentChildView);
                    if (view != null) {
                        // A null result adds nothing, so a later new view is appended at the
                        // current end rather than at its own index.
                        if (contentChildCount <= i) {
                            addView(view);
                        } else {
                            if (contentChildView instanceof SlideViewChiCang && view instanceof ZCListIfundSlideView) {
                                removeViewAt(i);
                                addView(view, i);
                            }else{
                                Logger2.d(TAG, "view is already exist! only update ui");
                            }

                        }
                    }
                }
                if (contentChildCount > 0) {
                    if (contentChildCount > dataCount) {
                        Logger2.i(TAG,
                                "old content list count is large then new content count :datacount:"
                                        + dataCount + "contentchildCount:"
                                        + contentChildCount);
                        // Trims children beyond the new count; for example, 5 old children and 3
                        // items remove the 2 views starting at index 3.
                        removeViews(dataCount, contentChildCount - dataCount);
                    }
                }
            } else {
                removeAllViews();
            }
        } else {
            this.removeAllViews();
        }

    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Tracks the gesture's speed to decide when to take it from the children.
        int action = ev.getAction() & MotionEvent.ACTION_MASK;

        switch (action) {
            case MotionEvent.ACTION_MOVE:
                if (mvTracker == null) {
                    mvTracker = VelocityTracker.obtain();
                }
                mvTracker.addMovement(ev);
                mvTracker.computeCurrentVelocity(1000);// 1秒钟划过的像素个数
                // Intercepting here sends CANCEL to the child that held the gesture. Later events
                // come to onTouchEvent, while dispatchTouchEvent keeps feeding them to the focused
                // row.
                if (Math.abs(mvTracker.getXVelocity()) > 500) {
                    return true;
                }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (mvTracker != null) {
                    mvTracker.recycle();
                    mvTracker = null;
                }
                break;
            case MotionEvent.ACTION_DOWN:
                // A press starts a fresh tracker, or clears the one kept from before, so speed is
                // measured from this gesture only.
                if (mvTracker == null) {
                    mvTracker = VelocityTracker.obtain();
                } else {
                    mvTracker.clear();
                }
                mvTracker.addMovement(ev);
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Returns true only when inner buttons are enabled and the deepest view under the release
     * point is a Button.
     */
    private boolean isButtonClick(MotionEvent arg1) {
        if (!mIsHasInnerButton) {
            return false;
        }
        Object object = ObtainEventObject(this, arg1);
        if (object instanceof Button) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Recursive hit test run only for ACTION_UP; any other action returns null. For a group it
     * checks children from last to first, rewrites the event location into the hit child's
     * coordinates, recurses and then restores the location. It returns the deepest result, or the
     * child itself when the recursion finds nothing. A group with no children returns itself, and
     * a group whose children all miss returns null. A plain view returns itself when the point,
     * converted back to its parent's coordinates, lies inside its hit rectangle.
     */
    private Object ObtainEventObject(View parent, MotionEvent arg1) {
        int action = arg1.getAction();
        float x = arg1.getX();
        float y = arg1.getY();
        float px = x + parent.getScrollX();
        float py = y + parent.getScrollY();
        Rect frameTest = new Rect();
        View returnView = null;
        if (action == MotionEvent.ACTION_UP) {
            if (parent instanceof ViewGroup) {
                ViewGroup g = (ViewGroup) parent;
                int count = g.getChildCount();
                if (count == 0) {
                    returnView = g;
                } else {
                    for (int i = count - 1; i >= 0; i--) {

                        View child = g.getChildAt(i);
                        if (child.getVisibility() == VISIBLE
                                || child.getAnimation() != null) {
                            Rect frame = new Rect();
                            child.getHitRect(frame);
                            if (frame.contains((int) px, (int) py)) {
                                arg1.setLocation(px - child.getLeft(), py
                                        - child.getTop());
                                Object object = ObtainEventObject(
                                        child, arg1);
                                arg1.setLocation(x, y);
                                if (object == null) {
                                    return child;
                                } else {
                                    return object;
                                }
                            }
                        }
                    }
                }
            } else {
                int px1 = (int) px + parent.getLeft();
                int py1 = (int) py + parent.getTop();
                parent.getHitRect(frameTest);
                if (!frameTest.contains(px1, py1)) {
                    returnView = null;
                } else {
                    returnView = parent;
                }
            }
        }
        // Restores the original location, so the row forwarding that follows this call sees
        // unchanged coordinates.
        arg1.setLocation(x, y);
        return returnView;
    }

    /**
     * Set this before use when rows hold buttons that must keep their own clicks.
     */
    public void setIsHasInnerButton(boolean isHasInnerButton) {
        this.mIsHasInnerButton = isHasInnerButton;
    }

    /**
     * The listener receives the child index of the tapped row, on the main thread.
     */
    public void setOnHXSlideOnItemClickListener(
            ChiCangComponentListener onHXSlideOnItemClickListener) {
        this.mOnHXSlideOnItemClickListener = onHXSlideOnItemClickListener;
    }

}
