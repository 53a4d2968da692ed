/*
 * Fills one page of a grid from a list of ItemBean entries that several adapters can share. The
 * adapter for page mIndex shows at most mPagerSize items, starting at list index mIndex *
 * mPagerSize, so a set of these adapters splits one list into pages. A page size of 0 turns paging
 * off and shows the whole list. Each cell is inflated once and its image and text views are cached
 * in a GridItemHolder tag. The cell is then filled with the item's name, its int as an image
 * resource, and theme colors.
 */
package com.evtanix.android.component.firstpage.staticpage.zhongxin.entry;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

import java.util.List;

public class GridViewAdapter extends BaseAdapter
{
    public int mIndex;
    public int mPagerSize;
    public Context context;
    public List<ItemBean> listData;

    public GridViewAdapter(Context context, List<ItemBean> listData, int index, int pagerSize)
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
                // This covers the last or a short page. With 10 items and page size 8, index 1
                // gives 10 <= 16, so 10 - 8 = 2 cells; index 0 gives 10 > 8, so a full 8 cells.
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
    public ItemBean getItem(int position)
    {
        if (mPagerSize != 0)
        {
            // Turns the position on the page into a list index: position 1 on page 1 of size 8
            // reads item 9.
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        GridItemHolder holder = null;
        // A recycled cell's holder is reused, so findViewById runs only when a cell is first
        // inflated.
        if (convertView == null)
        {
            convertView = View.inflate(context, R.layout.item_gridview_for_first_page_custom, null);
            holder = new GridItemHolder();
            GridItemHolder.setImageView(holder, (ImageView) convertView.findViewById(R.id.imageView));
            GridItemHolder.setTextView(holder, (TextView) convertView.findViewById(R.id.textView));
            convertView.setTag(holder);
        }
        else
        {
            holder = (GridItemHolder) convertView.getTag();
        }

        if (mPagerSize != 0)
        {
            position = position + mIndex * mPagerSize;
        }
        GridItemHolder.getTextView(holder).setText(listData.get(position).getItemName());
        // Color and background are read from ThemeManager on every bind, so a reused cell shows
        // the current theme.
        GridItemHolder.getTextView(holder).setTextColor(ThemeManager.getColor(context, R.color.text_dark_color));
        GridItemHolder.getImageView(holder).setImageResource(listData.get(position).getItemUrl());
        convertView.setBackgroundResource(ThemeManager.getDrawableRes(context,
                R.drawable.weituo_firstpage_menu_item_seletor));
        return convertView;
    }

    public static class GridItemHolder
    {
        public ImageView imageView;
        public TextView textView;

        public static ImageView getImageView(GridItemHolder _instance)
        {
            return _instance.imageView;
        }

        public static TextView getTextView(GridItemHolder _instance)
        {
            return _instance.textView;
        }

        public static ImageView setImageView(GridItemHolder _instance, ImageView imageView)
        {
            _instance.imageView = imageView;
            return imageView;
        }

        public static TextView setTextView(GridItemHolder _instance, TextView textView)
        {
            _instance.textView = textView;
            return textView;
        }
    }
}
