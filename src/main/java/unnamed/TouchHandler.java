/*
 * Contract for taking MotionEvents, reporting interception and registering a GestureListener.
 */
package unnamed;

import android.view.MotionEvent;

public interface TouchHandler {
    void setTouchListener(GestureListener listener);

    boolean isInterceptingTouch();

    boolean onTouchEvent(MotionEvent event);
}
