package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evtanix.android.component.PersonalInfoChangCheng;

/**
 * 个人信息页的列表，每次按页面当前字段生成的项显示：标题行一行，值行为标题和值两行
 */
public class InfoAdapter extends BaseAdapter {

    private final PersonalInfoChangCheng page;

    public InfoAdapter(PersonalInfoChangCheng page, Object unused) {
        this.page = page;
    }

    @Override
    public int getCount() {
        return PersonalInfoChangCheng.getItemList(page).size();
    }

    @Override
    public Object getItem(int position) {
        return PersonalInfoChangCheng.getItemList(page).get(position);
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
        return ((InfoItem) getItem(position)).type == PersonalInfoChangCheng.ITEM_TYPE_TITLE ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        InfoItem item = (InfoItem) getItem(position);
        View view = convertView;
        if (view == null) {
            view = PersonalInfoChangCheng.getInflater(page).inflate(getItemViewType(position) == 0
                    ? android.R.layout.simple_list_item_1 : android.R.layout.simple_list_item_2, parent, false);
        }
        ((TextView) view.findViewById(android.R.id.text1)).setText(item.title);
        TextView value = (TextView) view.findViewById(android.R.id.text2);
        if (value != null) {
            value.setText(item.value);
        }
        return view;
    }
}
