/*
 * Draws one row of a self-selected stock list onto a canvas, one value per column, using theme
 * colors and the font sizes set in initPaint. onDrawWithHangqing walks mValues from column 1 and
 * skips filtered columns, which moves later columns one slot left. It fits each string to its cell
 * width and draws it offset or centered. The column at zhangDieFuIndex is drawn as white text on a
 * rounded rectangle filled with the column's color. Text that overflows without the compression
 * bit of mDrawOption goes to onDrawSelfCodeWithHangqingAdapter, which shrinks the shared paint and
 * restores its size before returning.
 */
package com.evtanix.android.component.hangqing;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;

public class HangQingSelfCodeTableItem extends HangQingTableItem {
	public static final int MAX_SHRINK_LEVEL = 5;
	/**
	 * Index into mValues of the column drawn as a badge; it defaults to 0 and drawing starts at
	 * column 1, so no badge appears until setZhangDieFuIndex is called.
	 */
	public int zhangDieFuIndex;

	public HangQingSelfCodeTableItem(Context paramContext) {
		super(paramContext);
	}

	/**
	 * Maps the four specific values below to self-code theme colors, with the first two both
	 * becoming gray; any other value is returned unchanged.
	 */
	private int getTransformedColor(int paramInt) {
		Context localContext = getContext();
		if ((paramInt == -1) || (paramInt == -16777216))
			paramInt = ThemeManager.getColor(localContext, R.color.selfcode_list_item_text_gray);
		else if (paramInt == -65536)
			paramInt = ThemeManager.getColor(localContext,
					R.color.selfcode_list_item_text_red);
		else if (paramInt == -16711936)
			paramInt = ThemeManager.getColor(localContext, R.color.selfcode_list_item_text_green);
		return paramInt;
	}

	@Override
	public int getStockCodeColor() {
		return ThemeManager.getColor(getContext(), R.color.selfcode_list_item_stockcode_text);
	}

	@Override
	public int getStockNameColor(int paramInt) {
		return ThemeManager.getColor(getContext(),
				R.color.selfcode_list_item_stockname_text);
	}

	@Override
	public void initPaint() {
		super.initPaint();
		this.mStockNameBigSize = getContext().getResources().getDimension(
				R.dimen.dp_16);
		this.mStockCodeSize = getContext().getResources().getDimension(
				R.dimen.dp_13);
		this.mStockValueSize = getContext().getResources().getDimension(
				R.dimen.dp_16);
		this.mPaddingLeft = ((int) getContext().getResources().getDimension(R.dimen.dp_6));
	}

