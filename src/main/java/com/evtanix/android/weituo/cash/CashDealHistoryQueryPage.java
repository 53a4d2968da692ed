/*
 * Shows the cash trading history for page 21273 as a list. handleTableDataReply turns each row of
 * the reply into a DealItem, replaces dealListItem with the new list and sets a fresh
 * DealListAdapter. The adapter reads dealListItem and binds each item through a DealViewHolder. A
 * reply with no rows or a missing column leaves the current list as it is.
 */
package com.evtanix.android.weituo.cash;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.AutoScaleTextView;
import com.evtanix.android.view.base.MLinearLayout;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.StringUtils4;

/**
 * 现金快速理财交易明细查询页面
 */

public class CashDealHistoryQueryPage extends MLinearLayout {
    /**
     * Replaced as a whole on each usable reply. It is null until the first one, and getCount
     * counts null as zero rows.
     */
    public List<DealItem> dealListItem;
    public ListView dealListView;

    public CashDealHistoryQueryPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    @Override
    public void initRequest() {
        FRAME_ID = 3739;
        PAGE_ID = 21273;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }
    private void initView(){
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.new_while));
        dealListView = (ListView)findViewById(R.id.lv_deal_list);
        // A divider height of 0 removes the ListView's own separators between items.
        dealListView.setDividerHeight(0);
    }
    @Override
    public void handleTableDataReply(StuffTableStruct stuffTableStruct) {
        int row = stuffTableStruct.getRow();
        if(row <= 0){
            return;
        }
        String[] dealDate = stuffTableStruct.getData(2321);//交易日期
        String[] dealTime = stuffTableStruct.getData(2322);//交易时间
        String[] dealName = stuffTableStruct.getData(2323);//交易类型
        String[] productName = stuffTableStruct.getData(2324);//产品名称
        String[] productCode = stuffTableStruct.getData(2325);//产品代码
        String[] money = stuffTableStruct.getData(2326);//交易金额
        String[] amount = stuffTableStruct.getData(2327);//交易份额
        if(dealDate == null || dealTime == null || dealName == null || productName == null || productCode == null || money == null || amount == null){
            return;
        }
        List<DealItem> list = new ArrayList<>();
        // The loop runs to getRow, so every column array must hold at least row entries.
        for(int i = 0;i<row;i++){
            DealItem dealItem = new DealItem();
            String date = "";
            // An 8-digit value is split as 4-2-2 with dashes, so 12345678 becomes 1234-56-78. Any
            // other value leaves date empty, so dealTime becomes a space followed by the time.
            if(dealDate[i].length() == 8 && StringUtils4.isDigits(dealDate[i])){
                date = dealDate[i].substring(0,4)+"-"+dealDate[i].substring(4,6)+"-"+dealDate[i].substring(6, 8);
            }
            dealItem.dealTime = date+" "+dealTime[i];
            dealItem.dealName = dealName[i];
            dealItem.productName = productName[i];
            dealItem.productCode  = productCode[i];
            dealItem.money = money[i];
            dealItem.amount = amount[i];
            list.add(dealItem);
        }
        // A new adapter is set instead of notifying the old one, so the ListView reloads from the
        // new list.
        dealListItem = list;
        dealListView.setAdapter(new DealListAdapter());
    }

    public class DealListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return dealListItem == null ? 0 : dealListItem.size();
        }

        @Override
        public DealItem getItem(int position) {
            return dealListItem.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            DealViewHolder holder;
            View view;
            // Child views are inflated and cached only for a fresh row. A recycled row gets its
            // holder back from the view tag.
            if (convertView == null) {
                holder = new DealViewHolder();
                view = LayoutInflater.from(getContext()).inflate(R.layout.cash_deal_history_query_list_item, parent, false);
                holder.dealNameView = (TextView) view.findViewById(R.id.tv_deal_name);
                holder.dealTimeView = (AutoScaleTextView) view.findViewById(R.id.tv_deal_time);
                // The time color is set only when the row is inflated, and recycled rows keep it.
                holder.dealTimeView.setTextColor(getResources().getColor(R.color.outcome_title));
                holder.productNameView = (TextView) view.findViewById(R.id.tv_deal_product_name);
                holder.productCodeView = (TextView) view.findViewById(R.id.tv_deal_product_code);
                holder.moneyView = (TextView) view.findViewById(R.id.tv_deal_money);
                holder.amountView = (TextView) view.findViewById(R.id.tv_deal_amount);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (DealViewHolder) view.getTag();
            }
            DealItem item = getItem(position);
            if (item != null) {
                holder.dealNameView.setText(item.dealName);
                holder.dealTimeView.setText(item.dealTime);
                holder.productNameView.setText(item.productName);
                holder.productCodeView.setText(item.productCode);
                holder.moneyView.setText(item.money);
                holder.amountView.setText(item.amount);
            }
            // The background drawable is resolved through ThemeManager on every bind, including
            // recycled rows.
            view.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_firstpage_menu_item_seletor));
            return view;
        }
    }

    /**
     * Holds the six child views of one row, so reuse skips findViewById.
     */
    public class DealViewHolder {
        public TextView dealNameView;
        public AutoScaleTextView dealTimeView;
        public TextView productNameView;
        public TextView productCodeView;
        public TextView moneyView;
        public TextView amountView;
    }

    /**
     * One table row. dealTime holds the formatted date and the time, joined by a space.
     */
    public class DealItem{
        public String dealName;
        public String dealTime;
        public String productName;
        public String productCode;
        public String money;
        public String amount;
    }
}
