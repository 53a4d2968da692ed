/*
 * Lays out a header, a DDE table and two clickable views, and turns each click into a frame
 * request.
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

public class SelfCodeDDETableContainer extends LinearLayout implements
		View.OnClickListener{
	private TableHeader header;
	private SelfcodeDDETable ddeTable;
	private Button moreButton;
	private TextView titleRight;

	public SelfCodeDDETableContainer(Context context) {
		super(context);
	}

	public SelfCodeDDETableContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Children are found by id and cast, so the layout must contain them with these types; the
	 * header becomes the table's title change listener so title changes reach it.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		header = (TableHeader) findViewById(R.id.tableHeader);
		ddeTable = (SelfcodeDDETable) findViewById(R.id.mySelfDdeTable);
		ddeTable.setTitleChangeListener(header);
		moreButton = (Button)findViewById(R.id.btn_mf);
		moreButton.setOnClickListener(this);
		titleRight = (TextView) findViewById(R.id.navi_title_right);
		titleRight.setOnClickListener(this);
	}

	/**
	 * The more button opens frame 2201 at tab index 2 via gotoFrame; the right title view sends a
	 * plain frame request for 2299.
	 */
	@Override
	public void onClick(View v) {
		if(v == moreButton){
			gotoFrame();
		}else if(v == titleRight){
			RequestSender.sendFrameRequest(new RequestPacket(1, 2299));
		}
	}

	public void gotoFrame() {
		RequestPacket req = new RequestPacket(1,
				2201, false);
		req.setTabIndex(2);
		RequestSender.sendFrameRequest(req);
	}
}
