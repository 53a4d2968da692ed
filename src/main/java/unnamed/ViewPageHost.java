/*
 * One-method interface for a host that can show a whole-page View.
 */
package unnamed;

import android.view.View;

/**
 * 可以显示整页视图的宿主
 */
public interface ViewPageHost {

    void showViewPage(View view);
}
