/*
 * Lets the user paint a pixelated copy of the base image onto the view with finger strokes. Touch
 * events record each stroke as a path element in the list shared with ScrawlLayer. drawPath
 * strokes those paths with a paint whose shader samples a block-coloured copy of the base bitmap,
 * into an offscreen buffer that draw() blits. The paint, shader and buffer are created on the
 * first drawPath call, and destory releases them.
 */
package com.evtanix.android.photoedit;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;
import android.view.MotionEvent;

public class MosaicLayer extends ScrawlLayer {
	public static final String TAG = "MosaicLayer";

	/**
	 * Side, in pixels, of each square block that getMosaic fills with one colour.
	 */
	public static final int MOSAIC_LENGTH = 16;

	/**
	 * Fraction of the stroke width used as the corner radius; a width of 20 gives 8.
	 */
	public static final double CORNER_EFFECT = 0.4;

	public Canvas mCanvas;

	public Bitmap mDrawBitmap;

	public Paint mPathPaint;

	public MosaicLayer(Bitmap baseBitmap, Rect rect) {
		super(baseBitmap, rect);
		init();
	}

	@Override
	public void init() {
		super.init();
		mZoomIndex = 1;
		mPaint = new Paint();
	}

	@Override
	public void layout(int left, int top, int right, int bottom) {
		// Only the bounds change; a buffer or shader bitmap that already exists keeps the size
		// from its first drawPath.
		mRect.set(left, top, right, bottom);
	}

	@Override
	public void draw(Canvas canvas) {
		if (mDrawBitmap != null && !mDrawBitmap.isRecycled()) {
			canvas.drawBitmap(mDrawBitmap, 0, 0, null);
		}
	}

	@Override
	public void initCurElement(int x, int y) {
		mDownX = x;
		mDownY = y;
		// mCurDrawIndex points at the newest element; drawPath(false) strokes only that index.
		mCurDrawIndex++;
		// The element keeps mPaint, but drawPath ignores it and strokes with mPathPaint.
		mCurElement = new PathElement(new Path(), mPaint);
		mCurElement.moveTo(x, y);
		mElements.add(mCurElement);
	}

	@Override
	public void undo() {
		super.undo();
		// The buffer holds flattened pixels, so one stroke cannot be erased; a wipe rebuilds it
		// from the remaining elements.
		drawPath(true);
	}

	@Override
	public void delete() {

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		int lastX = (int) event.getX();
		int lastY = (int) event.getY();
		int action = event.getAction();
		switch (action) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A tap is taken out of the element list and the index is stepped back, so later wipe
			// redraws omit it.
			if (checkClick(lastX, lastY)) {
				mElements.remove(mCurElement);
				mCurDrawIndex--;
			}
			mCurElement = null;
			mFormOuter = false;
			break;
		case MotionEvent.ACTION_DOWN:
			if (contains(lastX, lastY)) {
				initCurElement(lastX, lastY);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (contains(lastX, lastY)) {
				if (mCurElement != null && !mFormOuter) {
					mCurElement.lineTo(lastX, lastY);
					drawPath(false);
					return true;
				} else {
					initCurElement(lastX, lastY);
					mFormOuter = false;
					drawPath(false);
					return true;
				}

			} else {
				// Marks the stroke as broken, so the next in-bounds move starts a new path rather
				// than drawing a line across the gap.
				mFormOuter = true;
				drawPath(false);
				return true;
			}
		}
		// DOWN, UP and CANCEL reach here after their switch cases.
		drawPath(false);
		return true;
	}

