/*
 * List adapter for a home feature page: setItems replaces the array and triggers a refresh, and
 * each row is a single TextView showing the title of its item.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * 功能首页的列表，每行显示一项的标题
 */
public class FirstPageAdapter extends BaseAdapter {

    private final View owner;
    private FirstPageItem[] items;

    /**
     * @param owner 列表所在的首页
     */
    public FirstPageAdapter(View owner, Object unused) {
        this.owner = owner;
    }

    public void setItems(FirstPageItem[] items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.length;
    }

    @Override
    public Object getItem(int position) {
        // A null array or an out-of-range position gives null instead of throwing.
        if (items == null || position < 0 || position >= items.length) {
            return null;
        }
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view;
        // Reuses the recycled row only when it is a TextView; otherwise inflates the platform
        // single-line layout, using parent only for layout params and not attaching to it.
        if (convertView instanceof TextView) {
            view = (TextView) convertView;
        } else {
            view = (TextView) LayoutInflater.from(owner.getContext())
                    .inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        FirstPageItem item = (FirstPageItem) getItem(position);
        // A missing item shows an empty row.
        view.setText(item == null ? "" : item.title);
        return view;
    }
}
