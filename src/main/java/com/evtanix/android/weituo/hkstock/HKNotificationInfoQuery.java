/*
 * Drives a date-range query page and picks one of two market codes, "hgt" or "sgt", from the menu
 * entry that opened it. The constructor loads the selection labels and base title, and
 * parseRuntimeParam sets state and titleString. getTitleStruct builds the title view and keeps it
 * in tvTitle, so onForeground can later show the chosen title. getRequestParam sends whichever
 * code state holds.
 */
package com.evtanix.android.weituo.hkstock;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.evtanix.android.component.TitleBarViewBuilder;
import com.evtanix.android.view.base.MenuListViewWeituo;
import com.evtanix.android.weituo.base.WeiTuoQueryComponentBaseDate;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.RequestParams;
import unnamed.RuntimeParam;
import unnamed.TitleStruct;

/**
 *
 * 通知信息查询  港股通
 */
public class HKNotificationInfoQuery extends WeiTuoQueryComponentBaseDate {
    public final String HGT = "hgt";
	public final String SGT = "sgt";
	public TextView tvTitle;
	public String[] items;
	public String titleString;
	/**
	 * Defaults to "hgt", so a page opened without a menu item still sends a valid code.
	 */
	public String state = HGT;
	public HKNotificationInfoQuery(Context context, AttributeSet attrs) {
        super(context, attrs);
        FRAME_ID = 3353;//查询
        PAGE_ID = 21627;
    	items = getResources().getStringArray(R.array.ggt_notification_info_selection_show);
    	titleString =  getResources().getString(R.string.ggt_notification_info_title);
    }
	
	
	@Override
	public void getRequestParam(RequestParams requestParams) {
		requestParams.put(2175, "1");
		// Sends the code last chosen by parseRuntimeParam.
		requestParams.put(2167, state);
	}

	@Override
	public TitleStruct getTitleStruct() {
		TitleStruct titleStruct = new TitleStruct();
		// Kept in a field so onForeground can refresh the text after parseRuntimeParam changes
		// titleString.
		tvTitle  = (TextView) TitleBarViewBuilder.buildMiddleTextView(getContext(), titleString);
		titleStruct.setMiddleView(tvTitle);
		return titleStruct;
	}
	
	
	@Override
	public void parseRuntimeParam(RuntimeParam param) {
		if (param != null && param.getValueType() == 5) {
			Object value = param.getValue();
			// Any other value type leaves state and title untouched.
			if (value instanceof MenuListViewWeituo.MenuItemData) {
				MenuListViewWeituo.MenuItemData menuItemData = (MenuListViewWeituo.MenuItemData) value;
				int frameid = menuItemData.frameId;
				// Frame 3353 selects Shanghai and 3354 selects Shenzhen. The matching item is
				// appended to the base title. Any other frame keeps "hgt" and the bare title. Each
				// call starts again from the base title, so repeated calls do not grow the title.
				String baseTitle = getResources().getString(R.string.ggt_notification_info_title);
				if (frameid == 3353) {
					state = HGT;
					titleString = baseTitle + items[0];
				}else if(frameid == 3354){
					state = SGT;
					titleString = baseTitle + items[1];
				}
				
			}
		}
	}

	@Override
	public void onForeground() {
		super.onForeground();
		if (tvTitle != null) {
			tvTitle.setText(titleString);
		}
			
        wtTimeSetView.setQueryTime(getResources().getInteger(R.integer.ggt_tzxxcx_quertytime_daybefore));

		// 用于控制历史查询的时间跨度
		int limit = MiddlewareProxy.getFunctionManager().getFunctionValue("history_query_is_limit", 0);
		// Only a value of exactly 10000 turns the limit on; the default 0 leaves isLimitDate as
		// inherited.
		if (limit == 10000) {
			// 限制时间跨度
			isLimitDate = true;
			try {
				this.limitDays = Integer.parseInt(getResources().getString(R.string.history_quesy_limit_days));
			} catch (Exception e) {
				// A resource that does not parse as an integer falls back to a 30-day span.
				this.limitDays = 30;
			}
		}
	}
	
	@Override
	public void onRemove() {
		super.onRemove();
		// With the reference cleared, onForeground skips setText until getTitleStruct builds a new
		// view.
		tvTitle = null;
	}
}
