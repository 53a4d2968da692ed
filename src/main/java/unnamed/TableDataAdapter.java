/*
 * Subclasses must supply the four abstract members: data ids, titles, items per row and ids to
 * drop when empty. The five optional hooks return null or false by default, so a subclass
 * overrides only those it needs. getItemView is called per index.
 */
package unnamed;

import android.view.View;
import android.widget.TableLayout;
import android.widget.TextView;

/**
 * TableLayoutCtrlDataView 的数据适配器：给出要显示的数据id、标题和每行列数，
 * 其余方法返回null/false时由表格使用默认的行参数、标题和数值控件
 */
public abstract class TableDataAdapter {

    /**
     * 数据项的id，与标题一一对应
     */
    public abstract int[] getDataIds();

    public abstract String[] getTitles();

    /**
     * 每行显示的数据项个数
     */
    public abstract int getTableColumn();

    /**
     * 没有数据时不显示的数据项id
     */
    public abstract int[] getMovedDataIds();

    public TableLayout.LayoutParams getRowLayoutParam() {
        return null;
    }

    /**
     * 自定义的数据项View，须包含标题和数值控件
     */
    public View getItemView(int index) {
        return null;
    }

    public View getTitleView() {
        return null;
    }

    public View getValueView() {
        return null;
    }

    /**
     * 自行设置数值时返回true，表格不再做默认处理
     */
    public boolean setItemData(TextView tv, int index, String value) {
        return false;
    }
}
