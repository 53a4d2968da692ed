/*
 * Recycles row views: a row is inflated once with both icons hidden, and each getView refills the
 * text and selected state, so a reused row keeps nothing from its previous position.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evtanix.android.component.HexinSpinnerExpandViewWeiTuo;
import com.evtanix.plat.android.R;

/**
 * HexinSpinnerExpandViewWeiTuo 的列表：每行一个文字（LinearLayout 里的 yyb_text），
 * 设置时给的序号那一行显示为选中。
 */
public class SpinnerAdapter extends BaseAdapter {

    private final Context context;
    private final String[] items;
    private final int selectedIndex;

    public SpinnerAdapter(HexinSpinnerExpandViewWeiTuo owner, Context context, String[] items, int selectedIndex) {
        this.context = context;
        this.items = items;
        this.selectedIndex = selectedIndex;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    public int getCount() {
        // A null array counts as empty, so the list asks for no rows.
        return items == null ? 0 : items.length;
    }

    @Override
    public Object getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.component_weituo_login_yyb_list_item_new, parent, false);
            // Icons are hidden only when a row is inflated; recycled rows were inflated here and
            // are already hidden.
            view.findViewById(R.id.image_icon).setVisibility(View.GONE);
            view.findViewById(R.id.delete_icon).setVisibility(View.GONE);
        }
        String item = items[position];
        ((TextView) view.findViewById(R.id.yyb_text)).setText(item != null ? item.trim() : "");
        // Set on every call, so a recycled row that was selected is cleared; a selectedIndex
        // outside the range selects no row.
        view.setSelected(position == selectedIndex);
        return view;
    }
}
