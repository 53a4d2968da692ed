/*
 * Shows an expandable list whose rows share one horizontal offset held by mRollerShaftTable, and
 * turns touches into taps, long presses and horizontal drags of that offset. onTouchEvent records
 * the down point and posts a delayed long-press message to mHandler. Once a mostly horizontal move
 * passes the touch slop, each move shifts the offset within the table's bounds. On release, a slow
 * drag snaps to the nearest column and a fast one flings through mScroller. computeScroll then
 * feeds each scroller position to the table, ends with a snap and updates the arrows.
 */
package com.evtanix.android.component.hangqing.qiquan;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;
import android.widget.Scroller;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

import unnamed.CbasTracker;

/**
 * 展开列表
 */
public class RollerShaftExpandableListView extends ExpandableListView {

	/**
	 * 长按动作
	 */
	public static final int ACTION_LONG_CLICK = 2;

	/**
	 * 点击动作
	 */
	public static final int ACTION_CLICK = 1;

	// 表格
	public RollerShaftTable mRollerShaftTable;

	// 自带的系列Scroller方法
	public Scroller mScroller;

	// 方向：不移动
	public static final int DIRECTION_NONE = 0;

	// 方向：左移

	public static final int DIRECTION_LEFT = 1;

	// 方向：右移

	public static final int DIRECTION_RIGHT = 2;

	// 手指的移动方向
	public int mDirection;

	// 最终滑向哪个列
	public int mNextColumn = -1;

	// 快速滑动速度
	public static final int SNAP_VELOCITY = 500;

	// 上次滚动到的x坐标
	public int mLastScrollX = 0;

	// 位移速率
	public VelocityTracker mVelocityTracker;

	// 长按时间
	public static final int ACTION_LONG_TIME = 500;

	/**
	 * Column width in pixels, set by setCellWidth; snapping divides the offset by it, so it must
	 * be positive before any snap.
	 */
	public int mCellWidth;

	// 判断是否是滑动的最小距离
	public int mTouchSlop;

	// 当前滑动停靠在第几列
	public int mCurrentColumn;

	// 是否正在拖动
	public boolean mIsDragging;

