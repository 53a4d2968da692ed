/*
 * Contract for creating head and item views for a given view type.
 */
package unnamed;

import android.content.Context;
import android.view.View;

public interface SlideTableLayoutManager {

    View generateHeadView(Context context, int viewType);

    View generateItemView(Context context, int viewType);
}
