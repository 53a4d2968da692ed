/*
 * Sort-choice panel holding an expandable list and OK and Cancel buttons. OK makes the list save
 * its selection and then sends a BackEvent. Cancel sends the same BackEvent without saving. The
 * list and buttons are found in onFinishInflate, so clicks only work on a view inflated from a
 * layout that contains those ids.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.evtanix.plat.android.JianghaiSecurity.R;

import unnamed.BackEvent;
import unnamed.RequestSender;

public class MarketOrderSortLayout extends RelativeLayout implements
		android.view.View.OnClickListener {
	private AssociatedExpandableList orderList;
	private Button okButton, cancelButton;

	public MarketOrderSortLayout(Context context) {
		super(context);
	}

	public MarketOrderSortLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MarketOrderSortLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void onClick(View v) {
		if (v == okButton) {
			// The selection is saved before the back event is sent, so it is stored before the
			// panel is left.
			orderList.saveSelect();
			BackEvent event = new BackEvent(1);
			RequestSender.send(event);
		} else if (v == cancelButton) {
			BackEvent event = new BackEvent(1);
			RequestSender.send(event);
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		orderList = (AssociatedExpandableList) findViewById(R.id.order_list);
		okButton = (Button) findViewById(R.id.btn_ok);
		cancelButton = (Button) findViewById(R.id.btn_cancel);
		okButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}

}
