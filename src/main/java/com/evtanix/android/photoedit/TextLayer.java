package com.evtanix.android.photoedit;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import java.util.ArrayList;

import unnamed.DrawingLayer;
import unnamed.PaintElement;
import unnamed.PhotoEditListener;

/**
 * 文字图层：点选文字元素后可拖动、删除，双指缩放字号，选中后再次点击重新编辑文字
 */
public class TextLayer extends DrawingLayer {

	// 字号及边距，由 PhotoEditManager 按资源尺寸设置
	public static int TEXT_SIZE_DEFAULT;
	public static int TEXT_SIZE_MIN;
	public static int TEXT_SIZE_MAX;
	public static int DEFAULT_PADDING;
	public static int DEFAULT_BORDER_WIDTH;

	public PhotoEditListener mListener;

	// 当前手势操作的元素
	public TextElement mCurElement;

	// 按下时该元素是否已是选中状态，用于判断"选中后再次点击"
	public boolean mWasSelected;

	// 双指缩放开始时的两指距离和字号
	public float mStartDistance;
	public float mStartTextSize;

	public TextLayer(Rect rect) {
		mRect = rect;
		init();
	}

	@Override
	public void init() {
		mZoomIndex = ZOOM_INDEX_LAYER_TEXT;
		mCurDrawIndex = INDEX_INVALID;
		mSupportSelected = true;
		mSupportOperate = LAYER_SUPPORT_OPERATE_DEL;
		mElements = new ArrayList<>();
		mPaint = new Paint();
	}

	public void setElementStatusChangeListener(PhotoEditListener listener) {
		mListener = listener;
	}

	/**
	 * 在图层中央加入一个文字元素
	 */
	public void addTextElement(String content, int color) {
		dismissFocus();
		TextElement element = new TextElement(content, color, TEXT_SIZE_DEFAULT, mRect.centerX(), mRect.centerY());
		mElements.add(element);
		mCurDrawIndex = mElements.size() - 1;
	}

	/**
	 * 撤销最后加入的文字
	 */
	@Override
	public void undo() {
		if (isCanUndo()) {
			PaintElement removed = mElements.remove(mElements.size() - 1);
			mCurDrawIndex = mElements.size() - 1;
			if (removed == mCurElement) {
				mCurElement = null;
			}
		}
	}

	@Override
	public void reset() {
		mElements.clear();
		mCurDrawIndex = INDEX_INVALID;
		mCurElement = null;
	}

	/**
	 * 删除选中的文字元素
	 */
	@Override
	public void delete() {
		for (int i = mElements.size() - 1; i >= 0; i--) {
			PaintElement e = mElements.get(i);
			if (e.getSelected()) {
				mElements.remove(i);
				if (e == mCurElement) {
					mCurElement = null;
				}
				if (mListener != null) {
					mListener.unSelected(e);
				}
			}
		}
		mCurDrawIndex = mElements.size() - 1;
	}

	private TextElement findElement(int x, int y) {
		for (int i = mElements.size() - 1; i >= 0; i--) {
			PaintElement e = mElements.get(i);
			if (e.contains(x, y) && e instanceof TextElement) {
				return (TextElement) e;
			}
		}
		return null;
	}

	private TextElement findSelected() {
		for (int i = mElements.size() - 1; i >= 0; i--) {
			PaintElement e = mElements.get(i);
			if (e.getSelected() && e instanceof TextElement) {
				return (TextElement) e;
			}
		}
		return null;
	}

	private static float distance(MotionEvent event) {
		float dx = event.getX(0) - event.getX(1);
		float dy = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(dx * dx + dy * dy);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (event.getPointerCount() > 1) {
			return dispatchScaleEvent(event);
		}
		int x = (int) event.getX();
		int y = (int) event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastX = x;
			mDownY = mLastY = y;
			TextElement hit = findElement(x, y);
			TextElement selected = findSelected();
			mWasSelected = hit != null && hit == selected;
			if (selected != null && selected != hit) {
				selected.setSelected(false);
				if (mListener != null) {
					mListener.unSelected(selected);
				}
			}
			mCurElement = hit;
			if (hit != null && !mWasSelected) {
				hit.setSelected(true);
				if (mListener != null) {
					mListener.selected(hit);
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (mCurElement != null) {
				mCurElement.moveBy(x - mLastX, y - mLastY);
			}
			mLastX = x;
			mLastY = y;
			break;
		case MotionEvent.ACTION_UP:
			if (mCurElement != null && mWasSelected && checkClick(x, y) && mListener != null) {
				mListener.selectedAgain(mCurElement);
			}
			mCurElement = null;
			break;
		case MotionEvent.ACTION_CANCEL:
			mCurElement = null;
			break;
		}
		return true;
	}

	/**
	 * 双指缩放选中元素的字号，限制在 TEXT_SIZE_MIN 和 TEXT_SIZE_MAX 之间
	 */
	private boolean dispatchScaleEvent(MotionEvent event) {
		TextElement selected = findSelected();
		if (selected == null) {
			return true;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_POINTER_DOWN:
			mStartDistance = distance(event);
			mStartTextSize = selected.getTextSize();
			// 双指手势不再拖动
			mCurElement = null;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mStartDistance > 0) {
				float size = mStartTextSize * distance(event) / mStartDistance;
				size = Math.max(TEXT_SIZE_MIN, Math.min(TEXT_SIZE_MAX, size));
				selected.setTextSize(size);
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
			mStartDistance = 0;
			break;
		}
		return true;
	}

	@Override
	public void draw(Canvas canvas) {
		for (int i = 0; i < mElements.size(); i++) {
			PaintElement e = mElements.get(i);
			e.drawContent(canvas);
			if (e.getSelected()) {
				e.drawBorder(canvas);
			}
		}
	}

	@Override
	public void layout(int left, int top, int right, int bottom) {
		mRect.set(left, top, right, bottom);
	}

	@Override
	public boolean contains(int x, int y) {
		return findElement(x, y) != null;
	}
}
