/*
 * Shows a loan page in one of two modes chosen by pageFlag. parseRuntimeParam sets the flag from a
 * runtime parameter of value type 5, getTitleStruct builds the middle title text for that mode,
 * and request sends REQ_STR with "rzky" or "rzdx" as the control value. Any other flag gives a
 * null title and sends no request, so the parameter has to be parsed before request runs.
 */
package com.evtanix.android.weituo.microloan;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.evtanix.android.component.TitleBarViewBuilder;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;

import unnamed.InstanceRegistry;
import unnamed.RuntimeParam;
import unnamed.StuffBaseStruct;
import unnamed.TitleStruct;

public class MicroLoanForSingle extends MicroLoan {
	/**
	 * 融资可用页或融资打新页
	 */
	public int pageFlag = RZKY_PAGE;

	public static final int RZKY_PAGE = 3466;

	public static final int RZDX_PAGE = 3467;

	/**
	 * The %s receives "rzky" or "rzdx" in request.
	 */
	public static final String REQ_STR = "ctrlcount=1\r\nctrlid_0=34566\r\nctrlvalue_0=%s";

	public MicroLoanForSingle(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public int getInstanceId() {
		// Returns -1 when allocation throws QueueFullException.
		int instanceId = -1;
		try {
			instanceId = InstanceRegistry.allocateInstanceId(this);
		} catch (QueueFullException e) {
			e.printStackTrace();
		}
		return instanceId;
	}

	@Override
	public TitleStruct getTitleStruct() {
		TitleStruct title = null;
		String str = "";
		switch (pageFlag) {
		case RZKY_PAGE:
			str = "融资可用";
			break;
		case RZDX_PAGE:
			str = "融资打新";
			break;
		default:
			return null;
		}

		title = new TitleStruct();
		TextView textView = (TextView) TitleBarViewBuilder.buildMiddleTextView(getContext(), str);
		title.setMiddleView(textView);

		return title;
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
	}

	@Override
	public void parseRuntimeParam(RuntimeParam data) {
		if (data == null) {
			return;
		}

		// Values of other types leave pageFlag unchanged; a type-5 value is cast to Integer.
		if (data.getValueType() == 5) {
			pageFlag = (Integer) data.getValue();
		}

	}

	@Override
	public void receive(StuffBaseStruct stuffStruct) {
		super.receive(stuffStruct);
	}

	@Override
	public void request() {
		switch (pageFlag) {
		case RZKY_PAGE:
			MiddlewareProxy.request(2601, 21510, getInstanceId(), String.format(REQ_STR, "rzky"));
			break;
		case RZDX_PAGE:
			MiddlewareProxy.request(2601, 21510, getInstanceId(), String.format(REQ_STR, "rzdx"));
			break;

		}
	}

	public MicroLoanForSingle(Context context) {
		super(context);
	}

}
