/*
 * Lays out up to 100 swipeable item views built by an adapter in a LinearLayout, and turns touch
 * gestures into item clicks while each item handles its own horizontal slide. Every dispatched
 * event first goes through onDispatchTouchEvent, which finds the item under the finger on DOWN. It
 * closes any open item and, on UP, posts a click to the main-thread handler if the tap stayed
 * still. It then forwards the event to the focused HXMoniSlideView through onRequireTouchEvent.
 * onInterceptTouchEvent tracks horizontal velocity and takes over fast flings from children.
 */
package com.evtanix.android.weituo.moni;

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

import com.evtanix.android.view.swipe.HXListViewAdapter;

import unnamed.ChiCangComponentListener;
import unnamed.Logger2;

/**
 * Container of {@link HXMoniSlideView} items created by a {@link HXListViewAdapter}.<br>
 * Forwards touch events to the focused item and reports item clicks to the listener.
 */
public class HXMoniSlideListView extends LinearLayout {
	public static final String TAG = "HXMoniSlideListView";
	/** max list item num num is 100 */
	public static final int MAX_ITEM_NUM = 100;

	/** control click event handler mHandler action */
	public static final int ACTION_ITEM_CLICK = 1;

	/** touchDown, index of the touched item */
	public int mPosition = -1;
	/** touchDown, judge isopen */
	public int mLastDownX = 0;
	/** touchDown, judge isopen */
	public int mLastDownY = 0;
	/** touchDown, whether an opened item was closed by this gesture */
	private boolean mClosedOnDown = false;
	/** can click view item of HXSlideView */
	public HXMoniSlideView mFocusedItemView;
	/** listview of HXSlideListView item click listener. {@link #setOnHXSlideOnItemClickListener(unnamed.ChiCangComponentListener)} */
	public ChiCangComponentListener mOnHXSlideOnItemClickListener;

