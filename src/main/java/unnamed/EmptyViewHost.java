/*
 * Contract for objects that accept an empty-state View through two setters.
 */
package unnamed;

import android.view.View;

public interface EmptyViewHost {
    void setEmptyView(View view);

    void setEmptyViewInternal(View view);
}
