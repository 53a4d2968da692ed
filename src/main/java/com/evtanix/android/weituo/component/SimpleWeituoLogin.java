/*
 * Drives a trading-account login screen whose password panels, keyboard chain and request contents
 * depend on the account nature type (1, 2 or 6). initView binds the fields, checkboxes and login
 * button; onForeground attaches the account listener, applies theme colors, fills the fields from
 * mCurrentAccount and builds the custom soft keyboard; onBackground detaches, cancels any pending
 * login and clears passwords. A login-button tap, or a done action on the last field, runs
 * clickEvent, which validates the fields, builds a WeituoLoginInfo and sends it to
 * WeituoLoginManager with weituoLoginStateListener as the callback. After success,
 * gotoPageAfterLogin reads the mSuccAction flags that parseRuntimeParam stored. mCurrentAccount
 * must be set, normally by parseRuntimeParam, before onForeground, or only an info-error toast
 * appears.
 */
package com.evtanix.android.weituo.component;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.view.inputmethod.HexinCommonSoftKeyboard;
import com.evtanix.android.view.inputmethod.SoftKeyboard;
import com.evtanix.android.weituo.ykfx.YKBindingAccountsManager;
import com.evtanix.android.weituo.ykfx.YKZHFXLoginManager;
import com.evtanix.android.weituo.yyb.AccountRZRQStepOne;
import com.evtanix.android.weituo.yyb.AccountRZRQStepTwo;
import com.evtanix.android.weituo.yyb.WeituoAccountManager;
import com.evtanix.app.UserInfo;
import com.evtanix.app.event.action.EQBackAction;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffResourceStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.WeituoLoginManager;
import unnamed.Logger2;
import unnamed.RuntimeDataManager;
import unnamed.WeituoLoginInfo;
import unnamed.StringUtils2;
import unnamed.DataReceiver;
import unnamed.RuntimeParam;
import unnamed.LocalLoginCache;
import unnamed.LoginRecordManager;
import unnamed.KeepLoginCache;
import unnamed.TitleStruct;
import unnamed.ThemeChangeListener2;
import unnamed.ToastUtil;
import unnamed.SharedPrefUtils;
import unnamed.WeituoAccount2;
import unnamed.CbasTracker;
import unnamed.StuffBaseStruct;
import unnamed.RzrqAccount;

/**
 * Several of the implemented callbacks have empty bodies here. The working parts are the field
 * setup, the visibility and IME rules keyed on mAccountNatureType, and the login request and
 * response path.
 */
public class SimpleWeituoLogin extends AbstractWeituoLogin implements Component, ComponentContainer,ThemeChangeListener2,DataReceiver{

	/**
	 * The success-action flags are distinct powers of two, so callers can OR several into
	 * mSuccAction. gotoPageAfterLogin tests them with a bitwise AND in a fixed order.
	 * ACTION_INVALID is 0, so it matches none of those tests and leaves navigation to the base
	 * class.
	 */
	public static final int ACTION_INVALID=0;//默认登陆
	public static final int ACTION_LOGINWT_AND_BINGING_SAVE=1;//登陆委托并保存多账号
	public static final int ACTION_BINGDING_AND_LOGIN_ZHFX=2;//登陆，绑定委托账号
	public static final int ACTION_BINDING=4;//登陆,只绑定委托账号，并返回到前页
	public static final int ACTION_LOGINWT_AND_CHOOSE_BINDING=8;//登陆,只绑定委托账号，显示选择账号,并保存多账号
	public static final int ACTION_LOGINWT_AND_BACK=16;//登陆成功后返回前页
	public static final int ACTION_LOGINWT_AND_CHOOSE_BINDING_BACK=32;//登陆,只绑定委托账号，显示选择账号,并保存多账号,并且登陆成功后先返回再弹出选择框
	public static final int ACTION_LOGINWT_AND_JUMP_TO_WTNAVI  =64;//登陆委托并保存多账号，登录成功后进入我的交易界面
	public static final int ACTION_LOGINWT_AND_JUMP_TO_RZRQNAVI=128;//登陆委托并保存多账号，登录成功后进入融资融券导航界面
	public static final int ACTION_BINDING_WITHOUT_SAVE=256;//登陆,只绑定委托账号
	public static final int ACTION_LOGINWT_AND_OPEN_FINGERPRINT=512;//登陆委托并保存多账号，并启用指纹登录
	public static final int ACTION_LOGINWT_AND_OPEN_QUICK = 1024;//登陆委托并保存多账号，并登录成功跳转极速交易登录界面
    
	public static final String TAG = "SimpleWeituoLogin ";

	/*** 统计：交易登录 */
    public void sendCbasByClick(View v) {    	
    	// Only login-button clicks are tracked. The event id starts as "login" and is refined for
    	// margin accounts (type 2 or 6) unless this object is a SimpleWeituoZHFXLogin. Example:
    	// type 6 with the same-password row visible and checked gives "login.rzrqche"; type 2 with
    	// that row gone gives "login.rzrq".
    	if (v == mBtnLogin) {	
	    	String groupId = "login";
	    	if( !(this instanceof SimpleWeituoZHFXLogin) ){
		    	if( mAccountNatureType == 2 
		    			|| mAccountNatureType == 6 ){  //融资融券
		    		// When the same-password row is showing, its checkbox picks between the
		    		// checked and unchecked ids. Otherwise the ".rzrq" suffix is appended to the
		    		// base id.
		    		if( mSameHsPwdLayout != null && mSameHsPwdLayout.getVisibility() == View.VISIBLE ){
		    			groupId = (mSameHsPwdCheckTv.isChecked())?
		    					"login.rzrqche":
		    						"login.rzrqunche";
		    		}else{
		    			groupId += ".rzrq";  //实例：login.rzrq
		    		}
		    	}
	    	}
			// Null is cast so that the EQBasicStockInfo overload of the logging call is chosen.
			CbasTracker.logStockEventDefault(1, groupId, (EQBasicStockInfo) null);
    	}
    }
    
	/**
	 * Ignores the notification content and always reports 0.
	 */
	@Override
	public int OnNotifyProcess(String content) {
		return 0;
	}

	/**
	 * Index into the account-type labels parsed from the branch info. insertViewValues sets it and
	 * clamps it to the last label, and getTransLoginInfo sends it as the branch index.
	 */
	public int mSelectedAccountIndex=0;//记录yyb下选择的账号index位置
	/**
	 * Set from the result of the response handlers in weituoLoginStateListener. onRemove keeps the
	 * pending transfer stock and jump action only when this is true.
	 */
	public boolean isLoginSuccess=false;
	/**
	 * Bit mask of ACTION_ flags copied from LoginParams. It is reset to ACTION_INVALID at the
	 * start of every parseRuntimeParam.
	 */
	public int mSuccAction=ACTION_INVALID;
	/**
	 * When true, and the reply was not to a request, gotoPageAfterLogin just goes back and ignores
	 * mSuccAction.
	 */
	public boolean jumpToMyTradeCapitalPage=false;
	
	public ImageView mQsLogo; //券商Logo
	public TextView mQsname;	 // 券商名字
	public TextView mQsAccount; // 券商账号
	public TextView mMultiLoginTips;
	
	/**
	 * Also the reference view for the keyboard scroll offset in initSoftKeyboard.
	 */
	public TextView mBtnLogin;  // 登录
	
	public LinearLayout mEditLayout; //所有输入框所在Layout 
	/**
	 * While the same-password box is visible and checked, every edit here is copied into
	 * mRzrqPwdEdit.
	 */
	public EditText mEditTradePassword;// 交易密码，资金密码
	public LinearLayout mHsAccountTipsLayout;  
	
	public EditText mEditComPassword;// 通信密码
	public EditText mEditComPasswordRzrq;//融资融券：通信密码
	
	public EditText mEditDynamicPassword;// 动态令牌      
	public EditText mEditDynamicPasswordRzrq;//融资融券：动态令牌
	
	public LinearLayout mRzrqAccountTipsLayout;
	public EditText mRzrqAccountEdit; // 融资融券：融资账号
	public LinearLayout mRzrqEditLayout;
	public LinearLayout mRzrqEditLayoutMain;
	/**
	 * An edit that makes this differ from the trade password unchecks the same-password box and
	 * stores false for the current account.
	 */
	public EditText mRzrqPwdEdit; //融资融券：融资密码

	public TextView mHsAccountTipsView;//显示用户账号和账号提示信息
	public TextView mRzrqTipsTextView;//融资融券的账号和提示的textview
	public ImageView mRzrqTipsLogo;
	/**
	 * Its checked state is passed into the type 2 login info. It also decides whether
	 * removePassText keeps mEditComPasswordRzrq.
	 */
	public CheckedTextView mSavePwdCheckTv;  //融资融券：保存通信密码
	/**
	 * Its checked state is passed into the type 1 and type 6 login info. It also decides whether
	 * removePassText keeps mEditComPassword.
	 */
	public CheckedTextView mSavePwdCheckTv_hs;//滑块控件 华生：保存通信密码
	public TextView mSavePwdTextView_hs;	//华生：保存通信密码
	public TextView mSavePwdTextView;   //融资融券：保存通信密码	
	public LinearLayout mSameHsPwdLayout;
	public TextView mSameHsPwdTextView;
	/**
	 * Starts checked in initView; insertViewValues then replaces that with the stored per-account
	 * choice for type 6.
	 */
	public CheckedTextView mSameHsPwdCheckTv;
	
