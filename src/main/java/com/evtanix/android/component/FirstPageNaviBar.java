/*
 * Title bar for the first page, showing the signed-in user's name, a VIP entry, a search view and
 * a day/night switch. After inflation it finds its child views, routes their clicks to itself and
 * applies theme resources. onClick sends each tapped view either to an EQ action run through
 * MiddlewareProxy or to a full-screen theme popup. The popup's animation calls back
 * onAnimationEnd, which dismisses it, and a tap while it shows is ignored. setActionBarTitle and
 * changeBackground rely on the views found in onFinishInflate.
 */
package com.evtanix.android.component;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.firstpage.FirstPageSwitchDayNightAnimation;
import com.evtanix.android.component.firstpage.FirstPageSwitchDayNightAnimation.DayNightAnimationEndListener;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.app.FunctionManager;
import com.evtanix.app.UserInfo;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoActivityAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.Logger2;
import unnamed.RuntimeDataManager;
import unnamed.ThemeChangeListener2;
import unnamed.StringUtils4;
import unnamed.CbasTracker;
import unnamed.UrlUtils;

public class FirstPageNaviBar extends RelativeLayout implements ThemeChangeListener2, View.OnClickListener, DayNightAnimationEndListener {

	public TextView userTextView;
	public ImageView vipImage;
	public View vipbgview;
	public RelativeLayout naviTitleNameLayout;
	public ImageView btnLetter;
	public ViewSearch viewSearch;
	public ImageView switch_day_night;
	
	/**
	 * Held while the theme popup is showing and reset to null on dismissal, so the next tap builds
	 * a new one.
	 */
	public PopupWindow switchThemePop;
	public final static String TAG = "FirstPageNaviBar";
	
	public static final int WHAT_NAME_CHANGE = 0;

	public FirstPageNaviBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FirstPageNaviBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public FirstPageNaviBar(Context context) {
		super(context);
	}
	
	/**
	 * The label depends on the display name's prefix. "mt_" names show the sign-in text, and "mx_"
	 * names show the mobile number, or else the part of a valid email before '@', or else the
	 * signed-in string resource. Any other non-empty name is shortened by handleLoginUserName.
	 * With no user info the label is left unchanged.
	 */
	public void setActionBarTitle(){
		UserInfo info = MiddlewareProxy.getUserInfo();
		
		if (info != null) {
			String userName = info.getDisplayUserName();
			if(!userName.equals("")){
				if(userName.startsWith("mt_")){
					userTextView.setText("登录");
				}else if(userName.startsWith("mx_")) {
					String mobile = info.getMobile();
					if(mobile != null && mobile.length() > 0){
						userTextView.setText(mobile);
					} else {
						String email = info.getEmail();
						if (email != null && email.length() > 0 && StringUtils4.isEmail(email)) {
							String str = handleLoginUserName(handleEmail(email));
							userTextView.setText(str);
						} else {
							userTextView.setText(getResources().getString(R.string.btn_signin_logined));
						}
					}
				}else{
					userName=handleLoginUserName(userName);
					userTextView.setText(userName);
				}
			} else{
				userTextView.setText("登录");
			}
		}
	}
	
	private String handleEmail(String email){
		// Keeps only the text before the first '@'; a string without '@' comes back whole.
		int i = email.indexOf("@");
		if(i != -1){
			email = email.substring(0, i);
		}
		return email;
	}
	
	/**
	 * Shortens the name to a display width of 8, counting CJK characters as 2, and appends "..."
	 */
	private String handleLoginUserName(String currentName){
		if(currentName == null)
			return currentName;
		char[] avg = currentName.toCharArray();
		int number = 0;
		boolean flag = false;
		// The character whose width pushes the count past 8 is dropped along with the rest. For
		// example, "abcdefghij" reaches 9 at index 8 and becomes "abcdefgh...", and five CJK
		// characters reach 10 at index 4, giving the first four plus "...". A name of width 8 or
		// less is returned unchanged.
		for (int i = 0; i < avg.length; i++) {
			if (avg[i] >= '\u4e00' && avg[i] <= '\u9fa5') {
				number = number + 2;
			} else {
				number++;
			}
			
			if (number > 8 && i < avg.length) {
				currentName = currentName.substring(0, i) + "...";
				flag = true;
				break;
			}
		}
		if(flag){
			return currentName;
		}else{
			return currentName;
		}
	}
	
	private void onVipImageClickedAction() {
		// Guests and VIP users open activity pages and set the runtime flag first; free users go
		// to frame 2800 without setting it.
		EQAction eqaction = null;
		if (MiddlewareProxy.isUserInfoTemp()) {// 游客
			setGoWebActivityFlag();
			eqaction = new EQGotoActivityAction(1, 0, false);
		} else if (HexinUtils.isUserVIP()) {// VIP
			setGoWebActivityFlag();
			eqaction = new EQGotoActivityAction(1, 2, false);
		} else {// 免费用户
			eqaction = new EQGotoFrameAction(0, 2800);
		}
		CbasTracker.logTitleBarEvent("vip");
		MiddlewareProxy.executorAction(eqaction);
	}
	
	public void gotoZone() {
		EQGotoActivityAction action = null;
			
		// Guests and users flagged for pay-for relogin get the same page-0 action the VIP handler
		// uses for guests; everyone else opens the user-center URL.
		if (MiddlewareProxy.isUserInfoTemp() || HexinApplication.getHxApplication().isPayforRelogin()) {
			action = new EQGotoActivityAction(1, 0, false);
			CbasTracker.logTitleBarEvent("notlogin");
		} else {
			String url = UrlUtils.formatUrl(MiddlewareProxy.getUserCenterUrl(getContext()),
					"");
			action = new EQGotoActivityAction(1, 1, false, url);
			CbasTracker.logTitleBarEvent("login");
		}
		MiddlewareProxy.executorAction(action);
	}

