/*
 * A table screen that uses the private fund list layout; its adapter's setValue binds nothing, so
 * each row shows the layout as inflated, and initRequest sets up nothing.
 */
package com.evtanix.android.weituo.smjj;

import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.android.view.adapter.MTableAdapter;
import com.evtanix.android.view.base.MTabLinearLayout;
import com.evtanix.plat.android.R;

import unnamed.ViewHolder;

public class SMJJRG extends MTabLinearLayout {
	
	public SMJJRG(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public MTableAdapter initMTableAdapter(Context context) {
		return new MTableAdapter(getContext(), R.layout.view_private_fund_list_view) {
		@Override
		public void setValue(ViewHolder viewHolder, TableRow2 r, final int position) {
		}
	};
}

	@Override
	public void initRequest() {
	}

}
