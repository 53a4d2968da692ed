package unnamed;

import com.evtanix.android.component.CurveHorizontalScrollView;

/**
 * 曲线横向滚动视图快速滑动的回调（即滚动视图自己的 OnFlingListener）
 */
public interface FlingListener extends CurveHorizontalScrollView.OnFlingListener {
    void onFling(CurveHorizontalScrollView source, int velocity);
}
