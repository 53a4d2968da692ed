/*
 * Scrolls the rows of an expandable list horizontally together by column, with an optional header
 * kept at the same offset. A touch becomes a horizontal drag once it passes the touch slop and
 * moves more than twice as far across as down. Drags move every visible ScrollableListItem child
 * through itemScrollBy; on release a slow drag snaps to a column edge and a fast one flings.
 * computeScroll drives the Scroller animation, copying its position to the header and rows and
 * snapping when it ends. Geometry comes from the first child that is a ScrollableListItem, and
 * onFinishInflate must run first because it creates the Scroller.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.Scroller;

import com.evtanix.android.component.ColumnDragableListView.ScrollableListItem;

public class ColumnDragableExpandableListView extends ExpandableListView
		implements AbsListView.OnScrollListener {
	public static final int DIRECTION_NONE = 0;

	public static final int DIRECTION_LEFT = 1;

	public static final int DIRECTION_RIGHT = 2;

	public static final int TIME_ONE_SECOND = 1000;

	public static final int INVALID_COLUMN = -1;

	public static final int SNAP_VELOCITY = 500;

	public Scroller mScroller;

	public VelocityTracker mVelocityTracker;

	public ScrollableListItem mListHearder;

	public int mTouchSlop;

	public int mLastScrollX;

	/**
	 * Set by each drag move: RIGHT when the finger moves right (offset shrinking), LEFT otherwise.
	 * The snap methods read it, and snapToColumn resets it to NONE.
	 */
	public int mDirection = DIRECTION_NONE;

	public int mCurrentColumn;

	/**
	 * Column targeted by the running snap, or INVALID_COLUMN when none is pending.
	 */
	public int mNextColumn = INVALID_COLUMN;

	public float mLastMotionX;

	/**
	 * The down point is the reference for deciding between a horizontal drag and normal vertical
	 * scrolling.
	 */
	public float mLastMotionDownX;

	public float mLastMotionDownY;

	public boolean mIsDragging;

	public ColumnDragableExpandableListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public ColumnDragableExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ColumnDragableExpandableListView(Context context) {
		super(context);
	}

	/**
	 * The header's right arrow shows only while the rows sit at offset 0 or less and the total
	 * scroll range is at least one column wide.
	 */
	private void checkArrow() {
		if (mListHearder instanceof DragableListViewItemExt) {

			DragableListViewItemExt view = (DragableListViewItemExt) mListHearder;
			if (getMoveItemScrollX() <= 0
					&& getTotalToScroll() >= view.getColumnWidth()) {
				view.setRightArrowVisiable(true);
			} else {
				view.setRightArrowVisiable(false);
			}
		}
	}

	/**
	 * Undoes enableChildrenCache once a snap has reached its column. Every child is cast to
	 * ViewGroup.
	 */
	private void clearChildrenCache() {
		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			ViewGroup childView = (ViewGroup) getChildAt(i);
			childView.setAlwaysDrawnWithCacheEnabled(false);
		}
	}

	/***
	 * must call before computeScroll
	 ***/
	private void enableChildrenCache() {
		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			ViewGroup childView = (ViewGroup) getChildAt(i);
			childView.setAlwaysDrawnWithCacheEnabled(true);
		}
	}

	/**
	 * All geometry getters read this first ScrollableListItem child. When none is visible they
	 * return 0, except isCanScrollAble, which returns true.
	 */
	private ScrollableListItem findScrollableListItem() {
		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			View v = getChildAt(i);
			if (v instanceof ScrollableListItem) {
				return (ScrollableListItem) v;
			}
		}
		return null;
	}

	private int getAvailableToScroll() {
		ScrollableListItem item = findScrollableListItem();
		if (item != null) {
			return item.availableToScroll();
		}
		return 0;
	}

	private int getColumnWidth() {
		ScrollableListItem item = findScrollableListItem();
		if (item != null && item.getScrollableView() != null) {
			return item.getColumnWidth();
		}
		return 0;
	}

	private int getScrollColumnCount() {
		ScrollableListItem item = findScrollableListItem();
		if (item != null && item.getScrollableView() != null) {
			return item.getScrollColumnCount();
		}
		return 0;
	}

	/**
	 * Scrollable width excludes fixed columns, e.g. 8 columns, 2 fixed, 100px each gives (8-2)*100
	 * = 600.
	 */
	private int getScrollItemWidth() {
		ScrollableListItem item = findScrollableListItem();
		if (item != null && item.getScrollableView() != null) {
			return item.getColumnCount() * item.getColumnWidth()
					- item.getFixCount() * item.getColumnWidth();
		}
		return 0;
	}

	/**
	 * Viewport is the list width minus the scrollable view's left edge, e.g. 720 - 200 = 520.
	 */
	private int getScrollableViewPort() {
		ScrollableListItem item = findScrollableListItem();
		if (item != null && item.getScrollableView() != null) {
			return this.getWidth() - item.getScrollableView().getLeft();
		}
		return 0;
	}

	private int getTotalToScroll() {
		ScrollableListItem item = findScrollableListItem();
		if (item != null && item.getScrollableView() != null) {
			return item.totalToScroll();
		}
		return 0;
	}

	private int getVisiableForScroll() {
		ScrollableListItem item = findScrollableListItem();
		if (item != null) {
			return item.getScrollableView().getWidth();
		}
		return 0;
	}

	private boolean isCanScrollAble() {
		ScrollableListItem item = findScrollableListItem();
		if (item != null && item.getScrollableView() != null) {
			return item.isCanScrollAble();
		}
		return true;
	}

	private void snapToColumn(int whichColumn) {
		this.enableChildrenCache();
		// Clamped to 0 .. scrollColumnCount-1.
		whichColumn = Math.max(0,
				Math.min(whichColumn, this.getScrollColumnCount() - 1));
		mNextColumn = whichColumn;

		int columnWidth = this.getColumnWidth();
		int newScrollPosition = whichColumn * columnWidth;
		int delta = newScrollPosition - this.getMoveItemScrollX();
		// RIGHT (and the default) aligns the column's left edge with the viewport's left edge.
		// LEFT aligns its right edge with the visible right edge: column 4, width 100, offset 150,
		// visible 300 gives 500 - 150 - 300 = 50.
		switch (mDirection) {
		case DIRECTION_LEFT:
			delta = (whichColumn + 1) * columnWidth - getMoveItemScrollX()
					- getVisiableForScroll();
			break;

		case DIRECTION_RIGHT:
			delta = newScrollPosition - this.getMoveItemScrollX();
			break;

		default:

			break;
		}
		mDirection = DIRECTION_NONE;
		// Duration is 2 ms per pixel moved.
		mScroller.startScroll(getMoveItemScrollX(), 0, delta, 0, (Math
				.abs(delta)) * 2);
		this.invalidate();
	}

	private void snapToColumnDestination() {

		int columnWidth = this.getColumnWidth();
		// Rounds to the nearest column edge. RIGHT: offset 140, width 100 gives (140+50)/100 = 1.
		// LEFT: (150+300+50)/100 - 1 = 4. With no direction nothing happens, so repeated calls
		// from computeScroll after a snap are harmless.
		if (columnWidth > 0 && isCanScrollAble()) {
			switch (mDirection) {
			case DIRECTION_LEFT:
				int whichColumn = (getMoveItemScrollX() + getVisiableForScroll() + columnWidth / 2)
						/ columnWidth - 1;
				this.snapToColumn(whichColumn);
				break;

			case DIRECTION_RIGHT:
				whichColumn = (this.getMoveItemScrollX() + columnWidth / 2)
						/ columnWidth;
				this.snapToColumn(whichColumn);
				break;

			default:

				break;
			}
		}
	}

	/**
	 * Applies the scroller's x to the header and each row. Rows also take its y, which startScroll
	 * and fling here always start at 0. postInvalidate keeps computeScroll being called.
	 */
	public void computeItemsScroll() {
		if (mScroller == null) {
			return;
		}
		int x = mScroller.getCurrX();
		int y = mScroller.getCurrY();
		if (mListHearder != null) {
			View v = mListHearder.getScrollableView();
			v.scrollTo(x, v.getScrollY());
		}
		int childCount = this.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View v = this.getChildAt(i);
			if (v instanceof ScrollableListItem) {
				((ScrollableListItem) v).getScrollableView().scrollTo(x, y);
			}
		}
		mLastScrollX = x;
		postInvalidate();
	}

	@Override
	public void computeScroll() {
		if (mScroller == null) {
			return;
		}
		// While the animation runs its position is applied. After it ends, a snap is attempted
		// unless a drag is active, and a pending column is clamped to the child count, stored as
		// current, and the cache is cleared.
		if (mScroller.computeScrollOffset()) {
			this.computeItemsScroll();
		} else {
			if (!mIsDragging) {
				this.snapToColumnDestination();
			}
			if (mNextColumn != INVALID_COLUMN) {
				int nextColumn = Math.max(0,
						Math.min(mNextColumn, this.getChildCount() - 1));
				if (mCurrentColumn != nextColumn) {
					mCurrentColumn = nextColumn;
					mNextColumn = INVALID_COLUMN;
					this.clearChildrenCache();
				}
			}
		}
		checkArrow();
	}

	@Override
	public void fling(int velocityX) {
		this.enableChildrenCache();
		// Flings from the current offset, with x bounded to 0 .. totalToScroll.
		mScroller.fling(getMoveItemScrollX(), 0, velocityX, 0, 0,
				getTotalToScroll(), 0, 0);
		postInvalidate();
	}

	public int getItemScrollX() {
		return mLastScrollX;
	}

	public ColumnDragableListView.ScrollableListItem getListHeader() {
		return mListHearder;
	}

	public int getMoveItemScrollX() {
		ScrollableListItem item = findScrollableListItem();
		if (item != null && item.getScrollableView() != null) {
			return item.getScrollableView().getScrollX();
		}
		return 0;
	}

	public void itemScrollBy(int scrollDistance, int animationDuration) {
		// Sets an absolute offset (current plus distance) and applies it at once to the header and
		// every row.
		mLastScrollX = getMoveItemScrollX() + scrollDistance;

		if (mListHearder != null) {
			View headerView = mListHearder.getScrollableView();
			if (headerView != null) {
				headerView.scrollTo(mLastScrollX, headerView.getScrollY());
			}
		}

		int childCount = this.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View v = this.getChildAt(i);
			if (v instanceof ColumnDragableListView.ScrollableListItem) {
				View view = ((ColumnDragableListView.ScrollableListItem) v)
						.getScrollableView();
				if (view != null) {
					view.scrollTo(mLastScrollX, view.getScrollY());
				}
			}
		}
		postInvalidate();
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		mScroller = new Scroller(this.getContext());
		mCurrentColumn = 0;
		mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		this.setChoiceMode(ExpandableListView.CHOICE_MODE_NONE);
		this.setFastScrollEnabled(false);
	}

	@Override
	public void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// When the list widens, the rows are pulled back so they do not scroll past the last
		// column.
		if (w > oldw) {
			snapToWindowDestination();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		// Created lazily and recycled on the up event that ends a drag.
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
		int action = ev.getAction();
		final float x = ev.getX();
		final float y = ev.getY();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			// A new touch stops any running snap or fling so the finger takes over.
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
			}
			mIsDragging = false;
			mLastMotionX = x;
			mLastMotionDownX = x;
			mLastMotionDownY = y;
			break;

		case MotionEvent.ACTION_MOVE:
			// deltaIgnorY holds the horizontal distance from the down point and deltaIgnorX the
			// vertical one. With slop 8, dx 30 and dy 10, the touch becomes a drag.
			int deltaIgnorY = (int) Math.abs(x - mLastMotionDownX);
			int deltaIgnorX = (int) Math.abs(y - mLastMotionDownY);
			if (deltaIgnorY > mTouchSlop && deltaIgnorY > 2 * deltaIgnorX) {
				mIsDragging = true;
			}
			if (mIsDragging) {
				// if it's dragging, just intercept self listener and scroll
				// items
				if (x > mLastMotionX) {
					mDirection = DIRECTION_RIGHT;
				} else {
					mDirection = DIRECTION_LEFT;
				}
				// deltaX is positive when the finger moves left. It is clamped so the offset never
				// drops below 0 or passes availableToScroll.
				int deltaX = (int) (mLastMotionX - x);
				mLastMotionX = x;
				if (isCanScrollAble()) {
					if (deltaX < 0) {
						if (getMoveItemScrollX() > 0) {
							deltaX = Math.max(-getMoveItemScrollX(), deltaX);
							this.itemScrollBy(deltaX, 0);
						}
					} else if (deltaX > 0) {
						int availableToScroll = getAvailableToScroll();
						if (availableToScroll > 0) {
							deltaX = Math.min(availableToScroll, deltaX);
							this.itemScrollBy(deltaX, 0);
						}
					}
				}
			}
			break;

		case MotionEvent.ACTION_UP:
			if (mIsDragging) {
				final VelocityTracker velocityTracker = mVelocityTracker;
				if (velocityTracker != null) {
					// Velocity is in pixels per second. Under 500 the rows snap; otherwise they
					// fling with the negated velocity, so a leftward swipe scrolls forward.
					velocityTracker.computeCurrentVelocity(TIME_ONE_SECOND);
					int xVelocity = (int) velocityTracker.getXVelocity();
					if (isCanScrollAble()) {
						if (Math.abs(xVelocity) < SNAP_VELOCITY) {
							this.snapToColumnDestination();
						} else {
							this.fling(-xVelocity);
						}
					}
				}
				if (mVelocityTracker != null) {
					mVelocityTracker.recycle();
					mVelocityTracker = null;
				}
				mIsDragging = false;
				// The superclass receives a cancel instead of an up, so a finished drag is not
				// treated as a row tap.
				ev.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(ev);
				return true;
			}
			break;

		case MotionEvent.ACTION_CANCEL:
			mIsDragging = false;
			break;

		default:

			break;
		}
		// During a drag the superclass sees no events, so the list does not scroll vertically.
		if (!mIsDragging) {
			super.onTouchEvent(ev);
		}
		return true;
	}

	/**
	 * Returns the rows to offset 0 immediately, reporting whether they had moved.
	 */
	public boolean scrollXRestore() {
		int moveItemScrollX = getMoveItemScrollX();
		if (moveItemScrollX > 0) {
			this.itemScrollBy(-moveItemScrollX, 0);
			return true;
		}
		return false;
	}

	public void setListHeader(
			ColumnDragableListView.ScrollableListItem listHearder) {
		this.mListHearder = listHearder;
	}

	public void snapToWindowDestination() {
		int x = getMoveItemScrollX();
		int scrollWidth = getScrollItemWidth();
		int windowWidth = getScrollableViewPort();
		// If the viewport is wider than the scroll width, the offset goes to 0. Otherwise it is
		// trimmed to the end, e.g. width 600, viewport 520, offset 200 becomes 80.
		if (x > 0) {
			if (windowWidth > scrollWidth) {
				x = 0;
			} else if (x + windowWidth > scrollWidth
					&& scrollWidth > windowWidth) {
				x = scrollWidth - windowWidth;
			}
		}

		this.enableChildrenCache();
		int delta = x - getMoveItemScrollX();
		// Animates at 2 ms per pixel. A zero delta still starts the scroller.
		mScroller.startScroll(getMoveItemScrollX(), 0, delta, 0, (Math
				.abs(delta)) * 2);
		this.invalidate();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

}
