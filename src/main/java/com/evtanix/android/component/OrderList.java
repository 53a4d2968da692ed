/*
 * Shows OrderItem titles as a single-choice list, with a selected or unselected check image on
 * each row, and reports taps to registered listeners. setData refills the inner adapter from a
 * Vector and re-checks the row at currentSelected. onItemClick updates currentSelected and then
 * calls every ItemSelectListener with the tapped position. getView picks each row's check image by
 * comparing its position with currentSelected, so that field decides the highlighted row.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class OrderList extends ListView implements AdapterView.OnItemClickListener {

    public OrderList.MyListAdapter adapter;
    /**
     * Listeners run in the order they were added; one added twice runs twice per tap.
     */
    public List<ItemSelectListener> listeners = new ArrayList<ItemSelectListener>(); //委托单选项列表
    /**
     * Zero-based position of the highlighted row; nothing here checks it against the adapter's
     * count.
     */
    public int currentSelected = 0;
    public OrderList(Context context) {
        super(context);
        init();
    }

    public OrderList(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public OrderList(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * 初始化数据
     */
    private void init() {
        adapter = new MyListAdapter();
        // Single-choice mode lets setItemChecked in setData mark exactly one row as checked.
        setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        setOnItemClickListener(this);
        setAdapter(adapter);
    }

    /**
     * 添加数据点击事件监听
     *
     * @param listener
     *
     */
    public void addClickListener(ItemSelectListener listener) {
        this.listeners.add(listener);
    }

    public int getCurrentSelect() {
        return currentSelected;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        // The themed divider is applied only on inflation from XML; a list built in code keeps the
        // default divider.
        setDivider(new ColorDrawable(ThemeManager.getColor(this.getContext(), R.color.wd_divider)));
        setDividerHeight(1);
    }

    /**
     * 列表选项点击,并回调监听函数
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Updated before the listeners run, so a listener calling getCurrentSelect already sees
        // the tapped position.
        this.currentSelected = position;
        synchronized (this.listeners) {
            if (listeners != null && !listeners.isEmpty()) {
                for (ItemSelectListener listener : listeners) {
                    listener.onItemSelected(position);
                }
            }
        }
    }

    /**
     * 清空点击事件监听列表
     */
    public void removeListener() {
        listeners.clear();
    }

    public void setCurrentSelected(int index) {
        this.currentSelected = index;
    }

    /**
     * 逐个把Item的数据加入 Adapter 中进行数据展示
     *
     * @param items
     */
    public void setData(Vector<OrderItem> items) {
        // items must be non-null. An empty vector returns without clearing, so three rows shown
        // earlier stay after an empty setData.
        int length = items.size();
        if (length > 0) {
            // Clearing first makes each call replace the rows instead of appending to them.
            adapter.init();
            for (int i = 0; i < length; i++) {
                OrderItem item = items.elementAt(i);
                adapter.addItem(item);
            }
            setAdapter(adapter);
            // With currentSelected 2 and five items, the third row is marked checked.
            setItemChecked(currentSelected, true);
        }
    }

    public class MyListAdapter extends BaseAdapter {

        public ArrayList<OrderItem> data = new ArrayList<>();

        public void addItem(OrderItem item) {
            // Null items are skipped, so the adapter can hold fewer rows than the vector passed to
            // setData.
            if (item == null)
                return;

            data.add(item);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public OrderItem getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView text;
            if (convertView == null) {
                // Inflation and theming run only without a recycled view; a recycled row keeps its
                // text color and background and gets only new text and a new image below.
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.simple_list_item_single_choice_hight, null);
                text = (TextView) convertView.findViewById(com.evtanix.R.id.text);
                text.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
                int resourceid = ThemeManager.getDrawableRes(getContext(), R.drawable.list_item_backgroud);
                convertView.setBackgroundResource(resourceid);
            } else {
                text = (TextView) convertView.findViewById(com.evtanix.R.id.text);
            }
            ImageView image = (ImageView) convertView.findViewById(R.id.checkImg);
            text.setText(getItem(position).getTitle());
            // Uses the outer list's currentSelected: when it is 2, row 2 gets the selected image
            // and every other row the unselected one.
            if (position == currentSelected) {
                image.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.font_setting_select));
            } else {
                image.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.font_setting_unselect));
            }
            return convertView;
        }

        public void init() {
            data.clear();
        }
    }

    /**
     * 委托列表的Item
     *
     */
    public static class OrderItem {

        /**
         * The only field this list displays; code travels with the item for the listeners' use.
         */
        public String title;
        public String code;

        public String getCode() {
            return code;
        }

        public String getTitle() {
            return title;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    public static class OrderRecord {
        public String title;
        public String code;

        public String getCode() {
            return title;
        }

        public String getTitle() {
            return code;
        }

        public void setCode(String code) {
            this.title = code;
        }

        public void setTitle(String title) {
            this.code = title;
        }
    }

    public interface ItemSelectListener {
        /**
         * Called when an item in the list is selected.
         *
         * @param index the index of selected item.
         */
        void onItemSelected(int index);
    }
}
