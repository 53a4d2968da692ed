/*
 * Extends OnModelUpdateListener with a callback taking a table model, a list view and an int.
 */
package unnamed;

import com.evtanix.android.component.ColumnDragableListView;

public interface ModelUpdateListener extends OnModelUpdateListener {
    void onModelUpdate(TableModel2 tableModel, ColumnDragableListView columnDragableListView, int i);
}
