/*
 * Splits a list of MenuListViewWeituo.MenuItemData, which several adapters can share, into pages
 * of grid cells. The adapter for page mIndex covers list indexes from mIndex * mPagerSize up to
 * the next page boundary. A page size of 0 shows the whole list. getView inflates a cell once,
 * caches its image and text views in an RzrqItemHolder tag, and fills the title and iconResId
 * through getItem, so the page offset is applied in a single place.
 */
package com.evtanix.android.component.firstpage.staticpage.zhongxin.entry;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.base.MenuListViewWeituo;
import com.evtanix.plat.android.R;

import java.util.List;

public class RzrqGridViewAdapter extends BaseAdapter
{
    public int mIndex;
    public int mPagerSize;
    public Context context;
    public List<MenuListViewWeituo.MenuItemData> listData;

    public RzrqGridViewAdapter(Context context, List<MenuListViewWeituo.MenuItemData> listData, int index, int pagerSize)
    {
        this.context = context;
        this.listData = listData;
        mIndex = index;
        mPagerSize = pagerSize;
    }

    @Override
    public int getCount()
    {
        if (listData != null)
        {
            if (mPagerSize != 0)
            {
                // With 5 items and page size 4, page 0 gets 4 cells because 5 > 4, and page 1 gets
                // 5 - 4 = 1 cell because 5 <= 8.
                if (listData.size() <= (mIndex + 1) * mPagerSize)
                {
                    return listData.size() - (mIndex * mPagerSize);
                }
                return mPagerSize;
            }
            else
            {
                return listData.size();
            }
        }
        return 0;
    }

    @Override
    public MenuListViewWeituo.MenuItemData getItem(int position)
    {
        if (mPagerSize != 0)
        {
            // Turns the position on the page into a list index: on page 2 of size 4, position 0
            // maps to item 8.
            position = position + mIndex * mPagerSize;
        }
        return listData.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        if (mPagerSize != 0)
        {
            position = position + mIndex * mPagerSize;
        }
        // The id is the list index, so ids stay unique across all pages built over the same list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        RzrqItemHolder holder = null;
        // A null convertView means no cell was recycled, so the layout is inflated and its holder
        // stored as the tag; otherwise the stored holder is read back.
        if (convertView == null)
        {
            convertView = View.inflate(context, R.layout.item_gridview_for_first_page_custom, null);
            holder = new RzrqItemHolder();
            RzrqItemHolder.setImageView(holder, (ImageView) convertView.findViewById(R.id.imageView));
            RzrqItemHolder.setTextView(holder, (TextView) convertView.findViewById(R.id.textView));
            convertView.setTag(holder);
        }
        else
        {
            holder = (RzrqItemHolder) convertView.getTag();
        }

        // getItem已按页偏移
        RzrqItemHolder.getTextView(holder).setText(getItem(position).title);
        // Theme color and background are applied again on every bind, so recycled cells show the
        // current theme.
        RzrqItemHolder.getTextView(holder).setTextColor(ThemeManager.getColor(context, R.color.text_dark_color));
        RzrqItemHolder.getImageView(holder).setImageResource(getItem(position).iconResId);
        convertView.setBackgroundResource(ThemeManager.getDrawableRes(context,
                R.drawable.weituo_firstpage_menu_item_seletor));
        return convertView;
    }

    public static class RzrqItemHolder
    {
        public ImageView imageView;
        public TextView textView;

        public static ImageView getImageView(RzrqItemHolder _instance)
        {
            return _instance.imageView;
        }

        public static TextView getTextView(RzrqItemHolder _instance)
        {
            return _instance.textView;
        }

        public static ImageView setImageView(RzrqItemHolder _instance, ImageView imageView)
        {
            _instance.imageView = imageView;
            return imageView;
        }

        public static TextView setTextView(RzrqItemHolder _instance, TextView textView)
        {
            _instance.textView = textView;
            return textView;
        }
    }
}
