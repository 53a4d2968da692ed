/*
 * Draws a two-row quote panel: the sell row sits above the buy row, and each row has a label on
 * the left and a value on the right. parseRuntimeParam stores the stock info. request() turns that
 * info into a stockcode/marketid request and queues it under code 1267. receive() loads each row's
 * value and color from the table reply into mValues and mColors, and onDraw reads those two
 * arrays. mClearState tracks foreground and background, so a clear that arrives while in the
 * background waits until onForeground.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.FontMetrics;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.AppLogger;
import unnamed.Clearable;
import unnamed.DataReceiver;
import unnamed.RuntimeParam;
import unnamed.InstanceRegistry;
import unnamed.TextSizeAdjuster;
import unnamed.StuffBaseStruct;
import unnamed.LandFrameAware;

/**
 * 买卖盘口：卖出、买入各一行
 */
public class StockBSMM extends View implements Component, DataReceiver,
		Clearable, LandFrameAware {

	public static final String TAG = "StockBSMM";

	public EQBasicStockInfo mStockInfo;

	public static final String[] PRES = { "卖出", "买入" };
	/**
	 * Table column ids, matched by index with PRES: row 0 reads id 21 and row 1 reads id 20.
	 */
	public static final int[] IDS = { 21, 20 };
	/**
	 * One value array per row, of which onDraw uses only element 0. It stays null until receive or
	 * clearData fills it, and onDraw draws nothing while this or mColors is null.
	 */
	public String[][] mValues;
	/**
	 * A color of -1 means the theme text color is used instead of a transformed color.
	 */
	public int[][] mColors;

	public Paint mPaint;

	public float mTextsize;
	/**
	 * The row height is set in onDraw by integer division of the content height by the row count,
	 * so a height of 101 gives 50.
	 */
	public float mAverageH;

	// 1：前台，2：待清空，3：后台
	public int mClearState;
	
	// 横屏时指定的frameid
	public int mCurLandFrameid = INVALIDATE_FRAMEID;
	/**
	 * A sentinel that mCurLandFrameid keeps until setmCurLandFrameid is called, so getFrameId
	 * falls back to the focused page.
	 */
	public static int INVALIDATE_FRAMEID = -1;

	public StockBSMM(Context context) {
		super(context);
	}

	public StockBSMM(Context context, AttributeSet attr) {
		super(context, attr);
	}

	public StockBSMM(Context context, AttributeSet attr, int paramInt) {
		super(context, attr, paramInt);
	}

	@Override
	public void onRemove() {
		InstanceRegistry.release(this);
	}

	@Override
	public void request() {

		// The request is skipped when the view is hidden, when no stock info is set or when the
		// code is empty. The market line is added only when a market is present.
		if (getVisibility() != VISIBLE) {
			return;
		}

		if (mStockInfo == null) {
			return;
		}

		final String stockCode = mStockInfo.mStockCode;
		final String market = mStockInfo.mMarket;

		if (TextUtils.isEmpty(stockCode)) {
			return;
		}

		String request = "\r\nstockcode=" + stockCode;
		if (!TextUtils.isEmpty(market)) {
			request += "\r\nmarketid=" + market;
		}

		// The request is keyed by frame id, code 1267 and instance id, and removeRequestStruct
		// withdraws it with the same three keys.
		MiddlewareProxy.addRequestToBuffer(getFrameId(), 1267, getInstanceid(),
				request);
	}

	@Override
	public void parseRuntimeParam(RuntimeParam param) {
		if (param != null) {
			Object tempObj = param.getValue();
			if (tempObj instanceof EQBasicStockInfo) {
				mStockInfo = (EQBasicStockInfo) tempObj;
			}
		}
	}

	@Override
	public void clear() {
		// The request is always withdrawn first. In the background (state 3) the reset is only
		// marked pending (state 2), in the foreground it happens now, and any other state changes
		// nothing.
		removeRequestStruct();
		if (mClearState == 3) {
			mClearState = 2;
		} else if (mClearState == 1) {
			clearData();
		}
	}

	@Override
	public void unlock() {

	}

	@Override
	public void lock() {

	}

	public void setTheme() {
		setBackgroundColor(ThemeManager.getColor(getContext(),
				R.color.us_mmyd_bg));
		setBorderTheme();
	}

	private void setBorderTheme() {
		// Paints the middle and bottom borders found in the parent, and the left border found in
		// the grandparent, with the divider color. Any border that isn't found is skipped.
		ViewParent viewParent = getParent();
		if (viewParent instanceof ViewGroup) {
			ViewGroup p = (ViewGroup) viewParent;
			if (p != null) {
				View middleBorder = p.findViewById(R.id.middle_border);
				if (middleBorder != null) {
					middleBorder.setBackgroundColor(ThemeManager.getColor(
							getContext(), R.color.wd_divider));
				}

				View bottomBorder = p.findViewById(R.id.bottom_border);
				if (bottomBorder != null) {
					bottomBorder.setBackgroundColor(ThemeManager.getColor(
							getContext(), R.color.wd_divider));
				}

				ViewParent viewParentP = p.getParent();
				if (viewParentP instanceof ViewGroup) {
					ViewGroup gp = (ViewGroup) viewParentP;
					if (gp != null) {
						View leftBorder = gp.findViewById(R.id.left_border);
						if (leftBorder != null) {
							leftBorder.setBackgroundColor(ThemeManager
									.getColor(getContext(), R.color.wd_divider));
						}
					}
				}
			}
		}
	}

	// --------------------------------------
	// | 卖出 | xx |
	// --------------------------------------
	// | 买入 | xx |
	// --------------------------------------
	@Override
	public void onDraw(Canvas canvas) {
		try {
			if (mValues == null || mColors == null) {
				return;
			}

			int left = getPaddingLeft();
			int top = getPaddingTop();
			int right = getPaddingRight();
			int bottom = getPaddingBottom();

			int width = getWidth() - left - right;
			int height = getHeight() - top - bottom;
			// The paint is created only once, so the text size follows the orientation at the
			// first draw until mPaint is reset.
			if (mPaint == null) {
				mPaint = new Paint();
				mPaint.setAntiAlias(true);
				int textsizeDimenId = R.dimen.stock_wd_mx_tj_textsize;
				if (HexinUtils.isLandscape()) {
					textsizeDimenId = R.dimen.land_stock_wd_mx_tj_textsize;
				}
				mTextsize = getResources().getDimension(textsizeDimenId);
				mPaint.setTextSize(mTextsize);
			}

			// The right edge of the content area is taken before width shrinks, and the separator
			// line ends at this edge plus 4.
			int right2 = width + left;

			// Shrinking by 2 and shifting left by 1 leaves one pixel free at each side.
			width -= 2;
			height -= 2;
			left++;

			int pressCount = PRES.length;
			mAverageH = height / pressCount;

			// 校验数据合法性
			if (mValues != null && mValues.length >= 2) {
				if (mColors != null && mColors.length >= 2) {
					// The width left for a value is half of what remains after the label and 10
					// pixels. fitTextSize shrinks the value's text to fit within it.
					int valueWidth = (int) ((width - mPaint.measureText(PRES[0]) - 10) / 2f);
					// This centers the first baseline in row 0: half the row height, plus half of
					// (descent − top), minus descent.
					float textBase = mAverageH / 2f + getFontHeight(mPaint)
							/ 2f - mPaint.getFontMetrics().descent;
					int textColor = ThemeManager.getColor(getContext(),
							R.color.text_dark_color);
					for (int i = 0; i < pressCount; i++) {
						mPaint.setColor(textColor);
						mPaint.setTextAlign(Align.LEFT);
						// The size is reset on each row because fitTextSize may have shrunk it for
						// the previous value.
						mPaint.setTextSize(mTextsize);
						canvas.drawText(PRES[i], left + 15, textBase, mPaint);

						mPaint.setTextAlign(Align.RIGHT);
						String[] value = mValues[i];
						int[] color = mColors[i];
						if (value != null && value.length > 0 && color != null
								&& color.length > 0) {
							mPaint.setColor(color[0] == -1 ? textColor :
									HexinUtils.getTransformedColor(color[0],
											getContext()));
							mPaint.setTextSize(TextSizeAdjuster.fitTextSize(valueWidth, value[0], mTextsize, mPaint));
							canvas.drawText(value[0], width - 15, textBase,
									mPaint);
						}

						// A separator is drawn only under the first row, at mAverageH + 1. The
						// next baseline also moves one extra pixel to match it.
						if (i == 0) {
							Paint sepPaint = createSepPaint();
							float sepHeight = mAverageH * (i + 1) + 1;
							canvas.drawLine(left, sepHeight, right2 + 4,
									sepHeight, sepPaint);

							textBase += mAverageH + 1;
						} else {
							textBase += mAverageH;
						}
					}
				}
			}
		} catch (Exception e) {
			// Drawing errors are caught and logged here, so they don't leave onDraw.
			e.printStackTrace();
			AppLogger.log(TAG, "onDraw():" + e.getMessage());
		}
	}

	private Paint createSepPaint() {
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTextSize(getResources().getDimension(R.dimen.font_large));
		paint.setColor(ThemeManager.getColor(getContext(), R.color.wd_divider));
		paint.setFakeBoldText(true);
		return paint;
	}

	private float getFontHeight(Paint paint) {
		FontMetrics fm = paint.getFontMetrics();
		return fm.descent - fm.top;
	}

	@Override
	public void onPageFinishInflate(HXUIController barcontroller) {
	}

	@Override
	public int OnNotifyProcess(String message) {
		return 0;
	}

	@Override
	public void onForeground() {
		// A clear that was put off in the background is applied here. The state is then set to
		// foreground and the theme is applied again.
		if (mClearState == 2) {
			clearData();
		}

		mClearState = 1;
		setTheme();
	}

	private void clearData() {

		int repeatSize = IDS.length;
		// Each row gets a single "--" placeholder with color -1, so onDraw shows dashes in the
		// theme text color.
		mValues = new String[repeatSize][1];
		mColors = new int[repeatSize][1];

		for (int j = 0; j < repeatSize; j++) {
			mValues[j][0] = "--";
			mColors[j][0] = -1;
		}

		postInvalidate();
	}

	@Override
	public void onActivity() {
		// The state is forced to 1 so that clear() resets the data at once. The old state is then
		// restored, so a pending background deferral is kept.
		int old = mClearState;
		mClearState = 1;
		clear();
		mClearState = old;
	}

	@Override
	public void onBackground() {
		mClearState = 3;
	}

	public void removeRequestStruct() {
		MiddlewareProxy.removeRequestStruct(getFrameId(), 1267,
				getInstanceid());
	}


	@Override
	public void receive(StuffBaseStruct stuffbasestruct) {
		// Structs that aren't tables are ignored. New arrays are built for each reply, and
		// postInvalidate, which can be called from any thread, asks for a redraw.
		if (stuffbasestruct instanceof StuffTableStruct) {
			StuffTableStruct stuff = (StuffTableStruct) stuffbasestruct;
			int repeatSize = IDS.length;
			if (mValues != null) {
				mValues = null;
			}

			if (mColors != null) {
				mColors = null;
			}

			mValues = new String[repeatSize][];
			mColors = new int[repeatSize][];

			for (int i = 0; i < repeatSize; i++) {
				mValues[i] = stuff.getData(IDS[i]);
				mColors[i] = stuff.getDataColor(IDS[i]);
			}

			postInvalidate();
		}
	}

	/**
	 * get frame id
	 */
	private int getFrameId() {
		// In landscape, a frame id set through setmCurLandFrameid takes priority. Otherwise the
		// focused page's id is used, and 2205 is returned when there is none.
		if (HexinUtils.isLandscape()) {
			if (mCurLandFrameid != INVALIDATE_FRAMEID) {
				return mCurLandFrameid;
			}
		}
		
		if (MiddlewareProxy.getUiManager() != null) {
			HXUIController uiController = MiddlewareProxy.getUiManager().getCurFocusPage();
			if (uiController != null) {
				return uiController.getId();
			}
		}

		return 2205;
	}

	/**
	 * get instanceid
	 */
	private int getInstanceid() {
		// If the registry throws QueueFullException, the id stays 0.
		int id = 0;
		try {
			id = InstanceRegistry.obtainInstanceId(this);
		} catch (QueueFullException e) {
			e.printStackTrace();
		}
		return id;
	}

	@Override
	public void setmCurLandFrameid(int landFrameid) {
		mCurLandFrameid = landFrameid;
	}
}
