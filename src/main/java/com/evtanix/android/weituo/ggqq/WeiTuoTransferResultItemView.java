/*
 * Row view for the transfer record list. After inflation it finds its type, status and
 * transfer-money text views. setModel copies an item's three texts and converts each raw colour
 * with HexinUtils.getTransformedColor.
 */
package com.evtanix.android.weituo.ggqq;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.evtanix.android.component.hangqing.AutoAdaptContentTextView;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

public class WeiTuoTransferResultItemView extends RelativeLayout {
	public AutoAdaptContentTextView type;
	public AutoAdaptContentTextView transferMoney;
	public AutoAdaptContentTextView status;
	
	public WeiTuoTransferResultItemView(Context context) {
		this(context, null);
	}
	
	public WeiTuoTransferResultItemView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public WeiTuoTransferResultItemView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private void init() {
		type = (AutoAdaptContentTextView) findViewById(R.id.type);
		status = (AutoAdaptContentTextView) findViewById(R.id.status);
		transferMoney = (AutoAdaptContentTextView) findViewById(R.id.transfer_money);
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		init();
	}

	/**
	 * A null item changes nothing, so a reused row keeps the texts and colours from its previous
	 * binding.
	 */
	public void setModel(StockOptionYzzzTransferRecord.TransferRecordItem item) {
		if (item != null) {
			type.setText(item.getTypeText());
			type.setTextColor(HexinUtils.getTransformedColor(item
					.getTypeColor(), getContext()));
			transferMoney.setText(item.getTransferMoneyText());
			transferMoney.setTextColor(HexinUtils.getTransformedColor(item
					.getTransferMoneyColor(), getContext()));
			status.setText(item.getStatusText());
			status.setTextColor(HexinUtils.getTransformedColor(item
					.getStatusColor(), getContext()));
		}
	}
}
