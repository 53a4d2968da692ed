/*
 * Implements the login page as a custom view. Once inflated, it binds its widgets, applies theme
 * colours and drawables, fills the user-name box from saved history, and gets the customer-service
 * numbers from memory, from the preference cache or from a background HTTP request. Clicks go
 * through onClick to account login, third-party SDK logins, or page changes on the hosting
 * LoginAndRegisterActivity. Both kinds of login end by building a MyAuthNetWorkClientTask with the
 * shared AuthCallback and submitting it through MiddlewareProxy. The service-number reply comes
 * back to MyHandler and is stored in the runtime data map, and also in preferences when its
 * version is newer.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Selection;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evtanix.android.component.share.SinaWeiBoShare;
import com.evtanix.android.component.share.SinaWeiboOperationManager;
import com.evtanix.android.component.share.TencentOperationManager;
import com.evtanix.android.component.share.WeiXinOperationManager;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.weituo.component.HexinSpinnerExpandView;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.LoginAndRegisterActivity;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppLogger;
import unnamed.AuthCallback;
import unnamed.StuffBaseStruct;
import unnamed.DataReceiver;
import unnamed.RuntimeDataManager;
import unnamed.RuntimeParam;
import unnamed.SharedPrefUtils;
import unnamed.PreferenceReader;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import unnamed.SharedPrefsHelper;
import unnamed.StringUtils2;
import unnamed.ThirdPartyUserInfo;
import unnamed.ToastUtil;

/**
 * 登陆组件
 */
