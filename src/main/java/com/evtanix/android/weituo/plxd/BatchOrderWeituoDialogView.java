/*
 * Shows a confirmation view for either a batch buy or sell order or a cancel-all request.
 * onFinishInflate binds the list, tip, content and notice TextViews, so either init overload may
 * run only after inflation. The batch overload picks one of four fixed seven-row title arrays by
 * direction and policy, and the inner adapter pairs each title with the value at the same index in
 * the caller's array. The cancel-all overload leaves the list untouched and only fills the content
 * and tip texts.
 */
package com.evtanix.android.weituo.plxd;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.component.BaseLinearLayout;
import com.evtanix.plat.android.R;

public class BatchOrderWeituoDialogView extends BaseLinearLayout {

    public String tipMsg;
    public TextView tipTv;
    public TextView contentTv;
    public TextView noticeTipTv;
    public RecyclerView lv;
    public String[] vauleStr;
    public String[] titleStr;
    public Context context;

    /**
     * The four title arrays share rows 0, 1, 4 and 6; rows 2 and 3 switch between buy and sell
     * wording, and only row 5 differs between the policy variants.
     */
    public static String[] titleStrBye = new String[]{
            "证券代码","证券名称","买入价格","买入数量","拆单策略","每笔基数","委托笔数"
    };
    public static String[] titleStr2Bye = new String[]{
            "证券代码","证券名称","买入价格","买入数量","拆单策略","数量区间","委托笔数"
    };
    public static String[] titleStrSale = new String[]{
            "证券代码","证券名称","卖出价格","卖出数量","拆单策略","每笔基数","委托笔数"
    };
    public static String[] titleStr2Sale = new String[]{
            "证券代码","证券名称","卖出价格","卖出数量","拆单策略","数量区间","委托笔数"
    };

    public BatchOrderWeituoDialogView(Context context) {
        super(context);
    }

    public BatchOrderWeituoDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void initView(){
        lv = findViewById(R.id.batch_order_weituo_dialog_lv);
        tipTv = findViewById(R.id.batch_order_weituo_dialog_tip_tv);
        contentTv = findViewById(R.id.batch_order_weituo_dialog_content_tv);
        noticeTipTv = findViewById(R.id.tv_notice_tip);
    }

    /**
     * vauleStr must hold at least as many entries as the chosen titles (seven), because the
     * adapter indexes it by title position. For example, isBye true with poloy equal to
     * POLICY_GDSL shows titleStrBye, and any other poloy shows titleStr2Bye.
     */
    public void init(Context context,String[] vauleStr,int poloy,boolean isBye) {
        this.context = context;
        this.vauleStr = vauleStr;
        if(isBye){
            titleStr = poloy == BatchOrderTransaction.POLICY_GDSL ? titleStrBye : titleStr2Bye;
            tipMsg = "是否确认以上批量买入委托";
        }else{
            titleStr = poloy == BatchOrderTransaction.POLICY_GDSL ? titleStrSale : titleStr2Sale;
            tipMsg = "是否确认以上批量卖出委托";
        }
        // A new vertical layout manager and adapter are set on each call, so calling init again
        // rebuilds the list from the new arrays.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        lv.setLayoutManager(mLayoutManager);
        ContentListAdapter contentListAdapter = new ContentListAdapter();
        lv.setAdapter(contentListAdapter);
        tipTv.setText(tipMsg);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }

    /**
     * The notice view is made visible here, and nothing in this class hides it again.
     */
    public void showNoticeTip(String value){
        noticeTipTv.setText(value);
        noticeTipTv.setVisibility(VISIBLE);
    }

    public class ListViewHolder extends RecyclerView.ViewHolder{
        public TextView leftview;
        public TextView rightview;

        public ListViewHolder(@NonNull View itemView) {
            super(itemView);
            leftview = itemView.findViewById(R.id.left_tv);
            rightview = itemView.findViewById(R.id.right_tv);
        }
    }


    public class ContentListAdapter extends RecyclerView.Adapter<ListViewHolder>{

        /**
         * The row count follows the chosen titles, not the length of the values array.
         */
        @Override
        public int getItemCount() {
            return titleStr.length;
        }

        @Override
        public void onBindViewHolder(@NonNull ListViewHolder holder, int position) {
            holder.leftview.setText(titleStr[position]);
            holder.rightview.setText(vauleStr[position]);
            // Colors are set on every bind because a recycled holder keeps the colors of the row
            // it showed before.
            holder.leftview.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
            // Rows 2 and 3 are the price and quantity rows in every title array, so only their
            // values are highlighted.
            if(position == 2 || position == 3){
                holder.rightview.setTextColor(getResources().getColorStateList(R.color.new_yellow));
            }else{
                holder.rightview.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
            }
        }

        @NonNull
        @Override
        public ListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.batch_order_weituo_dialog_item, parent, false);
            ListViewHolder listViewHolder = new ListViewHolder(view);
            return listViewHolder;
        }
    }

    /**
     * count is inserted as text through %s, so passing "12" yields a message stating 12
     * cancellable orders.
     */
    public void init(Context context, String count){
        String message = String.format("全撤将撤销您当日委托列表中所有可撤委托单，共%s笔可撤委托单。",count);
        contentTv.setText(message);
        contentTv.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        tipMsg = "是否确认以上撤单请求？";
        tipTv.setText(tipMsg);
    }

}
