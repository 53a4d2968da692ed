/*
 * Base for nested-scroll touch handlers. onInterceptTouchEvent records where the touch went down
 * and tells the parent not to intercept. Subclasses compare later moves against mLastMotionX and
 * mLastMotionY in processTouchEvent and call setParentScrollAble(true) to hand scrolling back to
 * the parent.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewGroup;
import android.view.ViewParent;

/**
 * 嵌套滚动时决定触摸事件由所在视图还是父视图处理。按下时先让所在视图接收后续事件，
 * 子类在 processTouchEvent 中按滑动方向和模式调用 setParentScrollAble 把滚动交还父视图。
 */
public abstract class BaseTouchProcess {

    public ViewGroup mBelongToView;
    public VelocityTracker mVelocityTracker;
    public float mLastMotionX;
    public float mLastMotionY;
    /** 父视图当前是否可以拦截并滚动 */
    public boolean isParentScrollAble = true;

    public BaseTouchProcess(ViewGroup belongToView) {
        this.mBelongToView = belongToView;
    }

    /**
     * @return 事件是否已被消费
     */
    public abstract boolean processTouchEvent(MotionEvent event);

    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mLastMotionX = event.getX();
            mLastMotionY = event.getY();
            setParentScrollAble(false);
        }
        // Never intercepts by itself; it only updates state on ACTION_DOWN.
        return false;
    }

    public void setParentScrollAble(boolean scrollAble) {
        isParentScrollAble = scrollAble;
        if (mBelongToView != null) {
            ViewParent parent = mBelongToView.getParent();
            if (parent != null) {
                // Inverted because requestDisallowInterceptTouchEvent(true) stops the parent from
                // intercepting.
                parent.requestDisallowInterceptTouchEvent(!scrollAble);
            }
        }
    }
}
