/*
 * Wraps a navigation bar, table header, self code table and add button; the add button opens
 * another frame through a static listener that calls gotoFrame.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.evtanix.plat.android.JianghaiSecurity.R;

import unnamed.TableCountListener;
import unnamed.RequestPacket;
import unnamed.RequestSender;

public class SelfCodeTableContainer extends RelativeLayout implements
		TableCountListener {
	
	private SelfcodeNaviBar naviBar;
	private TableHeader tableHeader;
	private SelfcodeTable table;
	private Button addButton;

	public SelfCodeTableContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SelfCodeTableContainer(Context context) {
		super(context);
	}

	/**
	 * Children are found by id and cast, so the layout must supply them with these types. The
	 * header listens for table title changes, and the navigation bar gets a reference to this
	 * container.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		naviBar = (SelfcodeNaviBar)findViewById(R.id.titleBar);
		tableHeader = (TableHeader)findViewById(R.id.table_head);
		table = (SelfcodeTable)findViewById(R.id.mySelfCodeTable);
		table.setTitleChangeListener(tableHeader);
		naviBar.setmContainer(this);
		addButton = (Button)findViewById(R.id.add_selfstock);
		addButton.setOnClickListener(new AddStockClickListener(this));
		
	}
	
	public void getTableCounts(int count) {
		
	}

	/**
	 * Opens frame 2794 at tab index 1; AddStockClickListener is the caller reached from the add
	 * button.
	 */
	public void gotoFrame() {
		RequestPacket req = new RequestPacket(1,
				2794, false);
		req.setTabIndex(1);
		RequestSender.sendFrameRequest(req);
	}

	/**
	 * 添加自选股按钮：进入添加自选股页面
	 */
	private static class AddStockClickListener implements View.OnClickListener {
		private final SelfCodeTableContainer container;

		AddStockClickListener(SelfCodeTableContainer container) {
			this.container = container;
		}

		@Override
		public void onClick(View v) {
			container.gotoFrame();
		}
	}

}