	/**
	 * Created once in initSoftKeyboard and reused while it still reports all its listeners.
	 */
	public HexinCommonSoftKeyboard mSoftKeyboard; // 自定义键盘

	/**
	 * Taken from LoginParams in parseRuntimeParam and reset to null on every parse.
	 */
	public YKZHFXLoginManager.HandleZHFXLoginCallBack mZHFXLoginCallBack;

	public SimpleWeituoLogin(Context context) {
		// Delegates with no attributes so both constructors share one setup path.
		this(context, null);
	}

	public SimpleWeituoLogin(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
	}

	@Override
	public void onActivity() {
		
	}

	@Override
	public void request() {
		
	}

	@Override
	public void lock() {
		
	}

	@Override
	public void unlock() {
		
	}

	@Override
	public void loginThs(int type) {
		
	}

	@Override
	public void onPageFinishInflate(HXUIController controller) {
		
	}

	@Override
	public void onForeground() {
		// Registers this view as an account listener while it is in the foreground; onBackground
		// removes it again.
		WeituoAccountManager.getInstance().attachToWeituoAccountListener(this); 							
		// Reapplies the current account to refresh state from it. Without an account, a toast
		// appears and the steps below still run; insertViewValues then skips every
		// account-specific part.
		if( mCurrentAccount != null ){
			setCurrentAccount(mCurrentAccount);
		}else {
			ToastUtil.makeText(mContext, getResources().getString(R.string.yyb_info_error),
					2000, 4).show();
		}
		initTheme();
		// Fills the broker name, account label and any saved communication password, and sets
		// which password rows show and the IME chain for them.
		insertViewValues();
		// Registers the six password fields with the custom keyboard, or keeps the existing
		// keyboard; see initSoftKeyboard.
		initSoftKeyboard();
		// After 300 ms, mGoTopRunnable makes this container focusable and requests focus for the
		// container itself.
		postDelayed(mGoTopRunnable, 300);
	}

	@Override
	public void onBackground() {
		// Passwords are cleared on leaving while this flag is true (the default). Saved
		// communication passwords survive according to their save checkboxes.
		if( isNeedResetPWDOnbackground ){
			removePassText();
		}
		WeituoAccountManager.getInstance().detachFromWeituoAccountListener(this);
		
		// 取消登录请求
		WeituoLoginManager.getInstance().cancelLogin();
		// Drops focus so no password field keeps it while the page is in the background.
		clearFocus(); 
	}
	
    @Override
    public void onComponentContainerBackground() {
    }

    @Override
    public void onComponentContainerForeground() {
        // Theme listening is tied to the container lifecycle, not to onForeground and
        // onBackground.
        ThemeManager.addThemeChangeListener(this);
    }

    @Override
    public void onComponentContainerRemove() {
        ThemeManager.removeThemeChangeListener(this);
    }

	@Override
	public void onRemove() {
		// Drops the tip text. When login has not succeeded, it also clears the transfer stock and
		// jump action in runtime data, so they are not applied later.
		mTipString = null;
		RuntimeDataManager rundata = MiddlewareProxy.getmRuntimeDataManager();
		if(rundata != null ){
			if(!isLoginSuccess){
				rundata.setTransStock(null);
				rundata.setWeiTuoJumpPageAction(null);
			}
		}
	}
	
	@Override
	public TitleStruct getTitleStruct() {
		return null;
	}

	@Override
	public boolean getBottomVisiable() {
		return false;
	}
	
	@Override
	public boolean onMenuItemSelected(MenuItem item) {
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key code, not only back, posts a back action, and the event is always reported as
		// consumed.
		handleBackAction();
		return true;
	}

