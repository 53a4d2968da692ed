/*
 * Draws a one-row horizontal gauge: a text label, then a bar whose filled part is the share
 * bigCount/total, with bigCount printed over the bar. The constructor picks buy or sell colour
 * resource ids once, and onDraw resolves them through ThemeManager on every draw so the current
 * theme applies. onMeasure takes the width from the parent and fixes the height to one text line
 * plus padding. setTotal only stores its value and setBigCount posts the redraw, so calling
 * setTotal before setBigCount shows both values together.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.FontMetrics;
import android.graphics.Paint.Style;
import android.util.AttributeSet;
import android.view.View;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

public class Graduation extends View {
	public static final int ROWPADDING = 4;

	public int total = 0;
	public int bigCount = 0;

	public Paint rectPaint = new Paint();
	public Paint fontPaint = new Paint();

	public int bgColorResId;
	public int graColorResId;
	public int borderColorResId;
	
	public boolean isBuy;
	
	public Graduation(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public Graduation(Context context) {
		this(context, null, 0);
	}

	public Graduation(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		Resources resources = getResources();
		
		float smallerFont = resources.getDimension(R.dimen.font_smaller);
		fontPaint.setTextSize(smallerFont);
		fontPaint.setAntiAlias(true);
		
		TypedArray localtext = context.obtainStyledAttributes(attrs,
				R.styleable.AndroidGraduation);
		
		// Index 3 of the styleable array selects the buy or sell colour set; defaults to sell when
		// the attribute is absent. The TypedArray is recycled once read.
		isBuy = localtext.getBoolean(3, false);
		localtext.recycle();
		
		if (isBuy) {
			bgColorResId = R.color.mmdl_buy_bg_color;
			graColorResId = R.color.mmdl_buy_gra_color;
			borderColorResId = R.color.mmdl_buy_bg_color;
		}else {
			bgColorResId = R.color.mmdl_sell_bg_color;
			graColorResId = R.color.mmdl_sell_gra_color;
			borderColorResId = R.color.mmdl_sell_bg_color;	
		}
	}

	/**
	 * Height from the top of the tallest glyph to the bottom of the descent, rounded up, e.g. top
	 * -14.2 and descent 3.5 give 17.7, stored as 18.
	 */
	private int getFontHeight(Paint p) {
		FontMetrics metrics = p.getFontMetrics();
		return (int) Math.ceil(metrics.descent - metrics.top);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Width is whatever size the parent offers, while the height ignores heightMeasureSpec and
		// is always one text row plus ROWPADDING and vertical padding.
		int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
		int h = this.getFontHeight(fontPaint) + ROWPADDING + getPaddingTop()
				+ getPaddingBottom();

		setMeasuredDimension(sizeWidth, h);
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int paddingLeft = getPaddingLeft();
		int paddingTop = getPaddingTop();
		int width = getWidth()
				- (this.getPaddingLeft() + this.getPaddingRight());
		int height = getFontHeight(fontPaint) + ROWPADDING;

		fontPaint.setColor(ThemeManager.getColor(getContext(),R.color.text_dark_color));
		fontPaint.setTextAlign(Align.LEFT);
		String noteStr = "大单占比(手):";
		int noteStrWidth = (int) fontPaint.measureText(noteStr);
		int levelHeight = height;
		float leftTrp = 1.5f;
		int topTrp = 8;
		// The label baseline sits 9.5 px above the bar's bottom edge, from topTrp plus leftTrp.
		canvas.drawText(noteStr, paddingLeft, levelHeight + paddingTop - topTrp - leftTrp,
				fontPaint);
		// The bar starts right after the label and takes the rest of the content width.
		paddingLeft += noteStrWidth;
		int rectWidth = width - noteStrWidth;
		
		// 划背景方框
		rectPaint.setColor(getColor(bgColorResId));
		rectPaint.setStyle(Style.FILL);
		canvas.drawRect(paddingLeft, paddingTop, paddingLeft + rectWidth,
				paddingTop + levelHeight, rectPaint);
		
		// 按大单占比划填充条
		rectPaint.setColor(getColor(graColorResId));
		// With a zero total or count only the background is drawn, which also keeps the division
		// below from dividing by zero.
		if (total > 0 && bigCount > 0) {
			// Multiplies before dividing so integer division does not truncate the ratio to zero,
			// e.g. bigCount 30, total 120, rectWidth 200 gives 6000 / 120 = 50 px.
			int valueWidth = bigCount * rectWidth / total;
			canvas.drawRect(paddingLeft, paddingTop, paddingLeft+valueWidth,
			paddingTop + levelHeight, rectPaint);
		}
		
		// 划边框
		rectPaint.setStyle(Style.STROKE);
		rectPaint.setColor(getColor(borderColorResId));
		// The half-pixel inset on the left and top and the one-pixel inset on the right and bottom
		// keep the stroked border within the filled area.
		canvas.drawRect(paddingLeft + (float) 0.5, paddingTop + (float) 0.5,
				paddingLeft + rectWidth - 1, paddingTop + levelHeight - 1,
				rectPaint);
		
		fontPaint.setTextAlign(Align.CENTER);
		fontPaint.setColor(ThemeManager.getColor(getContext(),R.color.new_black));
		String bigCountStr = this.bigCount + "";
		// The count is centred at a quarter of the bar width, with its baseline ROWPADDING above
		// the bar's bottom edge.
		canvas.drawText(bigCountStr, paddingLeft + rectWidth / 4, paddingTop
				+ levelHeight - ROWPADDING, fontPaint);
	}

	private int getColor(int resId) {
		return ThemeManager.getColor(getContext(), resId);
	}

	public void setBigCount(int bigCount) {
		this.bigCount = bigCount;
		postInvalidate();
	}

	public void setTotal(int total) {
		this.total = total;
	}

}
