/*
 * Draws a one-row strip of square buttons for zooming and moving a curve chart, plus a toggle that
 * collapses the strip and, in the new land style, a screen-switch button. dispatchMeasure places
 * the strip. dispatchDraw refreshes each icon from its enabled flag, then lays the buttons out
 * spread across the width or, when collapsed, draws only the toggle and the screen switch.
 * dispatchEvent follows a gesture that starts inside the strip and passes it to the buttons, whose
 * clicks return through onCurveViewClicked, which flips isOpen for the toggle and forwards every
 * click outward.
 */
package com.evtanix.android.component.curve.view;

import android.content.Context;
import android.graphics.Canvas;
import android.view.Gravity;
import android.view.MotionEvent;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import java.util.List;

import unnamed.CurveConfig;
import unnamed.CurveNode;
import unnamed.Logger2;

/**
 * Listens to its own buttons so it can act on the toggle before passing each click on.
 */
public class CurveZoomToolBar extends CurveViewGroup implements CurveNode.OnCurveViewClickListener {

	public CurveButton mOpenButton = null;

	public CurveButton mLeftButton = null;

	public CurveButton mRightButton = null;

	public CurveButton mBigButton = null;

	public CurveButton mSmallButton = null;

	public CurveButton mScreenSwitch = null;

	/**
	 * True means expanded; starts expanded and is flipped by the toggle button (action 12) or set
	 * through setOpen.
	 */
	public boolean isOpen = true;

	/**
	 * Side of each button's box and slot; starts from CurveConfig.dimensionSizes[11] and is
	 * lowered in dispatchDraw when the width cannot fit every button at that size.
	 */
	public int mBtn_size = 0;

	/**
	 * Passed to drawDerect as each icon's draw width and height; it is set only in the
	 * constructor, so shrinking mBtn_size does not change it.
	 */
	public int mBtnDrawSize = 0;

	/*
	 * 是否在竖屏tool区域内点下
	 */
	public boolean isActionDownInArea = false;

	/*
	 * 是否在竖屏tool区域内滑动
	 */
	public boolean isActionMoveInArea = false;

	public static final String TAG = "curveview";

	public CurveZoomToolBar(Context context) {
		mBtn_size = CurveConfig.dimensionSizes[11];
		mBtnDrawSize = context.getResources().getDimensionPixelSize(R.dimen.kline_tool_draw_size);
		// mBtn_size must be set first, since every button takes its size from it.
		initButtons();
	}

	private void initButtons() {
		HexinApplication application = HexinApplication.getHxApplication();
		// A single params object is passed to every button, each sized mBtn_size square.
		CurveLayoutParams params = new CurveLayoutParams();
		params.width = params.height = mBtn_size;
		params.level = 1;
		mOpenButton = new CurveButton();
		mOpenButton.mWidth = mOpenButton.mHeight = mBtn_size;
		mOpenButton.setBtBackground(ThemeManager.getDrawableRes(application,
				R.drawable.btn_zoom_down_default));
		mOpenButton.setParams(params);
		mOpenButton.setOnCurveViewClickListener(this);
		// onCurveViewClicked and notifyButtonStatusChanged switch on these ids: 12 toggles the
		// strip, 7 and 8 go with the zoom-up and zoom-down icons, 9 and 10 with left and right
		// move, 21 with the screen switch.
		mOpenButton.actionId = 12;
		addChild(mOpenButton);

		mBigButton = new CurveButton();
		mBigButton.mWidth = mBigButton.mHeight = mBtn_size;
		mBigButton.setBtBackground(ThemeManager.getDrawableRes(application,
				R.drawable.btn_zoom_up_default));
		mBigButton.setParams(params);
		mBigButton.setHandleDownAction(true);
		mBigButton.setOnCurveViewClickListener(this);
		mBigButton.actionId = 7;
		addChild(mBigButton);

		mSmallButton = new CurveButton();
		mSmallButton.mWidth = mSmallButton.mHeight = mBtn_size;
		mSmallButton.setBtBackground(ThemeManager.getDrawableRes(application,
				R.drawable.btn_zoom_down_default));
		mSmallButton.setParams(params);
		mSmallButton.setOnCurveViewClickListener(this);
		mSmallButton.setHandleDownAction(true);
		mSmallButton.actionId = 8;
		addChild(mSmallButton);

		mLeftButton = new CurveButton();
		mLeftButton.mWidth = mLeftButton.mHeight = mBtn_size;
		mLeftButton.setBtBackground(ThemeManager.getDrawableRes(application,
				R.drawable.btn_left_move_default));
		mLeftButton.setParams(params);
		mLeftButton.setHandleDownAction(true);
		mLeftButton.setOnCurveViewClickListener(this);
		mLeftButton.actionId = 9;
		addChild(mLeftButton);

		mRightButton = new CurveButton();
		mRightButton.mWidth = mRightButton.mHeight = mBtn_size;
		mRightButton.setBtBackground(ThemeManager.getDrawableRes(application,
				R.drawable.btn_right_move_default));
		mRightButton.setParams(params);
		mRightButton.setOnCurveViewClickListener(this);
		mRightButton.setHandleDownAction(true);
		mRightButton.actionId = 10;
		addChild(mRightButton);

		mScreenSwitch = new CurveButton();
		mScreenSwitch.mWidth = mScreenSwitch.mHeight = mBtn_size;
		mScreenSwitch.setBtBackground(ThemeManager.getDrawableRes(application,
				R.drawable.btn_right_move_default));
		mScreenSwitch.setParams(params);
		mScreenSwitch.setOnCurveViewClickListener(this);
		mScreenSwitch.setHandleDownAction(false);
		mScreenSwitch.actionId = 21;
		// The switch is built either way so other methods can use it, but it becomes a child only
		// in the new land style; the child count, and with it the slot width in dispatchDraw, is
		// five or six.
		if (MiddlewareProxy.isNewLandStyle()) {
			addChild(mScreenSwitch);
		}
	}

