/*
 * Binds InquiryPriceItemBean items into rows built from the view_zxqygz_inquiry_confirm_item
 * layout. Each row shows four label/value pairs and, when the item's isShowResult is set, a result
 * bar. For items whose tradeResult is not 3004, that bar is clickable and toggles the item's
 * isShowReason, which shows or hides its msg. Display state lives in the beans rather than the
 * holders, so it follows the item when rows are recycled.
 */
package com.evtanix.android.weituo.zxqygz.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.zxqygz.bean.InquiryPriceItemBean;
import com.evtanix.plat.android.R;

import java.util.List;

public class ZxqygzOneKeyTradeStockListAdapter extends RecyclerView.Adapter<ZxqygzOneKeyTradeStockListAdapter.StockViewHolder> {

    public List<InquiryPriceItemBean> dataList;

    /**
     * Keeps the caller's list reference and redraws every row; later changes to items in that list
     * show only when their rows are rebound.
     */
    public void setDataList(List<InquiryPriceItemBean> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    @Override public int getItemCount() {
        // A null list counts as zero rows, so the adapter can be attached before any data is set.
        return dataList != null ? dataList.size() : 0;
    }

    @Override public void onBindViewHolder(@NonNull StockViewHolder holder, int position) {
        // The position is passed through so the holder can rebind itself after a click.
        holder.update(dataList.get(position), position);
    }

    @NonNull @Override public StockViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_zxqygz_inquiry_confirm_item, parent, false);
        return new StockViewHolder(v);
    }

    public class StockViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView tvStockNameLabel;

        public TextView tvStockNameValue;

        public TextView tvStockCodeLabel;

        public TextView tvStockCodeValue;

        public TextView tvStockPriceLabel;

        public TextView tvStockPriceValue;

        public TextView tvStockNumberLabel;

        public TextView tvStockNumberValue;

        public View rlResultContainer;

        public TextView tvResult;

        public ImageView ivResultArrow;

        public TextView tvFailReason;

        public View vLineRight;

        /**
         * The item last bound; it stays null until the first update, and onClick flips its flag
         * and rebinds it.
         */
        public InquiryPriceItemBean bean;

        public int position;

        public StockViewHolder(@NonNull View itemView) {
            super(itemView);
            assignView(itemView);
        }

        private void assignView(@NonNull View itemView) {
            tvStockNameLabel = itemView.findViewById(R.id.tvStockNameLabel);
            tvStockNameValue = itemView.findViewById(R.id.tvStockNameValue);
            tvStockCodeLabel = itemView.findViewById(R.id.tvStockCodeLabel);
            tvStockCodeValue = itemView.findViewById(R.id.tvStockCodeValue);
            tvStockPriceLabel = itemView.findViewById(R.id.tvStockPriceLabel);
            tvStockPriceValue = itemView.findViewById(R.id.tvStockPriceValue);
            tvStockNumberLabel = itemView.findViewById(R.id.tvStockNumberLabel);
            tvStockNumberValue = itemView.findViewById(R.id.tvStockNumberValue);
            rlResultContainer = itemView.findViewById(R.id.rlResultContainer);
            tvResult = itemView.findViewById(R.id.tvResult);
            ivResultArrow = itemView.findViewById(R.id.ivResultArrow);
            tvFailReason = itemView.findViewById(R.id.tvFailReason);
            vLineRight = itemView.findViewById(R.id.vLineRight);
        }

        /**
         * Toggles the reason flag on the bean itself, so the expanded state survives recycling,
         * then redraws only this row.
         */
        @Override public void onClick(View v) {
            if (bean == null) {
                return;
            }
            bean.isShowReason = !bean.isShowReason;
            update(bean, position);
        }

        /**
         * Labels and values are set on every call because a recycled holder may still show another
         * item's text.
         */
        public void update(InquiryPriceItemBean item, int position) {
            bean = item;
            this.position = position;

            tvStockNameValue.setText(item.stockName);
            tvStockCodeValue.setText(item.stockCode);
            tvStockPriceValue.setText(item.priceInputStr);
            tvStockNumberValue.setText(item.numberInputStr);

            tvStockNameLabel.setText(item.stockNameLabel);
            tvStockCodeLabel.setText(item.stockCodeLabel);
            tvStockPriceLabel.setText(item.priceLabel);
            tvStockNumberLabel.setText(item.numberLabel);

            Context context = rlResultContainer.getContext();

            // 不需要显示结果信息时
            if (!item.isShowResult) {
                // 右侧分隔线不显示
                vLineRight.setVisibility(View.GONE);
                // 结果栏部分不显示
                rlResultContainer.setVisibility(View.GONE);
                // 背景透明的
                itemView.setBackgroundColor(context.getResources().getColor(R.color.transparent));
                // The return skips the arrow, reason text and click listener; they sit inside the
                // result bar, which is now GONE.
                return;
            }

            // From here on the result bar is visible, and both the arrow icon and the fail reason
            // follow isShowReason.
            rlResultContainer.setVisibility(View.VISIBLE);
            // 设置收起展开图标
            ivResultArrow.setImageResource(item.isShowReason ?
                    ThemeManager.getDrawableRes(context, R.drawable.arrow_up_condition) :
                    ThemeManager.getDrawableRes(context, R.drawable.arrow_down_condition));

            tvFailReason.setVisibility(item.isShowReason ? View.VISIBLE : View.GONE);

            // 下单成功
            if (item.tradeResult == 3004) {
                // A success (3004) hides the arrow and clears the click listener, so a holder
                // recycled from a failed item stops toggling. Any other result shows the arrow and
                // makes the bar clickable.
                tvResult.setText(
                        context.getResources().getString(R.string.zxqygz_one_key_trade_result_succeed_tip));
                ivResultArrow.setVisibility(View.GONE);
                rlResultContainer.setOnClickListener(null);
            } else {
                tvResult.setText(
                        context.getResources().getString(R.string.zxqygz_one_key_trade_result_failed_tip));
                ivResultArrow.setVisibility(View.VISIBLE);
                rlResultContainer.setOnClickListener(this);
            }

            // 右侧分隔线显示
            vLineRight.setVisibility(View.VISIBLE);
            // 设置失败原因
            tvFailReason.setText(item.msg);
            // 背景显示的
            itemView.setBackgroundResource(ThemeManager.getDrawableRes(context, R.drawable.round_shadow_bg));
        }
    }
}
