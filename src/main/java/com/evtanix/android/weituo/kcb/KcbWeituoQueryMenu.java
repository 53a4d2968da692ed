/*
 * Builds the title for a query menu list. A function switch value of exactly 10000 gives the fixed
 * wt_menu_chaxun title. Any other value uses a WeituoTitleBuilder with a back button, no refresh
 * button and a null title, and FrameIdProvider wraps the built result into a TitleStruct.
 */
package com.evtanix.android.weituo.kcb;

import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.android.view.base.MenuListViewWeituo;
import com.evtanix.android.weituo.WeituoTitleBuilder;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.FrameIdProvider;
import unnamed.TitleStruct;

/**
 * 科创板查询frame 主菜单
 * 
 */
public class KcbWeituoQueryMenu extends MenuListViewWeituo {

	public KcbWeituoQueryMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TitleStruct getTitleStruct() {
		/*
		 * 优先显示为功能中配置的标题 其次显示组名 最后显示默认标题
		 */
		if (MiddlewareProxy.getFunctionManager().getFunctionValue("weituo_transation_page_title", 0) == 10000) {
			// 采用功能控制标题
			TitleStruct title = new TitleStruct();
			// Reached only when the switch returns exactly 10000; any other value, including the
			// default 0, falls through to the builder.
			title.setTitle(getContext().getResources().getString(R.string.wt_menu_chaxun));
			return title;
		}

		WeituoTitleBuilder builder = new WeituoTitleBuilder();

		// 设置是否显示返回按钮
		builder.setShowBack(true);
		builder.setShowRefreshButton(false);
		// 1.显示从组名中获取的标题
		// 2.显示默认标题

		builder.setTitle(null);
		// The builder is built against this view's context before being wrapped.
		return FrameIdProvider.createTitleStruct(builder.build(getContext()));
	}
}
