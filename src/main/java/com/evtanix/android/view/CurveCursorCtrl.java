/*
 * Draws a cursor marker over a chart area. setPoint stores a position and invalidates, and onDraw
 * then draws a solid vertical line through pointX across the padded height. In cross mode it also
 * draws a dashed horizontal line through pointY and a filled dot of cursorRadius.
 */
package com.evtanix.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import unnamed.CurveAttrs;

/**
 * 光标指示。
 * 
 */
public class CurveCursorCtrl extends View {
	/** 十字光标 */
	public static final int CURSOR_CROSS = 1;

	protected Paint paint;
	/** 点的坐标 X */
	private float pointX;
	/** 点的坐标 Y */
	private float pointY;
	/** 点的半径 */
	private float cursorRadius;
	/** 指示类型 */
	private int cursorMode;

	public CurveCursorCtrl(Context context) {
		this(context, null);
	}

	public CurveCursorCtrl(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CurveCursorCtrl(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAttributes(context, attrs);
	}

	private void initAttributes(Context context, AttributeSet attrs) {
		cursorMode = CURSOR_CROSS;
		paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		// 设置绘制线条的粗细
		paint.setStrokeWidth(0.7f);
		if (context == null || attrs == null) {
			return;
		}

		// Indices 0, 1 and 2 give the mode, the line color (white by default) and the dot radius.
		// Without attributes the paint keeps Paint's default color and the radius stays 0.
		TypedArray ta = context.obtainStyledAttributes(attrs,
				CurveAttrs.curveCursorCtrlAttrs);
		cursorMode = ta.getInt(0, CURSOR_CROSS);

		paint.setColor(ta.getColor(1, android.graphics.Color.WHITE));
		cursorRadius = ta.getFloat(2, 0);
		ta.recycle();
	}

	public String getReqStr() {
		return "";
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Both coordinates must be positive, so setPoint(0, 0) or any negative value hides the
		// cursor.
		if (!(pointX > 0 && pointY > 0)) {
			return;
		}
		int top = getPaddingTop();
		int bottom = getMeasuredHeight() - getPaddingBottom();

		// 绘制竖线
		paint.setStyle(Paint.Style.FILL);
		canvas.drawLine(pointX, top, pointX, bottom, paint);

		if (cursorMode == CURSOR_CROSS) {
			int left = getPaddingLeft();
			int right = getMeasuredWidth() - getPaddingRight();
			// 设置画笔为空心
			paint.setStyle(Paint.Style.STROKE);
			Path path = new Path();
			path.moveTo(left, pointY);
			path.lineTo(right, pointY);
			// The dash is 2 on and 2 off with phase 1. It is removed right after the path so that
			// the dot and the next vertical line are solid.
			DashPathEffect effects = new DashPathEffect(
					new float[] { 2, 2, 2, 2 }, 1);
			paint.setPathEffect(effects);
			canvas.drawPath(path, paint);
			paint.setPathEffect(null);
			// 设置画笔为实心
			paint.setStyle(Paint.Style.FILL);
			canvas.drawCircle(pointX, pointY, cursorRadius, paint);
		}
	}

	public void setCursorMode(int cursorMode) {
		this.cursorMode = cursorMode;
	}

	public void setPoint(float pointX, float pointY) {
		this.pointX = pointX;
		this.pointY = pointY;

		invalidate();
	}

}
