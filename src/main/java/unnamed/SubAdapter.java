package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evtanix.android.component.LianXunProduct;

import org.json.JSONObject;

/**
 * 联讯产品页一个栏目的产品列表，每项显示产品标题（title）
 */
public class SubAdapter extends BaseAdapter {

    private final LianXunProduct page;

    public SubAdapter(LianXunProduct page) {
        this.page = page;
    }

    @Override
    public int getCount() {
        return LianXunProduct.getSubItems(page).size();
    }

    @Override
    public Object getItem(int position) {
        return LianXunProduct.getSubItems(page).get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : LayoutInflater.from(parent.getContext())
                .inflate(android.R.layout.simple_list_item_1, parent, false);
        ((TextView) view).setText(((JSONObject) getItem(position)).optString("title"));
        return view;
    }
}
