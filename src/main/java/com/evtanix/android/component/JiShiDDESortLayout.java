/*
 * Sort selection panel for the DDE list, built on a two-group expandable list. OK takes the list's
 * current selection and computes its order string. It then saves the order, the sort label, its id
 * and both group indices to the preference file that JiShiDDENavigationBar reads. Then it closes
 * with back event 1. Cancel closes without saving.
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
 * 即时DDE排序选择（主力流动资金即时排序选择）界面组件
 * 
 * 
 */
public class JiShiDDESortLayout extends RelativeLayout implements View.OnClickListener {
	
	/**
	 * 排序选择列表容器
	 */
	private TwoGroupAssociatedExpandableList orderList;
	
	/**
	 * 确定按钮
	 */
	private Button okButton ;
	
	/**
	 * 取消按钮
	 */
	private Button cancelButton ;

	public JiShiDDESortLayout(Context context) {
		super(context);
	}

	public JiShiDDESortLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		orderList = (TwoGroupAssociatedExpandableList) findViewById(R.id.order_list);
		okButton = (Button)findViewById(R.id.btn_ok);
		cancelButton = (Button)findViewById(R.id.btn_cancel);
		okButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if(v == okButton){
			SelectItemInfo selectItem = orderList.getSelectItemInfo();
			// computeOrder must run before getOrder reads the result.
			selectItem.computeOrder();
			String order = selectItem.getOrder();
			PrefUtil.putString(getContext(), "_sp_hexin_table", "zjlxLiquidityOrder",order);
			// The navigation bar shows this label as its title.
			PrefUtil.putString(getContext(), "_sp_hexin_table", "zjlx_liquidity_order_by",selectItem.getOrderBy());
			PrefUtil.putInt(getContext(), "_sp_hexin_table", "zjlx_liquidity_order_by_id",selectItem.getOrderById());
			// The two group indices are stored as well as the order itself.
			PrefUtil.putInt(getContext(), "_sp_hexin_table", "jishi_dde_group1_select_index",selectItem.getGroup1Index());
			PrefUtil.putInt(getContext(), "_sp_hexin_table", "jishi_dde_group2_select_index",selectItem.getGroup2Index());
			RequestSender.dispatchBackEvent(new BackEvent(1));
		} else if(v== cancelButton){
			// Cancel leaves every stored preference unchanged.
			RequestSender.dispatchBackEvent(new BackEvent(1));
		}
	}
}