	/**
	 * paramInt1 is the available width, paramInt2 the column index, paramInt the number of
	 * filtered columns before it, and paramFloat the baseline. The original text size is saved
	 * here and restored at the end because the same paint is reused for every column.
	 */
	public void onDrawSelfCodeWithHangqingAdapter(Canvas paramCanvas,
			String paramString, int paramInt1, int paramInt2,
			int paramInt, float paramFloat, Paint paramPaint,
			boolean isZhangDieFuIndex) {
		float f = paramPaint.getTextSize();
		int curColor = HexinUtils.getTransformedColor(this.mColors[paramInt2],
				getContext());
		paramPaint.setColor(curColor);
		paramPaint.ascent();
		if (!isZhangDieFuIndex) {
			int count = 0;
			float shrinkSize = f;
			// Decrements before measuring, so the text is always shrunk at least one step; it
			// stops at the first size narrower than paramInt1 or after five steps, even if it
			// still overflows.
			while (count < 5) {
				count++;
				shrinkSize -= this.mSizeLevel;
				paramPaint.setTextSize(shrinkSize);
				if (paramPaint.measureText(paramString) < paramInt1)
					break;
			}
			float strWidthIncellWidth = paramInt1
					- paramPaint.measureText(paramString);
			if ((strWidthIncellWidth < 0.0F) && ((this.mDrawOption & 1) == 1))
				strWidthIncellWidth = this.paddingRight;
			// The slot is the column index minus skipped columns minus one, since column 0 is
			// never drawn; e.g. column 4 with one filtered column starts at 2 * mCellWidth.
			// Centering adds half the leftover width instead of all of it.
			if ((this.mContentAlignment != null)
					&& (this.mContentAlignment[paramInt2] == 1))//居中对齐
				paramCanvas.drawText(paramString, (paramInt2 - paramInt - 1)
						* this.mCellWidth + strWidthIncellWidth / 2.0F,
						paramFloat, paramPaint);
			else
				paramCanvas.drawText(paramString, (paramInt2 - paramInt - 1)
						* this.mCellWidth + strWidthIncellWidth, paramFloat,
						paramPaint);
		} else {  //画涨跌幅
			float rightMargin, leftMargin, rectLeft, rectRight, rectWidth, rectHeight, rectTop, cornerSize;
			rightMargin = getContext().getResources().getDimension(R.dimen.dp_15);
			leftMargin = getContext().getResources().getDimension(R.dimen.dp_8);
			// The badge is inset by dp_8 on the left and dp_15 on the right, so its width is
			// mCellWidth - dp_8 - dp_15, the same width the caller passes in for this column; e.g.
			// a 200 px cell gives 177 wide and a 61.95 high rectangle, centered vertically.
			rectLeft = (paramInt2 - paramInt - 1) * mCellWidth + leftMargin; // 背景矩形的最左边位置
			rectRight = rectLeft - leftMargin + mCellWidth - rightMargin; // 最右边位置
			rectWidth = rectRight - rectLeft;
			rectHeight = (float) (rectWidth * 0.35);
			rectTop = (getHeight() - rectHeight) / 2; // 背景矩形的上下边贴在整个item的中位
			cornerSize = getContext().getResources().getDimension(R.dimen.dp_3);
			RectF rect = new RectF(rectLeft, rectTop, rectRight, rectTop + rectHeight); // 背景矩形
			paramCanvas.drawRoundRect(rect, cornerSize, cornerSize, paramPaint);
			paramPaint.setColor(-1); // 字体颜色为白色
			float shrinkSize = f;
			// Unlike the other branch this loop has no step limit; it keeps lowering the size by
			// mSizeLevel until the text is narrower than the badge.
			while (paramPaint.measureText(paramString) >= rectWidth) {
				shrinkSize -= this.mSizeLevel;
				paramPaint.setTextSize(shrinkSize); // 字体大小随着 背景矩形的宽度变化而变化
			}
			float vX = (paramInt1 - paramPaint.measureText(paramString)) / 2 + rectLeft; // X的位置;
			// ascent() is negative, so the baseline lands half the ascent below the vertical
			// middle; e.g. height 100 and ascent -20 give 60.
			float vY = (int) ((this.getHeight() - this.mHXPaint.ascent()) / 2);
			paramCanvas.drawText(paramString, vX, vY, paramPaint);
		}
		paramPaint.setTextSize(f);
	}

