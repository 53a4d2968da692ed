/*
 * Lets a child view decide, per MotionEvent, whether it takes over the touch.
 */
package unnamed;

import android.view.MotionEvent;

/**
 * 子视图是否要拦截触摸事件
 */
public interface InterceptTouchListener {

    boolean shouldInterceptTouchEvent(MotionEvent event);
}
