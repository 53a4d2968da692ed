package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.evtanix.plat.android.JianghaiSecurity.R;

import unnamed.RequestPacket;
import com.evtanix.app.event.param.EQGotoParam;
import unnamed.RequestSender;
import unnamed.SuperMarketAdapter;

/**
 * Fund supermarket menu: a list of titles from resources plus a search button.
 */
public class FundSuperMarketList extends LinearLayout implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private ListView listView;
	private SuperMarketAdapter adapter;
	private Button searchButton;

	public FundSuperMarketList(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FundSuperMarketList(Context context) {
		super(context);
	}

	@Override
	public void onClick(View v) {
		if (v == searchButton) {
			RequestSender
					.execute(new RequestPacket(1,
							2299));
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		listView = (ListView) findViewById(R.id.list_fund_supermarket);
		adapter = new SuperMarketAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		String[] tittle = getContext().getResources().getStringArray(
				R.array.fund_supermarket_title);
		adapter.setTitles(tittle);
		adapter.notifyDataSetChanged();
		searchButton = (Button) findViewById(R.id.btn_search);
		searchButton.setOnClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> listView, View v, int position,
			long id) {
		// The clicked adapter item is passed as a parameter of type 12 with request 2308.
		Object object = adapter.getItem(position);
		RequestPacket request = new RequestPacket(
				1,
				2308);
		EQGotoParam param = new EQGotoParam(12, object);
		request.addParam(param);
		RequestSender.execute(request);
	}

}