	/**
	 * 处理长按点击
	 */
	public Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// The y argument is ignored; the row is looked up from the stored down point, not from
			// the touch current when the message runs.
			View view = getViewByXY(mLastMotionDownY);
			switch (msg.what) {
			case ACTION_CLICK: {
				if (view instanceof RollerShaftItemLineView) {
					mRollerShaftTable.onClick(mLastMotionDownX, (RollerShaftItemLineView) view);
				}
				break;
			}
			case ACTION_LONG_CLICK: {
				// While this stays true, ACTION_UP sends no click or snap, and moves beyond 10 px
				// are not turned into a drag.
				longClickAble = true;
				if (!(view instanceof RollerShaftItemLineView) || (view instanceof RollerShaftItemLineView && !mRollerShaftTable.onLongClick(mLastMotionDownX,
						(RollerShaftItemLineView) view))) {//表格没有处理长按事件时，取消长按标记
					longClickAble = false;
				}
				break;
			}
			default:
				break;
			}
		}
	};

	/**
	 * 是否是点击
	 */
	public boolean clickable = false;
	
	/***
	 * 长按时间触发 ：长按开始时置为false，如果真正触发长按时置为true
	 */
	public boolean longClickAble = false;
	
	public RollerShaftExpandableListView(Context context) {
		super(context);
	}

	public RollerShaftExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		
		setGroupIndicator(null);// 隐藏下标
		setCacheColorHint(ThemeManager.getColor(getContext(), R.color.global_bg));
		setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
		setIndicatorBounds(0, 0);
		
		setClickable(true);
		// The listener expands or collapses the group itself and returns true, so the list's own
		// group handling does not run; nothing is logged when the year-month text is empty.
		setOnGroupClickListener(new OnGroupClickListener() {
			public boolean onGroupClick(ExpandableListView parent, View view, int groupid, long id) {
				String groupStr = mRollerShaftTable.getExpandableItemAdapter().getGroupTextStr(groupid);
				
				// 获取年月 用作统计
				String yearMonth = mRollerShaftTable.getYearMonthFromText(groupStr);
				if (!isGroupExpanded(groupid)) {
					if (!TextUtils.isEmpty(yearMonth)) {
						CbasTracker.logEventWithToggle(yearMonth + ".open", true);
					}
					expandGroup(groupid);
				} else {
					if (!TextUtils.isEmpty(yearMonth)) {
						CbasTracker.logEventWithToggle(yearMonth + ".close", true);
					}
					collapseGroup(groupid);
				}
				return true;
			}
		});
		
		mScroller = new Scroller(getContext());
		mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		// Does nothing until a table is set, since computeItemsScroll returns early without one.
		computeItemsScroll();
	}

	public boolean onTouchEvent(MotionEvent event) {
		// Without a table or scroller, every event is consumed, neither scrolled nor passed to the
		// list.
		if (mScroller == null || mRollerShaftTable == null) {
			return true;
		}
		// 增加手指的移动速度
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
		int action = event.getAction();
		final float x = event.getX();
		final float y = event.getY();

		switch (action) {
		case MotionEvent.ACTION_DOWN: {
			// The long-press message fires after ACTION_LONG_TIME ms unless a move beyond 10 px or
			// the release removes it first.
			longClickAble = false;
			// 按下时发长按消息
			mHandler.sendEmptyMessageDelayed(ACTION_LONG_CLICK, ACTION_LONG_TIME);

			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
			}

			mIsDragging = false;
			clickable = true;
			mLastMotionX = x;

			// 点击坐标
			mLastMotionDownX = x;
			mLastMotionDownY = y;

			break;
		}
		case MotionEvent.ACTION_MOVE: {
			// Distances are measured from the down point, not from the previous move event.
			int deltaX = (int) Math.abs(x - mLastMotionDownX);
			int deltaY = (int) Math.abs(y - mLastMotionDownY);
			// 先判断是否移动，防止一点点抖动导致取消点击和长按
			if (deltaX > 10 || deltaY > 10) {
				clickable = false;
				mHandler.removeMessages(ACTION_LONG_CLICK);
				if(longClickAble){
					break ;
				}
			}
			// 判断是否为左右滑动，如果Y轴位移大点，判断为上下滑动，为了不除0,用*2
			if(deltaX > mTouchSlop && deltaX > deltaY * 2 ){
				mIsDragging = true;
			}
			if(mIsDragging){
				if (x > mLastMotionX) {
					mDirection = DIRECTION_RIGHT;
				} else {
					mDirection = DIRECTION_LEFT;
				}
				// 暂存上次滑动x坐标
				int deltaScroll = (int) (mLastMotionX - x);
				mLastMotionX = x;
				if (mRollerShaftTable.isCanScrollAble()) {
					// Example: offset 30 and a 50 px rightward move give max(-30, -50) = -30, so
					// the offset stops at zero.
					if (deltaScroll < 0 && mRollerShaftTable.getMoveItemScrollX() > 0) {
						// 左滑
						int selfDeltaX = Math.max(-mRollerShaftTable.getMoveItemScrollX(),deltaScroll);
						itemScrollBy(selfDeltaX, 0);
					}else if(deltaScroll > 0){
						// 右滑
						int availableCanScroll = mRollerShaftTable.getAvailableToScroll();
						if (availableCanScroll > 0) {
							int selfDeltaX = Math.min(availableCanScroll, deltaScroll);
							itemScrollBy(selfDeltaX, 0);
						}
					}
				}
			}
			break;
		}
		case MotionEvent.ACTION_CANCEL: {
			mHandler.removeMessages(ACTION_LONG_CLICK);
			// A cancelled gesture fires no click and no snap.
			if(!longClickAble){
				clickable = false;
				mIsDragging = false;
			}
			break;
		}
		case MotionEvent.ACTION_UP: {
			mHandler.removeMessages(ACTION_LONG_CLICK);
			if(!longClickAble){
				if (clickable) {
					clickable = false;
					// Sent through mHandler, which resolves the row from the down point.
					mHandler.sendEmptyMessage(ACTION_CLICK);
				}
				if (mIsDragging) {
					VelocityTracker velocityTracker = mVelocityTracker;
					velocityTracker.computeCurrentVelocity(1000);
					// x方向的移动速度
					int xVelocity = (int) velocityTracker.getXVelocity();
					// 判断是否需要进行滑屏
					if (mRollerShaftTable.isCanScrollAble()) {
						if (Math.abs(xVelocity) < SNAP_VELOCITY) {
							// 速度太慢则还原回去
							snapToColumnDestination();
						} else {
							// 速度大需要进行滑屏
							fling(-xVelocity);
						}
					}

					if (mVelocityTracker != null) {
						mVelocityTracker.recycle();
						mVelocityTracker = null;
					}
					mIsDragging = false;
					// The list gets this release as a cancel, so it ends its own gesture without
					// acting on a release.
					event.setAction(MotionEvent.ACTION_CANCEL);
					super.onTouchEvent(event);
					return true;
				}
			}
			break;
		}
		default:
			break;
		}
		// While a horizontal drag runs, the list receives no events, so it does not scroll
		// vertically at the same time.
		if (!mIsDragging) {
			super.onTouchEvent(event);
		}

		return true;
	}

	private void checkArrow() {
		// At offset zero the first flag is false, at the full scroll range the second is false,
		// and in between both are true.
		if (mRollerShaftTable.getMoveItemScrollX() == 0) {
			mRollerShaftTable.setArrowVisible(false, true);
			return;
		}
		if (mRollerShaftTable.getMoveItemScrollX() == mRollerShaftTable.getTotalToScroll()) {
			mRollerShaftTable.setArrowVisible(true, false);
			return;
		}
		mRollerShaftTable.setArrowVisible(true, true);
	}

	/**
	 * 点击时候的坐标
	 */
	public float mLastMotionDownX, mLastMotionDownY;

	public int getLastScrollX() {
		return mLastScrollX;
	}

	@Override
	public void fling(int velocityX) {
		// Flings from the current offset, bounded from zero to the table's total scroll range, on
		// x only.
		mScroller.fling(mRollerShaftTable.getMoveItemScrollX(), 0, velocityX, 0, 0, mRollerShaftTable.getTotalToScroll(), 0, 0);
		invalidate();
	}

	private void itemScrollBy(int x, int y) {
		// Turns the relative step into the absolute offset the table expects, kept for
		// getLastScrollX.
		mLastScrollX = mRollerShaftTable.getMoveItemScrollX() + x;
		mRollerShaftTable.itemScrollBy(mLastScrollX, y);
	}

	/**
	 * 根据按下时的坐标获取当前点击的组项
	 */
	public View getViewByXY(float y) {
		// pointToPosition gives an adapter position while getChildAt takes a visible-child index;
		// with no item under the point the index is negative and getChildAt returns null.
		int pos = pointToPosition((int) mLastMotionDownX, (int) mLastMotionDownY) - getFirstVisiblePosition();
		return getChildAt(pos);
	}

	private void snapToColumnDestination() {
		// snapToColumn sets DIRECTION_NONE, so a finished snap does not start another from
		// computeScroll.
		if (mRollerShaftTable.isCanScrollAble() && mDirection!= DIRECTION_NONE) {
			// Rounds to the nearest column: with mCellWidth 100, offset 149 gives 199 / 100 = 1
			// and offset 150 gives 2.
			snapToColumn((mRollerShaftTable.getMoveItemScrollX() + mCellWidth / 2) / mCellWidth);
		}
	}

	public void computeItemsScroll() {
		if (null == mScroller || null == mRollerShaftTable) {
			return;
		}
		final int oldScrollX = mScroller.getCurrX();
		final int oldScrollY = mScroller.getCurrY();
		// Pushes the scroller's current x to the table as an absolute offset; postInvalidate keeps
		// computeScroll running next frame.
		mRollerShaftTable.computeItemsScroll(oldScrollX, oldScrollY);
		mLastScrollX = oldScrollX;
		postInvalidate();
	}

	@Override
	public void computeScroll() {
		if (mScroller == null) {
			return;
		}
		// 申明Scroller对象调用一下方法，则在正在滚动的时候返回true
		if (mScroller.computeScrollOffset()) {
			computeItemsScroll();
		} else {
			// After a fling ends, mDirection still holds the drag direction, so the offset snaps
			// to the nearest column.
			if (!mIsDragging) {
				snapToColumnDestination();
			}
			// -1 means no snap is pending; once the scroller stops, the pending target becomes
			// mCurrentColumn.
			if (mNextColumn != -1) {
				// Clamped by the scrollable column count.
				int nextSnapColumn = Math.max(0, Math.min(mNextColumn, mRollerShaftTable.getScrollColumnCount() - 1));
				if (mCurrentColumn != nextSnapColumn) {
					mCurrentColumn = nextSnapColumn;
				}
				mNextColumn = -1;
			}
		}
		checkArrow();
	}

	private void snapToColumn(int snapToColumn) {
		mNextColumn = Math.max(0, Math.min(snapToColumn, mRollerShaftTable.getScrollColumnCount() - 1));

		int newX = mNextColumn * mCellWidth;
		int delta = newX - mRollerShaftTable.getMoveItemScrollX();
		mDirection = DIRECTION_NONE;
		// The duration is one millisecond per pixel: from offset 130 with mCellWidth 100 the
		// target is column 1, delta -30, lasting 30 ms.
		mScroller.startScroll(mRollerShaftTable.getMoveItemScrollX(), 0, delta, 0, Math.abs(delta));
		invalidate();
	}

	//记录上次滚动的坐标
	public float mLastMotionX;

	/**
	 * 设置表格
	 * 
	 * @param rollerShaftTable
	 */
	public void setRollerShaftTable(
			RollerShaftTable rollerShaftTable) {
		mRollerShaftTable = rollerShaftTable;
	}

	/**
	 * 设置列宽
	 * 
	 * @param cellWidth
	 */
	public void setCellWidth(int cellWidth) {
		mCellWidth = cellWidth;
	}
	
	/**
	 * 初始化主题
	 */
	public void initTheme(){
		// Re-applies the two colors set in onFinishInflate, reading them from ThemeManager again.
		setCacheColorHint(ThemeManager.getColor(getContext(), R.color.global_bg));
		setBackgroundColor(ThemeManager.getColor(getContext(),R.color.global_bg));
	}
}
