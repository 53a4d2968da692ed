/*
 * Loads an HTML test page through the middleware. parseRuntimeParam chooses the page name and
 * title from a string parameter, and request puts that page name into BASE_PATH_GEM and sends it.
 */
package com.evtanix.android.weituo.gem;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.evtanix.android.ui.Component;
import com.evtanix.android.weituo.kcb.BaseHtmlTest;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.DataReceiver;
import unnamed.RuntimeParam;

public class GemHtmlTest extends BaseHtmlTest implements Component, DataReceiver {
	
	public static final String GEM_RISK_HTML_NAME = "gem_knowledge_test.html";
	/**
	 * 创业板参数
	 * */
	public static final String GEM_KNOWLEDGE_PARAM = "gem_knowledge_param";

	public static final String BASE_PATH_GEM = "wt_url=param*html/%s|cmd*ajax_html|&cmd=cmd_generic_dt&";

	public GemHtmlTest(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GemHtmlTest(Context paramContext) {
		super(paramContext);
	}

	@Override
	public void parseRuntimeParam(RuntimeParam param) {
		if (param == null) {
			return;
		}
		// Only value type 18 is read, as a string. Any other string leaves title and
		// defHtmlPageName at their inherited values.
		if (param.getValueType() == 18) {
			reqQuestionParam = (String) param.getValue();
			if (TextUtils.equals(reqQuestionParam, GEM_KNOWLEDGE_PARAM)) {
				title = getResources().getString(R.string.kcb_knowledge_test);
				defHtmlPageName = GEM_RISK_HTML_NAME;
			}
		}
	}

	@Override
	public void request() {
		// After a GEM_KNOWLEDGE_PARAM match the request string is
		// wt_url=param*html/gem_knowledge_test.html|cmd*ajax_html|&cmd=cmd_generic_dt&.
		MiddlewareProxy.request(
				2642, 
				2050, 
				getInstanceId(), 
				1245184, 
				String.format(BASE_PATH_GEM, defHtmlPageName));
	}

}
