/*
 * Binds a list of ShareBean entries to grid cells and forwards a click on a cell to one listener.
 * Each cell shows the entry's name and icon resource. The click passes the entry, its position and
 * the stored local image path. The data list, image path and listener are set through their
 * setters and read only when cells are bound or clicked. setShareDataList swaps the list reference
 * without notifying the adapter, so it should run before the RecyclerView binds.
 */
package com.android.ui.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvirex.android.sharemodule.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享布局自定义适配器
 */
public class ShareAdapter extends RecyclerView.Adapter<ShareAdapter.ViewHolder> {
    public OnItemClickListener onItemClickListener;
    /**
     * Passed unchanged to every click callback; stays null when setShareLocalImgPath is never
     * called.
     */
    public String mLocalImgPath;
    public Context mContext;
    /**
     * Starts empty so getItemCount returns 0 before data is set; getItemCount calls size() on
     * whatever list is stored here.
     */
    public List<ShareBean> mList = new ArrayList<>();

    public ShareAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * 设置条目点击监听
     *
     * @param onItemClickListener 点击接口监听
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * 设置分享item数据
     *
     * @param list 分享功能数据列表
     */
    public void setShareDataList(List<ShareBean> list) {
        this.mList = list;
    }

    /**
     * 设置本地图片地址
     *
     * @param imgPath 本地地址
     */
    public void setShareLocalImgPath(String imgPath) {
        this.mLocalImgPath = imgPath;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // The listener is checked at click time rather than bind time, so a listener set after
        // binding still receives clicks; the position passed is the one captured when this cell
        // was bound.
        final ShareBean shareBean = mList.get(position);
        holder.tvShareName.setText(shareBean.getShareName());
        holder.ivShareIco.setImageResource(shareBean.getShareIco());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != onItemClickListener) {
                    onItemClickListener.onItemClick(shareBean, position, mLocalImgPath);
                }
            }
        });
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against the parent with attachToRoot false, so the item root gets layout params
        // from the parent while RecyclerView itself attaches the view.
        View view = LayoutInflater.from(mContext).inflate(R.layout.tk_item_share, parent, false);
        return new ViewHolder(view);
    }

    /**
     * 分享布局item类
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView ivShareIco;
        public TextView tvShareName;

        public ViewHolder(View itemView) {
            super(itemView);
            ivShareIco = itemView.findViewById(R.id.iv_share_ico);
            tvShareName = itemView.findViewById(R.id.tv_share_name);
        }

    }

    /**
     * 分享布局点击接口
     */
    public interface OnItemClickListener {

        /**
         * 条目点击回调
         *
         * @param shareBean     已保存的条目数据
         * @param position      点击条目脚标
         * @param shareImageUrl 分享图片路径
         */
        void onItemClick(ShareBean shareBean, int position, String shareImageUrl);
    }

}
