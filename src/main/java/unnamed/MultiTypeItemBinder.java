/*
 * Base for per-type item binders used with a multi-type RecyclerView adapter: a subclass inflates
 * its view holder into the parent and fills it from one item of type T.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.android.view.base.recyclerview.MultiTypeAdapter;

public abstract class MultiTypeItemBinder<T, VH extends RecyclerView.ViewHolder> {

    public MultiTypeAdapter adapter;

    @NonNull
    public abstract VH onCreateViewHolder(@NonNull LayoutInflater inflater,
                                          @NonNull ViewGroup parent);

    public abstract void onBindViewHolder(@NonNull VH holder, @NonNull T t);

}
