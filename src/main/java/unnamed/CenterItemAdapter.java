package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evtanix.android.component.PersonalCenterChangCheng;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人中心页的列表：双行项显示姓名和账号，特殊项显示剩余金额和可用金额，单行项显示菜单名
 */
public class CenterItemAdapter extends BaseAdapter {

    private final PersonalCenterChangCheng page;
    private List<ListItem> items = new ArrayList<ListItem>();

    public CenterItemAdapter(PersonalCenterChangCheng page, Object unused) {
        this.page = page;
    }

    public void setItems(List<ListItem> items) {
        this.items = items;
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
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).type == PersonalCenterChangCheng.ITEM_TYPE_SINGLELINE ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListItem item = items.get(position);
        View view = convertView;
        if (view == null) {
            view = PersonalCenterChangCheng.getInflater(page).inflate(getItemViewType(position) == 0
                    ? android.R.layout.simple_list_item_1 : android.R.layout.simple_list_item_2, parent, false);
        }
        TextView first = (TextView) view.findViewById(android.R.id.text1);
        TextView second = (TextView) view.findViewById(android.R.id.text2);
        if (item.type == PersonalCenterChangCheng.ITEM_TYPE_SPACIAL) {
            first.setText(item.content.get("left"));
            second.setText(item.content.get("avable"));
        } else {
            first.setText(item.content.get("name"));
            if (second != null) {
                second.setText(item.content.get("account"));
            }
        }
        return view;
    }
}