	@Override
	public void onDrawWithHangqing(Canvas paramCanvas, int paramInt, float paramFloat) {
		// Counts columns skipped through mFilterIndex so far; each one shifts later columns one
		// slot left.
		int index = 0;
		mHXPaint.setTextSize(mStockValueSize);
		float vY1 = (int) ((this.getHeight() - this.mHXPaint.ascent()) / 2);
		for (int i = 1; i < paramInt; i++) {
			if ((this.mFilterIndex != null) && (this.mFilterIndex.contains(Integer.valueOf(i)))) {
				index++;
				continue;
			}
			String curString = this.mValues[i];
			// A null value leaves its slot blank and does not increment index, so later columns
			// keep their positions.
			if (curString == null)
				continue;
			// Default width keeps paddingRight free; the badge column uses the badge width
			// instead, the second visible column keeps only paddingRightSmall, and the fourth
			// loses both paddings.
			int curCellWidth = this.mCellWidth - this.paddingRight; // 每列最大宽度
			int curPaddingRight = this.paddingRight;
			if (i == this.zhangDieFuIndex) {
				curCellWidth = (int) (this.mCellWidth
						- getContext().getResources().getDimension(R.dimen.dp_8) - getContext()
						.getResources().getDimension(R.dimen.dp_15));
			} else {
				int curItemIndex = i - index;
				if (curItemIndex == 1) // 第二列
				{
					curPaddingRight = this.paddingRightSmall;
					curCellWidth = this.mCellWidth - curPaddingRight; // 每列最大宽度
				} else if (curItemIndex == 3) //第四列
				{
					curCellWidth = this.mCellWidth - this.paddingRightSmall;
					curCellWidth = curCellWidth - curPaddingRight; // 每列最大宽度
				}

			}
			// A negative result is treated as text wider than curCellWidth; otherwise it is added
			// to the slot's left edge as the x offset.
			float strWidthIncellWidth = getItemContentX(curString, this.mHXPaint,
					curCellWidth);
			if (strWidthIncellWidth < 0.0F) {
				// Without bit 2 the text is cut by getSubStockName and drawn through the adapter,
				// and continue skips the drawing below; with bit 2 the compressed text is drawn
				// here after its offset is recomputed.
				if ((this.mDrawOption & 2) != 2) {
					String temp = getSubStockName(curString, this.mHXPaint,
							this.mHXPaint, curCellWidth, false);
					if (!temp.equals(curString)) {
						onDrawSelfCodeWithHangqingAdapter(paramCanvas, temp,
								curCellWidth, i, index, vY1, this.mHXPaint,
								i == this.zhangDieFuIndex);
					} else {
						onDrawSelfCodeWithHangqingAdapter(paramCanvas,
								curString, curCellWidth, i, index, vY1,
								this.mHXPaint, i == this.zhangDieFuIndex);

					}
					continue;
				} else {
					// 不显示不全，压缩绘制
					curString = getDrawTextWithDrawOption(curString,
							this.mHXPaint, curCellWidth);
					strWidthIncellWidth = getItemContentX(curString,
							this.mHXPaint, curCellWidth);
				}
			}
			// Set before the badge branch, so the rounded rectangle is filled with the column
			// color and only the text then switches to white.
			this.mHXPaint.setColor(getTransformedColor(this.mColors[i]));
			this.mHXPaint.ascent();
			if ((strWidthIncellWidth < 0.0F) && ((this.mDrawOption & 1) == 1))
				strWidthIncellWidth = this.paddingRight;// 不够之后右端绘制
			float vX1;
			if ((this.mContentAlignment != null)
					&& (this.mContentAlignment[i] == 1))// 居中对齐
			{
				vX1 = (i - index - 1) * this.mCellWidth + strWidthIncellWidth
						/ 2.0F;
			} else {
				vX1 = (i - index - 1) * this.mCellWidth + strWidthIncellWidth;
			}
			// This badge is drawn at (i - index - 1), accounting for skipped columns like the
			// plain-text x position.
			if (i == this.zhangDieFuIndex){
				float rightMargin, leftMargin, rectLeft, rectRight, rectWidth, rectHeight, rectTop, cornerSize;
				rightMargin = getContext().getResources().getDimension(R.dimen.dp_15);
				leftMargin = getContext().getResources().getDimension(R.dimen.dp_8);
				rectLeft = (i - index - 1) * mCellWidth + leftMargin; // 背景矩形的最左边位置
				rectRight = rectLeft - leftMargin + mCellWidth - rightMargin; // 最右边位置
				rectWidth = rectRight - rectLeft;
				rectHeight = (float) (rectWidth * 0.35);
				rectTop = (getHeight() - rectHeight) / 2; // 背景矩形的上下边贴在整个view的中位
				cornerSize = getContext().getResources().getDimension(R.dimen.dp_3);
				RectF rect = new RectF(rectLeft, rectTop, rectRight, rectTop + rectHeight); // 背景矩形
				paramCanvas.drawRoundRect(rect, cornerSize, cornerSize, mHXPaint);
				// Text is centered within the badge width, and its size is not reduced here as it
				// is on the adapter path.
				vX1 = (rectWidth - mHXPaint.measureText(curString)) / 2; // X的位置;
				vX1 += rectLeft;
				mHXPaint.setColor(-1); // 字体颜色为白色
				paramCanvas.drawText(curString, vX1, vY1, mHXPaint);
			}else{
				paramCanvas.drawText(curString, vX1, vY1, mHXPaint);
			}
		}

	}

	public void setZhangDieFuIndex(int index) {
		this.zhangDieFuIndex = index;
	}
}
