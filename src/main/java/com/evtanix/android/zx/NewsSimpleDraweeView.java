/*
 * Shows a Fresco image drawn at 65% of the canvas size and centered, and turns a confirmed single
 * tap into a call to the click-to-exit callback. onDraw shrinks the canvas around the normal
 * drawee drawing. onTouchEvent hands every event to a GestureDetector built in the constructor,
 * and its inner listener calls clickToExitCallback. setClickToExitCallback must run before the
 * first single tap, because the listener calls the callback without a null check.
 */
package com.evtanix.android.zx;

import android.content.Context;
import android.graphics.Canvas;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.facebook.drawee.view.SimpleDraweeView;

import unnamed.ImageViewCallback;

/**
 * 单击屏幕退出界面的图片控件，绘制时按比例缩小并居中显示
 *
 */
public class NewsSimpleDraweeView extends SimpleDraweeView 
{
   

    /**
     * Built once by init() in the constructor; onTouchEvent passes every event to it, so all
     * gesture handling depends on it.
     */
    public GestureDetector mGestureDetector;
    //单击图片退出显示大图界面回调
    public ImageViewCallback clickToExitCallback;
    
    public NewsSimpleDraweeView(Context context) 
    {
        super(context);
        init();
    }
    
    private void init() 
    {
        mGestureDetector = new GestureDetector(getContext(), new GestureListener());
    }
    
    @Override
    public void onDraw(Canvas canvas) 
    {
        // Saving and restoring around super.onDraw keeps the translate and scale from leaking into
        // anything drawn on this canvas afterwards.
        int restoreCount = canvas.save();
        int w = canvas.getWidth();
        int h = canvas.getHeight();
        //X轴平移比例，使缩小后的图片居中
        float xTranslate = 0.175F;
        //Y轴平移比例，使缩小后的图片居中
        float yTranslate = 0.175F;
        //缩放比例，平移比例=(1-缩放比例)/2
        float x = 0.65F;
        float y = 0.65F;
        // Example: for a 1000x800 canvas the origin moves to (175, 140) and the image covers
        // 650x520, leaving 175 and 140 pixels free on each side.
        canvas.translate(w * xTranslate, h * yTranslate);
        canvas.scale(x, y);
        super.onDraw(canvas);
        canvas.restoreToCount(restoreCount);
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent ev) 
    {
        return mGestureDetector.onTouchEvent(ev);
    }
    
    /**
     * 手势监听类
     */
    public class GestureListener extends GestureDetector.SimpleOnGestureListener 
    {
        @Override
        public boolean onDown(MotionEvent e) 
        {
            // Returning true makes onTouchEvent consume ACTION_DOWN, so the view keeps getting the
            // rest of the gesture and a single tap can be confirmed.
            return true;
        }
        
        @Override
        public void onShowPress(MotionEvent e) 
        {
            super.onShowPress(e);
        }
        
        @Override
        public boolean onSingleTapUp(MotionEvent e) 
        {
            return super.onSingleTapUp(e);
        }
        
        @Override
        public boolean onDoubleTap(MotionEvent e) 
        {
            return true;
        }
        
        @Override
        public boolean onDoubleTapEvent(MotionEvent e) 
        {
            return super.onDoubleTapEvent(e);
        }
        
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) 
        {
            // Fires only after the detector has ruled out a second tap, so a double tap never
            // exits.
            clickToExitCallback.onClick();
            return super.onSingleTapConfirmed(e);
        }
        
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) 
        {
            return super.onScroll(e1, e2, distanceX, distanceY);
        }
        
        @Override
        public void onLongPress(MotionEvent e) 
        {
            super.onLongPress(e);
        }
        
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) 
        {
            return super.onFling(e1, e2, velocityX, velocityY);
        }
    }
    
    /**
     * 设置单击图片退出显示大图界面的回调
     */
    public void setClickToExitCallback(ImageViewCallback callback)
    {
        this.clickToExitCallback = callback;
    }
}
