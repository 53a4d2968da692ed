/*
 * Shows a RecyclerView list of stock entries of two kinds, inquiry and subscription, with a header
 * row placed before the first entry of each kind. setDataList stores the raw list, and parseData
 * turns it into titleItemList, the row list that every adapter callback indexes by position, plus
 * a count per kind for the header text. Each row's beanType picks its view type, so header rows
 * and stock rows get different layouts and holders. MyItemDecoration reads the same row list to
 * add a gap above each header that is not the first row.
 */
package com.evtanix.android.weituo.zxqygz.view;

import android.content.Context;
import android.graphics.Rect;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.zxqygz.bean.InquiryPriceItemBean;
import com.evtanix.lib.hxui.R;

import java.util.ArrayList;
import java.util.List;

public class ZxqygzNewStockAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;

    /**
     * Raw list as last passed to setDataList; only parseData reads it.
     */
    public List<InquiryPriceItemBean> dataList;
    /**
     * Rows actually displayed: the raw items plus synthetic header beans. It is null until
     * setDataList is first called, which getItemCount reports as zero rows.
     */
    public List<InquiryPriceItemBean> titleItemList;

    /**
     * Entries of each kind from the last parse, shown in the header text at bind time.
     */
    public int xunjiaCount;
    public int shengouCount;

    /**
     * The two header codes are also written into the synthetic beans' beanType, so getItemViewType
     * can return a header row's beanType unchanged.
     */
    public static final int TYPE_ITEM = 0;
    public static final int TYPE_XUNJIA_TITLE = 100;
    public static final int TYPE_SHENGOU_TITLE = 200;

    public ZxqygzNewStockAdapter(Context context) {
        this.context = context;
    }

    private void parseData() {
        // On empty or null input the counts reset and titleItemList is emptied; the caller still
        // has to notify a change.
        if (dataList == null || dataList.size() == 0) {
            titleItemList = new ArrayList<>();
            xunjiaCount = 0;
            shengouCount = 0;
            return;
        }
        // Sized to the raw list, though up to two header rows are added, so it may grow once.
        List<InquiryPriceItemBean> itemsTempList = new ArrayList<>(dataList.size());
        int tempXunjiaCount = 0;
        int tempShengouCount = 0;
        // Example: raw [A inquiry, B subscription, C inquiry] becomes [inquiry header, A,
        // subscription header, B, C], with xunjiaCount 2 and shengouCount 1; items are not
        // regrouped by kind.
        for (int i = 0; i < dataList.size(); i++) {
            InquiryPriceItemBean itemBean = dataList.get(i);
            // beanType 3362 marks a subscription (shengou) item, everything else is an inquiry (xunjia) item
            if (itemBean.beanType == 3362) {
                tempShengouCount++;
                // A header is inserted only when a kind's count first reaches 1, so each kind gets
                // at most one header, placed right before its first entry.
                if (tempShengouCount == 1) {
                    InquiryPriceItemBean itemTitle = new InquiryPriceItemBean();
                    itemTitle.beanType = TYPE_SHENGOU_TITLE;
                    itemsTempList.add(itemTitle);
                }
            } else {
                tempXunjiaCount++;
                if (tempXunjiaCount == 1) {
                    InquiryPriceItemBean itemTitle = new InquiryPriceItemBean();
                    itemTitle.beanType = TYPE_XUNJIA_TITLE;
                    itemsTempList.add(itemTitle);
                }
            }
            itemsTempList.add(itemBean);
        }
        // Fields are set only after the loop, and a new list object replaces the old one on every
        // parse.
        titleItemList = itemsTempList;
        xunjiaCount = tempXunjiaCount;
        shengouCount = tempShengouCount;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = null;

        // Both header types share one layout; their text is set in onBindViewHolder.
        if (viewType == TYPE_SHENGOU_TITLE || viewType == TYPE_XUNJIA_TITLE) {
            v = LayoutInflater.from(parent.getContext())
                    .inflate(com.evtanix.plat.android.R.layout.view_zxqygz_new_stock_item_title, parent, false);
            return new TitleHolder(v);
        } else {
            v = LayoutInflater.from(parent.getContext())
                    .inflate(com.evtanix.plat.android.R.layout.view_zxqygz_new_stock_item, parent, false);
            return new ItemHolder(v);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemHolder) {
            // Positions map straight into titleItemList because the headers are part of it.
            InquiryPriceItemBean itemBean = titleItemList.get(position);
            ItemHolder itemHolder = (ItemHolder) holder;
            itemHolder.update(itemBean, position);
        } else if (holder instanceof TitleHolder) {
            // The view type is read again from the row to choose which count and title string to
            // show.
            int type = getItemViewType(position);
            TitleHolder titleHolder = (TitleHolder) holder;

            if (type == TYPE_XUNJIA_TITLE) {
                titleHolder.update(getSpan(context.getResources().getString(
                        com.evtanix.plat.android.R.string.zxqygz_new_stock_xunjia_title), "" + xunjiaCount));
            } else if (type == TYPE_SHENGOU_TITLE) {
                titleHolder.update(getSpan(context.getResources().getString(
                        com.evtanix.plat.android.R.string.zxqygz_new_stock_shengou_title), "" + shengouCount));
            }
        }
    }

    private SpannableString getSpan(String text, String count) {
        String indexString = "count";
        // The placeholder index is found before replacement, and the count is inserted at that
        // same index, so the span lands on the inserted digits. Example: "count new" with count
        // "12" becomes "12 new", colored from 0 to 2.
        int index = text.indexOf(indexString);

        // A title without the placeholder is shown as is, with no count and no color.
        if (index == -1) {
            return new SpannableString(text);
        }

        // Only the first occurrence of the placeholder is replaced.
        text = text.replaceFirst(indexString,
                count);

        SpannableString sp = new SpannableString(text);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ThemeManager.getColor(context,
                R.color.hxui_common_color_red));
        sp.setSpan(foregroundColorSpan, index, index + count.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sp;
    }

    @Override
    public int getItemViewType(int position) {
        InquiryPriceItemBean itemBean = titleItemList.get(position);
        if (itemBean.beanType == TYPE_SHENGOU_TITLE || itemBean.beanType == TYPE_XUNJIA_TITLE) {
            return itemBean.beanType;
        }
        return TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        // Before the first setDataList call there is no row list yet.
        if (titleItemList != null) {
            return titleItemList.size();
        }
        return 0;
    }

    /**
     * The decoration keeps the row list that exists when it is created; since each parse assigns a
     * new list, it must be created after setDataList so it indexes the same rows as the adapter.
     */
    public MyItemDecoration createItemDecoration() {
        MyItemDecoration myItemDecoration = new MyItemDecoration();
        myItemDecoration.setDataList(titleItemList);
        return myItemDecoration;
    }

    public void setDataList(List<InquiryPriceItemBean> dataList) {
        this.dataList = dataList;
        // Only rebuilds rows and counts; the caller still has to notify the adapter of the change.
        parseData();
    }

    public static class ItemHolder extends RecyclerView.ViewHolder {
        public TextView tvStockName;
        public TextView tvStockCode;

        public ItemHolder(@NonNull View itemView) {
            super(itemView);
            tvStockName = itemView.findViewById(com.evtanix.plat.android.R.id.tvStockName);
            tvStockCode = itemView.findViewById(com.evtanix.plat.android.R.id.tvStockCode);
        }

        public void update(InquiryPriceItemBean itemBean, int position) {
            tvStockName.setText(itemBean.stockName);
            tvStockCode.setText(itemBean.stockCode);
        }
    }

    public static class TitleHolder extends RecyclerView.ViewHolder {
        public TextView tvTitle;

        public TitleHolder(@NonNull View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(com.evtanix.plat.android.R.id.tvTitle);
        }

        public void update(SpannableString title) {
            tvTitle.setText(title);
        }
    }


    /**
     * An inner class, so it uses the adapter's context and the view-type constants.
     */
    public class MyItemDecoration extends RecyclerView.ItemDecoration {
        public List<InquiryPriceItemBean> dataList;

        public int space;

        public MyItemDecoration() {
            // Spacing is resolved once, when the decoration is constructed.
            space = (int) context.getResources().getDimension(R.dimen.hxui_dp_10);
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            //拿到view的描述索引
            int index = parent.getChildAdapterPosition(view);
            InquiryPriceItemBean cacBean = getData(index);
            int cacItemType = cacBean.beanType;
            if (cacItemType == TYPE_SHENGOU_TITLE || cacItemType == TYPE_XUNJIA_TITLE) {
                // A header in the first row gets no top gap, so the list starts flush.
                if (index == 0) {
                    return;
                }
                outRect.top = space;
            } else {
                // Stock rows keep the default offsets.
                super.getItemOffsets(outRect, view, parent, state);
            }
        }

        private InquiryPriceItemBean getData(int position) {
            return dataList.get(position);
        }

        public void setDataList(List<InquiryPriceItemBean> dataList) {
            this.dataList = dataList;
        }
    }
}
