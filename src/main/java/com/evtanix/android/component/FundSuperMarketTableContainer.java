/*
 * Holds the fund supermarket table with its header, navigation title and search button, and
 * connects them after inflation. The table reports title changes to the header and keeps a
 * reference back to this container, and setTitle updates the navigation text.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.plat.android.JianghaiSecurity.R;

import unnamed.RequestPacket;
import unnamed.RequestSender;

public class FundSuperMarketTableContainer extends LinearLayout implements
		View.OnClickListener {

	private TableHeader tableHeader;
	private FundSupetMarketTable table;
	private TextView naviTitle;
	private Button searchButton;

	public FundSuperMarketTableContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FundSuperMarketTableContainer(Context context) {
		super(context);
	}

	@Override
	public void onClick(View v) {
		// Search sends the same page request as the search button in FundSuperMarketList.
		if (v == searchButton) {
			RequestSender
					.execute(new RequestPacket(1,
							2299));
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		tableHeader = (TableHeader) findViewById(R.id.table_head);
		table = (FundSupetMarketTable) findViewById(R.id.fund_supermarkettable);
		table.setTitleChangeListener(tableHeader);
		table.setContainer(this);
		naviTitle = (TextView) findViewById(R.id.navi_title);
		searchButton = (Button) findViewById(R.id.btn_search);
		searchButton.setOnClickListener(this);
	}

	public void setTitle(String naviTitle) {
		// Null titles are ignored, as are calls made before the title view has been found.
		if (naviTitle != null && this.naviTitle != null) {
			this.naviTitle.setText(naviTitle);
		}
	}

}
