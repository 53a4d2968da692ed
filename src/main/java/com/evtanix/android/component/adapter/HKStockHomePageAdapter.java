/*
 * Shows a row of navigation items from HKStockHomePage, each with a themed icon and title, and
 * sends item clicks to one listener. setData copies the given items into the adapter's own list
 * and reloads all rows. Each row's width is the total width split among the items, at most five
 * per screen width. The adapter itself is the click listener of every row, and the value passed on
 * is read from the row's tag rather than from its position.
 */
package com.evtanix.android.component.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.hkstock.HKStockHomePage;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

public class HKStockHomePageAdapter extends RecyclerView.Adapter<HKStockHomePageAdapter.MyViewHolder> implements View.OnClickListener {

    public Context mContext;
    public ArrayList<HKStockHomePage.NaviItem> mDataBeanArrayList;
    public OnItemClickListener mOnItemClickListener = null;
    /**
     * Total width in pixels shared among the items.
     */
    public int mWidth;

    public HKStockHomePageAdapter(Context context,int width) {
        this.mDataBeanArrayList = new ArrayList<>();
        this.mContext = context;
        mWidth = width;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.page_weituo_ggt_homepage_item, parent, false);
        // One adapter instance handles clicks for every row; onClick tells rows apart by their
        // tag.
        view.setOnClickListener(this);
        MyViewHolder viewHolder = new MyViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        HKStockHomePage.NaviItem naviItem = mDataBeanArrayList.get(position);
        holder.mTextView.setText(naviItem.getTitle());
        holder.mImageView.setImageBitmap(ThemeManager.getTransformedBitmap(mContext,naviItem.getIconRes()));
        // The tag stores the item's content value, which onClick casts to Integer, so getContent
        // must yield an Integer.
        holder.itemView.setTag(naviItem.getContent());
        ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
        // Width is split evenly, but never into more than five parts, e.g. 1080 px gives 360 px
        // each for 3 items and 216 px each for 8 items.
        layoutParams.width = mWidth / mDataBeanArrayList.size();
        if (mDataBeanArrayList.size() > 5){
            layoutParams.width = mWidth / 5;
        }

    }

    /**
     * Copies the items, so later changes to the caller's list don't reach the adapter; the
     * argument must not be null, because ArrayList.addAll throws on null.
     */
    public void setData(List<HKStockHomePage.NaviItem> naviItemList) {
        mDataBeanArrayList.clear();
        mDataBeanArrayList.addAll(naviItemList);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mDataBeanArrayList.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.mOnItemClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            // The pos given to the listener is the item's content value from the tag, not its
            // adapter position.
            mOnItemClickListener.onItemClick(v,(Integer)v.getTag());
        }
    }

    /**
     * An inner class so it can use the adapter's mContext to theme the background and text color
     * once per created holder.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView mImageView;
        public TextView mTextView;
        public RelativeLayout mRelativeLayout;

        public MyViewHolder(View itemView) {
            super(itemView);
            mImageView = (ImageView) itemView.findViewById(R.id.iv_ggt);
            mTextView = (TextView) itemView.findViewById(R.id.tv_ggt);
            mRelativeLayout = (RelativeLayout) itemView.findViewById(R.id.rl_ggt);
            mRelativeLayout.setBackgroundResource(ThemeManager.getDrawableRes(mContext, R.drawable.weituo_firstpage_menu_item_seletor));
            mTextView.setTextColor(ThemeManager.getColor(mContext, R.color.weituo_firstpage_light_font_color));
        }
    }

    public interface OnItemClickListener{
        void onItemClick(View v,int pos);
    }
}
