/*
 * Callback for a fling on the curve horizontal scroll view, with its velocity.
 */
package unnamed;

import com.evtanix.android.component.CurveHorizontalScrollView;

/**
 * 曲线横向滚动视图快速滑动的回调
 */
public interface FlingListener {

    void onFling(CurveHorizontalScrollView source, int velocity);
}
