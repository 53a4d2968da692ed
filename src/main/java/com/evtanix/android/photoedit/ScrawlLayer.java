package com.evtanix.android.photoedit;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.view.MotionEvent;

import java.util.ArrayList;

import unnamed.DrawingLayer;

/**
 * 涂鸦图层：手指在图层区域内画线，每一笔是一个 PathElement，可逐笔撤销
 */
public class ScrawlLayer extends DrawingLayer {

	// 正在画的一笔
	public PathElement mCurElement;

	// 手指是否移出过图层区域，移回时另起一笔
	public boolean mFormOuter;

	// 画笔粗细
	public int mPaintWidth;

	public ScrawlLayer(Bitmap baseBitmap, Rect rect) {
		mBaseBitmap = baseBitmap;
		mRect = rect;
		init();
	}

	@Override
	public void init() {
		mZoomIndex = ZOOM_INDEX_LAYER_SCRAWL;
		mCurDrawIndex = INDEX_INVALID;
		mSupportOperate = LAYER_SUPPORT_OPERATE_UNDO;
		mElements = new ArrayList<>();
		mPaint = new Paint();
	}

	public void setPaintWidth(int width) {
		mPaintWidth = width;
	}

	/**
	 * 在(x, y)处开始新的一笔，使用当前选中的颜色和画笔粗细
	 */
	public void initCurElement(int x, int y) {
		mDownX = x;
		mDownY = y;
		mCurDrawIndex++;
		mCurElement = new PathElement(new Path(), new Paint());
		mCurElement.setColor(mSelectedColor);
		mCurElement.setPathWidth(mPaintWidth);
		mCurElement.moveTo(x, y);
		mElements.add(mCurElement);
	}

	/**
	 * 撤销最后一笔
	 */
	@Override
	public void undo() {
		if (!isCanUndo()) {
			return;
		}
		mElements.remove(mElements.size() - 1);
		mCurDrawIndex = mElements.size() - 1;
		mCurElement = null;
	}

	/**
	 * 逐笔撤销直到没有笔画
	 */
	@Override
	public void reset() {
		while (isCanUndo()) {
			undo();
		}
		mCurElement = null;
		mFormOuter = false;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		int lastX = (int) event.getX();
		int lastY = (int) event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (contains(lastX, lastY)) {
				initCurElement(lastX, lastY);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (contains(lastX, lastY)) {
				if (mCurElement != null && !mFormOuter) {
					mCurElement.lineTo(lastX, lastY);
				} else {
					initCurElement(lastX, lastY);
					mFormOuter = false;
				}
			} else {
				mFormOuter = true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// 点击不留笔画
			if (checkClick(lastX, lastY) && mCurElement != null && mElements.remove(mCurElement)) {
				mCurDrawIndex--;
			}
			mCurElement = null;
			mFormOuter = false;
			break;
		}
		return true;
	}

	@Override
	public void draw(Canvas canvas) {
		for (int i = 0; i < mElements.size(); i++) {
			mElements.get(i).drawContent(canvas);
		}
	}

	@Override
	public void layout(int left, int top, int right, int bottom) {
		mRect.set(left, top, right, bottom);
	}

	@Override
	public boolean contains(int x, int y) {
		return mRect != null && mRect.contains(x, y);
	}
}
