/*
 * Callback told which curve scroll view scrolled, and to which position.
 */
package unnamed;

import com.evtanix.android.component.CurveHorizontalScrollView;

public interface ScrollToListener {

    void onScrollTo(CurveHorizontalScrollView source, int l, int t);
}