	/** add send click event */
	public Handler mHandler = new Handler(Looper.getMainLooper()) {

		// Runs on the main looper; arg1 carries the item index captured on DOWN, and nothing
		// happens while no listener is set.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ACTION_ITEM_CLICK:
				if (mOnHXSlideOnItemClickListener != null) {
					mOnHXSlideOnItemClickListener.onItemClick(msg.arg1);
				}
				break;
			}
		}
	};
	/**
	 * While false, isButtonClick skips the hit search, so a qualifying tap on an inner button is
	 * also reported as an item click.
	 */
	public boolean mIsHasInnerButton = false;
	/**
	 * Obtained on DOWN, or on MOVE if missing, and recycled on UP or CANCEL in
	 * onInterceptTouchEvent.
	 */
	public VelocityTracker mvTracker = null;
	public HXListViewAdapter mAdapter;

	public HXMoniSlideListView(Context context) {
		super(context);
	}

	public HXMoniSlideListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * True only when the deepest view under the UP point is a Button, so pressing an inner button
	 * does not also fire the item click.
	 */
	private boolean isButtonClick(MotionEvent event) {
		if (!mIsHasInnerButton) {
			return false;
		}
        
    	Object obj = ObtainEventObject(this, event);
    	if (obj instanceof Button) {
    		return true;
    	}
    	return false;
    }
	
	/**
	 * Returns a hit only for ACTION_UP and null for other actions. It recurses into the first
	 * visible or animating child whose hit rect holds the point and returns the deepest view
	 * found, or that child when the recursion finds nothing. A ViewGroup with no children returns
	 * itself.
	 */
	private Object ObtainEventObject(View view, MotionEvent event) {
	    int action = event.getAction();
	    float x = event.getX();
	    float y = event.getY();
	    float tx = x + view.getScrollX();
	    float ty = y + view.getScrollY();
	    Object obj = null;
	    Rect frame = new Rect();

	    if (action == MotionEvent.ACTION_UP) {
	        if (view instanceof ViewGroup) {
	            ViewGroup group = (ViewGroup) view;
	            int count = group.getChildCount();

	            if (count == 0) {
	                obj = group;
	                
	            } else {
	                // Walks from the last child to the first, so a child drawn on top is tested
	                // before the ones under it.
	                for (int i =  count - 1; i >= 0; i--) {
	                    View child =  group.getChildAt(i);
	                    if ((child.getVisibility() == VISIBLE) || (child.getAnimation() != null)) {
	                        boolean intersected = false;

	                        child.getHitRect(frame);
	                        intersected = frame.contains((int) tx, (int) ty);

	                        if (intersected) {
	                            event.setLocation(tx - child.getLeft(), ty - child.getTop());

	                            obj = ObtainEventObject(child, event);
	                            if (obj != null) {
	                                break;
	                            } else {
	                                obj = child;
	                            }
	                            event.setLocation(x, y);
	                            break;
	                        }
	                    }
	                }
	            }
	        } else {
	            boolean intersected = false;

	            view.getHitRect(frame);
	            intersected = frame.contains((int) tx + view.getLeft(), (int) ty + view.getTop());

	            if (intersected) {
	                obj = view;
	            }
	        }
	    }

	    // Restores the caller's coordinates on every path, including after the loop breaks early.
	    event.setLocation(x, y);

	    return obj;
	}

	private void onDispatchTouchEvent(MotionEvent ev) {
		int maskedAction = ev.getAction() & MotionEvent.ACTION_MASK;
		int x_int = (int) ev.getX();
		int y_int = (int) ev.getY();
		switch (maskedAction) {
		case MotionEvent.ACTION_DOWN:
			// Drops a click still queued from an earlier gesture, so only the current tap can
			// report one.
			mHandler.removeMessages(ACTION_ITEM_CLICK);
			this.mPosition = pointToPosition(x_int, y_int);
			Logger2.d(TAG, "postion=" + mPosition);
			// Example: when an item is open and the user taps anywhere, reset() starts closing it
			// and mClosedOnDown is set, so the matching UP is not taken as a click.
			mClosedOnDown = mFocusedItemView != null && mFocusedItemView.isOpened();
			if (mClosedOnDown) {
				mFocusedItemView.reset();
			}
			if (mPosition != -1) {
				View focusItemView = getChildAt(mPosition);
				if (focusItemView instanceof HXMoniSlideView) {
					mFocusedItemView = (HXMoniSlideView) focusItemView;
				} else {
					mFocusedItemView = null;
				}
			}
			this.mLastDownX = x_int;
			this.mLastDownY = y_int;
			break;

		case MotionEvent.ACTION_MOVE:

			break;

		case MotionEvent.ACTION_CANCEL:
			mHandler.removeMessages(ACTION_ITEM_CLICK);
			break;

		case MotionEvent.ACTION_UP:

			// Example: DOWN at (100,50) and UP at (112,58) give moves of 12 and 8, both within 20,
			// so a click for mPosition is posted if the other conditions hold.
			int moveX = x_int - this.mLastDownX;
			int moveY = y_int - this.mLastDownY;

			// A click needs a tap within 20 px on both axes, no opened focused item and no item
			// closed on DOWN, so a tap that closes an open item never also counts as a click.
			if (!mClosedOnDown && (mFocusedItemView == null || !mFocusedItemView.isOpened()) && Math.abs(moveX) <= 20 && Math.abs(moveY) <= 20 && mPosition != -1) {
				// The click is posted through the handler rather than called directly, so a DOWN
				// or CANCEL that arrives before it is handled can still remove it.
				if (!isButtonClick(ev)) {
					Message msg = Message.obtain();
					msg.what = ACTION_ITEM_CLICK;
					msg.arg1 = mPosition;
					mHandler.sendMessage(msg);
					Logger2.d(TAG, "onclick");
				}
			}
			break;
		default:
			break;
		}

		// Each action, MOVE included, is passed on so the item can drag, settle and report its
		// slide state; coordinates are still the list's own.
		if (mFocusedItemView != null && mPosition != -1) {
			mFocusedItemView.onRequireTouchEvent(ev);
		}
	}

	/**
	 * Returns the index of the first visible or animating child whose hit rect holds the point,
	 * offset by that child's scroll, and only if it is an HXMoniSlideView that can be opened;
	 * otherwise -1.
	 */
	private int pointToPosition(int x, int y) {
		int childCount = this.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View focusView = this.getChildAt(i);
			int childX = x + focusView.getScrollX();
			int childY = y + focusView.getScrollY();
			if ((focusView.getVisibility() == VISIBLE) || (focusView.getAnimation() != null)) {
				Rect rect = new Rect();
				focusView.getHitRect(rect);
				if (rect.contains(childX, childY)) {
					if (focusView instanceof HXMoniSlideView && ((HXMoniSlideView) focusView).isCanOpened()) {
						return i;
					}
				}
			}
		}
		return -1;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		onDispatchTouchEvent(ev);
		// The tracking runs before the normal dispatch, so it still sees events that
		// onInterceptTouchEvent later takes away from the children.
		return super.dispatchTouchEvent(ev);

	}

	/**
	 * consume all event that dispatch to HXSlideListView.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// get all event
		return true;
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {

		int maskedAction = event.getAction() & MotionEvent.ACTION_MASK;

		switch (maskedAction) {
		case MotionEvent.ACTION_DOWN: {
			if (mvTracker == null) {
				mvTracker = VelocityTracker.obtain();
			} else {
				mvTracker.clear();
			}
			mvTracker.addMovement(event);
		}
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			break;
		case MotionEvent.ACTION_MOVE:
			if (mvTracker == null) {
				mvTracker = VelocityTracker.obtain();
			}
			mvTracker.addMovement(event);
			// Velocity is in pixels per second. For example, 40 px covered in 50 ms gives 800,
			// which exceeds 500, so the gesture is intercepted.
			mvTracker.computeCurrentVelocity(1000);

			// fast horizontal fling: take over the gesture
			if (Math.abs(mvTracker.getXVelocity()) > 500) {
				return true;
			}
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			if (mvTracker != null) {
				mvTracker.recycle();
				mvTracker = null;
			}
			break;
		}

		// Otherwise the default LinearLayout decision applies.
		return super.onInterceptTouchEvent(event);
	}

	/**
	 * Creates or updates the child item views from the adapter, at most
	 * {@link #MAX_ITEM_NUM} of them, and removes the surplus ones.
	 */
	public void notifyAllDataChanged() {
		if (mAdapter != null) {
			int dataCount = mAdapter.getCount();
			// 限制最大数量
			int fixMaxCount = MAX_ITEM_NUM;
			// Example: an adapter count of 150 is clamped to 100.
			dataCount = dataCount > fixMaxCount ? fixMaxCount : dataCount;

			int contentChildCount = getChildCount();

			if (dataCount > 0) {
				for (int i = 0; i < dataCount; i++) {
					View cacheView = null;
					if (contentChildCount > i) {
						cacheView = getChildAt(i);
					}
					// Existing children are passed as the cache view for reuse; only indices
					// beyond the old child count are appended.
					View itemView = mAdapter.createOrUpdateItemView(i, cacheView);
					if (itemView != null) {
						if (contentChildCount <= i) {
							addView(itemView);
						} else {
							Logger2.d(TAG, "view is already exist! only update ui");
						}

					}
				}
				// Example: 120 old children and 100 items remove 20 views starting at index 100.
				if (contentChildCount > 0 && contentChildCount > dataCount) {
					Logger2
							.i(
									TAG,
									"old content list count is large then new content count :datacount:" + dataCount + "contentchildCount:" + contentChildCount);
					removeViews(dataCount, contentChildCount - dataCount);
				}
			} else {
				// An empty adapter clears every item, and so does a null adapter.
				removeAllViews();
			}
		} else {
			removeAllViews();
		}
	}

	/**
	 * Set the listener to be used when the user select an item.
	 * 
	 * @param listener
	 */
	public void setOnHXSlideOnItemClickListener(ChiCangComponentListener listener) {
		mOnHXSlideOnItemClickListener = listener;
	}

	/**
	 * Only stores the adapter; notifyAllDataChanged must be called to build the item views.
	 */
	public void setAdapter(HXListViewAdapter adapter) {
		this.mAdapter = adapter;
	}

	public HXListViewAdapter getAdapter() {
		return mAdapter;
	}
	
	public void setIsHasInnerButton(boolean isHasInnerButton) {
		this.mIsHasInnerButton = isHasInnerButton;
	}
}
