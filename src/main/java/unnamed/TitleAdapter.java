/*
 * List adapter over a string array. Each row is a single-line platform list item that shows one
 * title, and replacing the array refreshes the list.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * 菜单列表，每行显示一个标题
 */
public class TitleAdapter extends BaseAdapter {

    private final View owner;
    private String[] titles;

    /**
     * @param owner 列表所在的页面
     */
    public TitleAdapter(View owner, Object unused) {
        // The owner's context is used later to inflate the rows.
        this.owner = owner;
    }

    public void setTitles(String[] titles) {
        this.titles = titles;
        // Tells the list to read getCount again and redraw with the new titles.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return titles == null ? 0 : titles.length;
    }

    @Override
    public Object getItem(int position) {
        // With no titles or a position out of range the result is null, and getView shows null as
        // empty text.
        if (titles == null || position < 0 || position >= titles.length) {
            return null;
        }
        return titles[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view;
        // A recycled view is reused only if it is a TextView; otherwise a new row is inflated, and
        // the cast relies on that layout's root being a TextView.
        if (convertView instanceof TextView) {
            view = (TextView) convertView;
        } else {
            view = (TextView) LayoutInflater.from(owner.getContext())
                    .inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        Object title = getItem(position);
        // A null entry in the array is also shown as empty text.
        view.setText(title == null ? "" : title.toString());
        return view;
    }
}
