/*
 * Data binding adapter that sets the adapter given by a layout's "adapter" attribute on the
 * RecyclerView.
 */
package unnamed;

import androidx.databinding.BindingAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.android.component.databinding.IComponent;

public class RecyclerViewBindings {

    @BindingAdapter("adapter")
    public void bindAdapter(IComponent component, RecyclerView recyclerView, RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
    }

}
