/*
 * Turns vertical flings into next/previous callbacks on an optional FlingListener, and falls back
 * to the default handling when none is set.
 */
package com.evtanix.android.view;

import android.view.GestureDetector;
import android.view.MotionEvent;

public class SimpleGestureListener extends GestureDetector.SimpleOnGestureListener {  
    /**
     * Receives the callbacks; null makes onFling behave like the base listener.
     */
    public FlingListener mOnFlingListener;  
    
    /**  
     * 获得fling监听接口的实例对象。  
     *   
     * @return 返回<tt>FlingListener</tt>实例对象。  
     */  
    public FlingListener getmOnFlingListener() {  
        return mOnFlingListener;  
    }  
  
    /**  
     * 设置一个fling监听器。  
     */  
    public void setmOnFlingListener(FlingListener newOnFlingListener) {  
        mOnFlingListener = newOnFlingListener;  
    }  
  
    @Override  
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,  
            float velocityY) {  
        if (mOnFlingListener == null) {  
            return super.onFling(e1, e2, velocityX, velocityY);  
        }  
        float oldX = e1.getX(), oldY = e1.getY();  
        float x = e2.getX(), y = e2.getY();  
        // A fling counts only when both vertical travel and vertical speed exceed 100: y 200 to
        // 400 at velocity 800 qualifies, while y 200 to 280 ends in the false result below.
        boolean isJudged = (Math.abs(oldY - y) > 100 && Math.abs(velocityY) > 100);  
        if (isJudged) {  
            // Mostly horizontal flings are consumed without a callback.
            if (Math.abs(oldY - y) < Math.abs(oldX - x)) {  
                //判断, 上下移动的距离小于左右移动距离  
                return true;  
            }  
            // A finger moving down the screen (start y smaller) selects flingToNext, otherwise
            // flingToPrevious.
            if (oldY  < y) {  
                mOnFlingListener.flingToNext();  
                return true;  
            } else {  
                mOnFlingListener.flingToPrevious();  
                return true;  
            }  
        }  
        return false;  
    }  
  
    /**  
     * 这个结构是使用者的继承类  
     */  
    public interface FlingListener {  
        /**  
         * 向下滑动后将要显示的View  
         */  
        public void flingToNext();  
  
        /**  
         * 向上滑动后将要显示的View  
         */  
        public void flingToPrevious();  
    }  
}
