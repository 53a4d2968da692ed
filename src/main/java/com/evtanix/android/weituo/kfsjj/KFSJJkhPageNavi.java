/*
 * Navigation strip with one button. After inflation it wires the button's click, then shows or
 * hides the strip's bar and the button using the function value is_kfsjj_kaihu_info, then applies
 * theme colors. A tap on the button posts a goto-frame action through MiddlewareProxy with the
 * parameter "userclass".
 */
package com.evtanix.android.weituo.kfsjj;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.evtanix.android.framework.ui.view.PageNavLinearLayout;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

public class KFSJJkhPageNavi extends PageNavLinearLayout implements View.OnClickListener{
	
	public Button mDJBtn = null;
	public KFSJJkhPageNavi(Context context) {
		super(context);
	}
	public KFSJJkhPageNavi(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * 初始化界面
	 */
	private void init(){
		mDJBtn = (Button)findViewById(R.id.btnDj);
		mDJBtn.setOnClickListener(this);
		// A value of 0 hides both the bar and the button, and 0 is also the default when the
		// function value is absent. Any other value shows them.
		if(MiddlewareProxy.getFunctionManager().getFunctionValue("is_kfsjj_kaihu_info", 0) == 0){
			findViewById(R.id.openendedfundNeviBar).setVisibility(View.GONE);
			findViewById(R.id.btnDj).setVisibility(View.GONE);
		}
		else{
			findViewById(R.id.openendedfundNeviBar).setVisibility(View.VISIBLE);
			findViewById(R.id.btnDj).setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 初始化主题信息
	 */
	private void initTheme() {
		setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
		mDJBtn.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
		mDJBtn.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_round_rectangle_bg));
		mDJBtn.setHintTextColor(ThemeManager.getColor(getContext(), R.color.text_light_color));
	}
	
	/*
	 * 按钮点击
	 */
	@Override
	public void onClick(View v) {
		if(v == mDJBtn) {
			EQAction eqAction = new EQGotoFrameAction(1, 3008);
			eqAction.setParam(new EQGotoParam(0, "userclass"));
			MiddlewareProxy.executorAction(eqAction);
		}
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		// init must run before initTheme, because initTheme styles mDJBtn and would throw a
		// NullPointerException if the button were still unset.
		init();
		initTheme();
	}
}