	/**
	 * Picks each icon from the button's enabled flag, so a change sent through
	 * notifyButtonStatusChanged shows at the next draw; the screen switch always gets the switch
	 * icon, replacing the move icon set in initButtons.
	 */
	private void updateButtonRes() {
		HexinApplication application = HexinApplication.getHxApplication();
		if (mBigButton.isEnabled()) {
			mBigButton.setBtBackground(ThemeManager.getDrawableRes(application,
					R.drawable.btn_zoom_up_default));
		}
		else {
			mBigButton.setBtBackground(ThemeManager.getDrawableRes(application,
					R.drawable.btn_zoom_up_disable));
		}

		if (mSmallButton.isEnabled()) {
			mSmallButton.setBtBackground(ThemeManager.getDrawableRes(application,
					R.drawable.btn_zoom_down_default));
		}
		else {
			mSmallButton.setBtBackground(ThemeManager.getDrawableRes(application,
					R.drawable.btn_zoom_down_disable));
		}

		if (mLeftButton.isEnabled()) {
			mLeftButton.setBtBackground(ThemeManager.getDrawableRes(application,
					R.drawable.btn_left_move_default));
		}
		else {
			mLeftButton.setBtBackground(ThemeManager.getDrawableRes(application,
					R.drawable.btn_left_move_disable));
		}

		if (mRightButton.isEnabled()) {
			mRightButton.setBtBackground(ThemeManager.getDrawableRes(application,
					R.drawable.btn_right_move_default));
		}
		else {
			mRightButton.setBtBackground(ThemeManager.getDrawableRes(application,
					R.drawable.btn_right_move_disable));
		}
		mScreenSwitch.setBtBackground(ThemeManager.getDrawableRes(application,
				R.drawable.btn_kline_switch_land_default));
	}

	@Override
	public boolean contain(float x, float y) {
		// Hit area runs from the strip's left edge to the canvas's right edge and is one button
		// tall, so it shrinks if mBtn_size is lowered.
		final boolean contain = x >= mLeft && x <= getRightOfCanvas() && y >= mTop
				&& y <= (mTop + mBtn_size);
		return contain;
	}

	@Override
	public void dispatchDraw(int lastChild, int topOffset, Canvas canvas) {
		Logger2.log(TAG, "curveview_CurveZoomToolBar_dispatchDraw:mTop=" + mTop + ",mLeft=" + mLeft);
		updateButtonRes();
		int left = mLeft;
		// Every child's box is zeroed first, so buttons not drawn in this pass, such as the zoom
		// and move buttons while collapsed, keep an empty rectangle.
		for (CurveNode map : getChilds()) {
			map.mLeft = 0;
			map.mTop = 0;
			map.mHeight = 0;
			map.mWidth = 0;
		}
		if (isOpen) {
			/*
			 * 打开
			 */
			Logger2.log(TAG, "curveview_CurveZoomToolBar_dispatchDraw:open:mTop=" + mTop
					+ ",mLeft=" + mLeft);
			mOpenButton.setBtBackground(ThemeManager.getDrawableRes(
					HexinApplication.getHxApplication(), R.drawable.btn_pack_up_default));
			// initButtons adds at least five children, so the divisor is not zero; e.g. a width of
			// 600 with six buttons gives slots of 100.
			int eachWidth = mWidth / getChildCount();
			// Too narrow: e.g. a width of 300 over six buttons gives 50, below a size of 80, so
			// mBtn_size drops to 50, every child is resized, and the buttons sit edge to edge.
			if (eachWidth < mBtn_size) {
				mBtn_size = eachWidth;
				updateDimension(mBtn_size, mBtn_size);
				for (CurveButton child : (List<CurveButton>) (List) getChilds()) {
					child.drawDerect(mTop, left, canvas, mBtnDrawSize,mBtnDrawSize,Gravity.BOTTOM|Gravity.LEFT);
					left += eachWidth;
				}
			}
			else {
				// Wide enough: slots of 100 and a size of 80 give a margin of 10 and a step of
				// 100; with slots of 101 the integer division also gives 10, so the step is one
				// less than the slot.
				int margin = (eachWidth - mBtn_size) / 2;
				for (CurveButton child : (List<CurveButton>) (List) getChilds()) {
					child.drawDerect(mTop, left, canvas,mBtnDrawSize,mBtnDrawSize,Gravity.BOTTOM|Gravity.LEFT);
					left += (mBtn_size + margin * 2);
				}
			}

		}
		else {
			/*
			 * 收起
			 */
			mOpenButton.setBtBackground(ThemeManager.getDrawableRes(
					HexinApplication.getHxApplication(), R.drawable.btn_deploy_default));
			// Collapsed: only the toggle is drawn, at the strip's left edge.
			mOpenButton.drawDerect(mTop, left, canvas,mBtnDrawSize,mBtnDrawSize,Gravity.BOTTOM|Gravity.LEFT);
			if (MiddlewareProxy.isNewLandStyle()) {
				int eachWidth = mWidth / getChildCount();
				int margin = (eachWidth - mBtn_size) / 2;
				// Puts the switch where the second slot starts in open mode; with slots of 100 and
				// a size of 80 that is left + 100.
				int screenLeft = left + mBtn_size + margin * 2;
				mScreenSwitch.drawDerect(mTop, screenLeft, canvas,mBtnDrawSize,mBtnDrawSize,Gravity.BOTTOM|Gravity.LEFT);
				// Set here so the switch keeps this position after the zeroing at the top of the
				// method.
				mScreenSwitch.mLeft = screenLeft;
				mScreenSwitch.mTop = mTop;
			}
		}
	}

