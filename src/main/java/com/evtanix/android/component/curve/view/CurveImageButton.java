/*
 * Curve node that draws a bitmap scaled into its own bounds and, when it has no size of its own,
 * measures itself to the bitmap's size.
 */
package com.evtanix.android.component.curve.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

import unnamed.CurveNode;

/**
 * 图片按钮
 * 
 */
public class CurveImageButton extends CurveNode {
	/**
	 * 图片
	 */
	public Bitmap mBitmap;
	public RectF mRectF;

	public CurveImageButton() {

	}

	public CurveImageButton(Bitmap bitmap) {
		this.mBitmap = bitmap;
	}

	public Bitmap getBitmap() {
		return mBitmap;
	}

	public void setBitmap(Bitmap mBitmap) {
		this.mBitmap = mBitmap;
	}

	@Override
	public void draw(int dx, int dy, Canvas canvas) {
		super.draw(dx, dy, canvas);
		// Draws only when mVisibleablity is 0; for any other value nothing is drawn.
		if (mVisibleablity == 0) {
			canvas.save();
			canvas.translate(mLeft, mTop);
			if (mBitmap != null) {
				// A null source rectangle draws the whole bitmap, stretched to fill mWidth by
				// mHeight.
				setRectF(0, 0, mWidth, mHeight);
				canvas.drawBitmap(mBitmap, null, mRectF, mPaint);
			}
			canvas.restore();
		}
	}

	private void setRectF(float left, float top, float right, float bottom) {
		if (mRectF == null) {
			mRectF = new RectF();
		}
		mRectF.set(left, top, right, bottom);
	}

	@Override
	public void onMeasure(int wMeasureSpec, int hMeasureSpec) {
		super.onMeasure(wMeasureSpec, hMeasureSpec);
		//当控件宽高没指定，默认采用图片的宽高
		if (mVisibleablity != 4) {
			if (mBitmap != null
					&& (mWidth <= 0 || mHeight <= 0)) {
				mWidth = mBitmap.getWidth();
				mHeight = mBitmap.getHeight();
			}
		}
	}
	
	@Override
	public int getWidth() {
		return mWidth;
	}
	
}
