/*
 * Declares how a host gets, binds and counts item views by position and view type.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

public interface ViewProvider {

    void bindView(int viewType, View view, ViewGroup parent);

    View getView(int viewType, int position, View view);


    View getItemView(int position);

    int getViewTypeCount();
}
