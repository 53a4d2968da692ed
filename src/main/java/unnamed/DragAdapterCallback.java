/*
 * Hooks for a drag-to-reorder RecyclerView: report a move and reset a view holder afterwards.
 */
package unnamed;

import androidx.recyclerview.widget.RecyclerView;

public interface DragAdapterCallback {
    void onItemMove(int fromPosition, int toPosition);

    void clearView(RecyclerView.ViewHolder recyclerViewHolder);
}
