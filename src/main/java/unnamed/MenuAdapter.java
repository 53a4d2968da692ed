package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evtanix.android.component.FirstPage;

import java.util.Vector;

/**
 * 首页九宫格菜单：每项为图标在上、名称在下
 */
public class MenuAdapter extends BaseAdapter {

    private final FirstPage page;

    public MenuAdapter(FirstPage page) {
        this.page = page;
    }

    @Override
    public int getCount() {
        return FirstPage.getMenuNames(page).size();
    }

    @Override
    public Object getItem(int position) {
        return FirstPage.getMenuNames(page).get(position);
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
        Vector names = FirstPage.getMenuNames(page);
        item.setText(String.valueOf(names.get(position)));
        Bitmap[] bitmaps = FirstPage.getBitmaps(page);
        BitmapDrawable icon = null;
        if (bitmaps != null && position < bitmaps.length && bitmaps[position] != null) {
            icon = new BitmapDrawable(page.getResources(), bitmaps[position]);
        }
        item.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
        return item;
    }
}
