/*
 * Declares what a container view offers its owner: adding and clearing child views, choosing the
 * current index or tab, setting mode and background color, showing, resetting, and registering
 * scroll, page-change, refresh and touch-interceptor callbacks.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * 容器 view
 *
 */
public interface ContainerView {

  public void reset();
  
  public void setCurrentIndex(int index);

  public void setCurrentTab(int index);

  public void addView(View view, ViewGroup.LayoutParams param);

  public void removeAllViews();

  public void show();

  public void setTouchInterceptor(TouchInterceptor touchInterceptor);

  public void setMode(int mode);

  public void setOnScrollListener(ViewStateListener viewScrollListener);

  public void setOnPageChangeListener(ViewEventListener viewPageChangeListener);

  public void setOnRefreshListener(LifecycleComponent mOnRefreshListener);

  public void setBackgroundColor(int color);
  
  public void addTouchInterceptor(TouchInterceptor touchInterceptor);
  
  public static interface TouchInterceptor {
    /**
     * Returns true when the container should intercept the given motion event.
     */
    public boolean isNeedInterceptTouchEvent(MotionEvent ev);
  }

}
