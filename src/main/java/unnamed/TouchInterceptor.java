/*
 * Declares three hooks: a raw MotionEvent, a move delta returning boolean, and a parent-scroll
 * flag.
 */
package unnamed;

import android.view.MotionEvent;

public interface TouchInterceptor {

    void onInterceptTouchEvent(MotionEvent event);

    boolean processMoveEvent(float dx, float dy);

    void setParentScrollAble(boolean canScroll);

}
