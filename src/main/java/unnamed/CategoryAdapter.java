package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evtanix.android.component.LianXunShiPing;

/**
 * 视频直播栏目列表，每行显示栏目名称
 */
public class CategoryAdapter extends BaseAdapter {

    private final LianXunShiPing page;

    public CategoryAdapter(LianXunShiPing page, Object unused) {
        this.page = page;
    }

    @Override
    public int getCount() {
        return LianXunShiPing.getCategories(page) == null ? 0 : LianXunShiPing.getCategories(page).size();
    }

    @Override
    public Object getItem(int position) {
        return LianXunShiPing.getCategories(page).get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = convertView instanceof TextView ? (TextView) convertView
                : (TextView) LayoutInflater.from(page.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
        view.setText(((CategoryItem) getItem(position)).name);
        return view;
    }
}
