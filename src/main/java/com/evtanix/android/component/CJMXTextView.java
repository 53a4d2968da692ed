/*
 * Draws one row of three text cells. setValueAndDraw stores the values and colours and schedules a
 * redraw. onDraw paints the first value left-aligned and the other two right-aligned, and renders
 * the third value through formatAmountUnit. onMeasure takes the full offered width and a height of
 * one font line plus 5 pixels.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.evtanix.lib.hxui.R;

import unnamed.DecimalFormatFactory;
import unnamed.TextSizeAdjuster;

/**
 * 成交明细中用于显示成交值数据的控件
 * 
 */
public class CJMXTextView extends View {
	
	public float mTextsize;
	public Paint paint;
	public int[] mColors;
	public String[] mValues;
	public final static int COLUMN = 3;

	public CJMXTextView(Context context) {
		super(context);
	}

	public CJMXTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CJMXTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Height runs from the glyph top to the descent, rounded up, plus 2; for example, a descent
	 * minus top of 17.3 gives 18 + 2 = 20.
	 */
	private int getFontHeight(Paint paint) {
		Paint.FontMetrics fm = paint.getFontMetrics();
		return (int) Math.ceil(fm.descent - fm.top) + 2;
	}

	@Override
	public void onDraw(Canvas canvas) {
		try {
			int paddingleft = this.getPaddingLeft();
			int paddingright = this.getPaddingRight();
			int paddingtop = this.getPaddingTop();
			int width = this.getWidth() - paddingleft - paddingright - 2;

			Paint paint = new Paint();
			paint.setAntiAlias(true);
			mTextsize = getResources().getDimension(R.dimen.hxui_dp_13);
			paint.setTextSize(mTextsize);
			int left = 2;
			int top = 2;
			if (mValues != null) {
				// The two right-hand columns share the width left after the first value. With
				// width 300 and a first value 60 pixels wide, item_width is (296 - 60) / 2 = 118.
				int item_width = (int) ((width - 4) - paint
						.measureText(mValues[0])) / 2;
				left = paddingleft + left;
				// The baseline sits three quarters of a font height below the top padding plus 2;
				// with a height of 20 it is paddingTop + 2 + 10 + 5.
				top = paddingtop + top;
				top += getFontHeight(paint) / 2; // 基线下移到文字区域内
				top += getFontHeight(paint) / 4;
				paint.setColor(mColors[0]);
				paint.setTextAlign(Paint.Align.LEFT);
				paint.setTextSize(TextSizeAdjuster.adjustTextSize(item_width,
						mValues[0], mTextsize, paint));
				canvas.drawText(mValues[0], left, top, paint);

				paint.setTextAlign(Paint.Align.RIGHT);

				for (int i = 1; i < COLUMN; i++) {
					paint.setColor(mColors[i]);
					// Right edge of column i. For width 300 and item_width 118, column 1 ends at
					// 300 - 118 - 2 = 180 and column 2 ends at 300.
					int l = width - item_width * (COLUMN - i - 1) - 2
							* (COLUMN - i - 1);
					String value = mValues[i];
					if (i == 2) {
						value = DecimalFormatFactory.formatAmountUnit(value);
					}
					paint.setTextSize(TextSizeAdjuster.adjustTextSize(
							item_width, value, mTextsize, paint));
					canvas.drawText(value, l, top, paint);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (paint == null) {
			paint = new Paint();
			paint.setAntiAlias(true);
			mTextsize = getResources().getDimension(
					com.evtanix.plat.android.R.dimen.stock_wd_mx_tj_textsize);
			paint.setTextSize(mTextsize);
		}
		int width = MeasureSpec.getSize(widthMeasureSpec);
		setMeasuredDimension(width, getFontHeight(paint) + 5);
	}

	/**
	 * Keeps the caller's arrays, not copies. Each array needs at least three entries, or onDraw's
	 * exception is caught and the rest of the row is not drawn.
	 */
	public void setValueAndDraw(String[] values, int[] colors) {
		mValues = values;
		mColors = colors;
		postInvalidate();
	}
}
