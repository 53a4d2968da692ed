/*
 * Shows a list of strings in a ListView that is already inside this LinearLayout's layout, and
 * styles that list from the theme once inflation finishes. setAdapter wraps the array in a
 * HexinSpinnerAdapter and registers this view as the list's item click listener. Each click is
 * then passed on to the SpinnerItemClickListener together with the adapter's type value, so the
 * receiver can tell which kind of list was tapped. clearData drops the adapter and listener
 * references, after which clicks are no longer passed on.
 */
package com.evtanix.android.weituo.component;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

/**
 * 首页交易登录，默认展开listview
 */

public class HexinSpinnerExpandViewWeiTuo extends LinearLayout implements AdapterView.OnItemClickListener {
    /**
     * Looked up in onFinishInflate, so the layout must contain a ListView with id
     * spinner_listview, and setAdapter only works after inflation has finished.
     */
    public ListView mAccountListView;
    public SpinnerItemClickListener mListener;
    public HexinSpinnerAdapter mAdapter;

    public HexinSpinnerExpandViewWeiTuo(Context context) {
        super(context);
    }

    public HexinSpinnerExpandViewWeiTuo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only the fields are cleared; the ListView keeps its adapter, but onItemClick stops
     * forwarding because it checks both fields.
     */
    public void clearData() {
        if (mAdapter != null) {
            mAdapter = null;
        }

        if (mListener != null) {
            mListener = null;
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        mAccountListView = (ListView) findViewById(R.id.spinner_listview);
        mAccountListView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.jiaoyi_login_pulldown_listview_bg));
        mAccountListView.setDivider(
                new ColorDrawable(ThemeManager.getColor(getContext(), R.color.list_divide_color)));
        // A one-pixel line between rows, drawn in the themed divider color set just above.
        mAccountListView.setDividerHeight(1);
        mAccountListView.setSelector(
                ThemeManager.getDrawableRes(getContext(), R.drawable.list_item_pressed_bg));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clicks before setAdapter or after clearData are ignored, because both references must be
        // present.
        if (mListener != null && mAdapter != null) {
            // The clicked row is cast to LinearLayout, so the row layout's root view must be one.
            mListener.onHexinSpinnerItemClick(parent, (LinearLayout) view, position, id, mAdapter.getType());
        }
    }

    /**
     * 设置数据
     *
     * @param stringArray
     */
    public void setAdapter(Context context, String[] stringArray, int type, SpinnerItemClickListener listener) {
        // Each call builds a new adapter, replacing the previous adapter and its type.
        mAdapter = new HexinSpinnerAdapter(context, stringArray, type);
        mAccountListView.setAdapter(mAdapter);
        mAccountListView.setOnItemClickListener(this);
        mListener = listener;
    }

    /**
     * 自定义Spinner的适配器
     */
    public class HexinSpinnerAdapter extends BaseAdapter {
        /**
         * Values a caller may pass as type; the adapter only stores and reports the value, and
         * rows are drawn the same way for either.
         */
        public static final int YYB_TYPE = 0;
        public static final int ACCOUNT_TYPE = 1;
        public Context context;
        public String[] yybStrs;
        public int type;

        public HexinSpinnerAdapter(Context context, String[] yybStrs, int type) {
            this.context = context;
            this.yybStrs = yybStrs;
            this.type = type;
        }

        public int getCount() {
            // The array must be non-null or this throws; an empty array shows no rows.
            return yybStrs.length;
        }

        public Object getItem(int position) {
            return yybStrs[position];
        }

        public long getItemId(int position) {
            // The position doubles as the id, so the id passed to onItemClick equals the position.
            return position;
        }

        public int getType() {
            return type;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            String tmpStr = yybStrs[position];
            ViewHolder holder;
            // New rows are inflated once and their views cached in a ViewHolder tag; recycled rows
            // reuse the cached views.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(this.context).inflate(R.layout.component_weituo_login_yyb_list_item,
                        null);
                holder.icon = (ImageView) convertView.findViewById(R.id.image_icon);
                holder.text = (TextView) convertView.findViewById(R.id.yyb_text);
                holder.icon.setImageResource(ThemeManager.getDrawableRes(context, R.drawable.jiaoyi_login_pulldown_listview_addqs_icon));
                holder.text.setTextColor(ThemeManager.getColor(context, R.color.text_dark_color));
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // These settings run on every bind, for new and recycled rows alike, so the icon is
            // always hidden and the text color is reset each time.
            holder.icon.setVisibility(View.GONE);
            holder.text.setTextColor(ThemeManager.getColor(context, R.color.text_dark_color));
            // A null entry shows as empty text; other entries are trimmed, so "  A " shows as "A".
            holder.text.setText(tmpStr != null ? tmpStr.trim() : "");
            holder.text.setGravity(Gravity.CENTER_VERTICAL);
            return convertView;
        }

        public class ViewHolder {
            public ImageView icon;
            public TextView text;
        }
    }

    public interface SpinnerItemClickListener {
        void onHexinSpinnerItemClick(AdapterView<?> parent, LinearLayout view, int position, long id, int type);
    }
}
