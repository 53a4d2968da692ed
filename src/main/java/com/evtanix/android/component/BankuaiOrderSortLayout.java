/*
 * Screen for choosing how the sector list is sorted. On confirm it reads the selection from the
 * two-group expandable list. It stores the order string, the order-by name and id, and both group
 * indices in the "_sp_hexin_table" preferences, then sends a back event; cancel only sends the
 * back event.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.evtanix.plat.android.JianghaiSecurity.R;

import unnamed.SelectItemInfo;
import unnamed.BackEvent;
import unnamed.PrefUtil;
import unnamed.RequestSender;

public class BankuaiOrderSortLayout extends RelativeLayout implements
		View.OnClickListener {

	private TwoGroupAssociatedExpandableList sortList;
	private Button confirmButton;
	private Button cancelButton;
	
	public BankuaiOrderSortLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BankuaiOrderSortLayout(Context context) {
		super(context);
	}

	@Override
	protected void onFinishInflate() {

		super.onFinishInflate();
		sortList = (TwoGroupAssociatedExpandableList) findViewById(R.id.order_list);
		confirmButton = (Button) findViewById(R.id.btn_ok);
		cancelButton = (Button) findViewById(R.id.btn_cancel);
		
		confirmButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if(v == confirmButton){
			SelectItemInfo si = sortList.getSelectItemInfo();
			// computeOrder is called before getOrder and the other getters are read.
			si.computeOrder();
			String orderString = si.getOrder();
			// 保存修改后的数据
			PrefUtil.putValue(getContext(), "_sp_hexin_table",
					"bankuaiGGOrder", orderString);
			
			// The name saved under "bankuai_order_by" becomes BankuaiOrderNavigationBar's subhead
			// the next time that bar comes to the foreground.
			PrefUtil.putValue(getContext(), "_sp_hexin_table",
					"bankuai_order_by", si.getOrderBy());
			PrefUtil.putInt(getContext(), "_sp_hexin_table",
					"bankuai_order_by_id", si.getOrderById());
			PrefUtil.putInt(getContext(), "_sp_hexin_table",
					"bankuai_group1_select_index", si.getGroup1Index());
			PrefUtil.putInt(getContext(), "_sp_hexin_table",
					"bankuai_group2_select_index", si.getGroup2Index());
			
			BackEvent backEvent = new BackEvent(1);
			RequestSender.dispatchBack(backEvent);
		}else if(v == cancelButton){
			BackEvent backEvent = new BackEvent(1);
			RequestSender.dispatchBack(backEvent);
		}

	}

}
