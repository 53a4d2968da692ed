/*
 * Sets the page and frame ids for a WeiTuoQueryComponentBase query and gives it the same account
 * fund query title as DYHAccountCapitalQuery.
 */
package com.evtanix.android.weituo.dyh;

import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.android.weituo.base.WeiTuoQueryComponentBase;
import com.evtanix.plat.android.R;

import unnamed.TitleStruct;

public class DYHAccountCapitalQuery2 extends WeiTuoQueryComponentBase {
	
	/**
	 * 构造方法
	 * 
	 * @param context
	 *            上下文
	 * @param attrs
	 *            属性
	 */
	public DYHAccountCapitalQuery2(Context context, AttributeSet attrs) {
		super(context, attrs);
		// These page and frame ids are set only after the base constructor has returned.
		DRWT_PAGE_ID = 20013;
		DRWT_FRAME_ID = 2931;
	}
	
	@Override
	public TitleStruct getTitleStruct() {
		TitleStruct titleStruct = new TitleStruct();
		titleStruct.setTitle(getContext().getResources().getString(R.string.dyhzj_zhzjcx_text));
		return titleStruct;
	}



}
