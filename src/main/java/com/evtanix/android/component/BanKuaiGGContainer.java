/*
 * Container layout that, after inflation, wires its navigation bar, table header and table
 * together and can switch to another frame for the table's stock. It mirrors BKGGDdeContainer in
 * the other direction. gotoFrame() copies the "gg_bankuai_*" name and id into the
 * "zjlx_gg_bankuai_*" keys before it dispatches a RequestPacket(1, 2793) with tab index 1 that
 * carries the table's stock info.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.evtanix.plat.android.JianghaiSecurity.R;

import unnamed.PrefUtil;
import unnamed.RequestPacket;
import com.evtanix.app.event.param.EQGotoParam;
import unnamed.RequestSender;
import com.evtanix.app.event.struct.EQBasicStockInfo;

public class BanKuaiGGContainer extends LinearLayout{
	private BankuaiOrderNavigationBar navigationBar;
	private BankuaiGGTable table;
	private TableHeader tableHeader;

	public BanKuaiGGContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BanKuaiGGContainer(Context context) {
		super(context);
	}

	/**
	 * Must run after inflation, since every view is found by id. The bar is given this container,
	 * and the header becomes the table's title listener.
	 */
	private void bindViews() {
		navigationBar = (BankuaiOrderNavigationBar) findViewById(R.id.title);
		tableHeader = (TableHeader)findViewById(R.id.table_head);
		navigationBar.setmContainer(this);
		table = (BankuaiGGTable) findViewById(R.id.myBankuaiGGTable);
		table.setTitleChangeListener(tableHeader);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		bindViews();
	}

	public void gotoFrame() {
		// The copy runs first, so the keys already hold the current sector when the packet is
		// dispatched.
		copyGgBankuaiToZjlx();
		RequestPacket requestPacket = new RequestPacket(1, 2793);
		requestPacket.setTabIndex(1);
		EQBasicStockInfo stockInfo = table.getStockInfo();
		EQGotoParam requestParam = new EQGotoParam(1, stockInfo);
		requestParam.setUsedForAll();
		requestPacket.setParam(requestParam);
		RequestSender.dispatchPacket(requestPacket);
	}
	
	private void copyGgBankuaiToZjlx(){
		String bkName = PrefUtil.getString(this.getContext(), "_sp_hexin_table", "gg_bankuai_name");
		PrefUtil.put(this.getContext(), "_sp_hexin_table", "zjlx_gg_bankuai_name", bkName);
		// When no id is stored, 7 is copied.
		int bkId = PrefUtil.getInt(this.getContext(), "_sp_hexin_table", "gg_bankuai_id", 7);
		PrefUtil.put(this.getContext(), "_sp_hexin_table", "zjlx_gg_bankuai_id", bkId);
	}
	
	
}
