/*
 * A list-item title view that draws its text one character at a time, wrapping to new lines, and
 * can add a right-aligned label followed by an arrow bitmap. In onMeasure the label-plus-arrow
 * width is computed first, and caculateViewHeight then uses it to decide whether the label needs
 * its own line and how tall the view must be. onDraw repeats the same wrapping rule and reads the
 * flag set during measuring, so a layout pass must come before drawing. The setters trigger that
 * pass only when a value actually changes.
 */
package com.evtanix.android.component.yidong.view.yidongrecord;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.cache.BitmapCacheManager;
import com.evtanix.plat.android.R;

import unnamed.ScreenUtils;

public class YdRecordItemTitleView extends View {
	
	public static final String TEXT_JIE_DU = "解读";
	
	public float mTitleTextSize;
	
	public float mJieduTextSize;
	
	public float mJieduMarginLeft;
	
	public float mArrowMarginLeft;

	public float mLineSpace;

	public int mArrowSrc = -1;

	public boolean mIsShowJiedu = false;

	public int mJieduWidth = 0;
	
	public boolean mIsLineFeedForJiedu = false;
	
	public int mArrowPosYoffset;

	public int mViewHeightOffset;
	
	public int mTitleTextColor;
	
	public int mJieduTextColor;
	
	public Rect srcRect;
	
	public Rect dstRect;
	
	public static final int OFFSET_1PIX = 1;
	 
	
	public String mTitle;

