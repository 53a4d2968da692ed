/*
 * Base for one data type's binding in a multi-type RecyclerView list: subclasses inflate their
 * ViewHolder from the given inflater and parent and fill it from an item. The payload overload
 * falls back to a full rebind and getItemId falls back to NO_ID, so subclasses override them only
 * for partial updates or stable ids.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * 多类型列表中一种数据的视图绑定：创建ViewHolder，并把数据绑定到ViewHolder
 *
 * @param <T>  数据类型
 * @param <VH> ViewHolder类型
 */
public abstract class ItemBinder<T, VH extends RecyclerView.ViewHolder> {

    @NonNull
    public abstract VH onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent);

    public abstract void onBindViewHolder(@NonNull VH holder, @NonNull T item);

    /**
     * 局部刷新，默认整项重新绑定
     */
    public void onBindViewHolder(@NonNull VH holder, @NonNull T item, @NonNull List<Object> payloads) {
        onBindViewHolder(holder, item);
    }

    /**
     * 数据项的id，默认没有稳定id
     */
    public long getItemId(@NonNull T item) {
        return RecyclerView.NO_ID;
    }

    /**
     * holder在列表中的位置
     */
    protected final int getPosition(@NonNull RecyclerView.ViewHolder holder) {
        return holder.getAdapterPosition();
    }
}
