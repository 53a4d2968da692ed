package unnamed;

import com.evtanix.android.component.CurveHorizontalScrollView;

/**
 * 曲线横向滚动视图滚动的回调（即滚动视图自己的 OnScrollToListener）
 */
public interface ScrollToListener extends CurveHorizontalScrollView.OnScrollToListener {
    void onScrollTo(CurveHorizontalScrollView source, int l, int t);
}
