/*
 * ListView whose rows are SlideView items: onTouchEvent finds the row under a press and forwards
 * every event of the gesture to it so it can slide. On a short release it posts the row's adapter
 * position to the main-thread handler, which calls OnContentViewClickListener. Events not turned
 * into a click still go to the normal ListView handling, so list scrolling keeps working.
 */
package com.evtanix.android.view.swipe;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import unnamed.Logger2;

public class SlideListView extends ListView {

    public interface OnContentViewClickListener {
        public void onItemClick(int postion);
    }

    public static final int ACTION_ITEM_CLICK = 1;

    public static final String TAG = "SlideListView";

    /**
     * Cleared on every press, so a press outside all rows forwards nothing.
     */
    public SlideView mFocusedItemView;//当前游标所在Item

    /**
     * Adapter position of the row under the press, taken from ListView's pointToPosition, or -1.
     */
    public int mPosition = -1;
    public int mLastDownX = 0;
    public int mLastDownY = 0;

    public OnContentViewClickListener mOnContentViewClickListener;

    public SlideListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SlideListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlideListView(Context context) {
        super(context);
    }

    /**
     * Posting the click lets a new press remove it before it is delivered.
     */
    public Handler mHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case ACTION_ITEM_CLICK:
                    if (mOnContentViewClickListener != null) {
                        mOnContentViewClickListener.onItemClick(msg.arg1);
                    }
                    break;
            }
        }

        ;
    };

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        action = action & MotionEvent.ACTION_MASK;
        final int x = (int) event.getX();
        final int y = (int) event.getY();

        boolean handled = false;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mHandler.removeMessages(ACTION_ITEM_CLICK);
                mFocusedItemView = null;
                mPosition = pointToPosition(x, y);
                Logger2.d(TAG, "postion=" + mPosition);
                if (mPosition != -1) {
                    // Child views exist only for visible rows, so the adapter position is turned
                    // into a child index; for example, position 12 with first visible position 10
                    // is child 2.
                    View view = getChildAt(mPosition - getFirstVisiblePosition());
                    if (view instanceof SlideView) {
                        mFocusedItemView = (SlideView) view;
                    } else {
                        // Every row must be a SlideView; any other row type fails on the first
                        // press that hits it.
                        throw new IllegalArgumentException("mFocusedItemView is not SwipeView");
                    }
                }
                mLastDownX = x;
                mLastDownY = y;
                break;
            case MotionEvent.ACTION_UP:
                int dx = x - this.mLastDownX;
                int dy = y - this.mLastDownY;
                // A tap is a release within 20 px of the press while no row is open. As in
                // HXSlideListView, a press outside any row (position -1) is not a tap.
                if (mPosition != -1 && !mFocusedItemView.isOpened() && Math.abs(dx) <= 20 && Math.abs(dy) <= 20) {
                    Message msg = Message.obtain();
                    msg.what = ACTION_ITEM_CLICK;
                    msg.arg1 = mPosition;
                    mHandler.sendMessage(msg);
                    Logger2.d(TAG, "onclick");
                    // A tap is consumed here and not passed to ListView, so the list's own
                    // handling does not see this release.
                    handled = true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                break;
            case MotionEvent.ACTION_MOVE:
                break;
        }
        if (mFocusedItemView != null) {
            mFocusedItemView.onRequireTouchEvent(event);
        }
        if (!handled) {
            return super.onTouchEvent(event);
        }
        return true;
    }

    /**
     * The listener receives the adapter position, on the main thread.
     */
    public void setOnContentViewClickListener(OnContentViewClickListener mOnContentViewClickListener) {
        this.mOnContentViewClickListener = mOnContentViewClickListener;
    }

}
