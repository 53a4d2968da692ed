/*
 * Draws a cached bitmap resource as a cover pinned just inside the right edge of a parent area.
 * The inherited draw entry point does nothing, so callers draw through drawConver. drawConver
 * fetches the bitmap for resId from BitmapCacheManager and skips a missing or recycled one.
 * setCoverResId sets the resource and toggles visibility, with zero meaning hidden.
 */
package com.evtanix.android.component.curve.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import com.evtanix.middleware.cache.BitmapCacheManager;
import com.evtanix.plat.android.HexinApplication;

import unnamed.CurveNode;

/**
 *  to process the cover
 */
public class CurveCover extends CurveNode {

    public int resId;

    @Override
    public void draw(int parentLeft, int parentTop, Canvas canvas) {

    }

    public Rect mDestRect;

    private Bitmap createBitmapByScale(Bitmap data, int scaleWidth, int scaleHeight) {
        Bitmap retBitmap = Bitmap.createScaledBitmap(data, scaleWidth, scaleHeight, false);
        if (data != retBitmap) {
            data.recycle();
        }
        return retBitmap;
    }

    private void draw( int parentLeft, int parentTop, int parentWidth, int parentHeight, final Bitmap bitmap, final int endX, final int bottom, Canvas canvas){
        // Both sizes come from the parent height: width parentHeight - 1 and height parentHeight -
        // 2, placed one pixel in from the parent's top and right. For example, a parent at (0,0)
        // that is 500 wide and 100 high gives a 99×98 cover at left 400, top 1.
        mHeight = parentHeight - 2;
        mWidth = parentHeight - 1;
        mLeft = parentLeft + parentWidth - mWidth - 1;
        mTop = parentTop + 1;
        canvas.restore();
        canvas.save();
        canvas.translate(mLeft, mTop);
        Rect rect = getRect(0, 0, mWidth, mHeight);
        Paint paint = new Paint();
        canvas.drawBitmap(createBitmapByScale(bitmap, mWidth, mHeight), null, rect, paint);
        canvas.restore();
    }

    private Rect getRect(int left, int top, int right, int bottom) {
        if (mDestRect == null) {
            mDestRect = new Rect();
        }
        mDestRect.set(left, top, right, bottom);
        return mDestRect;
    }

    public void drawConver(int parentLeft, int parentTop, int parentWidth, int parentHeight,
            int endX, int bottom, Canvas canvas) {
        if (resId != 0) {
            Bitmap bitmap = BitmapCacheManager.getInstance().getBitmap(HexinApplication.getHxApplication(), resId);
            if (bitmap == null || bitmap.isRecycled()) {
                return;
            }else {
                draw(parentLeft, parentTop, parentWidth, parentHeight, bitmap, endX, bottom, canvas);
            }
        }
    }

    @Override
    public int getHeight() {
        return mHeight;
    }

    @Override
    public int getWidth() {
        return mWidth;
    }

    public int getLeft(){
        return mLeft;
    }

    public int getTop(){
        return  mTop;
    }

    public void setCoverResId(int resId) {
        // Passing the current id returns early and changes nothing; zero hides the cover, and any
        // other id shows it.
        if (this.resId == resId) {
            return;
        }
        this.resId = resId;
        if (resId == 0) {
            mVisibleablity = View.INVISIBLE;
        }
        else {
            mVisibleablity = View.VISIBLE;
        }
    }

    @Override
    public boolean shouldInterceptTouchEvent() {
        // Returns true unconditionally, so this node always claims touch events.
        return true;
    }

}