	@Override
	public void initView() {
		// uiHandler is created here, so setCtrlEmpty must not be called before initView.
		mClient = this;
		// A Handler built with no arguments is bound to the looper of the calling thread, so its
		// messages run on the thread that calls initView.
		uiHandler = new UIHandler();
		
		mContext = getContext();
		// A touch on the container itself, not on a child, hides the custom keyboard. Returning
		// false lets normal touch handling continue.
		this.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(final View v, final MotionEvent event) {
				if (v == SimpleWeituoLogin.this && mSoftKeyboard != null) {
					mSoftKeyboard.hideKeyboard();
				}
				return false;
			}
		});

		mQsLogo = (ImageView) findViewById(R.id.qslogo);
		mQsname = (TextView) findViewById(R.id.readonly_qsname);
		mQsAccount = (TextView) findViewById(R.id.readonly_account);
		mMultiLoginTips = (TextView) findViewById(R.id.multiaccount_login_tips);
		mBtnLogin = (TextView) findViewById(R.id.weituo_btn_login);
		mBtnLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickEvent(v);
			}
		});

		mEditLayout = (LinearLayout) findViewById(R.id.edit_layout);
		mEditTradePassword = (EditText) findViewById(R.id.weituo_edit_trade_password);
		// Keeps the margin password equal to the trade password while the same-password option is
		// on. The margin watcher then sees equal text and leaves the box checked.
		mEditTradePassword.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if( mSameHsPwdCheckTv.getVisibility() == View.VISIBLE ){
					if( mSameHsPwdCheckTv.isChecked() ){
						mRzrqPwdEdit.setText(s);
					}
				}
			}
		});
		
		// ==============================华生登陆===============================
		mEditComPassword = (EditText) findViewById(R.id.weituo_edit_com_password);
		
		mEditComPasswordRzrq = (EditText) findViewById(R.id.weituo_edit_com_password_rzrq);
		
		mEditDynamicPassword = (EditText) findViewById(R.id.weituo_edit_com_dynamic_password);
		
		mEditDynamicPasswordRzrq = (EditText) findViewById(R.id.weituo_edit_com_dynamic_password_rzrq);
		
		// Starts with the full chain (trade, communication, token). setCtrlVisible replaces it
		// once the branch's password mode is known.
		setEditTextIMEOption(3);
		
		// =================================================================
		// ==========================融资融券登陆===========================
		mHsAccountTipsView = (TextView)findViewById(R.id.tips_hs_info);//显示华生账号
		mHsAccountTipsLayout = (LinearLayout)findViewById(R.id.tips_hs_info_layout);
		mRzrqAccountTipsLayout = (LinearLayout)findViewById(R.id.rzrq_tips_layout);
		mRzrqTipsTextView = (TextView)findViewById(R.id.rzrq_tips_info);
		mRzrqTipsLogo = (ImageView)findViewById(R.id.rzrq_tips_logo);
		
		mRzrqAccountEdit = (EditText) findViewById(R.id.weituo_edit_account_rzrq); 
		mRzrqEditLayout = (LinearLayout)findViewById(R.id.edit_layout_rzrq);
		mRzrqEditLayoutMain = (LinearLayout)findViewById(R.id.edit_layout_rzrq_main);
		// The margin account row, the main margin layout and the margin account field all start
		// hidden. setCtrlVisibilityByAccountType shows the main layout again for types 2 and 6.
		findViewById(R.id.weituo_layout_account_rzrq).setVisibility(View.GONE);
		mRzrqEditLayoutMain.setVisibility(View.GONE);
		mRzrqAccountEdit.setVisibility(View.GONE);
		
		mRzrqPwdEdit = (EditText) findViewById(R.id.weituo_edit_trade_password_rzrq);
		// Turns the same-password option off whenever the user types a margin password of their
		// own, and persists that under the per-account key that insertViewValues reads back.
		mRzrqPwdEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// TextUtils.equals compares the String with the Editable's content character by
				// character. Example: trade "abc" and margin "ab" differ, so the box is unchecked.
				if(s!=null && s.toString()!=null && !TextUtils.equals(s.toString(), mEditTradePassword.getText())){
					mSameHsPwdCheckTv.setChecked(false);
					String key = getSpKey("weituo_login_rzrq_pwd_same_hs", mCurrentAccount);
					SharedPrefUtils.saveBoolean(mContext, "sp_weituo_popup_state", key, false);
			    }
			}
		});
		
		// The checkbox ignores clicks itself; the click-space view and the label both toggle it,
		// so the whole row works as one target.
		mSavePwdCheckTv_hs = (CheckedTextView) findViewById(R.id.radiobtn_pwd_save_hs);
		mSavePwdCheckTv_hs.setChecked(false);
		mSavePwdCheckTv_hs.setClickable(false);
		View savePwdClickSpace = findViewById(R.id.weituo_hs_pws_save_click_space);
		// The click-space view is optional in the layout, hence the null check.
		if( savePwdClickSpace != null ){
			savePwdClickSpace.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mSavePwdCheckTv_hs.toggle();
				}
			});
		}
		
		mSavePwdTextView_hs = (TextView) findViewById(R.id.text_save_pwd_hs);
		mSavePwdTextView_hs.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mSavePwdCheckTv_hs.toggle();		
			}
		});
		
		mSavePwdCheckTv = (CheckedTextView) findViewById(R.id.radiobtn_pwd_save);
		mSavePwdCheckTv.setChecked(false);
		mSavePwdCheckTv.setClickable(false);
		View rzrqSavePwdClickSpace = findViewById(R.id.weituo_rzrq_pws_save_click_space);
		if( rzrqSavePwdClickSpace != null ){
			rzrqSavePwdClickSpace.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mSavePwdCheckTv.toggle();
				}
			});
		}
		mSavePwdTextView = (TextView) findViewById(R.id.text_save_pwd);
		mSavePwdTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mSavePwdCheckTv.toggle();		
			}
		});

		// Both the label and the optional click space route through handleCheckClick, so a toggle
		// always also updates the margin field and the stored choice.
		mSameHsPwdLayout = (LinearLayout) findViewById(R.id.weituo_rzrq_pwd_samewith_hs);
		mSameHsPwdTextView = (TextView) findViewById(R.id.text_same_pwd_with_hs);
		mSameHsPwdTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				handleCheckClick();		
			}
		});
		mSameHsPwdCheckTv = (CheckedTextView) findViewById(R.id.radiobtn_pwd_samewith_hs);
		// Default is checked. For type 6, insertViewValues overrides it with the stored choice,
		// which itself defaults to true.
		mSameHsPwdCheckTv.setChecked(true);
		mSameHsPwdCheckTv.setClickable(false);
		View samePwdClickSpace = findViewById(R.id.weituo_rzrq_pws_samehs_click_space);
		if( samePwdClickSpace != null ){
			samePwdClickSpace.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					handleCheckClick();		
				}
			});
		}
		// =================================================================
	}
	
	/**
	 * 创建输入框软键盘功能
	 */
	private void initSoftKeyboard() {
		// Returns early when a keyboard exists and hasAllListeners reports true, so repeated
		// onForeground calls do not register the fields again.
		if( mSoftKeyboard != null && mSoftKeyboard.hasAllListeners() ){
			return;
		}
		
		// 初始化软键盘
		mSoftKeyboard = new HexinCommonSoftKeyboard(mContext);
		// scrollY2 remembers how far the view scrolled when the keyboard opened, so dismiss can
		// scroll back by exactly that amount. Example: an offset of 120 scrolls by 120, and
		// dismiss scrolls by -120.
		SoftKeyboard.KeyboardVisibilityListener keyboardListener = new SoftKeyboard.KeyboardVisibilityListener() {
			int scrollY2 = 0;
			@Override
			public void onKeyBoardShow(int keyboardHeight, View componetRootView) {
				scrollY2 = mSoftKeyboard.getKeyboardOffset(mBtnLogin, componetRootView);
				// A negative offset becomes 0, so the view never scrolls the other way when the
				// keyboard opens.
				scrollY2 = scrollY2 < 0 ? 0 : scrollY2;
				scrollBy(getLeft(), scrollY2);
			}
	
			@Override
			public void onKeyBoardDismiss(int flag, View componetRootView) {
				scrollBy(getLeft(), -scrollY2);
			}
	
		};
		mSoftKeyboard.setKeyBoardStateListener(keyboardListener);
	
		// Each of the six password fields, plain and margin, is registered with the same mode
		// value 7.
		HexinCommonSoftKeyboard.EditState editState = new HexinCommonSoftKeyboard.EditState(mEditComPassword, 7);
		mSoftKeyboard.registerEditState(editState);
	
		editState = new HexinCommonSoftKeyboard.EditState(mEditDynamicPassword, 7);
		mSoftKeyboard.registerEditState(editState);
	
		editState = new HexinCommonSoftKeyboard.EditState(mEditTradePassword, 7);
		mSoftKeyboard.registerEditState(editState);
		
		editState = new HexinCommonSoftKeyboard.EditState(mRzrqPwdEdit, 7);
		mSoftKeyboard.registerEditState(editState);
		
		editState = new HexinCommonSoftKeyboard.EditState(mEditComPasswordRzrq, 7);
		mSoftKeyboard.registerEditState(editState);
	
		editState = new HexinCommonSoftKeyboard.EditState(mEditDynamicPasswordRzrq, 7);
		mSoftKeyboard.registerEditState(editState);
		
		// Routes the keyboard's action key to handleOnImeAction, so the custom keyboard moves
		// focus between fields in the same way the system IME does.
		HexinCommonSoftKeyboard.HexinEditAndSoftKeyboardListener imeListener = new HexinCommonSoftKeyboard.HexinEditAndSoftKeyboardListener() {
	
			@Override
			public void onHexinImeAction(int actionId, View editView) {
				handleOnImeAction(actionId, editView);
			}
	
		};
	
		mSoftKeyboard.setHexinListener(imeListener);
		// 将软键盘注册到当前页面
		MiddlewareProxy.registeHexinKeyboardToCurrentPage(mSoftKeyboard);
	}
	
	public void handleOnImeAction(int actionId, View editView) { 
		// Only action id -101 is handled; any other id does nothing.
		if (actionId == -101) {
			// Type 1, or type 6 when direct margin login is supported (never in this class), uses
			// the plain chain: trade password, then the communication password if its row shows,
			// then the token if shown, then login. Example: with only the token row visible, done
			// on the trade password moves to the token field, and done there submits.
			if( mAccountNatureType == 1 //股票华生
					|| ( isCurrYYbSupportRzrqDirectLogin() && 
							mAccountNatureType == 6 ) ){  //融资融券
				LinearLayout weituo_layout_transaction_password = (LinearLayout) findViewById(R.id.weituo_layout_transaction_password);
				LinearLayout dynamic_pass = (LinearLayout) findViewById(R.id.dynamic_pass);
				if(editView == mEditTradePassword){
					if(weituo_layout_transaction_password.getVisibility() ==View.VISIBLE){
						mEditComPassword.requestFocus();
					}else if(dynamic_pass.getVisibility() == View.VISIBLE){
						mEditDynamicPassword.requestFocus();
					}else{
						clickEvent(mBtnLogin);
					}
				}else if(editView == mEditComPassword){
					if(dynamic_pass.getVisibility() == View.VISIBLE){
						mEditDynamicPassword.requestFocus();
					}else{
						clickEvent(mBtnLogin);
					}
				}else if(editView == mEditDynamicPassword){
					clickEvent(mBtnLogin);
				}
			}else if( mAccountNatureType == 6 ){  //华生和融资融券合并登录
				LinearLayout weituo_layout_transaction_password = (LinearLayout) findViewById(R.id.weituo_layout_transaction_password);
				LinearLayout dynamic_pass = (LinearLayout) findViewById(R.id.dynamic_pass);
				if(editView == mEditTradePassword){
					if(weituo_layout_transaction_password.getVisibility() ==View.VISIBLE){
						mEditComPassword.requestFocus();
					}else if(dynamic_pass.getVisibility() == View.VISIBLE){
						mEditDynamicPassword.requestFocus();
					}else if(mRzrqPwdEdit.getVisibility() == View.VISIBLE){
						mRzrqPwdEdit.requestFocus();
					}
				}else if(editView == mEditComPassword){
					if(dynamic_pass.getVisibility() == View.VISIBLE){
						mEditDynamicPassword.requestFocus();
					}else if(mRzrqPwdEdit.getVisibility() == View.VISIBLE){
						mRzrqPwdEdit.requestFocus();
					}
				}else if(editView == mEditDynamicPassword){
					if(mRzrqPwdEdit.getVisibility() == View.VISIBLE){
						mRzrqPwdEdit.requestFocus();
					}
				}else if(editView == mRzrqPwdEdit){
					clickEvent(mBtnLogin);
				}
			}else if( mAccountNatureType == 2 ){  //融资融券
				LinearLayout weituo_layout_transaction_password_rzrq = (LinearLayout) findViewById(R.id.weituo_layout_transaction_password_rzrq);
				LinearLayout dynamic_pass_rzrq = (LinearLayout) findViewById(R.id.dynamic_pass_rzrq);
				
				if( editView == mRzrqPwdEdit ){ //融资融券密码
					if(weituo_layout_transaction_password_rzrq.getVisibility() ==View.VISIBLE){
						mEditComPasswordRzrq.requestFocus();
					}else if(dynamic_pass_rzrq.getVisibility() == View.VISIBLE){
						mEditDynamicPasswordRzrq.requestFocus();
					}else{
						clickEvent(mBtnLogin);
					}
				}else if( editView == mEditComPasswordRzrq ){ //融资融券通信密码
					if(dynamic_pass_rzrq.getVisibility() == View.VISIBLE){
						mEditDynamicPasswordRzrq.requestFocus();
					}else{
						clickEvent(mBtnLogin);
					}
				}else if( editView == mEditDynamicPasswordRzrq ){//融资融券动态令牌
					clickEvent(mBtnLogin);
				}
			}
		}
	}
	
    /**
     * Label shown on the key of whichever field ends the IME chain.
     */
    public String getImeActionDoneLabel(){
        return getResources().getString(R.string.btn_signin_str);
    }
	
	/**
	 * Checking copies the current trade password into the margin field; unchecking empties it. The
	 * new state is stored per account. Emptying the field also fires the margin watcher, which
	 * stores false when the trade password is not empty, matching the new state.
	 */
	private void handleCheckClick(){
		mSameHsPwdCheckTv.toggle();
		if( mSameHsPwdCheckTv.isChecked() ){
			mRzrqPwdEdit.setText(mEditTradePassword.getText());
		}else{
			mRzrqPwdEdit.setText("");
		}
		String key = getSpKey("weituo_login_rzrq_pwd_same_hs", mCurrentAccount);
		SharedPrefUtils.saveBoolean(mContext, "sp_weituo_popup_state", key, mSameHsPwdCheckTv.isChecked());
	}
	
	/**
	 * Focus is requested on the container instead of an edit field, so no password field is
	 * focused when the page opens.
	 */
	public Runnable mGoTopRunnable = new Runnable() {
		@Override
		public void run() {
			setFocusableInTouchMode(true);
			setFocusable(true);
			requestFocus();
		}
	};
	
	@Override
	public void notifyThemeChanged() {
	}
	
	/**
	 * init theme
	 */
	private void initTheme() {
		// The two text colors are read once and reused for the margin password and the tip texts
		// below.
		int top_tips_txt_color = ThemeManager.getColor(getContext(), R.color.text_dark_color);
		int text_light_color = ThemeManager.getColor(getContext(), R.color.text_light_color);
		setBackgroundColor(ThemeManager.getColor(getContext(),
				R.color.global_bg));

		mBtnLogin.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
						R.drawable.jiaoyi_login_btn_bg));

		mEditTradePassword.setHintTextColor(ThemeManager.getColor(getContext(),R.color.text_light_color));
		mEditTradePassword.setTextColor(ThemeManager.getColor(getContext(),R.color.text_dark_color));// 资金密码

		mEditComPassword.setHintTextColor(ThemeManager.getColor(getContext(),R.color.text_light_color));
		mEditComPassword.setTextColor(ThemeManager.getColor(getContext(),R.color.text_dark_color));// 通信密码
		
		mEditComPasswordRzrq.setHintTextColor(ThemeManager.getColor(getContext(),R.color.text_light_color));
		mEditComPasswordRzrq.setTextColor(ThemeManager.getColor(getContext(),R.color.text_dark_color));// 融资融券通信密码

		mQsLogo.setImageBitmap(ThemeManager.getTransformedBitmap(getContext(),R.drawable.icon));

		mEditDynamicPassword.setHintTextColor(ThemeManager.getColor(getContext(),R.color.text_light_color));
		mEditDynamicPassword.setTextColor(ThemeManager.getColor(getContext(),R.color.text_dark_color));// 动态令牌
		
		mEditDynamicPasswordRzrq.setHintTextColor(ThemeManager.getColor(getContext(),R.color.text_light_color));
		mEditDynamicPasswordRzrq.setTextColor(ThemeManager.getColor(getContext(),R.color.text_dark_color));// 动态令牌
		
		//========================融资融券账号提示信息 ===============================
		mRzrqPwdEdit.setHintTextColor(text_light_color
				);
		mRzrqPwdEdit.setTextColor(top_tips_txt_color);
		mRzrqTipsTextView.setTextColor(top_tips_txt_color);
		mSameHsPwdTextView.setTextColor(top_tips_txt_color);
		mHsAccountTipsView.setTextColor(top_tips_txt_color);
		//=========================================================================
		
		//内部layout背景色
		((LinearLayout)findViewById(R.id.edit_layout)).setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.item_backgroud));
		// Views that some layouts may lack are null-checked before styling; views that every
		// layout is expected to have are cast directly.
		View readonly_layout = findViewById(R.id.readonly_layout);
		if( readonly_layout != null ){
			readonly_layout.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.item_backgroud));
		}
		
		mQsname.setTextColor(ThemeManager.getColor(getContext(),R.color.text_dark_color));
		mQsAccount.setTextColor(ThemeManager.getColor(getContext(),R.color.text_dark_color));
		mMultiLoginTips.setTextColor(ThemeManager.getColor(getContext(),R.color.new_red));

		((ImageView) findViewById(R.id.pwd_icon_image))
		.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_icon_pwd));
		((ImageView) findViewById(R.id.transpwd_icon_image))
		.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_icon_compwd));
		((ImageView) findViewById(R.id.transpwd_icon_image_rzrq))
		.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_icon_compwd));
		((ImageView) findViewById(R.id.dynamicpwd_icon_image))
		.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_icon_kouling));
		((ImageView) findViewById(R.id.dynamicpwd_icon_image_rzrq))
		.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_icon_kouling));
		
		// 分割线颜色
		int lineTheme = ThemeManager.getColor(getContext(), R.color.list_divide_color);
		((ImageView) findViewById(R.id.line2)).setBackgroundColor(lineTheme);
		((ImageView) findViewById(com.evtanix.R.id.line3)).setBackgroundColor(lineTheme);

		View line1_rzrq = findViewById(R.id.line1_rzrq);
		if( line1_rzrq != null ){
			line1_rzrq.setBackgroundColor(lineTheme);
		}
		View line2_rzrq = findViewById(R.id.line2_rzrq);
		if( line2_rzrq != null ){
			line2_rzrq.setBackgroundColor(lineTheme);
		}
		View line3_rzrq = findViewById(R.id.line3_rzrq);
		if( line3_rzrq != null ){
			line3_rzrq.setBackgroundColor(lineTheme);
		}
		View ivRzrqLineTipsBottom = findViewById(R.id.line_tips_bottom);
		if( ivRzrqLineTipsBottom != null ){
			((ImageView)ivRzrqLineTipsBottom).setBackgroundColor(lineTheme);
		}
		
		mRzrqEditLayout.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
					R.drawable.item_backgroud));
		
		View account_icon_image_rzrq = findViewById(R.id.account_icon_image_rzrq);
		if( account_icon_image_rzrq != null ){
			((ImageView) account_icon_image_rzrq)
			.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_icon_account));
		}
		
		View pwd_icon_image_rzrq = findViewById(R.id.pwd_icon_image_rzrq);
		if( pwd_icon_image_rzrq != null ){
			((ImageView) pwd_icon_image_rzrq)
			.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_icon_pwd));
		}

		mSameHsPwdCheckTv.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.state_selector));
		mSavePwdCheckTv_hs.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.state_selector));
		mSavePwdCheckTv.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.state_selector));
		mRzrqTipsLogo.setImageResource(ThemeManager.getDrawableRes(mContext, R.drawable.rzrq_index_logo));
		mHsAccountTipsView.setTextColor(top_tips_txt_color);
		mHsAccountTipsView.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.apply_item_bg));
		mRzrqAccountTipsLayout.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.apply_item_bg));
	}
	
	// 动态令牌
	private void displayDynamicPwd() {
		// Shows the token row and its divider line3. Only views that are GONE are changed, so an
		// INVISIBLE view stays as it is.
		LinearLayout linear = (LinearLayout) findViewById(R.id.dynamic_pass);
		if (linear.getVisibility() == View.GONE) {
			linear.setVisibility(View.VISIBLE);
		}
		View line2 = findViewById(com.evtanix.R.id.line3);
		if (line2.getVisibility() == View.GONE) {
			line2.setVisibility(View.VISIBLE);
		}	
	}

	// 显示通信密码
	private void displayCommPwd() {
		// Shows the plain communication-password row and its divider line2, again only when they
		// are GONE.
		LinearLayout linear = (LinearLayout) findViewById(R.id.weituo_layout_transaction_password);
		if (linear.getVisibility() == View.GONE) {
			linear.setVisibility(View.VISIBLE);
		}
		View line2 = findViewById(R.id.line2);
		if (line2.getVisibility() == View.GONE) {
			line2.setVisibility(View.VISIBLE);
		}	
	}

	@Override
	public void setCtrlEmpty(){
		// The clearing runs in UIHandler message 1 on the thread that created uiHandler, whatever
		// thread calls this.
		uiHandler.sendEmptyMessage(1);
	}
	
	
	/**
	 * flag is a password-mode string: 1 shows no extra rows, 2 the communication password, 3 the
	 * token, and any other number both. Each case also sets the matching IME chain. Example: "4",
	 * the default used by updateCtrlVisibilityByAccountNatureType, shows both rows. A non-numeric
	 * string throws inside the try, is logged, and leaves the views unchanged. A non-String flag
	 * is ignored.
	 */
	public void setCtrlVisible(Object flag) {
		try {
			if (flag == null) {
				return;
			}
			if (flag instanceof String) {
				switch (Integer.parseInt((String)flag)) {
				case 1: {// 1#表示登陆时不需要任何密码
					hideCommPwd();
					hideDynamicPwd();
					setEditTextIMEOption(1);
					break;
				}
				case 2: {// 2#表示登陆时需要通信密码
					hideDynamicPwd();
					displayCommPwd();
					setEditTextIMEOption(2);
					break;
				}
				case 3: {// 3#表示登陆时需要动态令牌
					hideCommPwd();
					displayDynamicPwd();
					setEditTextIMEOption(3);
					break;
				}
				default: {
					displayCommPwd();
					displayDynamicPwd();
					setEditTextIMEOption(3);
				}
				}
			}
		} catch (Exception e) {
			Logger2.logError(e);
		}
	}

	/**
	 * 隐藏通信密码
	 */
	public void hideCommPwd() {
		// The field is emptied before it is hidden because getTransLoginInfo reads fields whether
		// or not they are visible. Otherwise a stale communication password would still be sent.
		mEditComPassword.setText("");
		LinearLayout weituo_layout_transaction_password = (LinearLayout) this
				.findViewById(R.id.weituo_layout_transaction_password);
		if (weituo_layout_transaction_password.getVisibility() == View.VISIBLE) {
			weituo_layout_transaction_password.setVisibility(View.GONE);
		}
		View line2 = findViewById(R.id.line2);
		if (line2.getVisibility() == View.VISIBLE) {
			line2.setVisibility(View.GONE);
		}	
		
		// The margin communication row is hidden and cleared together with the plain one, so the
		// mode applies to both panels.
		mEditComPasswordRzrq.setText("");
		LinearLayout weituoLayoutTransactionPasswordRzrq =  
				(LinearLayout)findViewById(R.id.weituo_layout_transaction_password_rzrq);
		if(weituoLayoutTransactionPasswordRzrq.getVisibility()==View.VISIBLE){
			weituoLayoutTransactionPasswordRzrq.setVisibility(View.GONE);
		}
		View line3RzrqView = findViewById(R.id.line2_rzrq);
		if(line3RzrqView.getVisibility()==View.VISIBLE){
			line3RzrqView.setVisibility(View.GONE);
		}
	}

	/**
	 * 隐藏动态令牌
	 */
	public void hideDynamicPwd() {
		// Emptied before hiding for the same reason as in hideCommPwd: hidden token text would
		// still go into the login info.
		mEditDynamicPassword.setText("");
		LinearLayout linear = (LinearLayout) this
				.findViewById(R.id.dynamic_pass);
		if (linear.getVisibility() == View.VISIBLE) {
			linear.setVisibility(View.GONE);
		}
		View line2 = findViewById(com.evtanix.R.id.line3);
		if (line2.getVisibility() == View.VISIBLE) {
			line2.setVisibility(View.GONE);
		}	
		
		mEditDynamicPasswordRzrq.setText("");
		LinearLayout dynamicPass_rzrq = (LinearLayout)findViewById(R.id.dynamic_pass_rzrq);
		if(dynamicPass_rzrq.getVisibility()==View.VISIBLE){
			dynamicPass_rzrq.setVisibility(View.GONE);
		}
	}
	
	public void setEditCtrlVisibility(String value,int accountNatureType){
		// Only types 1, 2 and 6 apply the password mode; rows for other types stay as they are.
		if( accountNatureType == 1
				|| accountNatureType == 2
				|| accountNatureType == 6 ){
			// 设置其界面写死的edittext显隐藏情况
			setCtrlVisible(value);
		}
	}
	
	public void setEditTextIMEOption( int type ){
		// type uses the same password modes as setCtrlVisible (1, 2 or 3). The last field in the
		// chain gets IME_ACTION_DONE labelled with the sign-in text, and earlier fields get NEXT
		// with an empty label. Any other mode value changes nothing.
		String yesDesc = getImeActionDoneLabel();
		if( mAccountNatureType == 1 ||   //华生 
				( isCurrYYbSupportRzrqDirectLogin() && 
						mAccountNatureType == 6 ) ){  //融资融券
			switch(type){
			case 1:{
				mEditTradePassword.setImeOptions(EditorInfo.IME_ACTION_DONE);
				mEditTradePassword.setImeActionLabel(yesDesc, EditorInfo.IME_ACTION_DONE);
				break;
			}
			case 2:{
				mEditTradePassword.setImeOptions(EditorInfo.IME_ACTION_NEXT);//切换到下一级
				mEditTradePassword.setImeActionLabel("",EditorInfo.IME_ACTION_NEXT);
				
				mEditComPassword.setImeOptions(EditorInfo.IME_ACTION_DONE);
				mEditComPassword.setImeActionLabel(yesDesc, EditorInfo.IME_ACTION_DONE);
				break;
			}
			case 3:{
				mEditTradePassword.setImeOptions(EditorInfo.IME_ACTION_NEXT);//切换到下一级
				mEditTradePassword.setImeActionLabel("",EditorInfo.IME_ACTION_NEXT);
				
				mEditComPassword.setImeOptions(EditorInfo.IME_ACTION_NEXT);//切换到下一级
				mEditComPassword.setImeActionLabel("",EditorInfo.IME_ACTION_NEXT);
				
				mEditDynamicPassword.setImeOptions(EditorInfo.IME_ACTION_DONE);
				mEditDynamicPassword.setImeActionLabel(yesDesc, EditorInfo.IME_ACTION_DONE);
				break;
			}
			default :
				break;
			}
		}else if( mAccountNatureType == 6 ){  //华生和融资融券合并登录，融资融券密码为最后一项
			mEditTradePassword.setImeOptions(EditorInfo.IME_ACTION_NEXT);
			mEditTradePassword.setImeActionLabel("",EditorInfo.IME_ACTION_NEXT);
			
			mEditComPassword.setImeOptions(EditorInfo.IME_ACTION_NEXT);
			mEditComPassword.setImeActionLabel("",EditorInfo.IME_ACTION_NEXT);
			
			mEditDynamicPassword.setImeOptions(EditorInfo.IME_ACTION_NEXT);
			mEditDynamicPassword.setImeActionLabel("",EditorInfo.IME_ACTION_NEXT);
			
			mRzrqAccountEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
			mRzrqAccountEdit.setImeActionLabel("",EditorInfo.IME_ACTION_NEXT);
			
			mRzrqPwdEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
			mRzrqPwdEdit.setImeActionLabel(yesDesc, EditorInfo.IME_ACTION_DONE);
		}else if( mAccountNatureType == 2 ){  //融资融券
			// The margin account field is always NEXT for type 2, whatever the password mode.
			mRzrqAccountEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);//切换到下一级
			mRzrqAccountEdit.setImeActionLabel("",EditorInfo.IME_ACTION_NEXT);
			switch(type){
			case 1:{
				mRzrqPwdEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
				mRzrqPwdEdit.setImeActionLabel(yesDesc, EditorInfo.IME_ACTION_DONE);
				break;
			}
			case 2:{
				mRzrqPwdEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);//切换到下一级
				mRzrqPwdEdit.setImeActionLabel("",EditorInfo.IME_ACTION_NEXT);
				
				mEditComPasswordRzrq.setImeOptions(EditorInfo.IME_ACTION_DONE);
				mEditComPasswordRzrq.setImeActionLabel(yesDesc, EditorInfo.IME_ACTION_DONE);
				break;
			}
			case 3:{
				mRzrqPwdEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);//切换到下一级
				mRzrqPwdEdit.setImeActionLabel("",EditorInfo.IME_ACTION_NEXT);
				
				mEditComPasswordRzrq.setImeOptions(EditorInfo.IME_ACTION_NEXT);//切换到下一级
				mEditComPasswordRzrq.setImeActionLabel("",EditorInfo.IME_ACTION_NEXT);
				
				mEditDynamicPasswordRzrq.setImeOptions(EditorInfo.IME_ACTION_DONE);
				mEditDynamicPasswordRzrq.setImeActionLabel(yesDesc, EditorInfo.IME_ACTION_DONE);
				break;
			}
			default :
				break;
			}
		}
		
	}
	
	public void updateCtrlVisibilityByAccountNatureType(int accountNatureType){
		// Visibility is set in three steps: panels by account type, then password rows from the
		// branch's dtkltype ("4", meaning both rows, when there is no account), then the login
		// button.
		setCtrlVisibilityByAccountType( accountNatureType);
        // 默认显示通信密码和动态令牌
        String def = String.valueOf(4);
        if( mCurrentAccount != null ){
            def = mCurrentAccount.getWeituoYYBInfo().dtkltype;
        }
        setEditCtrlVisibility(def,accountNatureType);
        changeLoginBtnBg(accountNatureType);
	}
	
	@Override
	public void updateYYBCtrl() {
		
	}
	
	@Override
	public void updateYYB(String[] s, int type) {
		
	}

	/**
	 * 初始化各控件显示内容
	 */
	private void insertViewValues() {
		// Account-specific values are skipped when there is no account or branch info; only the
		// tip text at the end still updates.
		if( mCurrentAccount != null && mCurrentAccount.getWeituoYYBInfo() != null ){
			mQsname.setText(mCurrentAccount.getWeituoYYBInfo().qsname);
			if( mAccountNatureType == 2
					|| mAccountNatureType == 6 ){ //融资融券
			    // Types 2 and 6 draw the margin logo to the right of the broker name, scaled down
			    // by img_magnification. Example: a 90x60 drawable with factor 1.5 gets 60x40
			    // bounds. setBounds is required because setCompoundDrawables uses the drawable's
			    // bounds as they are.
			    Drawable rzrqLogoImg = getResources().getDrawable(
	                    ThemeManager.getDrawableRes(getContext(), R.drawable.rzrq_index_logo));
			    float imgMargin =  Float.valueOf(getResources().getString(R.string.img_magnification));
			    rzrqLogoImg.setBounds(0, 0,(int) (rzrqLogoImg.getMinimumWidth()/imgMargin),(int) (rzrqLogoImg.getMinimumHeight()/imgMargin));
			    mQsname.setCompoundDrawables(null, null,rzrqLogoImg,null);
	        }
			String qsname = "";
			// For type 6 the label and tip show the margin account number, taken from
			// AccountRZRQStepTwo, and are empty for any other account class.
			if( mAccountNatureType == 6 ){ //融资融券
				RzrqAccount account = null;
				if( mCurrentAccount instanceof AccountRZRQStepTwo ){
					account = ((AccountRZRQStepTwo)mCurrentAccount).getRzrqAccount();
				}
				qsname = account != null ? account.getAccountNumber() : "";
				String weituoStr = mContext.getResources().getString(R.string.tips_rzrq_info_text);
				weituoStr += (account != null ? "："+ WeituoAccount2.newFormatWeituoAccountStr(account.getAccountNumber()) : "");
				mRzrqTipsTextView.setText(weituoStr);
				//进入登录页面时，根据保存的状态设置 相同的密码 是否勾选
				String key = getSpKey("weituo_login_rzrq_pwd_same_hs", mCurrentAccount);
				boolean isRzrqPwdSameHs = SharedPrefUtils.getBoolean(mContext,
						"sp_weituo_popup_state", key,true);
				mSameHsPwdCheckTv.setChecked(isRzrqPwdSameHs);
				mEditTradePassword.setHint(getResources().getString(R.string.wt_login_rzrq_jy_pass));
			}else{
				qsname = mCurrentAccount.getAccount(); 
				mEditTradePassword.setHint(getResources().getString(R.string.wt_login_jy_pass));
			}
			// The cleaned branch type string is split on '|' or '#' into labels, and the account's
			// type picks one. Example: if the cleaned string is "A|B", the labels are ["A","B"],
			// and an account type of "5" is clamped to index 1, so "B：" plus the formatted number
			// is shown.
			String yybaccount_type = mCurrentAccount.getWeituoYYBInfo().accountType;
			String accountType = StringUtils2.removeDigits(yybaccount_type);
			String[] typeArray = accountType.replace('|', '#').split("#");
			String accountTypeStr = mCurrentAccount.getAccountType();
			mSelectedAccountIndex = accountTypeStr==null?0:(Integer.parseInt(accountTypeStr));  
					
			mSelectedAccountIndex = Math.min(mSelectedAccountIndex,(typeArray.length-1));
					
			mQsAccount.setText(typeArray[mSelectedAccountIndex] + "："+ WeituoAccount2.newFormatWeituoAccountStr(qsname));
			
			// 券商logo
			mQsLogo.setImageResource(HexinUtils.getQSLogoResourceId(getContext(),mCurrentAccount.getWeituoYYBInfo().qsid)); 
			
			// Runs after the label setup so that the panels, password rows and IME chain match the
			// current account type.
			updateCtrlVisibilityByAccountNatureType(mAccountNatureType);
			//配置上一次用户输入的通讯密码
			boolean isSaveComPwd = mCurrentAccount.isSaveComPWD();
			
			//保存通信密码
			if( mCurrentAccount instanceof AccountRZRQStepOne ){
				mEditComPasswordRzrq.setText(mCurrentAccount.isSaveComPWD()?mCurrentAccount.getComPWDText():"");
				mSavePwdCheckTv.setChecked(isSaveComPwd);
			}else{
				mEditComPassword.setText(mCurrentAccount.isSaveComPWD()?mCurrentAccount.getComPWDText():"");
				mSavePwdCheckTv_hs.setChecked(isSaveComPwd);
			}
			
			String strText = mContext.getResources().getString(R.string.tips_hs_info_text);
			mHsAccountTipsView.setText(strText+ "："+ WeituoAccount2.newFormatWeituoAccountStr(mCurrentAccount.getAccount()));
		}
		
		// The multi-account tip shows only when mTipString is not empty; otherwise the view is
		// hidden.
		if(mMultiLoginTips != null){
			if(!TextUtils.isEmpty(mTipString)){
				mMultiLoginTips.setText(mTipString);
				mMultiLoginTips.setVisibility(View.VISIBLE);
			}
			else{
				mMultiLoginTips.setVisibility(View.GONE);
			}
		}
		
	}
		
	private void setCtrlVisibilityByAccountType( int accountNatureType){
		// Type 2 shows only the margin panel. Type 6 shows the plain panel and, unless direct
		// margin login is supported, also the margin panel with both tip rows and the
		// same-password row. Any other type shows only the plain panel.
		switch( accountNatureType ){
		case 2 :
			
			mEditLayout.setVisibility(View.GONE);  //华生市场密码框不可见
			mHsAccountTipsLayout.setVisibility(View.GONE); //账号提示信息不可见
			mRzrqAccountTipsLayout.setVisibility(View.GONE);
			mSameHsPwdLayout.setVisibility(View.GONE); 
			
			mRzrqEditLayoutMain.setVisibility(View.VISIBLE);  //融资融券密码框可见
			mRzrqPwdEdit.setVisibility(View.VISIBLE);
			break; 
		case 6 :
			mEditLayout.setVisibility(View.VISIBLE);  //华生市场密码框可见
			
			if( isCurrYYbSupportRzrqDirectLogin() ){
				mHsAccountTipsLayout.setVisibility(View.GONE);  //账号提示信息不可见
				mRzrqAccountTipsLayout.setVisibility(View.GONE);
				mSameHsPwdLayout.setVisibility(View.GONE); 
				
				mRzrqEditLayoutMain.setVisibility(View.GONE);  //融资融券密码框不可见
				mRzrqPwdEdit.setVisibility(View.GONE);
			}else{
				mHsAccountTipsLayout.setVisibility(View.VISIBLE);  //账号提示信息可见
				mRzrqAccountTipsLayout.setVisibility(View.VISIBLE);
				mSameHsPwdLayout.setVisibility(View.VISIBLE); 
				
				mRzrqEditLayoutMain.setVisibility(View.VISIBLE);  //融资融券密码框可见
				mRzrqPwdEdit.setVisibility(View.VISIBLE);
			}
			break;
		default:
			mEditLayout.setVisibility(View.VISIBLE);  //华生市场密码框可见
			mHsAccountTipsLayout.setVisibility(View.GONE); //账号提示信息不可见
			mRzrqAccountTipsLayout.setVisibility(View.GONE);
			mSameHsPwdLayout.setVisibility(View.GONE); //相同的密码
			
			mRzrqEditLayoutMain.setVisibility(View.GONE);
			mRzrqPwdEdit.setVisibility(View.GONE);
		}

	}
	
	
	public void changeLoginBtnBg(int accountNatureType){
		// Only types 1, 2 and 6 restyle and relabel the button; other types keep its current look.
		if( accountNatureType == 1 || 
			accountNatureType == 2
			|| accountNatureType == 6){ //华生 融资融券
			mBtnLogin.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
						R.drawable.jiaoyi_login_btn_bg));
			mBtnLogin.setText(mContext.getResources().getString(R.string.wt_common_login));
		}
	}

	@Override
	public boolean checkLoginPrameter() {
		// With no account it fails without a dialog. Only visible, empty password fields fail:
		// type 1 checks the trade password, type 2 the margin password, type 6 both, and any other
		// type passes. Example: type 6 with both empty shows the margin message, because it
		// overwrites the first one.
		if (mCurrentAccount == null) {
			return false;
		}
		
		boolean success = false;
		String title = null, msg = null;
		if (mAccountNatureType == 1) {
			if (mEditTradePassword != null && mEditTradePassword.getVisibility() == View.VISIBLE
					&& TextUtils.isEmpty(mEditTradePassword.getText().toString())) {
				title = getResources().getString(com.evtanix.qrcodelib.R.string.revise_notice);
				msg = getResources().getString(R.string.wt_notice_password_empty);
			} else {
				success = true;
			}
		} else if (mAccountNatureType == 2) {
			if (mRzrqPwdEdit != null && mRzrqPwdEdit.getVisibility() == View.VISIBLE
					&& TextUtils.isEmpty(mRzrqPwdEdit.getText().toString())) {
				title = getResources().getString(com.evtanix.qrcodelib.R.string.revise_notice);
				msg = getResources().getString(R.string.wt_notice_password_empty);
			} else {
				success = true;
			}
		} else if (mAccountNatureType == 6) {
			boolean isHSRight = true;
			if (mEditTradePassword != null && mEditTradePassword.getVisibility() == View.VISIBLE
					&& TextUtils.isEmpty(mEditTradePassword.getText().toString())) {
				title = getResources().getString(com.evtanix.qrcodelib.R.string.revise_notice);
				msg = getResources().getString(R.string.wt_notice_password_empty);
				isHSRight = false;
			}

			boolean isRZRQRight = true;
			if (mRzrqPwdEdit != null && mRzrqPwdEdit.getVisibility() == View.VISIBLE
					&& TextUtils.isEmpty(mRzrqPwdEdit.getText().toString())) {
				title = getResources().getString(com.evtanix.qrcodelib.R.string.revise_notice);
				msg = getResources().getString(R.string.wt_notice_rzrq_password_empty);
				isRZRQRight = false;
			}
			if (isHSRight && isRZRQRight) {
				success = true;
			}
		} else {
			success = true;
		}
		if (!success) {
			showDialog(title, msg);
		}
		return success;
	}

	/**
	 * 点击登录事件
	 * 
	 * @param v
	 *            点击事件控件
	 */
	private void clickEvent(View v) {
		// Returns without a message when there is no user info, or when isNeedLogin returns true.
		UserInfo mUserInfo = MiddlewareProxy.getUserInfo();
		if (mUserInfo == null) {
			return;
		}
		if (isNeedLogin(mUserInfo)) {
			return;
		}
		if( mSoftKeyboard != null ){
			mSoftKeyboard.hideKeyboard();
		}
		// Only the login button goes on. isCanLogin can veto; otherwise the click is tracked and
		// the request is built and sent.
		if (v == mBtnLogin) {
			if( !isCanLogin()){
				return;
			}
			sendCbasByClick(v);
			weituoAccountOperEvent();
		}
	}
	
	/**
	 * 子类重载判断能否登录
	 */
	public boolean isCanLogin(){
		// Always true here; the hook lets a subclass block the login after the keyboard is hidden.
		return true;
	}

	
	/********* 登录部分代码start **************/
	public boolean isNeedResetPWDOnbackground = true; 

    /**
     * Every callback resets mLastRequestTime to 0, clearing the send time that weituoLoginRequest
     * stored. Text replies go to handleTextStruct and resource replies to handleResStruct, and
     * their result sets isLoginSuccess; other reply types leave it unchanged.
     */
    public WeituoLoginManager.WeituoLoginStateListener weituoLoginStateListener = new WeituoLoginManager.WeituoLoginStateListener() {
		@Override
		public void handleReceiveData(StuffBaseStruct stuff, WeituoLoginInfo info) {
			mLastRequestTime = 0;
			if (stuff instanceof StuffTextStruct) {
				isLoginSuccess = handleTextStruct((StuffTextStruct) stuff);
			} else if (stuff instanceof StuffResourceStruct) {
				isLoginSuccess = handleResStruct((StuffResourceStruct) stuff);
			}

		}

		@Override
		public void onWeituoLoginSuccess(String msg, String reason, WeituoLoginInfo info) {
			mLastRequestTime = 0;
			// The success path also updates the keep-login or login-record state for the current
			// account; see handleKeepLoginWhenSuccess.
			handleKeepLoginWhenSuccess(getCurrentAccount(), info);
		}

		@Override
		public void onWeituoLoginFaild(String msg, String reason, WeituoLoginInfo info) {
			mLastRequestTime = 0;
		}
    };
	
	/**
	 * 读取文本控件内容，控件或内容为空时返回空串
	 */
	private String getTextViewValue(TextView textView) {
		if (textView == null || textView.getText() == null) {
			return "";
		}
		return textView.getText().toString();
	}

	/**
	 * 校验输入后生成登录信息，校验失败返回null
	 */
	public WeituoLoginInfo createTransLoginInfo() {
		// Returns null when validation fails; checkLoginPrameter has already shown the dialog in
		// that case, except when there is no account.
		if (checkLoginPrameter()) {
			return getTransLoginInfo(mAccountNatureType);
		}
		return null;
	}

	public WeituoLoginInfo getTransLoginInfo(int accountType) {
		WeituoLoginInfo info = null;

		// Types 1 and 6 build from the plain fields with the plain save flag and role 0. For type
		// 6 the account and password are then replaced with margin values. Type 2 builds from the
		// margin fields, and any other type returns null.
		if (accountType == 1 || accountType == 6) {
			// 华生登录，或华生和融资融券合并的登陆框

			//华生通讯密码
			String comPwd = getTextViewValue(mEditComPassword);
			int role = 0;
			int yybIndex = mSelectedAccountIndex;
			String dynamicPwd = getTextViewValue(mEditDynamicPassword);  // 动态令牌

			String loginAccount = mCurrentAccount != null ? mCurrentAccount
					.getAccount() : "";

			//华生资金密码
			String tradePwd = getTextViewValue(mEditTradePassword);
			info = buildWeituoLoginInfo(comPwd, role, yybIndex, dynamicPwd,
					loginAccount, tradePwd, accountType,
					mSavePwdCheckTv_hs.isChecked());
			if (info != null && accountType == 6) {
				WeituoAccount2 account = mCurrentAccount;
				// Without direct margin login, the account comes from the visible margin account
				// field, else the AccountRZRQStepTwo margin number, else empty, and the password
				// comes from the margin field. With direct login, the current account number and
				// the trade password are reused.
				if ( !isCurrYYbSupportRzrqDirectLogin() ) {
					//融资融券是否有用户输入的账号密码
					String newAccount = null;
					String appPassword = getTextViewValue(mRzrqPwdEdit);
					if (mRzrqAccountEdit != null && mRzrqAccountEdit.getVisibility() == View.VISIBLE) {
						newAccount = getTextViewValue(mRzrqAccountEdit);
					}else{
						if (account instanceof AccountRZRQStepTwo && ((AccountRZRQStepTwo) account).getRzrqAccount() != null) {
							newAccount = ((AccountRZRQStepTwo) account).getRzrqAccount().getAccountNumber();
						}else{
							newAccount = "";
						}
					}
					info.account = newAccount;  //融资融券账号
					//融资融券密码
					info.password = appPassword;
				} else {
					String rzrqAccount = "";
					String rzrqAppPassword = "";
					if (account != null) {
						rzrqAccount = account.getAccount();
					}
					rzrqAppPassword = getTextViewValue(mEditTradePassword);
					info.account = rzrqAccount;
					info.password = rzrqAppPassword;
				}

			}
		} else if (accountType == 2) {
			// 融资融券登录
			String comPwd = getTextViewValue(mEditComPasswordRzrq);
			int role = 0;
			int yybIndex = mSelectedAccountIndex;
			String dynamicPwd = getTextViewValue(mEditDynamicPasswordRzrq);

			String loginAccount;
			// The margin account field wins when it is visible; otherwise the current account
			// number is sent, or an empty string if there is no account.
			if (mRzrqAccountEdit != null && mRzrqAccountEdit.getVisibility() == View.VISIBLE) {
				loginAccount = getTextViewValue(mRzrqAccountEdit);
			} else {
				loginAccount = mCurrentAccount != null ? mCurrentAccount.getAccount() : "";
			}

			String tradePwd = getTextViewValue(mRzrqPwdEdit);
			info = buildWeituoLoginInfo(comPwd, role, yybIndex, dynamicPwd,
					loginAccount, tradePwd, accountType,
					mSavePwdCheckTv.isChecked());
			if (info != null) {
				info.account = loginAccount;
				info.password = tradePwd;
			}
		}
		return info;
	}

	/**
	 * 点击登录后发送登录内核请求
	 */
	public void weituoAccountOperEvent() {
		// Builds the info (validation may show a dialog), then sends it with request action 0 and
		// the account's nature type as desc, defaulting to 1.
		if ( mCurrentAccount == null ) {
			return;
		}
		
		WeituoLoginInfo loginInfo = createTransLoginInfo();
        if (loginInfo != null) {
            int accountType = 1;
            WeituoAccount2 account = getCurrentAccount();
            if( account != null ){
                accountType =account.getAccountNatureType();
            }
        	weituoLoginRequest(mCurrentAccount, loginInfo, 0, accountType );
        }
        
	}

	/**
	 * 发送委托登陆请求
	 *@param account 委托账号
	 *@param loginInfo 登陆信息
	 */
    public void weituoLoginRequest(WeituoAccount2 account, WeituoLoginInfo loginInfo, int loginRequestAction, int desc) {
        // Does nothing when the account or its branch info is missing. Otherwise it sends through
        // the shared WeituoLoginManager, which onBackground can cancel, and records the send time.
        if (account == null || account.getWeituoYYBInfo() == null) {
            return;
        }
        WeituoLoginManager.getInstance().requestLogin(weituoLoginStateListener, loginInfo, loginRequestAction, desc, null);
        mLastRequestTime = System.currentTimeMillis();
    }

	/**
	 * 登录成功后页面跳转逻辑
	 */
	@Override
	public void gotoPageAfterLogin(StuffResourceStruct resource, String errorMsg, boolean isReq) {
		// The caller's callback runs first. Then one target is chosen: go back when
		// jumpToMyTradeCapitalPage is set and isReq is false; otherwise the first matching flag in
		// the order BACK, JUMP_TO_WTNAVI, JUMP_TO_RZRQNAVI; otherwise the base class. Example:
		// mSuccAction 16|64 = 80 goes back, because BACK is tested first.
		if( mLoginStatusCallback != null ){
			mLoginStatusCallback.onLoginSuccess();
		}
		if (!isReq && jumpToMyTradeCapitalPage) {
			handleBackAction();
			return;
		}
		if ((mSuccAction & ACTION_LOGINWT_AND_BACK) == ACTION_LOGINWT_AND_BACK) {
			handleBackAction();
			return;
		}
		else if ((mSuccAction & ACTION_LOGINWT_AND_JUMP_TO_WTNAVI) == ACTION_LOGINWT_AND_JUMP_TO_WTNAVI) {
			gotoWeituoFirstPageWithJump(resource);
			return;
		}
		else if ((mSuccAction & ACTION_LOGINWT_AND_JUMP_TO_RZRQNAVI) == ACTION_LOGINWT_AND_JUMP_TO_RZRQNAVI) {
			gotoRzrqFirstPageWithJump();
			return;
		}
		super.gotoPageAfterLogin(resource, errorMsg, isReq);
	}
	
	/**
	 * 委托登陆成功后的跳转处理，返回资源为空时提示异常
	 */
	private void gotoWeituoFirstPageWithJump(StuffResourceStruct resource) {
		
		// A missing resource or empty buffer is treated as a failed reply: a system-info dialog
		// appears and an exception is recorded with codes 4 and -1.
		if( resource != null && resource.getBuffer() != null ){
			gotoWeituoFirstPageWithJumpNoCheck();
		}else{
			showDialog(getContext().getResources().getString(R.string.system_info), 
					getContext().getResources().getString(R.string.weituo_notice));
			MiddlewareProxy.recordWeituoException(4,-1); 
		}
		
	}
	
	/**
	 * 委托登陆成功后的跳转处理，此处只读取委托用途类型，不打开页面
	 */
	public void gotoWeituoFirstPageWithJumpNoCheck() {
		// Posted so the work runs after the current login callback has returned.
		post(new Runnable() {
		
			@Override
			public void run() {
				getWtPurposeType();
			}
		});
	}
	
	/**
	 * 融资融券登陆成功后的跳转处理，此处只读取委托用途类型，不打开页面
	 */
	public void gotoRzrqFirstPageWithJump() {
		post(new Runnable() {
		
			@Override
			public void run() {
				int purposeType = getWtPurposeType();
			}
		});
	}
	
	private int getWtPurposeType(){
        MiddlewareProxy.getmRuntimeDataManager(); 
		return 0;
	}

	/**
	 * 返回上一页面
	 */
    public void handleBackAction() {
        // Posted instead of run inline, so the back action executes after the current key event or
        // login callback finishes.
        post(new Runnable() {
            @Override
            public void run() {
                MiddlewareProxy.executorAction(new EQBackAction(1));
            }
        });

    }
	
    public void handleKeepLoginWhenSuccess(WeituoAccount2 account, WeituoLoginInfo info) {
        // An account already bound for the current user only sets the keep-login cache to online;
        // an unbound account is added to the login records instead. Nothing happens when the
        // account or info is null.
        if (account != null && info != null) {
        	boolean isYykBindingAccount =  (YKBindingAccountsManager.getInstance().findBindingInfo(MiddlewareProxy.getUserId(),account)!=null);//判断当前账号是否已绑定
        	if(isYykBindingAccount){
        		KeepLoginCache.getInstance().setLoginCount(KeepLoginCache.STATE_ONLINE) ;
        	}else{
        		LoginRecordManager.getInstance().addRecord(account);
        	}
        }
    }
    
	@Override
	public void parseRuntimeParam(RuntimeParam paramObj) {
		// Every per-entry option is reset first so values from an earlier entry are not reused.
		// mCurrentAccount is not reset, so a null param keeps the previous account.
		jumpToMyTradeCapitalPage = false;
		mTipString = null;
		mSuccAction=ACTION_INVALID;
		mZHFXLoginCallBack = null;
		mLoginStatusCallback = null;
		if (paramObj != null) {
			// A value-type 0 param is read either as a bare account, which keeps the default
			// options, or as LoginParams carrying the account and every option.
			if (paramObj.getValueType() == 0) {
				if( paramObj.getValue() instanceof WeituoAccount2 ){
					mCurrentAccount = (WeituoAccount2)paramObj.getValue();
				}else if(paramObj.getValue() instanceof LoginParams){
					LoginParams params = (LoginParams)paramObj.getValue();
					mCurrentAccount = params.account;
					mTipString = params.tipString;
					mSuccAction = params.successAction;
					jumpToMyTradeCapitalPage = params.jumpToTradeCapitalPage;
					mZHFXLoginCallBack = params.zhfxLoginCallBack;
					mLoginStatusCallback = params.loginStatusCallback;
				}
			}
			
			// When present, the save_fingerprint extra must be a Boolean, or the cast throws
			// ClassCastException.
			Object flag = paramObj.getExtraValue("save_fingerprint");
			if (flag != null) {
				isSaveFingerprint = (Boolean) flag;
			}
		}
	}
	
	/********* 登录部分代码end **************/
	
	private void removePassText(){
		// Trade and margin passwords are always cleared; each communication password is cleared
		// only when its save box is unchecked. Dynamic tokens are not touched here.
		if( mEditTradePassword != null){
	    	mEditTradePassword.setText(""); //清空资金密码
		}
		if( mEditComPassword != null && !mSavePwdCheckTv_hs.isChecked() ){
			mEditComPassword.setText(""); //清空通信密码
		}
		if( mRzrqPwdEdit != null ){
			mRzrqPwdEdit.setText("");
		}
		if( mEditComPasswordRzrq != null && !mSavePwdCheckTv.isChecked() ){
			mEditComPasswordRzrq.setText("");
		}
	}
	
	/**
	 * Supplied through LoginParams and called at the start of gotoPageAfterLogin, before any
	 * navigation.
	 */
	public LoginStatusCallback mLoginStatusCallback;
	
	/**
	 * 获取当前选中的委托账户
	 *@return
	 */
	public WeituoAccount2 getCurrentAccount() {
		return mCurrentAccount;
	}
	
	/**
	 * 当前营业部是否支持融资融券直接登录
	 */
	public boolean isCurrYYbSupportRzrqDirectLogin(){
		// Returns false here, so every type 6 check in this class takes the merged path with a
		// separate margin password.
		return false;
	}
	
	/**
	 * Shown in mMultiLoginTips when not empty. It is set from LoginParams and cleared by
	 * parseRuntimeParam and onRemove.
	 */
	public String mTipString;
	
	/**
	 * Passed as the value of a type 0 RuntimeParam; parseRuntimeParam copies every field except
	 * extraFlags into this view. successAction holds OR-ed ACTION_ flags.
	 */
	public static class LoginParams{
		public WeituoAccount2 account;
		public int successAction=ACTION_INVALID;
		public String tipString;
		public boolean jumpToTradeCapitalPage=false;
		public YKZHFXLoginManager.HandleZHFXLoginCallBack zhfxLoginCallBack=null;
		public LoginStatusCallback loginStatusCallback=null;
		public int extraFlags=0;
	}
	
	/**
	 * Notified once per call to gotoPageAfterLogin, whichever navigation follows.
	 */
	public interface LoginStatusCallback{
		void onLoginSuccess();
	}

	@Override
	public void updateAccounType(MirrorAccount account, int responseId) {
	}

	@Override
	public void receive(StuffBaseStruct stuff) {
		// Resource replies arriving here go through the same handleResStruct as login replies, but
		// the result is not stored in isLoginSuccess.
		if (stuff instanceof StuffResourceStruct) {
			if (mCurrentAccount != null) {
				mCurrentAccount.getAccount();
			}
			handleResStruct((StuffResourceStruct) stuff);
		}
	}
	/**
	 * Message 1, sent only by setCtrlEmpty in this class, empties all six password fields; any
	 * other message is ignored.
	 */
	public class UIHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				mEditComPassword.setText("");
				mEditDynamicPassword.setText("");
				mEditTradePassword.setText("");
				if( mRzrqPwdEdit != null ){
					mRzrqPwdEdit.setText("");
				}
				mEditComPasswordRzrq.setText("");
				mEditDynamicPasswordRzrq.setText("");
				break;

			default:
				break;
			}
		}
	}

}