	public YdRecordItemTitleView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		inits();
		initFromAttrs(attrs);
	}
	
	public YdRecordItemTitleView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		inits();
		initFromAttrs(attrs);
	}
	
	public YdRecordItemTitleView(Context context) {
		super(context);
		inits();
	}
	
	/**
	 * XML values override the defaults set by inits, which the constructors run first; each getter
	 * falls back to the current field value when an attribute is absent.
	 */
	private void initFromAttrs(AttributeSet attr){
		TypedArray ta = 
				getContext().obtainStyledAttributes(attr, R.styleable.YdRecordItemTitleView);
		mTitle = ta.getString(5);
		mTitleTextSize = ta.getDimension(6, mTitleTextSize);
		mJieduTextSize = ta.getDimension(3, mJieduTextSize);
		mLineSpace = ta.getDimension(4, mLineSpace);
		mArrowSrc = ta.getResourceId(1, mArrowSrc);
		mJieduMarginLeft = ta.getDimension(2, mJieduMarginLeft);
		mArrowMarginLeft = ta.getDimension(0, mArrowMarginLeft);
		ta.recycle();
	}
	
	
	/**
	 * Fallback width: screen width minus both list margins, the time-tag width and the title's
	 * left margin.
	 */
	public int getViewWidth(){
		return ScreenUtils.getScreenWidth() - 
				2*getContext().getResources().getDimensionPixelSize(R.dimen.dpyd_recorder_listview_margin)
				- getContext().getResources().getDimensionPixelSize(R.dimen.dpyd_timetag_width)
				- getContext().getResources().getDimensionPixelSize(R.dimen.dpyd_item_title_marginleft);
				
	}
	
	public void initTheme(){
		mTitleTextColor = ThemeManager.getColor(getContext(), R.color.yidong_norecorder_textcolor);
		mJieduTextColor = ThemeManager.getColor(getContext(), R.color.yidong_item_jiedu_textcolor);
	}
	
	/**
	 * Sets defaults from dimension resources and creates the two rects once, so onDraw can reuse
	 * them.
	 */
	public void inits(){
		initTheme();
		mTitleTextSize = getResources().getDimensionPixelSize(R.dimen.dpyd_item_content_textsize);
		mJieduTextSize = getResources().getDimensionPixelSize(R.dimen.dpyd_item_jiedu_textsize);
		mJieduMarginLeft = getResources().getDimensionPixelSize(R.dimen.dpyd_item_title_marginleft);
		mArrowMarginLeft = getResources().getDimensionPixelSize(R.dimen.dpyd_item_title_marginleft);
		mLineSpace = getResources().getDimensionPixelSize(R.dimen.dpyd_item_linespace);
		mArrowPosYoffset = getResources().getDimensionPixelSize(R.dimen.dpyd_item_title_arrowposy_offset);
		mViewHeightOffset = getResources().getDimensionPixelSize(R.dimen.dpyd_item_title_height_offset);
		srcRect = new Rect();
		dstRect = new Rect();
	}
    /**
     * 计算标题在宽度width的情况下所占的行数和最后一行的结束位置
     * @param paint 绘制标题所用的画笔
     * @param width 可用宽度
     * @return {行数, 最后一行的结束位置}，标题为空时返回null
     */
	public int[] calculateTitleLines(Paint paint, int width) {
		if (TextUtils.isEmpty(mTitle)) {
			return null;
		}
		char[] titleChars = mTitle.toCharArray();
		int lastXPos = 0;
		int lineNum = 1;
		// Uses the same wrap test as onDraw so that the measured line count matches what is drawn.
		for (int i = 0; i < titleChars.length; i++) {
			float charWidth = paint.measureText(titleChars, i, 1);
			// A one-pixel overflow is tolerated: with width 100, lastXPos 95 and a 6 px character,
			// 100-95+1 is 6, which is not less than 6, so the character stays on the line; a 7 px
			// character wraps.
			if (width - lastXPos + OFFSET_1PIX < charWidth) {
				lineNum++;
				lastXPos = 0;
			}
			// lastXPos is an int, so the compound assignment truncates each character's width.
			lastXPos += charWidth;
		}
		int[] rows = new int[2];
		rows[0] = lineNum;
		rows[1] = lastXPos;
		return rows;
	}
	
	public Paint getPaint(float textSize){
		Paint p = new Paint();
		p.setAntiAlias(true);
		p.setTextAlign(Paint.Align.LEFT);
		p.setTextSize(textSize);
		return p;
	}
	
	/**
	 * The stored width is the label text plus, when an arrow resource is set, the arrow margin and
	 * the width of the cached bitmap if it loaded.
	 */
	private void caculateJieduAndArrowWidth() {
		mJieduWidth = (int) (getPaint(mJieduTextSize).measureText(TEXT_JIE_DU));
		if (mArrowSrc != -1) {
			mJieduWidth += mArrowMarginLeft;
			Bitmap bitmapTemp =
					BitmapCacheManager.getInstance().getBitmap(getContext(), mArrowSrc);
			if (bitmapTemp != null && !bitmapTemp.isRecycled()) {
				mJieduWidth += bitmapTemp.getWidth();
			}
		}
	}
	
	/**
	 * Returns 0 for a zero width or an empty title; otherwise it returns the text height plus
	 * mViewHeightOffset.
	 */
	private int caculateViewHeight(int width) {
		if (width == 0 || TextUtils.isEmpty(mTitle)) {
			return 0;
		}
		int height = 0;
		float titleHeight = 0;
		float jieduHeight = 0;
		Paint p = getPaint(mTitleTextSize);
		// Line height is taken from the ascent only.
		float textHeight = Math.abs(p.ascent());
		int[] lineNum = calculateTitleLines(p, width);
		if (lineNum == null) {
			return 0;
		}
		p.setTextSize(mJieduTextSize);
		jieduHeight = Math.abs(p.ascent());
		// The label moves to its own line when the space left after the last title line is smaller
		// than the label width plus its margin plus 1; this relies on mJieduWidth having been
		// computed just before.
		if ((width - lineNum[1]) < (mJieduWidth + mJieduMarginLeft + 1)) {
			mIsLineFeedForJiedu = true;
		} else {
			mIsLineFeedForJiedu = false;
		}

		// For example, 3 lines with a 30 px ascent and 8 px spacing give 90 + 16 = 106.
		titleHeight = lineNum[0] * textHeight + (lineNum[0] - 1) * mLineSpace;

		// An extra line is added only when the label both wraps and is shown.
		height = (int) ((mIsLineFeedForJiedu && mIsShowJiedu) ? (titleHeight + (jieduHeight + mLineSpace)) : titleHeight);

		return height + mViewHeightOffset;
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		if (TextUtils.isEmpty(mTitle)) {
			return;
		}
		int width = getWidth();
		float lastXpos = 0;
		float lastYpos = 0;
		char[] titleChar = mTitle.toCharArray();
		Paint p = getPaint(mTitleTextSize);
		p.setColor(mTitleTextColor);
		float textHeight = Math.abs(p.ascent());
		lastYpos = lastYpos + textHeight;
		for (int i = 0; i < titleChar.length; i++) {
			float charWidth = p.measureText(titleChar, i, 1);
			if (width - lastXpos + OFFSET_1PIX < charWidth) {
				lastXpos = 0;
				lastYpos = lastYpos + (mLineSpace + textHeight);

			}

			canvas.drawText(titleChar, i, 1, lastXpos, lastYpos, p);
			lastXpos += charWidth;
		}
		if (mIsShowJiedu) {
			p.setTextSize(mJieduTextSize);
			p.setColor(mJieduTextColor);
			// The baseline drops by the label's ascent plus the line spacing only if measuring
			// decided the label wraps.
			lastYpos = mIsLineFeedForJiedu ? (lastYpos + ((-p.ascent()) + mLineSpace)) : lastYpos;
			// Because mJieduWidth includes the margin and the arrow, the label and arrow together
			// end one pixel before the right edge.
			lastXpos = width - mJieduWidth - OFFSET_1PIX;
			canvas.drawText(TEXT_JIE_DU, lastXpos, lastYpos, p);

			int themResId = ThemeManager.getDrawableRes(getContext(), mArrowSrc);
			Bitmap bitmapTemp = BitmapCacheManager.getInstance().getBitmap(getContext(), themResId);
			if (bitmapTemp != null && !bitmapTemp.isRecycled()) {
				lastXpos += (p.measureText(TEXT_JIE_DU) + mArrowMarginLeft);
				// The arrow is scaled into a square whose side equals the label's ascent.
				int w = (int) Math.abs(p.ascent());
				// 箭头顶部与解读文字顶部对齐，再按偏移量调整
				lastYpos = lastYpos - Math.abs(p.ascent()) + mArrowPosYoffset;
				srcRect.set(0, 0, bitmapTemp.getWidth(), bitmapTemp.getHeight());
				dstRect.set((int) lastXpos, (int) lastYpos, (int) lastXpos + w, (int) lastYpos + w);
				canvas.drawBitmap(bitmapTemp, srcRect, dstRect, p);
			}
		}
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// A width of 0 from the measure spec falls back to getViewWidth.
		if (width == 0) {
			width = getViewWidth();
		}
		// This must run before the height calculation, which reads mJieduWidth.
		caculateJieduAndArrowWidth();
		setMeasuredDimension(width, caculateViewHeight(width));
	}
	
	/**
	 * Only a toggle relayouts, as the label may add a line and so change the height.
	 */
	public void setmIsShowJiedu(boolean mIsShowJiedu) {
		if (this.mIsShowJiedu != mIsShowJiedu) {
			this.mIsShowJiedu = mIsShowJiedu;
			requestLayout();
			invalidate();
		}
	}
	
	/**
	 * TextUtils.equals treats two nulls as equal, so setting the same title, or null again, causes
	 * no relayout.
	 */
	public void setmTitle(String mTitle) {
		if (!TextUtils.equals(this.mTitle, mTitle)) {
			this.mTitle = mTitle;
			requestLayout();
			invalidate();
		}
	}
}
