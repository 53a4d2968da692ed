/*
 * Draws one round colour swatch for the brush palette, with an outer ring when selected. Radius,
 * ring width, ring colour, fill colour and initial selection come from the ColorPaletteView
 * styleable attributes, falling back to 15 px, 4 px, red, white and unselected. The ring sits
 * mCircleRadius + mArcWidth from the centre, so mArcWidth sets the gap between fill and ring.
 */
package com.evtanix.android.photoedit;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.evtanix.plat.android.R;

/**
 * 画笔颜色选择器内部色块渲染
 *
 */
public class ColorPaletteView extends View {

	/**
	 * 色块半径默认值，单位：像素
	 */
	public static final int DEAFAULT_CIRCLE_RADIUS = 15;

	/**
	 * 色块边框默认宽度，单位：像素
	 */
	public static final int DEAFAULT_BORDER_WIDTH = 4;

	/**
	 * Keys used by the palette container to pick a swatch; they are identifiers, not colour ints.
	 */
	public static final int COLOR_RED = 3;

	public static final int COLOR_BLACK = 1;

	public static final int COLOR_WHITE = 2;

	public static final int COLOR_GREEN = 4;

	/**
	 * 色块半径，单位：像素
	 */
	public int mCircleRadius;

	/**
	 * 色块边框绘制的区域宽度，单位：像素
	 */
	public int mBorderWidth;

	/**
	 * 色块边框颜色
	 */
	public int mColorborder;

	/**
	 * 色块颜色
	 */
	public int mColorCircle;

	/**
	 * 记录view选中状态
	 */
	public boolean mHasSelected;

	public Paint mPaint;

	/**
	 * Extra ring radius read from a dimension resource in initPaint.
	 */
	public int mArcWidth = 0;

	public ColorPaletteView(Context context) {
		this(context, null);
	}

	public ColorPaletteView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ColorPaletteView(Context context, AttributeSet attrs, int arg2) {
		super(context, attrs, arg2);
		initAttr(context, attrs);
		initPaint();
	}

	private void initAttr(Context context, AttributeSet attrs) {
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ColorPaletteView);
		mCircleRadius = array.getDimensionPixelSize(R.styleable.ColorPaletteView_palette_circle_radius, DEAFAULT_CIRCLE_RADIUS);
		mBorderWidth = array.getDimensionPixelSize(R.styleable.ColorPaletteView_palette_circle_border_width, DEAFAULT_BORDER_WIDTH);
		mColorborder = array.getColor(R.styleable.ColorPaletteView_palette_circle_border_color, Color.RED);
		mColorCircle = array.getColor(R.styleable.ColorPaletteView_palette_circle_color, Color.WHITE);
		mHasSelected = array.getBoolean(R.styleable.ColorPaletteView_palette_circle_selected, false);
		
		// The TypedArray must be recycled after reading; all values are already copied into
		// fields.
		array.recycle();
	}

	private void initPaint() {
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mArcWidth = getResources().getDimensionPixelOffset(R.dimen.photo_edit_page_color_palette);
	}

	public int getColor() {
		return mColorCircle;
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawCircle(canvas);
		// Fill is drawn before the ring, so a ring that overlaps the fill is painted on top.
		drawBorder(canvas);
	}

	private void drawBorder(Canvas canvas) {
		if (!mHasSelected) {
			return;
		}
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(mBorderWidth);
		mPaint.setColor(mColorborder);
		// The stroke is centred on this radius, so half of mBorderWidth falls on each side of it.
		canvas.drawCircle(getWidth() / 2, getHeight() / 2, mCircleRadius + mArcWidth, mPaint);
	}

	private void drawCircle(Canvas canvas) {
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(mColorCircle);
		canvas.drawCircle(getWidth() / 2, getHeight() / 2, mCircleRadius, mPaint);
		canvas.save();
	}

	@Override
	public void setSelected(boolean selected) {
		// Redraws only on an actual change, so repeated selection of the same swatch causes no
		// invalidate.
		if (selected != mHasSelected) {
			mHasSelected = selected;
			invalidate();
		}
	}
}
