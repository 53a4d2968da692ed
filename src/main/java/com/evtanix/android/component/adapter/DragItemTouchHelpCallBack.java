package com.evtanix.android.component.adapter;

import android.graphics.Canvas;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import unnamed.DragAdapterCallback;

/**
 * Lets an ItemTouchHelper drag rows of one chosen view type in any direction, with no swiping. A
 * move is allowed only when the dragged row and the target share that type and neither is among
 * the first lockNum positions. Allowed moves, and the end of a drag, are passed to the adapter
 * when it implements DragAdapterCallback; this class changes no data itself.
 */
public class DragItemTouchHelpCallBack extends ItemTouchHelper.Callback {

    public int dragType;
    public int lockNum;//锁定的个数

    public DragItemTouchHelpCallBack(@NonNull int dragType, @NonNull int lockNum) {
        this.dragType = dragType;
        this.lockNum = lockNum;
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // Lets the adapter reset the row's look once the drag or animation ends.
        if (recyclerView.getAdapter() instanceof DragAdapterCallback) {
            ((DragAdapterCallback) recyclerView.getAdapter()).clearView(viewHolder);
        }
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // With long-press dragging off, a drag starts only when ItemTouchHelper.startDrag is
        // called.
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView,
                                RecyclerView.ViewHolder viewHolder) {

        // Rows of any other view type get no drag flags, so they can't be picked up.
        int dragFlags = 0;
        if (viewHolder.getItemViewType() == dragType) {
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN
                    | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        }
        int swipeFlags = 0;
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        //viewHolder 被拖动的
        if (!isDraggable(recyclerView, viewHolder, target)) {
            return false;
        } else {
            if (recyclerView.getAdapter() instanceof DragAdapterCallback) {
                ((DragAdapterCallback) recyclerView.getAdapter()).onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
            }
            //交换位置
            return false;
        }
    }

    @Override
    public void onMoved(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, int fromPos, RecyclerView.ViewHolder target, int toPos, int x, int y) {
        super.onMoved(recyclerView, viewHolder, fromPos, target, toPos, x, y);
    }

    public boolean isDraggable(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Using the smaller position locks the first lockNum rows both ways, e.g. with lockNum 2,
        // dragging position 4 onto position 1 is refused because min is 1.
        int pos = Math.min(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        boolean result = false;
        if (viewHolder.getItemViewType() == target.getItemViewType() && viewHolder.getItemViewType() == dragType && pos >= lockNum) {
            result = true;
        }

        return result;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }
}
