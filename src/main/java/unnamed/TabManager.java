/*
 * Contract for dispatching an event to a component list and for filling caller-supplied
 * SparseArrays, keyed by index, from a view group.
 */
package unnamed;

import android.util.SparseArray;
import android.view.ViewGroup;
import com.evtanix.android.ui.Component;
import java.util.List;

public interface TabManager {

    void dispatchEvent(int event, List<Component> uiComponents);

    void findTabComponents(ViewGroup parent, int index, SparseArray<List<Component>> array);

    void findTopViewModeListener(ViewGroup view, int index, SparseArray<TopViewModeListener> list);
}
