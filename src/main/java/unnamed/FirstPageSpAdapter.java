package unnamed;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evtanix.android.component.FirstPageSp;

/**
 * 首页宫格：每项为 RESOURCEIDS 的图标在上、SELECT_NAME 的名称在下
 */
public class FirstPageSpAdapter extends BaseAdapter {

    private final FirstPageSp page;

    public FirstPageSpAdapter(FirstPageSp page) {
        this.page = page;
    }

    @Override
    public int getCount() {
        return FirstPageSp.SELECT_NAME.length;
    }

    @Override
    public Object getItem(int position) {
        return FirstPageSp.SELECT_NAME[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView item;
        if (convertView instanceof TextView) {
            item = (TextView) convertView;
        } else {
            item = new TextView(page.getContext());
            item.setGravity(Gravity.CENTER);
        }
        item.setText(FirstPageSp.SELECT_NAME[position]);
        item.setCompoundDrawablesWithIntrinsicBounds(0, FirstPageSp.RESOURCEIDS[position], 0, 0);
        return item;
    }
}
