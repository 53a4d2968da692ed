/*
 * Contract for a view that may slide, with callbacks that report its sliding distance and offset.
 */
package unnamed;

import android.view.View;

public interface Slidable {

    boolean allowToSlid();

    View getSlidingView();

    int getFixedViewWidth();

    int onPreIdle(int slidingDistance);

    void onSliding(int slidingOffset);
}
