/*
 * Sort-selection screen. OK saves the current choice from the TwoGroupAssociatedExpandableList
 * into the shared preference file and leaves the screen; cancel leaves without saving. The keys
 * written here are the ones BankuaiDdeTable and BankuaiDdeNavigationBar read back later.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.evtanix.plat.android.JianghaiSecurity.R;

import unnamed.BackEvent;
import unnamed.PrefUtil;
import unnamed.RequestSender;
import unnamed.SelectItemInfo;

/**
 * 排序界面
 */
public class BankuaiDdeSortLayout extends RelativeLayout implements View.OnClickListener {
    private TwoGroupAssociatedExpandableList orderList;
    private Button okButton;
    private Button cancelButton;


    public BankuaiDdeSortLayout(Context context, AttributeSet attrs) {

        super(context, attrs);
    }

    public BankuaiDdeSortLayout(Context context) {
        super(context);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        orderList = (TwoGroupAssociatedExpandableList) findViewById(R.id.order_list);
        okButton = (Button) findViewById(R.id.btn_ok);
        cancelButton = (Button) findViewById(R.id.btn_cancel);
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == okButton) {
            SelectItemInfo sortItemInfo = orderList.getSelectItemInfo();
            // computeOrder must run before getOrder, which returns the order string that
            // computeOrder builds.
            sortItemInfo.computeOrder();
            String str = sortItemInfo.getOrder();
            // BankuaiDdeTable.loadSortSettings reads this string, and buildRequestParams appends
            // it unchanged to each request.
            PrefUtil.putString(getContext(), "_sp_hexin_table", "zjlxBankuaiOrder", str);
            PrefUtil.putString(getContext(), "_sp_hexin_table", "zjlx_bankuai_order_by", sortItemInfo.getOrderBy());
            // BankuaiDdeTable.receive reads this id as its sortId, which chooses the third cell
            // shown in each row.
            PrefUtil.putInt(getContext(), "_sp_hexin_table", "zjlx_bankuai_order_by_id", sortItemInfo.getOrderById());
            // The group indexes are stored next to the order. BankuaiDdeTable.loadSortSettings
            // resets group 1 to 0 when no order has been saved yet.
            PrefUtil.putInt(getContext(), "_sp_hexin_table", "bankuai_dde_group1_select_index", sortItemInfo.getGroup1Index());
            PrefUtil.putInt(getContext(), "_sp_hexin_table", "bankuai_dde_group2_select_index", sortItemInfo.getGroup2Index());
            RequestSender.sendBackEvent(new BackEvent(1));
        } else if (v == cancelButton) {
            // Cancel writes nothing, so the order saved before stays in effect.
            RequestSender.sendBackEvent(new BackEvent(1));
        }
    }


}
