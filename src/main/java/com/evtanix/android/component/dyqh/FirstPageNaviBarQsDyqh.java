/*
 * Builds the home-page title bar from an inflated RelativeLayout. onFinishInflate finds the child
 * views, makes this object their click listener, reads integer feature settings from the
 * FunctionManager and registers with UserInfo for name changes. Clicks on the person area, search
 * box and message center become goto-frame or goto-activity actions run through MiddlewareProxy. A
 * once-a-day new-stock check runs on a scheduled pool thread, stores today's date in shared
 * preferences, parses the JSON reply and posts a dialog back onto the view. Name changes and the
 * logout notice go through the Handler, so their UI work runs on the thread that created the view.
 */
package com.evtanix.android.component.dyqh;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.ViewSearch;
import com.evtanix.android.component.firstpage.FirstPageSwitchDayNightAnimation.DayNightAnimationEndListener;
import com.evtanix.android.framework.provider.ui.IHXUiManager;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.android.weituo.component.HexinSpinnerExpandView;
import com.evtanix.app.FunctionManager;
import com.evtanix.app.UserInfo;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoActivityAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.Hexin;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.plat.android.TabActivity;
import com.evtanix.util.HexinUtils;

import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.HtmlJumpHandler;
import unnamed.AppLogger;
import unnamed.RuntimeDataManager;
import unnamed.NewStockParser;
import unnamed.FrameIdProvider;
import unnamed.LoginStateChecker;
import unnamed.HttpRequestFactory;
import unnamed.DateUtil;
import unnamed.ThemeChangeListener2;
import unnamed.UmsEvents;
import unnamed.SharedPrefUtils;
import unnamed.StatisticsUtil;
import unnamed.BehaviorTracker;
import unnamed.AppContext;
import unnamed.StringUtils4;
import unnamed.AppFrame;
import unnamed.CbasTracker;
import unnamed.UserInfoListener;
import unnamed.AppInstallUtil;
import unnamed.ThreadPoolManager;
import unnamed.StatusBarUtils;

/**
 * 首页标题栏
 */

