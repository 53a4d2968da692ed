/*
 * A drawing layer that darkens everything around a rectangle by filling four solid strips in one
 * colour, black unless given. It takes no touches and has no undoable content, so undo and reset
 * do nothing.
 */
package com.evtanix.android.photoedit;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import java.util.ArrayList;

import unnamed.DrawingLayer;

public class MaskLayer extends DrawingLayer {
	
	public int mColor = Color.BLACK;

	public MaskLayer(Rect rect) {
		mRect = rect;
		init();
	}

	public MaskLayer(Rect rect, int color) {
		mRect = rect;
		mColor = color;
		init();
	}

	@Override
	public void init() {
		mZoomIndex = 200;
		mCurDrawIndex = -1;
		mPaint = new Paint();
		mElements = new ArrayList<>(0);
		mPaint.setAntiAlias(true);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(mColor);
	}

	@Override
	public void undo() {

	}

	@Override
	public void reset() {

	}

	@Override
	public void draw(Canvas canvas) {
		
		// The strips assume a frame that extends right by mRect.left and down by mRect.top; e.g.
		// rect (10,20,110,220) gives a 120 x 240 frame with a left strip 0..10, top strip to y 20,
		// right strip 110..120 and bottom strip 220..240.
		canvas.drawRect(0,mRect.top,mRect.left,mRect.bottom,mPaint);
		canvas.drawRect(0,0,mRect.left+mRect.right,mRect.top,mPaint);
		canvas.drawRect(mRect.right,mRect.top,mRect.left+mRect.right,mRect.bottom,mPaint);
		canvas.drawRect(0,mRect.bottom,mRect.left+mRect.right,mRect.bottom+mRect.top,mPaint);
	}

	@Override
	public void layout(int left, int top, int right, int bottom) {
		mRect.set(left, top, right, bottom);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Returning false lets touches go to other layers.
		return false;
	}

	@Override
	public boolean contains(int x, int y) {
		return false;
	}

}
