/*
 * A view that draws one horizontal stroke across its vertical middle, from x = 0 to lineWidth
 * pixels, in a colour picked by index from a fixed palette. setIndex ignores out-of-range values,
 * so onDraw always reads a valid palette entry.
 */
package com.evtanix.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.evtanix.plat.android.R;

public class DrawLine extends View {

	public DrawLine(Context context) {
		super(context);
	}
	
	public DrawLine(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public DrawLine(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
	}
	
	public int lineWidth = 200;// 线宽
	public int index = 0; // linecolor 的索引
	public int[] indexcolors = { Color.WHITE, Color.YELLOW, Color.MAGENTA,
			0xFF00C600, 0xFF00C6C6, 0xFFD7FF79 };

	/**
	 * Values outside 0 to 5 are ignored and the current index is kept. For example, setIndex(6)
	 * leaves index unchanged.
	 */
	public void setIndex(int in) {
		if (in < 0)
			return;
		if (in >= indexcolors.length)
			return;
		index = in;
	}

	/**
	 * Not called by the constructors here. Reads the attribute at index 1 of the DrawLine
	 * styleable; the TypedArray is recycled afterwards.
	 */
	public void init(Context context, AttributeSet attr) {
		if (context == null || attr == null)
			return;
		TypedArray arr = context.obtainStyledAttributes(attr, R.styleable.DrawLine);
		// The fallback of 200 matches the field's initial value, so a missing attribute leaves the
		// width as it was.
		lineWidth = arr.getInt(1, 200);
		arr.recycle();
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// 设置画笔
		Paint paint = new Paint();

		paint.setAntiAlias(true);
		// The line is drawn at y = getHeight() / 2 using integer division, so a height of 5 gives
		// y = 2. Its length is lineWidth whatever the view's width.
		paint.setStyle(Paint.Style.STROKE);
		// 设置颜色
		paint.setColor(indexcolors[index]);
		// 画线
		canvas.drawLine(0, getHeight() / 2, lineWidth, getHeight() / 2, paint);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
