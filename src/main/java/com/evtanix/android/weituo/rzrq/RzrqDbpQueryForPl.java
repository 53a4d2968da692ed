/*
 * Reuses the parent page but sends a loaded table row to page 3926 under 3925, passing
 * "code=market" with the market taken from that model row. History and suggestion clicks still use
 * the parent. request() runs only once per instance, guarded by isInit.
 */
package com.evtanix.android.weituo.rzrq;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import com.evtanix.app.event.action.EQGotoPageNaviAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.middleware.MiddlewareProxy;

public class RzrqDbpQueryForPl extends RzrqDbpQuery {

	public boolean isInit = false;

	public RzrqDbpQueryForPl(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		if (adapterView == listview) {
			hideSoftKeyboard();
			int scrollPos = model.scrollPos;
			if (position >= scrollPos && position < scrollPos + model.rows) {
				int offset = model.getScrollPos();
				if (offset > 0) {
					position -= offset;
				}
				String ztfwdm = model.getValueById(position, 2102);
				// The market name is read from the same model row as the code, after the row
				// offset has been applied.
				String market = MiddlewareProxy.getMarketNameFromList(model, position);

				EQGotoPageNaviAction action;
				action = new EQGotoPageNaviAction(1, 3925, 3926);
				EQGotoParam param = new EQGotoParam(6, ztfwdm + "=" + market);
				action.setParam(param);
				MiddlewareProxy.executorAction(action);
			}
		} else {
			super.onItemClick(adapterView, view, position, id);
		}
	}

	@Override
	public void request() {
		// Later calls are ignored, so the first page is fetched only once.
		if (isInit) {
			return;
		}
		isInit = true;
		super.request();
	}
}
