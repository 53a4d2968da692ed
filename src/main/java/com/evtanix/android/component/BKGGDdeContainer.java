/*
 * Container layout that, after inflation, wires its navigation bar, table header and table
 * together. On request it jumps to another frame for the table's stock. gotoFrame() first copies
 * the sector name and id from the "zjlx_gg_bankuai_*" preference keys to the "gg_bankuai_*" keys.
 * It then dispatches a RequestPacket(1, 2221) with tab index 2 that carries the table's stock
 * info.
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

public class BKGGDdeContainer extends LinearLayout{
	private BKGGDdeNavigationBar navigationBar;
	private TableHeader tableHeader;
	private BankuaiGGDDETable table;

	public BKGGDdeContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BKGGDdeContainer(Context context) {
		super(context);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		navigationBar = (BKGGDdeNavigationBar) findViewById(R.id.title_navi_bar);
		tableHeader = (TableHeader) findViewById(R.id.table_head);
		table = (BankuaiGGDDETable) findViewById(R.id.myBkGGDdeTable);
		navigationBar.setmContainer(this);
		// Registers the header as the table's title listener, so title changes from the table
		// reach the header.
		table.setTitleChangeListener(tableHeader);
	}

	public void gotoFrame(){
		// The copy runs first, so the keys already hold the current sector when the packet is
		// dispatched.
		copyZjlxBankuaiToGg();
		RequestPacket requestPacket = new RequestPacket(1, 2221);
		requestPacket.setTabIndex(2);
		EQBasicStockInfo stockInfo = table.getStockInfo();
		EQGotoParam requestParam = new EQGotoParam(1, stockInfo);
		requestParam.setUsedForAll();
		requestPacket.setParam(requestParam);
		RequestSender.dispatchPacket(requestPacket);
	}
	
	private void copyZjlxBankuaiToGg(){
		String bkName = PrefUtil.getString(this.getContext(), "_sp_hexin_table", "zjlx_gg_bankuai_name");
		PrefUtil.put(this.getContext(), "_sp_hexin_table", "gg_bankuai_name", bkName);
		// When no id is stored, 7 is copied.
		int bkId = PrefUtil.getInt(this.getContext(), "_sp_hexin_table", "zjlx_gg_bankuai_id", 7);
		PrefUtil.put(this.getContext(), "_sp_hexin_table", "gg_bankuai_id", bkId);
	}
	
}
