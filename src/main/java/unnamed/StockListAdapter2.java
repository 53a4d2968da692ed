/*
 * Shows a list of StockItem objects as plain text rows of "code  name" in one ArrayList owned by
 * the adapter. Callers change that list through getItems(), and the adapter reads it directly in
 * each getView, so changes show only after a notifyDataSetChanged() call. Row views are TextViews
 * that are reused.
 */
package unnamed;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 股票代码输入框下方服务器返回的股票列表(如可卖持仓)，每行显示“代码 名称”。
 * 调用方直接改 getItems() 里的 StockItem，再 notifyDataSetChanged()。
 */
public class StockListAdapter2 extends BaseAdapter {

    private final Context context;
    /**
     * A raw list, and each element is cast to StockItem when read. Any other type added here fails
     * with ClassCastException.
     */
    private final ArrayList items = new ArrayList();

    public StockListAdapter2(Context context) {
        this.context = context;
    }

    public ArrayList getItems() {
        // Returns the stored list itself, not a copy.
        return items;
    }

    /** 第 position 行的股票代码 */
    public String getStockCode(int position) {
        // An out-of-range position gives null here, while getItem throws for the same position.
        if (position < 0 || position >= items.size()) {
            return null;
        }
        return ((StockItem) items.get(position)).getCode();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, so ids are not stable after the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled views are assumed to be TextViews, because this adapter only creates those.
        TextView textView = (TextView) convertView;
        if (textView == null) {
            textView = new TextView(context);
            // 10dp is turned into pixels using the screen density. For example, at density 3.0 the
            // padding is 30 px on every side.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                    context.getResources().getDisplayMetrics());
            textView.setPadding(padding, padding, padding, padding);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        }
        StockItem item = (StockItem) items.get(position);
        String code = item.getCode();
        String name = item.getName();
        // A null code or name is shown as an empty string, so a row with only a code reads "600000
        // ".
        textView.setText((code == null ? "" : code) + "  " + (name == null ? "" : name));
        return textView;
    }
}