public class Login extends BaseLoginAndRegister implements Component, DataReceiver, View.OnClickListener, 
											HexinSpinnerExpandView.SpinnerItemListener, PopupWindow.OnDismissListener {
	public static final String TAG = "Login";
	/**
	 * Holds the most recently submitted login task so that onRemove can detach its listener and
	 * callback; each new account or third-party login attempt overwrites it.
	 */
	public MyAuthNetWorkClientTask authNetWorkClientTask;
	/**
	 * Created as the view is constructed, so it binds to the Looper of the constructing thread;
	 * the worker thread in requestKefuNumber hands its reply over through this handler so that
	 * widget updates run there.
	 */
	public MyHandler mMyHandler = new MyHandler();
	/**
	 * The what value for a service-number reply; MyHandler acts on no other value.
	 */
	public static final int HANDLER_KEFU_NUMBER = 1;
	/**
	 * One callback shared by every auth task this view submits; init builds it before any click
	 * can reach thsLogin.
	 */
	public AuthCallback mMyAuthNetWorkCallBack;
	/**
	 * Set in init only when the view's Context is a LoginAndRegisterActivity, otherwise left null.
	 */
	public LoginAndRegisterActivity activity;
	
	public EditText userEdit;
	public EditText passEdit;
	public TextView registerButton;
	public Button loginButton;
	// 标题栏 跳过按钮
	public TextView jumpText;
	/*
	 * 腾讯登陆
	 */
	public ImageView mThirdTencentImageView;
	public ImageView mThirdSinaImageView;
	public ImageView mThirdWeiXinImageView;
	public LinearLayout mInputRect;
	/*
	 * 忘记密码
	 */
	public TextView mForgetPassword;
	/*返回按钮*/
	public ImageView mBackImg;
	/*登录提示*/
	public TextView mLoginTips;
	
	/**
	 * Opens the drop-down of earlier user names; updateLastUserName hides it when exactly one
	 * saved name exists.
	 */
	public View mUserNameExpandLayout;
	
	/**
	 * 上次登录的用户名
	 */
	public String[] lastUserNames;
	//下拉选择列表
	public HexinSpinnerExpandView hexinSpinnerExpandView;
	//下拉列表弹出窗口
	public PopupWindow popupWindow;
	/*反馈与帮助*/
	public TextView mHelpAndFeedback;
	
    //注册-忘记密码页面需要显示的客服电话相关的数据
	public class KefuInfo {
		/** 当前客服电话版本号/更新标记 */
		public String responseVersion;
		
		/** 人工咨询电话号码 */
		public String tel;
		/** 短信验证手机号码 */
		public String mobile;
		/** 联通短信验证手机号码 */
		public String unicom;
		/** 电信短信验证手机号码 */
		public String tele;
		/** 登录页提示内容 */
		public String loginTips;
		
		/**
		 * Stores the parsed reply fields as given; loginTips is an empty string rather than null
		 * when the reply has no LOGIN_TIPS, because parseJSONData2Struct reads it with optString.
		 */
		public KefuInfo(String responseVersion, String tel, String mobile,
				String unicom, String tele, String loginTips) {
			this.responseVersion = responseVersion;
			this.tel = tel;
			this.mobile = mobile;
			this.unicom = unicom;
			this.tele = tele;
			this.loginTips = loginTips;
		}
	}
	
	/**
	 * Runs once the XML children exist, so every lookup below finds its view; init, initTheme and
	 * updateLastUserName all read these fields, so they have to come after the lookups.
	 */
	@Override
    public void onFinishInflate() {
        super.onFinishInflate();
        userEdit = (EditText) findViewById(R.id.user_name_input);
        passEdit = (EditText) findViewById(R.id.password_input);
        registerButton = (TextView) findViewById(R.id.btn_register);
        loginButton = (Button) findViewById(R.id.btn_login);
        jumpText = (TextView) findViewById(R.id.titlebar_leftview_text);
        mInputRect = (LinearLayout) findViewById(R.id.rect);
        
        mThirdTencentImageView = (ImageView)findViewById(R.id.tencent_login_imgview);
        mThirdSinaImageView = (ImageView) findViewById(R.id.sina_login_imgview);
        mThirdWeiXinImageView = (ImageView) findViewById(R.id.weixin_login_imgview);
        
        mForgetPassword = (TextView) findViewById(R.id.forget_password);
        
        mBackImg = (ImageView) findViewById(R.id.backimg);
        
        mLoginTips = (TextView) findViewById(R.id.login_tips);
        mUserNameExpandLayout = findViewById(R.id.user_name_expand_layout);
        
        mHelpAndFeedback = (TextView) findViewById(R.id.feedback_help);
       
        
        // Every clickable widget shares this view as its listener, and onClick tells them apart by
        // reference.
        registerButton.setOnClickListener(this);
        mHelpAndFeedback.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        jumpText.setOnClickListener(this);
        mThirdTencentImageView.setOnClickListener(this);
        mThirdSinaImageView.setOnClickListener(this);
        mThirdWeiXinImageView.setOnClickListener(this);
        mForgetPassword.setOnClickListener(this);
        mBackImg.setOnClickListener(this);
        mUserNameExpandLayout.setOnClickListener(this);
        
        init();
        initTheme();
        updateLastUserName();
    }
	
	/**
	 * Resolves the hosting activity, builds the auth callback, shows cached login tips, then
	 * decides whether the service numbers must be fetched. On the first open in a process the
	 * success flag is false, so a request goes out. On later opens no request is made if the
	 * runtime map still holds TEL. If the map lacks TEL and the preference sp_key_kefu_num is also
	 * null, the request is made again.
	 */
	private void init() {
		if (getContext() instanceof LoginAndRegisterActivity) {
			activity = (LoginAndRegisterActivity) getContext();
		}
		createAuthCallBack();
		/*登录提示*/
		String loginTips = SharedPrefsHelper.getString(getContext(), "sp_register_forgetpassword", "sp_key_login_tips");
		// A null value means nothing was saved under sp_key_login_tips, and the label is left as
		// it was inflated.
		if(loginTips != null) {
			mLoginTips.setText(loginTips);
			mLoginTips.setVisibility(View.VISIBLE);
		}
		
		//当前进程中还没有成功请求过客服电话，则去服务器拿
		//若已经成功请求过，仅当内存和本地缓存中均没有客服电话时才重新去服务器拿
		boolean isRequestSuccess = false;
		// Without a runtime data manager the flag stays false, which forces a request.
		if (MiddlewareProxy.getmRuntimeDataManager() != null) {
			isRequestSuccess = MiddlewareProxy.getmRuntimeDataManager().isRequestNumberSuccess();
		}
		AppLogger.info("AM_LOGIN", "Login init loginTips=" + loginTips + ",isRequestSuccess=" + isRequestSuccess);
		if (!isRequestSuccess) {
			//未访问过服务器
			requestKefuNumber();
		} else {
			String kefuNum = null;
			if (MiddlewareProxy.getmRuntimeDataManager() != null) {
				// The TEL entry in this map is written by setCustomerServiceNum after a reply with
				// a numeric version.
				Map<String, String> registerNumsMap = MiddlewareProxy.getmRuntimeDataManager().getRegisterNums();
				kefuNum = registerNumsMap.get(KEFU_CODE_KEY);
			}
			
			if (kefuNum == null) {
				kefuNum = SharedPrefsHelper.getString(getContext(), "sp_register_forgetpassword", "sp_key_kefu_num");
				if (kefuNum == null) {
					//内存和本地缓存中均没有则重新去服务器拿
					requestKefuNumber();
				}
			}
		}
	}
	
	/**
	 * Repaints the page from ThemeManager: each colour and drawable is looked up through the theme
	 * for the current Context instead of being used as a raw resource id.
	 */
	private void initTheme() {
		setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));

		findViewById(R.id.page_title).setBackgroundResource(
				ThemeManager.getDrawableRes(getContext(),
						R.drawable.titlebar_normal_bg_img));
		mInputRect.setBackgroundResource(ThemeManager.getDrawableRes(
				getContext(), R.drawable.jiaoyi_login_round_rectangle_normal));

		ImageView userNameImg = (ImageView) findViewById(R.id.user_name_imgview);
		ImageView passwordImg = (ImageView) findViewById(R.id.password_imgview);
		userNameImg.setImageResource(ThemeManager.getDrawableRes(getContext(),
				R.drawable.ths_login_user_imgeview));
		passwordImg.setImageResource(ThemeManager.getDrawableRes(getContext(),
				R.drawable.ths_login_passwd_imgeview));

		View splt1 = findViewById(R.id.splt1);
		splt1.setBackgroundColor(ThemeManager.getColor(getContext(),
				R.color.list_divide_color));
		View splt2 = findViewById(R.id.splt2);
		splt2.setBackgroundColor(ThemeManager.getColor(getContext(),
				R.color.list_divide_color));
		View splt3 = findViewById(R.id.splt3);
		splt3.setBackgroundColor(ThemeManager.getColor(getContext(),
				R.color.list_divide_color));

		mThirdTencentImageView.setImageResource(ThemeManager.getDrawableRes(
				getContext(), R.drawable.third_login_tencent_imageview_bg));
		mThirdSinaImageView.setImageResource(ThemeManager.getDrawableRes(
				getContext(), R.drawable.third_login_sina_imageview_bg));
		mThirdWeiXinImageView.setImageResource(ThemeManager.getDrawableRes(
				getContext(), R.drawable.third_login_weixin_imageview_bg));
		loginButton.setBackgroundResource(ThemeManager.getDrawableRes(
				getContext(), R.drawable.ths_login_background));
		mForgetPassword.setTextColor(ThemeManager.getColor(getContext(),
				R.color.blue_color));
		mHelpAndFeedback.setTextColor(ThemeManager.getColor(getContext(),
				R.color.blue_color));
		registerButton.setTextColor(ThemeManager.getColor(getContext(),
				R.color.text_light_color));

		ImageView titleBarRightDivider = (ImageView) findViewById(R.id.title_bar_fenlineright_iv);
		titleBarRightDivider.setBackgroundResource(ThemeManager
				.getDrawableRes(getContext(), R.drawable.title_bar_fenline));

		userEdit.setHintTextColor(ThemeManager.getColor(getContext(),
				R.color.text_light_color));
		userEdit.setTextColor(ThemeManager.getColor(getContext(),
				R.color.text_dark_color));
		passEdit.setHintTextColor(ThemeManager.getColor(getContext(),
				R.color.text_light_color));
		passEdit.setTextColor(ThemeManager.getColor(getContext(),
				R.color.text_dark_color));

		jumpText.setTextColor(ThemeManager.getColor(getContext(),
				R.color.titlebar_title_color));
		jumpText.setBackgroundResource(ThemeManager.getDrawableRes(
				getContext(), R.drawable.titlebar_item_bg));
		((TextView) findViewById(R.id.sina_login_textview))
				.setTextColor(ThemeManager.getColor(getContext(),
						R.color.login_forget_text_color));
		((TextView) findViewById(R.id.tencent_login_textview))
				.setTextColor(ThemeManager.getColor(getContext(),
						R.color.login_forget_text_color));
		((TextView) findViewById(R.id.weixin_login_textview))
				.setTextColor(ThemeManager.getColor(getContext(),
						R.color.login_forget_text_color));

		mBackImg.setImageResource(ThemeManager.getDrawableRes(getContext(),
				R.drawable.titlebar_back_normal_img));
		mBackImg.setBackgroundResource(ThemeManager.getDrawableRes(
				getContext(), R.drawable.titlebar_item_bg));

		((TextView) findViewById(R.id.login_tittle)).setTextColor(ThemeManager
				.getColor(getContext(), R.color.titlebar_title_color));

		((TextView) findViewById(R.id.other_login_method))
				.setTextColor(ThemeManager.getColor(getContext(),
						R.color.text_light_color));

	}
	
	/**
	 * Both UI callbacks do nothing when the activity is null or already finishing, so a reply that
	 * arrives late has no effect. Tip dialogs show only msg and drop the notice text, and
	 * registration events are ignored on this page.
	 */
	private void createAuthCallBack(){
		mMyAuthNetWorkCallBack = new AuthCallback() {
			
			@Override
			public void onAuthSuccess() {
				
				//登录成功关闭当前页
				if(activity != null && !activity.isFinishing()){
					activity.close();
				}
			}

			@Override
    		public void showTipDialog(String notice, String msg) {

    			if(activity != null && !activity.isFinishing()){
    				activity.showTipDialog(msg);
    			}
    		}

			@Override
			public void onRegister(int requestID, String phoneNumber,
					String password, String code) {
				
			}
		};
	}
	
	/**
	 * When the page is opened with the string value "directStartWeixin", WeiXin login starts at
	 * once; any other value or type is ignored.
	 */
	@Override
	public void parseRuntimeParam(RuntimeParam arg0) {

		if (arg0 != null && arg0.getValue() instanceof String) {
			if (((String) arg0.getValue()).equals("directStartWeixin")) {
				WeiXinOperationManager.getInstance().loginWeiXin(this);
			}

		}
	}

	/**
	 * 更新用户名历史
	 */
	private void updateLastUserName(){

		// Reads the stored names, skips blank ones and exact duplicates while keeping the first
		// occurrence in order, caps the list at 10, and writes the result back. For example,
		// ["bob", " ", "bob", "amy"] becomes ["bob", "amy"], the edit box shows "bob", and the
		// expand control appears because two names remain.
		String[] tempLastUserNames = HexinUtils.getTHSLastUserNames(getContext());
		// With no stored history, lastUserNames stays null; showLastUserPopWindow and onItemClick
		// both check for that.
		if(tempLastUserNames == null){
			return;
		}
		ArrayList<String> tempList = new ArrayList<String>();
		for(String name : tempLastUserNames){
			
			if(!"".equals(name.trim()) && !tempList.contains(name)){
				
				tempList.add(name);
			}
		}
		
		// Entries past the tenth are dropped here and are not in the list saved back below.
		final int num = 10;
		int size = Math.min(tempList.size(), num);
		this.lastUserNames = new String[size];
		for(int i = 0;i<size;i++){
			
			this.lastUserNames[i] = tempList.get(i);
		}
		HexinUtils.saveTHSLastUserName(this.lastUserNames, getContext());
		// With zero names left after filtering, the edit box and the expand control keep their
		// current state.
		if(this.lastUserNames.length > 0){
			
			userEdit.setText(this.lastUserNames[0]);
			// Puts the caret after the prefilled name so typing appends to it.
			Selection.setSelection(userEdit.getText(), userEdit.getText().length());
			if(this.lastUserNames.length == 1){
				
				mUserNameExpandLayout.setVisibility(View.GONE);
			}else{
				
				mUserNameExpandLayout.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Posted to the view's message queue, so the focus is cleared after the current call returns
	 * rather than during it.
	 */
	private void myClearFocus() {
		post(new Runnable() {
			@Override
			public void run() {
				userEdit.clearFocus();
				passEdit.clearFocus();
			}
		});

	}
	
	public Login(Context context, AttributeSet attributes) {
		super(context, attributes);
	}

	public Login(Context context) {
		super(context);
	}

	@Override
	public int OnNotifyProcess(String arg0) {
		return 0;
	}

	@Override
	public void receive(StuffBaseStruct arg0) {
		
	}

	@Override
	public void request() {
	}

	/**
	 * Both visibility changes clear focus from the two edit boxes through the same posted
	 * runnable.
	 */
	@Override
	public void onForeground() {
		myClearFocus();
	}

	@Override
	public void onBackground() {
		myClearFocus();
	}

	/**
	 * Detaches only the task held in authNetWorkClientTask, so a reply for that task no longer
	 * reaches this view after it is removed.
	 */
	@Override
	public void onRemove() {
		if(authNetWorkClientTask != null){
		
			authNetWorkClientTask.removeUserChangeListener();
			authNetWorkClientTask.removeCallBack();
		}
		
	}

	@Override
	public void onPageFinishInflate(HXUIController arg0) {
		
	}

	/**
	 * Result code 911 loads the Sina token saved under "sina_weibo_third_login_token", asks
	 * SinaWeiboOperationManager for the user info with this view as listener, and sends message 3
	 * to the activity handler. Result code 901 shows the failure toast. Other codes reach only the
	 * superclass. The request code is not checked.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {	
		super.onActivityResult(requestCode, resultCode, data);
		AppLogger.debug("AM_LOGIN", "Login onActivityResult resultCode=" + resultCode);
		if(resultCode == 911){
			// 新浪微博授权成功通知服务器登陆
            Oauth2AccessToken token = PreferenceReader.loadWeiboToken(getContext(), "sina_weibo_third_login_token");
            new SinaWeiboOperationManager().getHXThirdUserInfo(token, this);
            activity.handler.sendEmptyMessage(3);
		} else if(resultCode == 901){
			//新浪微博登录失败提示
		    String strText = getResources().getString(R.string.third_login_fail_tips);
		    ToastUtil.makeText(getContext(), strText, 2000, 4).show();
		} 
	}
	
    /**
     * Matches the clicked view by reference and passes a behaviour key to
     * MiddlewareProxy.saveBehaviorStr. The login and back branches leave the key null, since
     * thsLogin records its own key. An exception from any branch is caught and printed, so it
     * never leaves the click handler.
     */
    @Override
    public void onClick(View v) {

        try {

            String strkey = null;
            if (v == registerButton) {
                strkey = "login.register";
                // The register, forgot-password and help entries open the same browser layout and
                // differ only in the int passed: 2, 1 and 4 respectively.
                activity.gotoPageWithParam(R.layout.page_register_findpwd_browser, 2, 0);
            } else if (v == loginButton) {
                thsLogin();
            } else if (v == mForgetPassword) {
                strkey = "login.forget_password";
                activity.gotoPageWithParam(R.layout.page_register_findpwd_browser, 1, 0);
            } else if (v == jumpText) {
                strkey = "login.titlebar.jump_button";
                activity.close();
            } else if (v == mUserNameExpandLayout){
            	strkey = "login.nameexpand";
            	showLastUserPopWindow();
            } else if (v == mThirdTencentImageView) {
                strkey = "login.qqlogin";
                // If the QQ app is not installed, only a toast is shown and no login starts;
                // WeiXin below follows the same rule.
                if (TencentOperationManager.isQQInstalled((Context) activity)) {
                    TencentOperationManager tencentManager = new TencentOperationManager();
                    tencentManager.loginQQ(activity, this, true);
                } else {
                    String strText = getResources().getString(R.string.third_qq_uninstall);
                    ToastUtil.makeText(getContext(), strText, 2000, 3).show();
                }
            } else if (v == mThirdWeiXinImageView) {
                strkey = "login.weixinlogin";
                if (WeiXinOperationManager.getInstance().isWeiXinInstalled(HexinApplication.getHxApplication())) {
                    WeiXinOperationManager.getInstance().loginWeiXin(this);
                } else {
                    String strText = getResources().getString(R.string.third_weixin_uninstall);
                    ToastUtil.makeText(getContext(), strText, 2000, 3).show();
                }
            } else if (v == mThirdSinaImageView) {
                strkey = "login.weibologin";
                // Sina login runs in a separate activity with INTENT_OPERATION 2, and its outcome
                // comes back through onActivityResult.
                Intent intent = new Intent(activity, SinaWeiBoShare.class);
                intent.putExtra("INTENT_OPERATION", 2);
                activity.startActivityForResult(intent, 920);
            } else if (v == mBackImg) {
                activity.close();
            } else if (v == mHelpAndFeedback) {
                strkey = "login.bangzhu";
                activity.gotoPageWithParam(R.layout.page_register_findpwd_browser, 4, 0);
            }

            MiddlewareProxy.saveBehaviorStr(strkey);
        } catch (Exception e) {
            
            e.printStackTrace();
        }

    }
    
    /**
     * Sends message 4 to the activity handler, as the fail path does and the success path does
     * unconditionally.
     */
    @Override
	public void onThirdSDKRequestCancel(int reqCode) {
		super.onThirdSDKRequestCancel(reqCode);
		AppLogger.debug("AM_LOGIN", "Login onThirdSDKRequestCancel responseCode=" + reqCode);
		if(activity != null){
			activity.handler.sendEmptyMessage(4);
		}
	}

	/**
	 * Every failure sends message 4, but only the six codes listed below also show the failure
	 * toast; other codes stay silent.
	 */
	@Override
	public void onThirdSDKRequestFail(int responseCode,String data) {
		super.onThirdSDKRequestFail(responseCode,data);
		AppLogger.debug("AM_LOGIN", "Login onThirdSDKRequestFail responseCode=" + responseCode);
		if(activity != null){
			activity.handler.sendEmptyMessage(4);
		}
		//第三方登录失败
		if(responseCode == 901
				|| responseCode == 912
				|| responseCode == 904
				|| responseCode == 916
				|| responseCode == 922
				|| responseCode == 924){
			String strText = getResources().getString(R.string.third_login_fail_tips);
			ToastUtil.makeText(getContext(), strText, 2000, 4).show();
		}
	}

	/**
	 * Response code 900 triggers a Tencent logout followed by a user-info request that reports
	 * back to this view. Codes 903, 915 and 921 are expected to carry a ThirdPartyUserInfo, which
	 * starts the server login; data of any other type is ignored.
	 */
	@Override
	public void onThirdSDKRequestSuccess(int responseCode, Object data) {
		super.onThirdSDKRequestSuccess(responseCode,data);
		AppLogger.debug("AM_LOGIN", "Login onThirdSDKRequestSuccess responseCode=" + responseCode);
		activity.handler.sendEmptyMessage(4);
		if(responseCode == 900){
			TencentOperationManager tencentManager = new TencentOperationManager();
			tencentManager.logoutQQ(activity);
			tencentManager.getThirdUserInfo(activity, this);
		}else if (responseCode == 903
				|| responseCode == 915
				|| responseCode == 921) {
			if (data instanceof ThirdPartyUserInfo) {
				ThirdPartyUserInfo userInfo = (ThirdPartyUserInfo) data;
				requestThirdLogin(userInfo);
			}

		}
	}

	/**
	 * Uses the same submission path as thsLogin, but the task carries third-party user info
	 * instead of a name and password; a null info submits nothing.
	 */
	private void requestThirdLogin(ThirdPartyUserInfo userinfo) {
		if (userinfo != null) {
			AppLogger.debug("AM_LOGIN", "Login requestThirdLogin userName = " + userinfo.userName);
			authNetWorkClientTask = new MyAuthNetWorkClientTask(userinfo,mMyAuthNetWorkCallBack);
			MiddlewareProxy.submitAuthNetWorkClientTask(authNetWorkClientTask);
		}
	}
	
	/**
	 * 显示上次用户名下拉框
	 */
	private void showLastUserPopWindow(){
		
		// The drop-down opens only with two or more names, the same condition under which
		// updateLastUserName shows the expand control.
		if(lastUserNames != null && lastUserNames.length > 1){
			
			final String[] names = lastUserNames;
			// A fresh spinner view is inflated on each open, and onDismiss clears it and drops the
			// reference.
			hexinSpinnerExpandView = (HexinSpinnerExpandView) LayoutInflater
					.from(getContext()).inflate(
							R.layout.component_weituo_login_yyb_list, null);
			hexinSpinnerExpandView.setAdapter(getContext(), names, 1,this);
			popupWindow = new PopupWindow(userEdit);
			// The window is two pixels wider than the edit box; with the x offset of -1 below, it
			// overhangs the box by one pixel on each side.
			popupWindow.setWidth(userEdit.getWidth()+2);
			popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			// An empty bitmap drawable serves as the background, which together with
			// outside-touchable lets a tap outside the window dismiss it.
			popupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
			popupWindow.setOutsideTouchable(true);
			popupWindow.setFocusable(true);// 需要获取焦点的话
			popupWindow.setContentView(hexinSpinnerExpandView);
			// A negative y offset shifts the list 5 pixels up, so it overlaps the bottom edge of
			// the edit box.
			int dy = -5;
			popupWindow.showAsDropDown(userEdit, -1, dy);
			popupWindow.setOnDismissListener(this);
		}
	}
	
	/**
	 * Positions outside the array are ignored, but the window is dismissed in every case.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id, int treeViewItemPosition) {
		if(position >= 0 && lastUserNames != null && position < lastUserNames.length){
			
			userEdit.setText(lastUserNames[position]);
			Selection.setSelection(userEdit.getText(), userEdit.getText().length());
		}
		if(popupWindow != null){
			
			popupWindow.dismiss();
		}
	}

	/**
	 * Runs however the window closes, whether by an item pick or an outside tap, so the spinner
	 * data never outlives one showing.
	 */
	@Override
	public void onDismiss() {
		if(hexinSpinnerExpandView != null){
			
			hexinSpinnerExpandView.clearData();
			hexinSpinnerExpandView = null;
		}
	}

	@Override
	public void lock() {
		
	}

	@Override
	public void unlock() {
		
	}

	@Override
	public void onActivity() {
		
	}

	/**
	 * 登陆
	 */
	private void thsLogin() {

		// An empty name or password shows a tip dialog and returns. Every exit, including a
		// successful submit, records "login.login". The text is not trimmed, so a name made only
		// of spaces passes this check.
		String username = userEdit.getText().toString();
		if (username != null) {// 不能为空
			if ("".equals(username)) {
				activity.showTipDialog(com.evtanix.qrcodelib.R.string.revise_notice, R.string.alert_username_str);
				MiddlewareProxy.saveBehaviorStr("login.login");
				return;
			}

		} else {
			activity.showTipDialog(com.evtanix.qrcodelib.R.string.revise_notice, R.string.alert_username_str);
			MiddlewareProxy.saveBehaviorStr("login.login");
			return;
		}
		String password = passEdit.getText().toString();
		if (password != null) {// 不能为空
			if ("".equals(password)) {
				activity.showTipDialog(com.evtanix.qrcodelib.R.string.revise_notice, R.string.alert_password_str);
				MiddlewareProxy.saveBehaviorStr("login.login");
				return;
			}

		} else {
			activity.showTipDialog(com.evtanix.qrcodelib.R.string.revise_notice, R.string.alert_password_str);
			MiddlewareProxy.saveBehaviorStr("login.login");
			return;
		}
		
		// Replaces any earlier task in the field; on success the shared callback closes the
		// activity.
		authNetWorkClientTask = new MyAuthNetWorkClientTask(username, password, mMyAuthNetWorkCallBack);
		MiddlewareProxy.submitAuthNetWorkClientTask(authNetWorkClientTask);
		MiddlewareProxy.saveBehaviorStr("login.login");
	}
	
    /**
     * 请求客服电话
     */
    private void requestKefuNumber() {
        // Reads the URL on the calling thread, then runs the network call on a new plain thread.
        // Only a non-null, non-empty reply is posted to mMyHandler, so a failed request changes
        // nothing and leaves the runtime success flag unset, which lets the next init retry.
        final String reqUrl = getContext().getResources().getString(R.string.loginAndRegister_req_number_url);
        new Thread() {  
            public void run() {
                
                AppLogger.debug("AM_LOGIN", "requestKefuNumber reqUrl=" + reqUrl);
                //请求客服电话
                String responseText = HexinUtils.requestJsonString(reqUrl);
                AppLogger.debug("AM_LOGIN", "requestKefuNumber responseText=" + responseText);
                if (responseText != null && !"".equals(responseText)) {
                    //有返回
                    Message msg = Message.obtain();
                    msg.obj = responseText;
                    msg.what = HANDLER_KEFU_NUMBER;
                    mMyHandler.sendMessage(msg);
                }
            }
        }.start();
    }
	
	/**
	 * Bound to the thread that created the view; every what value other than HANDLER_KEFU_NUMBER
	 * passes through without action.
	 */
	public class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case HANDLER_KEFU_NUMBER:
                String responseText = (String) msg.obj;
                if (responseText != null && !"".equals(responseText)) {
                    //有返回，按照规则来使用
                    setCustomerServiceNum(responseText);
                }
                break;
            }
        }
    }
	
	/**
	 * 设置和保存客服电话
	 * 如果客服电话版本有更新，则更新本地缓存
	 */
	private void setCustomerServiceNum(String responseText) {
	    // Applies a reply only when its RESPONSEVERSION is numeric. The runtime map, the success
	    // flag and the label are updated for every such reply, but preferences only when the
	    // version beats the cached one. Example: cached "3" and reply "5" update everything; reply
	    // "3" leaves preferences untouched. A reply "abc" applies nothing, and any parse exception
	    // is caught and printed.
	    try {
            
	        if (responseText != null && !"".equals(responseText)) {
	            KefuInfo kefuInfo = parseJSONData2Struct(responseText);
	            int responseVersion = -1;
	            if (kefuInfo != null && kefuInfo.responseVersion != null
                        && !"".equals(kefuInfo.responseVersion) && StringUtils2.isNumeric(kefuInfo.responseVersion)) {
                    responseVersion = Integer.parseInt(kefuInfo.responseVersion);
	            }
	            if (responseVersion != -1) {
	                //解析到的客服电话保存到运行时数据的map中
	                RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
	                if (runtimeDataManager != null) {
	                    Map<String, String> registerNumsMap = runtimeDataManager.getRegisterNums();
	                    registerNumsMap.put(RESPONSE_VERSION_KEY, kefuInfo.responseVersion);
	                    registerNumsMap.put(KEFU_CODE_KEY, kefuInfo.tel);
	                    registerNumsMap.put(MOBILE_CODE_KEY, kefuInfo.mobile);
	                    registerNumsMap.put(UNICOM_CODE_KEY, kefuInfo.unicom);
	                    registerNumsMap.put(TELE_CODE_KEY, kefuInfo.tele);
	                    // init reads this flag; once it is set, init requests again only when TEL
	                    // is missing from both the map and preferences.
	                    runtimeDataManager.setRequestNumberSuccess(true);//设置成功标记，本身活跃周期内不再访问
	                }
	                //为便于比较，统一设置为int类型
	                int oldResponseVersion = -1;
	                String oldResponseVersionStr = SharedPrefsHelper.getString(getContext(), "sp_register_forgetpassword", "sp_key_response_version");
	                // A missing or non-numeric cached version counts as -1, so any valid reply,
	                // for example version 0, is saved.
	                if (oldResponseVersionStr != null && !"".equals(oldResponseVersionStr)) {
	                    if (StringUtils2.isNumeric(oldResponseVersionStr))
	                        oldResponseVersion = Integer.parseInt(oldResponseVersionStr);
	                }
	                if (oldResponseVersion < responseVersion) {
	                    //有新版本客服电话，更新sp文件，以便拿到新的
	                    SharedPrefsHelper.saveString(getContext(), "sp_register_forgetpassword",
	                    		"sp_key_response_version", kefuInfo.responseVersion);
	                    SharedPrefsHelper.saveString(getContext(), "sp_register_forgetpassword",
	                    		"sp_key_mobile_num", kefuInfo.mobile);
	                    SharedPrefsHelper.saveString(getContext(), "sp_register_forgetpassword",
	                    		"sp_key_unicom_num", kefuInfo.unicom);
	                    SharedPrefsHelper.saveString(getContext(), "sp_register_forgetpassword",
	                    		"sp_key_tele_num", kefuInfo.tele);
	                    SharedPrefsHelper.saveString(getContext(), "sp_register_forgetpassword",
	                    		"sp_key_kefu_num", kefuInfo.tel);
	                    SharedPrefsHelper.saveString(getContext(), "sp_register_forgetpassword",
	                    		"sp_key_login_tips", kefuInfo.loginTips);
	                }
	                // Shows the tips from every applied reply, even when the version is not newer;
	                // the text is empty when the reply had no LOGIN_TIPS.
	                mLoginTips.setText(kefuInfo.loginTips);
	                mLoginTips.setVisibility(View.VISIBLE);
	            }
	        }
        } catch (Exception e) {
            
            e.printStackTrace();
        }
    }
	
	/**
	 * These names serve both as the JSON keys read by parseJSONData2Struct and as the keys of the
	 * runtime register-number map.
	 */
	public static final String KEFU_CODE_KEY = "TEL";
	public static final String MOBILE_CODE_KEY = "MOBILE";
	public static final String UNICOM_CODE_KEY = "UNICOM";
	public static final String TELE_CODE_KEY = "TELE";
	public static final String RESPONSE_VERSION_KEY = "RESPONSEVERSION";
	public static final String SMS_CODE_KEY = "SMS";
	public static final String LOGIN_TIPS = "LOGIN_TIPS";
	
	/**
	 * Expects top-level RESPONSEVERSION and TEL, an optional LOGIN_TIPS, and an SMS object holding
	 * MOBILE, UNICOM and TELE. A missing required key makes getString throw JSONException, which
	 * reaches the catch in setCustomerServiceNum. Null or empty input returns null.
	 */
	private KefuInfo parseJSONData2Struct(String responseText) throws JSONException {
		KefuInfo kefuInfo = null;
		if (responseText != null && !"".equals(responseText)) {
			JSONObject obj = new JSONObject(responseText);
			// 版本号/更新标记
			String responseVersion = obj.getString(RESPONSE_VERSION_KEY);
			// 短信验证电话
			JSONObject smsObject = obj.getJSONObject(SMS_CODE_KEY);
			// 移动短信号码
			String telecom = smsObject.getString(MOBILE_CODE_KEY);
			// 联通短信号码
			String unicom = smsObject.getString(UNICOM_CODE_KEY);
			// 电信短信号码
			String gdx_mobile = smsObject.getString(TELE_CODE_KEY);
			// 人工客服
			String tel = obj.getString(KEFU_CODE_KEY);
			// 登录页提示内容
			String loginTips = obj.optString(LOGIN_TIPS);
			kefuInfo = new KefuInfo(responseVersion, tel, telecom, unicom, gdx_mobile, loginTips);
		}
		return kefuInfo;
	}
}
