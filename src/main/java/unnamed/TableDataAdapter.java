package unnamed;

import android.view.View;
import android.widget.TableLayout;
import android.widget.TextView;

/**
 * Subclasses must supply titles, data ids, column count and moved ids. Every view hook defaults to
 * null and setItemData to false.
 */
public abstract class TableDataAdapter {

    /** 行的titie名称
     */
    public abstract String[] getTitles();

    /** 每个整型的传值类型
     */
    public abstract int[] getDataIds();

    /** 列数
     */
    public abstract int getTableColumn();

    /** 标题头，可为null
     */
    public View getTitleView(){
        return null;
    }

    /** 数值显示布局，可为null
     */
    public View getValueView(){
        return null;
    }

    /** 数值显示布局
     */
    public View getItemView(int position){
        return null;
    }
    /** 设置item的值
     */
    public boolean setItemData(TextView tv,int position,String text){
        // The default leaves tv untouched and returns false.
        return false;
    };

    /** 行布局参数，可为null
     */
    public TableLayout.LayoutParams getRowLayoutParam(){
        return null;
    };

    public abstract int[] getMovedDataIds();

}
