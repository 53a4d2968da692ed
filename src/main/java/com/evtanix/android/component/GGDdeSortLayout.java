/*
 * Lets the user pick a sort column and direction, and saves the choice. The OK button reads the
 * selection from the two-group list and computes its order. It then writes the order, the sort-by
 * value, the sort-by id and both group indices to preferences before dispatching a back event.
 * Cancel only dispatches the back event. onFinishInflate must find the list and both buttons
 * before any click arrives.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.evtanix.plat.android.JianghaiSecurity.R;

import unnamed.SelectItemInfo;
import unnamed.BackEvent;
import unnamed.PrefUtil;
import unnamed.RequestSender;

/** 功能描述：资金流向 按列排序*/

public class GGDdeSortLayout extends RelativeLayout implements OnClickListener
{

    private TwoGroupAssociatedExpandableList orderList;

    private Button okButton;

    private Button cancelButton;

    public GGDdeSortLayout(Context context) {
        super(context);
    }

    public GGDdeSortLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onClick(View view)
    {
        if (view == okButton) {
            // 按钮-确定
            SelectItemInfo selectItemInfo = orderList.getSelectItemInfo();
            // computeOrder runs first, so getOrder returns the order for the current selection.
            selectItemInfo.computeOrder();
            String order = selectItemInfo.getOrder();
            // 这个是升序和降序 返回键值主站
            PrefUtil.put(getContext(), "_sp_hexin_table",
                                     "zjlxGgOrder", order);
            PrefUtil.put(getContext(),
                                     "_sp_hexin_table", "zjlx_gg_order_by",
                                     selectItemInfo.getOrderBy());
            PrefUtil.put(getContext(),
                                     "_sp_hexin_table", "zjlx_gg_order_by_id",
                                     selectItemInfo.getOrderById());
            PrefUtil.put(getContext(),
                                     "_sp_hexin_table", "gg_dde_group1_select_index",
                                     selectItemInfo.getGroup1Index());
            PrefUtil.put(getContext(),
                                     "_sp_hexin_table", "gg_dde_group2_select_index",
                                     selectItemInfo.getGroup2Index());
            // The page is left only after all five values have been written.
            RequestSender.dispatch(new BackEvent(1));
        }
        // 按钮-取消
        else if (view == cancelButton) {
            RequestSender.dispatch(new BackEvent(1));
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        orderList = (TwoGroupAssociatedExpandableList) findViewById(R.id.order_list);
        okButton = (Button) findViewById(R.id.btn_ok);
        cancelButton = (Button) findViewById(R.id.btn_cancel);
        // Both buttons share this view's onClick, which tells them apart by reference.
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

}