	@Override
	public void onFinishInflate() {
		// Order matters: switch_day_night must be found before isShowSwitchDayNight, and all
		// themed views before changeBackground, or those calls throw NullPointerException.
		super.onFinishInflate();

		if (btnLetter != null) {
			btnLetter.setOnClickListener(this);
		}

		userTextView = (TextView) findViewById(R.id.navi_title_username);
		
		naviTitleNameLayout = (RelativeLayout) findViewById(R.id.navi_title_username_bar);
		naviTitleNameLayout.setOnClickListener(this);

		vipImage = (ImageView) findViewById(R.id.vip_logo);
		vipbgview = findViewById(R.id.vip_bg);
		
		switch_day_night = (ImageView) findViewById(R.id.switch_day_night);
		switch_day_night.setOnClickListener(this);
		isShowSwitchDayNight();
		
		vipbgview.setOnClickListener(this);
		
		viewSearch = (ViewSearch) findViewById(R.id.viewsearch_layout);
		
		// The listener returns false, so key events are not consumed here and keep their normal
		// dispatch.
		setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean flag = false;
				return flag;
			}
		});
		
		changeBackground();
	}
	public void changeBackground() {
		naviTitleNameLayout.setBackgroundResource(ThemeManager.getDrawableRes(
				getContext(), R.drawable.title_bar_search));
		vipbgview.setBackgroundResource(ThemeManager.getDrawableRes(
				getContext(), R.drawable.title_bar_search));
		userTextView.setTextColor(ThemeManager.getColor(getContext(),
				R.color.titlebar_text_color));
		viewSearch.changeBackground();
		
		if(ThemeManager.getCurrentTheme() == 0){
			switch_day_night.setBackgroundResource(R.drawable.switch_item_moon);
		}else{
			switch_day_night.setBackgroundResource(R.drawable.switch_item_sun);
		}
		switch_day_night.setImageResource(ThemeManager.getDrawableRes(
				getContext(), R.drawable.titlebar_item_bg));
		
	}
	
	private void isShowSwitchDayNight(){
		FunctionManager mFunctionManager = MiddlewareProxy.getFunctionManager();
		// A missing FunctionManager counts as 0, so the switch is shown; INVISIBLE still keeps its
		// space in the layout.
		int changeType = mFunctionManager != null ? mFunctionManager.getInt("change_login_type", 0) : 0;
		if(changeType == 0){
			switch_day_night.setVisibility(View.VISIBLE);
		}else{
			switch_day_night.setVisibility(View.INVISIBLE);
		}
	}
	
	private void setGoWebActivityFlag(){
		RuntimeDataManager mRuntimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
		if (mRuntimeDataManager != null) {
			mRuntimeDataManager.setGotoWebActivity(true);
		}
	}
	
	@Override
	public void onClick(View v) {
		if (v == naviTitleNameLayout) {
			// The runtime flag is set before every user-area jump, whichever branch gotoZone then
			// takes.
			setGoWebActivityFlag();
			gotoZone();
		} else if (v == vipbgview) {
			onVipImageClickedAction();
		}else if (v == switch_day_night) {
			showSwitchThemePop();
		} 
	}
	@Override
	public void onAnimationEnd() {
		super.onAnimationEnd();
		// Dismissal is posted to the view's message queue so it runs after the animation callback
		// returns rather than inside it.
		post(new Runnable() {
			@Override
			public void run() {
				dismissSwitchThemePop();
			}
		});
	}

	/**
	 * 切换主题的布局
	 */
	private void showSwitchThemePop() {
		if (switchThemePop != null && switchThemePop.isShowing()) {
			return;
		}
		try {
			Logger2.log(TAG, "Pop被显示");
			// The context must be an Activity; otherwise the cast fails, the exception is caught
			// and printed, and no popup appears.
			Activity activity = (Activity) getContext();
			FirstPageSwitchDayNightAnimation switchTheme = (FirstPageSwitchDayNightAnimation) 
					activity.getLayoutInflater().inflate(R.layout.view_firstpage_switchtheme, null);
			switchTheme.setAnimationEndListener(this);
			switchThemePop = new PopupWindow(switchTheme, LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
			switchThemePop.showAtLocation(switchTheme, Gravity.CENTER, 0, 0);
			switchThemePop.update();
			// The popup itself receives no touch events while the animation plays.
			switchThemePop.setTouchable(false);
			switchTheme.showAnimation();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void dismissSwitchThemePop() {
		try {
			if (switchThemePop != null && switchThemePop.isShowing()) {
				Logger2.log(TAG, "Pop被销毁");
				switchThemePop.dismiss();
				// Clearing the field lets the next tap create a fresh popup.
				switchThemePop = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void notifyThemeChanged() {
	}

	public void showLogoVip() {
		if (vipImage != null) {
			vipImage.setImageResource(R.drawable.vip_order);
		}
	}

	public void showLogoNotVip() {
		if (vipImage != null) {
			vipImage.setImageResource(R.drawable.vip_no_order);
		}
	}

	public void doLetterSpark() {
		if (btnLetter != null) {
			btnLetter.setImageResource(R.drawable.innerletter_newcome);
		}
	}
}