public class FirstPageNaviBarQsDyqh extends RelativeLayout implements
		ThemeChangeListener2, OnClickListener,
		DayNightAnimationEndListener, HexinSpinnerExpandView.SpinnerItemListener, OnTouchListener,
		PopupWindow.OnDismissListener, UserInfoListener {

	/**
	 * Format template that wraps one value in a red font tag. The result is rendered through
	 * Html.fromHtml in the new-stock notice.
	 */
	public static final String RED_FONT_TAG = "<font color='#e83030'>%s</font>";
	public ImageView viewPerson;
	public RelativeLayout naviTitlePersonLayout;
	public TextView messageUnread;
	public ImageView btnLetter;
	public PopupWindow switchThemePop;
	public Dialog newStockDialog;
	public EditText searchEt;
	public ViewSearch viewSearch;
	public RelativeLayout messageCenter;
	/**
	 * These four switches stay 0 until onFinishInflate reads them from feature settings. Each one
	 * is on only when its setting equals 10000, and later calls branch on them.
	 */
	public int isShowAvatarIcon = 0;
	public int userNameShowType = 0;
	public int isThirdLoginType = 0;
	public int isGuangDaType = 0;
	/**
	 * Type codes matched against the second ':' field of a strType entry in onItemClick. EXIT_APP
	 * is also the message code sent after logout is confirmed; because it equals
	 * WHAT_LOGOUT_SUCCESS (1), the handler treats that message as the logout notice.
	 */
	public static final int EXIT_APP = 1;
	public static final int LOGOUT = 2;
	public static final int GOTO_FRAME = 3;
	public static final int EXIT_KEYCODE_BACK =4;
	/**
	 * Wait, in milliseconds, before the scheduled new-stock request runs.
	 */
	public static final int DELAY = 1500;
	public static final String TAG = "FirstPageNaviBar";
	/**
	 * Message codes handled by the handler field.
	 */
	public static final int WHAT_NAME_CHANGE = 0;
	public static final int WHAT_LOGOUT_SUCCESS = 1;
	public HexinSpinnerExpandView hexinSpinnerExpandView;
	/**
	 * Each entry is split on ':' in onItemClick. Index 1 holds the type code, and index 2 holds
	 * the frame id when the type is GOTO_FRAME.
	 */
	public String[] strType;

	public FirstPageNaviBarQsDyqh(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public FirstPageNaviBarQsDyqh(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FirstPageNaviBarQsDyqh(Context context) {
		super(context);
	}

	public void onForeground() {
	}
	
	public void onRefresh() {
	}
	
	/**
	 * Requires viewSearch, which onFinishInflate assigns before it calls this method. The
	 * third-party icon is refreshed only when third-party login is switched on.
	 */
	public void changeBackground() {
		viewSearch.changeBackground();
		if (isThirdLoginType == 10000) {
			setThirdIcon();
		}
	}
	/**
	 * Third-party login takes precedence over the avatar setting; when both are off, this does
	 * nothing.
	 */
	public void changeNaviBar() {
		if (isThirdLoginType == 10000) {
			//第三方登录
			setActionBarThirdIcon();
		} else if (isShowAvatarIcon == 10000) {
			//设置系统头像
			setActionBarAvatarIcon();
		}

	}
	/**
	 * 标记即将跳转到网页界面
	 */
	private void setGoWebActivityFlag() {
		// Marks the runtime data so it knows a web page is about to open. Does nothing when the
		// runtime manager is null.
		RuntimeDataManager dm = MiddlewareProxy.getmRuntimeDataManager();
		if (dm != null) {
			dm.setGotoWebActivity(true);
		}
	}
	

	/**
	 * 设置标题栏用户头像
	 */
	private void setActionBarAvatarIcon() {
		UserInfo userInfo = MiddlewareProxy.getUserInfo();
		if (userInfo == null) {
			return;
		}
		userInfo.isMtUser();
	}

	/**
	 * 设置标题栏第三方登录头像
	 */
	private void setActionBarThirdIcon() {
		setThirdIcon();
	}

	/**
	 * 设置第三方登录头像（微信、微博）
	 */
	private void setThirdIcon() {
		UserInfo userInfo = MiddlewareProxy.getUserInfo();
		if (userInfo == null || TextUtils.isEmpty(userInfo.getDisplayUserName())) {
			
		} else {
			if (userInfo.isMtUser()) {
				
			} else {
				String thumbUrl = userInfo.getAvatarUrl();
				if (!TextUtils.isEmpty(thumbUrl)) {
					
				}else{
				
				}
			}
		}
	}

	
	/**
	 * Swaps the letter button to the new-mail image. Skipped when the button was never set.
	 */
	public void doLetterSpark() {
		if (btnLetter != null) {
			btnLetter
					.setImageResource(R.drawable.innerletter_newcome);
		}
	}

	/**
	 * With isGuangDaType on, a user who is not a guest and has the slide-menu setting on gets the
	 * drawer. Otherwise, the account-switch setting sends the user to login. Failing that, login
	 * is shown only for temporary user info or a pending paid re-login; otherwise a browser page
	 * may open. With isGuangDaType off, the choices are third-party login handling, then the
	 * avatar personal center, then the drawer.
	 */
	public void gotoZone() {
		if (isGuangDaType == 10000) {
			UserInfo ui = MiddlewareProxy.getUserInfo();
			FunctionManager fm = MiddlewareProxy.getFunctionManager();
			int showSlideMenu = 0;
			if (fm != null) {
				showSlideMenu = fm.getInt("show_slide_menu", 0);
			}
			if (ui != null && !ui.isMtUser() && showSlideMenu == 10000) {
				Activity activity = MiddlewareProxy.getUiManager().getActivity();
				if (activity != null && activity instanceof TabActivity) {
					TabActivity acitivitytab = (TabActivity) activity;
					acitivitytab.openDrawerLayout();
				}
			} else {
				int changAcount = MiddlewareProxy.getFunctionManager().getInt(
						"hq_can_change_acount", 0);
				if (changAcount == 10000) {
					// 切换帐号跳登录页
					MiddlewareProxy.executorAction(new EQGotoActivityAction(
							1, 0, false));
				} else {
					boolean isNeedJump = true;
					// isNeedJump stays true when either the user info is temporary or the
					// application reports a paid re-login.
					if (!MiddlewareProxy.isUserInfoTemp() && !HexinApplication.getHxApplication().isPayforRelogin()) {
						isNeedJump = false;
					}

					if (isNeedJump) {
						// 跳登录页
						MiddlewareProxy
								.executorAction(new EQGotoActivityAction(
										1, 0, false));
					} else {
						int isPopBrowser = 0;
						isPopBrowser = MiddlewareProxy.getFunctionManager().getInt("hangqing_account_can_jump_browser",0);
						// The browser page opens only when this setting is on; otherwise the click
						// has no effect.
						if (isPopBrowser == 10000) {
							// 跳浏览器
							HtmlJumpHandler.openWebPage(getResources().getString(R.string.firstpage_username_jump_browser_url),getResources().getString(R.string.firstpage_username_jump_browser_title),2804);
						}
					}
				}
			}
		} else {
			if (isThirdLoginType == 10000) {
				if(MiddlewareProxy.isUserInfoTemp()){
					//临时用户跳登录界面
					MiddlewareProxy.executorAction(new EQGotoActivityAction(
							1, 0, false));
				}else{
					MiddlewareProxy.executorAction(new EQGotoFrameAction(1, 2750));
				}
			} else if (isShowAvatarIcon == 10000) {
				//跳转到个人中心
				MiddlewareProxy.executorAction(new EQGotoFrameAction(1, 3754));
			} else {
				Activity activity = MiddlewareProxy.getUiManager().getActivity();
				if (activity != null && activity instanceof TabActivity) {
					TabActivity acitivitytab = (TabActivity) activity;
					acitivitytab.openDrawerLayout();
				}
			}

		}
	}



	@Override
	public void onClick(View v) {
		// A null view makes this method a direct entry to the personal-zone jump. The web flag is
		// set first, so the runtime data already shows the pending web page if gotoZone opens one.
		if (v == null) {
			// 传入 null 时直接进入个人区域
			setGoWebActivityFlag();
			gotoZone();
		} else if (v == naviTitlePersonLayout) {
			// A logged-in quote user goes to frame 2282, and that visit is recorded. Otherwise
			// change_login_type picks between the login activity and frame 2602.
			if (Hexin.isHqLogin()) {
				EQAction action = new EQGotoFrameAction(
						1, 2282);
				BehaviorTracker.getInstance(getContext()).saveBehavier("", "",
						"", null, getContext(), null, "2282");
				MiddlewareProxy.executorAction(action);
			} else {
				MiddlewareProxy.getFunctionManager().getInt(
						"is_guojin", 0);
				FunctionManager fm = MiddlewareProxy.getFunctionManager();
				int isChangeLoginType = 0;
				if (fm != null) {
					isChangeLoginType = fm.getInt(
							"change_login_type", 0);
				}
				if (isChangeLoginType == 0) {
					EQAction action = new EQGotoActivityAction(
							1, 0, false);
					MiddlewareProxy.executorAction(action);
				} else {
					// The request is sent before navigation. When the runtime reports a logged-in
					// state, the goto action also carries the parameter 2021.
					MiddlewareProxy.request(2602, 20307, 10000, 1310720, ""); // 请求
					boolean naviState = false;
					AppFrame appf = AppContext.getInstance();
					RuntimeDataManager runtime;
					if (appf != null
							&& (runtime = appf.getRuntimeDataManager()) != null) {
						naviState = runtime.isLoginState();
					}
					EQAction action = new EQGotoFrameAction(
							0, 2602);
					if (naviState) {
						action.setParam(new EQGotoParam(0, new Integer(2021)));
					}
					MiddlewareProxy.executorAction(action);
				}
			}
		}else if (v == searchEt) {
			// The search event is logged with the same page id it navigates to.
			CbasTracker.logEventWithPageId("sousuo", 2299, true);
			MiddlewareProxy.executorAction(new EQGotoFrameAction(
					1, 2299));
		}else if (v == messageCenter) {
			MiddlewareProxy.executorAction(new EQGotoFrameAction(
					1, 2102));
		}
	}

	
	/**
	 * Dismisses the popup only while it is showing, then drops the reference. Any exception from
	 * dismiss is printed rather than thrown.
	 */
	private void dismissSwitchThemePop() {
		try {
			if (switchThemePop != null && switchThemePop.isShowing()) {
				AppLogger.log(TAG,"Pop被销毁");
				switchThemePop.dismiss();
				switchThemePop = null;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Posting puts the dismissal on the view's message queue, so it runs after the current
	 * callback returns instead of during the animation end.
	 */
	@Override
	public void onAnimationEnd() {
		super.onAnimationEnd();
		this.post(new Runnable() {

			public void run() {
				dismissSwitchThemePop();
			}
		});
	}
	
	@Override
	public String getUserLicense() {
		return "FirstPageNaviBarQs";
	}

	@Override
	public boolean isMultiable() {
		return false;
	}

	@Override
	public void notifyThemeChanged() {
		
	}

	@Override
	public boolean onTouch(View v, MotionEvent action) {
		return false;
	}

	/**
	 * When the popup closes, the spinner view's data is cleared and the reference is dropped, so a
	 * later popup does not reuse it.
	 */
	@Override
	public void onDismiss() {
		if (hexinSpinnerExpandView != null) {
			hexinSpinnerExpandView.clearData();
			hexinSpinnerExpandView = null;
		}
	}

	/**
	 * messageCenter, messageUnread, naviTitlePersonLayout and viewPerson are used without null
	 * checks, so the layout must contain these ids. The FunctionManager must also be available
	 * here, because fm is used unchecked.
	 */
	@Override
	public void onFinishInflate() {
		super.onFinishInflate();

		if (btnLetter != null) {
			btnLetter.setOnClickListener(this);
		}

		// At this point the login-type fields still hold 0, so no branch runs. The settings take
		// effect through setActionBarTitle after they are read further down.
		changeNaviBar();

		messageCenter = (RelativeLayout) findViewById(R.id.navi_title_messagecenter);
		messageCenter.setOnClickListener(this);  
		messageUnread = (TextView) findViewById(R.id.tv_navi_title_messagecenter_unread);
		// The unread badge gets a white rounded background with a 6dp radius and stays hidden
		// until setUnreadMessageVisible shows it.
		messageUnread.setBackgroundDrawable(getShapeDrawable(6,
				Color.parseColor("#ffFFFFFF")));
		messageUnread.setVisibility(View.INVISIBLE);
		viewSearch = (ViewSearch) findViewById(R.id.viewsearch_layout);
		viewPerson = (ImageView) findViewById(R.id.navi_title_person);
		naviTitlePersonLayout = (RelativeLayout)findViewById(R.id.navi_title_customcenter);
		naviTitlePersonLayout.setOnClickListener(this);
		
		searchEt = (EditText)findViewById(R.id.search_et);  //搜索框
		if (searchEt != null) {
			searchEt.setOnClickListener(this);
		}
		
		// Returning false lets every key event continue to default handling.
		setOnKeyListener(new OnKeyListener()
		{
			@Override
			public boolean onKey(View view, int keyCode, KeyEvent event)
			{
				return false;
			}
		});
		FunctionManager fm = MiddlewareProxy.getFunctionManager();
		int is_xgsg_remind = fm.getInt(
				"is_xgsg_remind", 0);	
		
		// The new-stock request starts only when this setting is on; todayNewStockReq then applies
		// its own once-a-day check.
		if(is_xgsg_remind == 10000){
			
			todayNewStockReq();
		}
		int isNeedShowNotifyTip = fm.getInt(
		        "verson_update_show_notification_tip", 0);
		
		// All three conditions must hold: the setting is on, the version name changed, and checkOp
		// with op 11 returns false.
		if(isNeedShowNotifyTip == 10000 && MiddlewareProxy.isVersionNameUpdate(getContext())){ //新版本首次升级第一次启动时候提示。
		    if(!HexinUtils.checkOp(getContext(), 11)){ //通知权限未开启时提示
		        showNoNotificationPermissionTip();
		    }
		}
		
		// These must be loaded before changeBackground and setActionBarTitle, since both branch on
		// them.
		isThirdLoginType = fm.getInt("hq_login_is_support_third_login", 0);
        isShowAvatarIcon = fm.getInt("firstpage_navi_bar_show_avatar", 0);
        userNameShowType = fm.getInt("firstpage_navi_bar_user_name_type", 0);
        isGuangDaType = fm.getInt("firstpage_navi_user_name_icon", 0);
		changeBackground();
		setActionBarTitle();//设置左上角用户头像

		//用户设置监听器
		UserInfo ui= MiddlewareProxy.getUserInfo();
		// This registration pairs with the removal in onDetachedFromWindow.
		if(ui!=null){
			ui.addListener(this);
		}

		int show_navi_bar = fm.getInt("is_firstpage_navi_bar_slide", 0);
		
		if(show_navi_bar == 10000){
			setNaviBarParams();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		UserInfo ui = MiddlewareProxy.getUserInfo();
		// A page swapped out by navigation keeps listening; only a finishing activity lets go.
		if (ui != null && getContext() instanceof Activity && ((Activity) getContext()).isFinishing()) {
			ui.removeListener(this);
		}
		super.onDetachedFromWindow();
	}

	/**
	 * 将左上角的用户设置为带划出sliding menu的控件
	 */
	public void setNaviBarParams() {
		// On KitKat and later, navi_layout is pushed below the status bar once, after the first
		// global layout; the listener removes itself so the margin is not applied again.
		// navi_layout's params must be FrameLayout.LayoutParams, or the cast throws.
		setOnClickListener(this);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

				@SuppressWarnings("deprecation")
				@Override
				public void onGlobalLayout() {
					getViewTreeObserver().removeGlobalOnLayoutListener(this);
					RelativeLayout navi_layout = (RelativeLayout) findViewById(R.id.navi_layout);
					FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) navi_layout.getLayoutParams();
					params.topMargin = StatusBarUtils.getStatusBarHeight();
					navi_layout.setLayoutParams(params);
				}
			});
		}
	}
	
  /**
   * 退出登录确认框
   */
  private void createNoticeDialog() {
    // Confirming clears all user messages, closes the dialog, then sends EXIT_APP to the handler,
    // which shows the logged-out notice. Cancel only closes the dialog.
    final Dialog dialog = com.evtanix.android.weituo.component.DialogFactory
        .createTwoButtonDialog(getContext(),
            "提示",
            (CharSequence) getContext().getResources().getString(R.string.firstpage_username_logout),
            "取消", "确定");
    Button okBtn = (Button) dialog.findViewById(R.id.ok_btn);
    Button cancelButton = (Button) dialog.findViewById(R.id.cancel_btn);
    okBtn.setOnClickListener(new OnClickListener() {
      public void onClick(View v) {
        MiddlewareProxy.clearUserAllMsg();
        dialog.dismiss();
        Message msg = new Message();
        msg.what = EXIT_APP;
        msg.setTarget(handler);
        msg.sendToTarget();
      }
    });
    
    cancelButton.setOnClickListener(new OnClickListener() {
      
      @Override
      public void onClick(View v) {
        dialog.dismiss();
        
      }
    });
    
    dialog.show();
  }

	/**
	 * The radius is given in dp and converted to pixels. The eight values are x/y pairs for the
	 * four corners, and the null inset and inner radii give a filled shape. For example, radius 6
	 * at density 2 gives 12px corners.
	 */
	public ShapeDrawable getShapeDrawable(int radius, int color) {
		int dip = dip2Px(radius);
		float[] outerRadii = { dip, dip, dip, dip, dip, dip, dip, dip };
		RectF inset = null;
		float[] innerRadii = null;
		RoundRectShape rr = new RoundRectShape(outerRadii, inset, innerRadii);
		ShapeDrawable drawable = new ShapeDrawable(rr);
		drawable.getPaint().setColor(color);
		return drawable;
	}

	/**
	 * Adding 0.5 before truncating rounds positive results to the nearest pixel. For example, 3dp
	 * at density 1.5 gives 4.5 + 0.5 = 5.
	 */
	private int dip2Px(float dpValue) {
		final float scale = getContext().getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	public void setMsgImage(boolean visible) {
	}
	
	/**
	 * The message text is built on the calling thread, which may be the pool thread. The dialog is
	 * created and wired inside post, so it is built on the UI thread.
	 */
	private void showStockDialog(List<Map<String, String>> array) {
	    final String message = "今日有" + array.size() + "只新股可以申购";
	    post(new Runnable() {
            public void run() {
                newStockDialog = com.evtanix.android.weituo.component.DialogFactory.createTwoButtonDialog(getContext(), "新股提醒", (CharSequence) message, "取消", "去打新");
                dialogClick();
            }
        });
	}

	/**
	 * Requires newStockDialog to be set. Both buttons dismiss it and clear the field. After the
	 * dialog shows, a user whom LoginStateChecker reports as logged out is also sent to the login
	 * activity.
	 */
	private void dialogClick() {
		Button okBtn = (Button) newStockDialog.findViewById(R.id.ok_btn);
		okBtn.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// 点确定，进行申购
				if (newStockDialog != null) {
					newStockDialog.dismiss();
					newStockDialog = null;
				}
			    RuntimeDataManager runtime = MiddlewareProxy.getmRuntimeDataManager();
			    // The target frame comes from a resource, unless the new-page setting is on, in
			    // which case 3021 is used. A logged-in user goes there directly; otherwise the
			    // action goes to the provider's frame with parameter (5, frameId) carrying the
			    // destination.
			    int xgsgType = MiddlewareProxy.getFunctionManager().getInt("wt_use_xgsg_new", 0);
                int frameId = getResources().getInteger(R.integer.xgsg_yjdx_jump_page_id);
                if(xgsgType == 10000){
                    //使用新版新股申购页面
                    frameId = 3021;
                }
				EQAction action;
                if(runtime != null && runtime.isLoginState()){
				    action = new EQGotoFrameAction(0, frameId);
                }else{
                    action = new EQGotoFrameAction(1, FrameIdProvider.getFrameId());
                    action.setParam(new EQGotoParam(5, frameId));
                }
			    MiddlewareProxy.executorAction(action);
			}
		});
		newStockDialog
				.findViewById(R.id.cancel_btn)
				.setOnClickListener(new OnClickListener() {
					public void onClick(View arg0) {
						// 点取消,申购提示按钮消失
						if (newStockDialog != null) {
							newStockDialog.dismiss();
							newStockDialog = null;
						}
					}
				});
		newStockDialog.show();
		 
		if (!LoginStateChecker.isLoggedIn()) {
		    EQAction action = new EQGotoActivityAction(1, 0, false);
		    MiddlewareProxy.executorAction(action);
		}
	}
	
	/**
	 * Reads the "data" field and parses it into a list of maps. On a JSONException the list stays
	 * null, so a malformed reply, like an empty list, shows no dialog. The is_today_new_stock
	 * setting chooses the detailed notice over the count-only dialog.
	 */
	public void parseJson(String string) {
		
		JSONObject obj;
		String data = "";
		List<Map<String, String>> list = null;
		try {
			obj = new JSONObject(string);
			data = obj.optString("data");
			
			list = NewStockParser.parseListOfStringMaps(data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if(list != null && list.size() != 0){			
			FunctionManager fm = MiddlewareProxy.getFunctionManager();
			int isTodayNewStock = fm.getInt(
					"is_today_new_stock", 0);
			if(isTodayNewStock == 10000){
				showNewStockDialog(list);
			}else{
				showStockDialog(list);
			}
		}
	}
	
	/**
	 * 新股申购处理
	 */
	public void todayNewStockReq(){
		// The stored value is compared with today's date, and a match skips the request. The date
		// is saved only after a non-empty body, so an empty or failed reply allows a retry later
		// the same day; a reply with no stocks still counts as done.
		String today = SharedPrefUtils.getString(getContext(), "_sp_status_qs",
				"sp_key_firstpage_newstock_tips");
		//今天请求过 不要重复请求
		if(!TextUtils.isEmpty(today) && today.equals(DateUtil.getToday())) return;
		
		ThreadPoolManager.getScheduledPool().schedule(new Runnable() {
			
			@Override
			public void run() {
				String uri = getResources().getString(R.string.today_newstock_url);
				try {
					// This runs on a pool thread. parseJson then uses post to move the dialog work
					// onto the UI thread.
					String responseString = (String) HttpRequestFactory.createRequest(uri).execute().getBody();
					if (!TextUtils.isEmpty(responseString)) {
						SharedPrefUtils.saveString(getContext(), "_sp_status_qs",
								"sp_key_firstpage_newstock_tips", DateUtil.getToday());
						parseJson(responseString);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, DELAY, TimeUnit.MILLISECONDS);
	}

	/**
	 * UserInfo注册监听器 回调函数
	 */
	@Override
	public void onNameChanged(String newName, String changedName) {
		// The title refresh goes through the handler, so setActionBarTitle runs on the handler's
		// thread whatever thread calls back.
		Message m = new Message();
		m.what = WHAT_NAME_CHANGE;
		m.setTarget(handler);
		m.sendToTarget();

		// 当用户昵称发生变化 上传给中间层
		UmsEvents.postUserId(changedName);
	}
	
	@Override
	public void onSidChanged(String newSid, String changedSid) {
		
	}
	
	/**
	 * Requires viewPerson and a non-null display name. The "mt_" prefix gets the guest icon, and
	 * "mx_" gets the logged-in icon only when a mobile number exists, so with neither mobile nor
	 * email the icon is left as it was. Other names get the logged-in icon, and an empty name gets
	 * the guest icon.
	 */
	public void setActionBarTitle(){
		UserInfo userinfo = MiddlewareProxy.getUserInfo();
		if (userinfo != null) {
			String disName = userinfo.getDisplayUserName();
			if (!(disName.equals(""))) {				
				if (disName.startsWith("mt_")) {
					// 游客模式
					viewPerson.setImageDrawable(getResources().getDrawable(
							R.drawable.navibar_person_unlogin_dyqh));
				} else if (disName.startsWith("mx_")) {
					// 手机登陆
					String mobile = userinfo.getMobile();
					if (mobile != null && mobile.length() > 0) {
						viewPerson.setImageDrawable(getResources().getDrawable(
								R.drawable.navibar_person_dyqh));
					} else {
						String email = userinfo.getEmail();
						if (email != null && email.length() > 0) {
							// 邮箱登陆
							StringUtils4.formatEmail(email);
						}
					}
				} else {
					// 用户名登陆
					viewPerson.setImageDrawable(getResources().getDrawable(
							R.drawable.navibar_person_dyqh));
				}
			}
			else{
				viewPerson.setImageDrawable(getResources().getDrawable(
						R.drawable.navibar_person_unlogin_dyqh));
			}
		}
		changeNaviBar();
	}
	
	
	private String handleEmail(String disName) {
		// 去除@及@之后的信息
		int location = disName.indexOf("@");
		if (location != -1) {
			return disName.substring(0, location);
		}
		return disName;
	}

	/**
	 * Counts width with each character from 0x4e00 to 0x9fa5 as 2 and others as 1, and cuts at the
	 * first character that pushes the total past 8. For "abcdefghij" the cut comes at i=8: the
	 * default gives "abcdefgh...", and with userNameShowType on it gives substring(0,3) + "****" +
	 * substring(7), which is "abc****hij". Six CJK characters cut at i=4, keeping four.
	 */
	private String handleLoginUserName(String disName) {
		if (disName == null) {
			return null;
		}
		String outputName = null;
		char[] nameschar = disName.toCharArray();
		boolean isBreak = false;
		int length = 0;
		for (int i = 0; i < nameschar.length; i++) {
			if ((nameschar[i] >= 0x4e00) && (nameschar[i] <= 0x9fa5)) {
				length += 2;
			} else {
				length += 1;
			}

			if (length > 8) {
				if (i < nameschar.length) {
					isBreak = true;
					if(userNameShowType == 10000){

						outputName = disName.substring(0, Math.max(0, i-5));
						outputName += "****";
						outputName += disName.substring(i-1, nameschar.length);
					}else{
						outputName = disName.substring(0, i);
						outputName += "...";
					}
					break;
				}
			}
		}
		return isBreak ? outputName : disName;
	}

    /**
     * 显示红点
     */
    public void setUnreadMessageVisible(int vis){
    	// Takes a View visibility constant such as View.VISIBLE or View.INVISIBLE.
    	messageUnread.setVisibility(vis);
    }

    public void setUnreadMessage(String text){
    	messageUnread.setText(text);
    }
    
	public void requestNewStockWithinLimitTime() {
		// The time is in minutes since midnight, so the window runs from 570 (09:30) up to but not
		// including 900 (15:00). For example, 10:15 gives 615, which is inside. A null user or a
		// guest user skips the request.
		Calendar calender = Calendar.getInstance();
		int time = 60 * calender.get(Calendar.HOUR_OF_DAY)
				+ calender.get(Calendar.MINUTE);// 计算当前的时间（单位分钟）

		UserInfo userInfo = MiddlewareProxy.getUserInfo();
		if (userInfo == null || userInfo.isMtUser() || time < 570 || time >= 900) {
				return;
		}
		todayNewStockReq();
	}
	
	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs this view.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case WHAT_NAME_CHANGE:
				setActionBarTitle();
				break;
			case WHAT_LOGOUT_SUCCESS:
				// The single button only closes the notice.
				HexinDialog dialog = com.evtanix.android.weituo.component.DialogFactory.createSingleButtonDialog(getContext(), "提示", "已经退出登录", "确定");
				Button btn = (Button) dialog.findViewById(R.id.ok_btn);
				final Dialog fDialog = dialog;
				btn.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						fDialog.dismiss();
					}
				});
				dialog.show();
				break;
			}
		};
	};
	
	@Override
	public void onItemClick(AdapterView<?> adapterview, View arg1, int position,
			long arg3, int paramInt) {
		
		// position indexes strType. For example, "x:2" runs the logout confirmation and "x:3:2804"
		// goes to frame 2804. An entry without a numeric second field throws.
		final String[] types = strType[position].split(":");
		int type = Integer.valueOf(types[1]);
		if (type == EXIT_APP) {
			IHXUiManager uiManager = MiddlewareProxy.getUiManager();
			if (uiManager != null) {
				// Exit is handled by passing a back key press to the UI manager.
				uiManager.onKeyDown(KeyEvent.KEYCODE_BACK);
			}
			
		} else if(type == LOGOUT){
			createNoticeDialog();
		}else if(type == GOTO_FRAME) {
			EQAction action = new EQGotoFrameAction(1, Integer.valueOf(types[2]));
			MiddlewareProxy.executorAction(action);
		}
	}
	
	  /** 市场地址匹配关键字 */
    public static final String[] MARKET_MATCHERS = {"上:海:沪", "深:圳"};

    /** 对应的市场新股名称 */
    public static final String[] MARKET_NAMES = {"沪市新股", "深市新股"};

	/**
	 * Each matcher is split on ':' into keywords, and the first market with a keyword contained in
	 * the text wins. For example, "上海证券交易所" contains "上" and gives "沪市新股". Empty text or no match
	 * gives "".
	 */
	private String marketMatch(String ssdd) {
	    if(TextUtils.isEmpty(ssdd))
	        return "";
        for (int i = 0; i < MARKET_MATCHERS.length; i++) {
            String matcher = MARKET_MATCHERS[i];
            String[] split = matcher.split(":");
            for (String key : split) {
                if (ssdd.contains(key))
                    return MARKET_NAMES[i];
            }
        }
        return "";
    }
    
    /**
     * 弹出框
     * @param newstock
     */
    private void showNewStockDialog(final List<Map<String, String>> newstock) {  
        // Builds the HTML notice inside post on the UI thread. A scrolling TextView shows at most
        // five lines, and an empty notice shows no dialog.
        this.post(new Runnable() {  
            public void run() {
                String newStockNotice = formNewstockNotice(newstock);  
                if(!TextUtils.isEmpty(newStockNotice)){  
                    TextView textView = new TextView(getContext());  
                    textView.setTextColor(ThemeManager.getColor(getContext(), R.color.weituo_firstpage_font_dark_color));  
                    textView.setLineSpacing(5, 1.5f);  
                    textView.setMaxLines(5);  
                    textView.setMovementMethod(ScrollingMovementMethod.getInstance());  
                    textView.setText(Html.fromHtml(newStockNotice));  
                    newStockDialog = com.evtanix.android.weituo.component.DialogFactory.createViewDialog(getContext(), "新股申购提醒", textView, "取消", getContext().getString(R.string.xgsg_remind_confirm),true);
                    dialogClick();  
                }  
            }  
        });  
    }  

    /**
     * Returns null for a null or empty list. The red count fills the resource template, and each
     * non-null map adds its market, stock name and code; the code key itself comes from a resource
     * string. Null entries are skipped but still counted in the size, and a missing key prints as
     * "null" through String.format.
     */
    private String formNewstockNotice(List<Map<String, String>> rlt){  
        if(rlt == null || rlt.isEmpty())  
            return null;  

        String countText = String.format(RED_FONT_TAG, Integer.toString(rlt.size()));  
        String template = getContext().getResources().getString(R.string.today_newstock_notice_content);  
        StringBuffer sb = new StringBuffer(String.format(template, countText));  
        sb.append("<br />");  
        for(int i = 0 ; i < rlt.size() ; i++){  
            Map<String, String> map = rlt.get(i);  
            if(map != null){  
                sb.append(marketMatch(map.get("SSDD")));  
                sb.append("&nbsp;:&nbsp;");  
                sb.append(String.format(RED_FONT_TAG,map.get("STOCKNAME")));  
                sb.append("&nbsp;&nbsp;&nbsp;&nbsp;");  
                sb.append("代码&nbsp;:&nbsp;");  
                sb.append(String.format(RED_FONT_TAG,map.get(getContext().getResources().getString(R.string.today_newstock_notice_code))));  
                sb.append("<br />");  
            }  
        }  
        sb.append(getContext().getResources().getString(R.string.today_newstock_topurchase));  
        return sb.toString();  
    }  
    
    //显示通知栏未开通提示
    private void showNoNotificationPermissionTip() {
    	// Confirming closes the dialog and asks AppInstallUtil to open the package named in the
    	// call; cancel only closes the dialog.
    	Dialog dialog = com.evtanix.android.weituo.component.DialogFactory.createTwoButtonDialog(getContext(), getResources().getString(R.string.tip_str), (CharSequence) getResources().getString(R.string.jh_system_notification_unopen_tips), getResources().getString(R.string.button_cancel), getResources().getString(R.string.jh_system_notification_open));
    	final Dialog fdialog = dialog;
    	Button btn = (Button) dialog.findViewById(R.id.ok_btn);
    	btn.setOnClickListener(new OnClickListener() {
    		@Override
    		public void onClick(View arg0) {
    			if (fdialog != null) {
    				fdialog.dismiss();
    			}
    			AppInstallUtil.openPackage("com.evtanix.plat.android.JianghaiSecurity");
    		}
    	});
    	btn = (Button) dialog.findViewById(R.id.cancel_btn);
    	btn.setOnClickListener(new OnClickListener() {

    		@Override
    		public void onClick(View arg0) {
    			if (fdialog != null) {
    				fdialog.dismiss();
    			}
    		}
    	});
    	dialog.show();
    }
}
