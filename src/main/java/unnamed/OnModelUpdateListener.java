/*
 * Callback handed the updated TableModel2, its list view and an x scroll value.
 */
package unnamed;

import com.evtanix.android.component.ColumnDragableListView;

/**
 * 表格数据模型更新的监听
 */
public interface OnModelUpdateListener {

    void onModelUpdate(TableModel2 tableModel, ColumnDragableListView listView, int scrollToX);
}