	private void drawPath(boolean wipe) {
		if (mPathPaint == null) {
			mPathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			mPathPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
			mPathPaint.setStyle(Paint.Style.STROKE);
			mPathPaint.setAntiAlias(true);
			mPathPaint.setStrokeJoin(Paint.Join.ROUND);
			mPathPaint.setStrokeCap(Paint.Cap.ROUND);
			mPathPaint.setPathEffect(new CornerPathEffect((float) (mPaintWidth * CORNER_EFFECT)));
			mPathPaint.setStrokeWidth(mPaintWidth);
			if (mOperatBitmap == null || mOperatBitmap.isRecycled()) {
				initOperatBitmap();
			}
			// REPEAT tiling; the shader is set once and reused for every stroke.
			mPathPaint.setShader(new BitmapShader(mOperatBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
		}
		if (mDrawBitmap == null || mCanvas == null) {
			// The buffer is widened by mRect.left and heightened by mRect.top so view coordinates
			// fit. Rect (40,0,1040,800) gives 1080 by 800; y beyond the height is clipped.
			mDrawBitmap = Bitmap.createBitmap(this.mRect.width() + this.mRect.left, this.mRect.height() + this.mRect.top, Bitmap.Config.ARGB_4444);
			mCanvas = new Canvas();
			mCanvas.setBitmap(mDrawBitmap);
		}

		if (wipe) {
			if (mDrawBitmap != null) {
				mDrawBitmap.recycle();
				mDrawBitmap = Bitmap.createBitmap(this.mRect.width() + this.mRect.left, this.mRect.height() + this.mRect.top, Bitmap.Config.ARGB_4444);
				mCanvas.setBitmap(mDrawBitmap);
			}
			PathElement elem = null;
			// Replays elements 0 to mCurDrawIndex inclusive, so the index must stay below the list
			// size.
			for (int i = 0; i <= mCurDrawIndex; i++) {
				elem = (PathElement) mElements.get(i);
				mCanvas.drawPath(elem.getPath(), mPathPaint);
			}
		} else {
			// Strokes the whole current path again; the shader gives each pixel a fixed colour, so
			// repeated passes add the same colour.
			if (mCurDrawIndex > -1 && mElements.size() > 0) {
				mCanvas.drawPath(((PathElement) mElements.get(mCurDrawIndex)).getPath(), mPathPaint);
			}
		}
	}

	public static Bitmap getMosaic(Bitmap original) {
		int width, height;
		height = original.getHeight();
		width = original.getWidth();

		Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
		Canvas canvas = new Canvas(bmp);
		int pixelColor;
		int startX, startY, endX, endY;

		int area = MOSAIC_LENGTH;

		// Ceiling keeps partial edge blocks: a width of 100 gives 7 columns, the last spanning 96
		// to 100.
		int xLength = (int) Math.ceil(width / (float) area);
		int yLength = (int) Math.ceil(height / (float) area);

		Paint pen = new Paint();
		pen.setAntiAlias(true);
		Rect rect = new Rect();
		for (int i = 0; i < xLength; i++) {
			for (int j = 0; j < yLength; j++) {

				startX = i * area;
				startY = j * area;
				endX = (startX + area > width) ? width : startX + area;
				endY = (startY + area > height) ? height : startY + area;

				// Each block takes the colour of its top-left pixel.
				pixelColor = original.getPixel(startX, startY);

				rect.set(startX, startY, endX, endY);
				pen.setColor(pixelColor);
				canvas.drawRect(rect, pen);

			}
		}
		canvas.save();
		return bmp;
	}

	private void initOperatBitmap() {
		// 从原始图片加载显示范围部分大小的图片，作为马赛克缓存图来用
		mOperatBitmap = Bitmap.createScaledBitmap(mBaseBitmap, this.mRect.width(), this.mRect.height(), false);
		Bitmap tmp = getMosaic(mOperatBitmap);

		// createScaledBitmap can return the source itself when the size already matches, and then
		// the base must not be recycled.
		if (mOperatBitmap != mBaseBitmap) {
			mOperatBitmap.recycle();
		}
		mOperatBitmap = null;
		mOperatBitmap = Bitmap.createBitmap(this.mRect.width() + this.mRect.left, this.mRect.height() + this.mRect.top, Bitmap.Config.ARGB_4444);
		Canvas canvas = new Canvas(mOperatBitmap);
		// Shifted by mRect.left and mRect.top so shader pixels line up with view coordinates.
		canvas.drawBitmap(tmp, this.mRect.left, this.mRect.top, null);
		tmp.recycle();
	}

	@Override
	public void destory() {
		super.destory();
		// With the buffer, paint and canvas released, the next drawPath would build them again.
		recycle(mDrawBitmap);
		mPathPaint = null;
		mCanvas = null;
	}
}