	@Override
	public boolean dispatchEvent(MotionEvent event) {
		int action = event.getAction();
		// Any event outside the strip, an up included, clears both flags and is not consumed.
		if (!contain(event.getX(), event.getY())) {
			isActionDownInArea = false;
			isActionMoveInArea = false;
			return false;
		} 
		else {
			if (action == MotionEvent.ACTION_DOWN) {
				isActionDownInArea = true;
			} 
			else
				if (action == MotionEvent.ACTION_MOVE && isActionDownInArea) {
				isActionMoveInArea = true;
			}
		}

		boolean isClick = false;
		// Only gestures whose down landed inside reach the buttons; a move or up arriving without
		// that down returns false.
		if (isActionDownInArea) {
			boolean isHandle = super.dispatchEvent(event);
			isClick = isHandle;
			// While open, the strip consumes the event even if no button took it, or once the
			// finger has moved.
			if ((!isHandle || isActionMoveInArea) && isOpen) {
				isClick = true;
			}
		}

		// Flags are cleared after dispatch, so the up itself still reaches the buttons.
		if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
			isActionDownInArea = false;
			isActionMoveInArea = false;
		}
		return isClick;
	}

	@Override
	public void dispatchMeasure(int lastChild, int topOffset) {
		Logger2.log(TAG, "curveview_CurveZoomToolBar_dispatchMeasure:1");
		// The second argument, plus the left margin, gives the left edge, and the first gives the
		// top.
		mLeft = topOffset + mParams.leftMargin;
		mTop = lastChild;
		// Width runs from mLeft to the configured width, or to the canvas width when the
		// configured width is not positive.
		mWidth = (mParams.width > 0 ? mParams.width : mCanvasWidth) - mLeft;
		// If the button size exceeds the layout height, the size is taken from the current height
		// and applied to every child.
		if (mBtn_size > mParams.height) {
			mBtn_size = mHeight;
			updateDimension(mBtn_size, mBtn_size);
			Logger2.log(TAG, "curveview_CurveZoomToolBar_dispatchMeasure:2");
		}
	}

	public boolean isOpen() {
		return isOpen;
	}

	public void setOpen(boolean isOpen) {
		this.isOpen = isOpen;
	}

	/**
	 * Gives every child the same box size; non-positive sizes or a null child list leave the
	 * children unchanged.
	 */
	public void updateDimension(int width, int height) {
		if (width <= 0 || height <= 0) {
			return;
		}
		List<CurveNode> childs = getChilds();
		if (childs == null) {
			return;
		}
		for (CurveNode child : childs) {
			child.mWidth = width;
			child.mHeight = height;
		}
	}

	@Override
	public void onCurveViewClicked(CurveNode view, int actionId, MotionEvent event) {
		// The new state shows at the next dispatchDraw.
		if (actionId == 12) {
			if (isOpen) {
				isOpen = false;
			}
			else {
				isOpen = true;
			}
		}
		// Every click, the toggle included, is passed to the listener set on this bar.
		if (onCurveViewClickListener != null) {
			onCurveViewClickListener.onCurveViewClicked(view, actionId, event);
		}
	}

	/**
	 * Only stores the flag; the icon changes when updateButtonRes runs at the next draw. Id 25
	 * sets both move buttons at once, and ids not listed are ignored.
	 */
	public void notifyButtonStatusChanged(int actionId, boolean enabled) {
		switch (actionId) {
		case 7:
			mBigButton.setEnabled(enabled);
			break;
		case 8:
			mSmallButton.setEnabled(enabled);
			break;
		case 9:
			mLeftButton.setEnabled(enabled);
			break;
		case 10:
			mRightButton.setEnabled(enabled);
			break;
		case 25:
			mRightButton.setEnabled(enabled);
			mLeftButton.setEnabled(enabled);
			break;
		}
	}
	
	

}
