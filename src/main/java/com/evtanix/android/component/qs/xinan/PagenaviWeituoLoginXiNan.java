/*
 * Login page built as a LinearLayout around a WeituoLogin form, with a two-button radio tab that
 * picks the login type and moves an underline view beneath the checked tab. onPageFinishInflate
 * runs init, checks the tab that matches the form's yyb index and attaches the response handler of
 * mPtAccountQuery; parseRuntimeParam then records where to go after login. When the form reports a
 * login through onStateChanged, user info is requested with myHandler as the callback, and the
 * handler either returns to beforeFrameId, opens frame 5012 for a nonuser, or reports an error.
 * isLoadding and beforeFrameId are shared by onBackground, onStateChanged and the handler, so a
 * frame to return to outlives backgrounding while a user-info request is pending.
 */
package com.evtanix.android.component.qs.xinan;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.TitleBarViewBuilder;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.BaseNetWorkClient;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentClinet;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.ui.SimpleNetWorkResponse;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.android.weituo.component.WeituoLogin;
import com.evtanix.android.weituo.view.KeepOnlineBar;
import com.evtanix.android.xinan.LoginType;
import com.evtanix.android.xinan.XNUserInfoManager;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQMessage;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import unnamed.ActionStatistics;
import unnamed.DataReceiver;
import unnamed.LoginStateChangedListener;
import unnamed.PreferenceHelper;
import unnamed.RuntimeDataManager;
import unnamed.RuntimeParam;
import unnamed.SdkInterface;
import unnamed.StuffBaseStruct;
import unnamed.TitleStruct;
import unnamed.XiNanUserInfo;
import unnamed.InstanceRegistry;
import unnamed.AppContext;

public class PagenaviWeituoLoginXiNan extends LinearLayout implements ComponentClinet , View.OnClickListener, DataReceiver, Component, RadioGroup.OnCheckedChangeListener, LoginStateChangedListener, DialogInterface.OnCancelListener,
		ComponentContainer
{
	/**
	 * Count of tabs that setLinePosition divides the screen width between.
	 */
	public static final int tabMenuNumber = 2;

	public static final String TAG = "PagenaviWeituoLoginXiNan";
	public RadioGroup rgLogin;
	public WeituoLogin mUserLogin;
	public RadioButton mPtWt;
	public RadioButton mRZRQWt;
	public KeepOnlineBar keepOnlineBar;
	/**
	 * Frame to return to after a successful user-info reply; set from a runtime param of value
	 * type 5, where 0 means none, and backToBefore resets it to 0 after jumping.
	 */
	public int beforeFrameId;

	public RuntimeDataManager runtimeDataManager;
	/**
	 * Cleared at the start of each parseRuntimeParam and consumed at most once by jumpFrame.
	 */
	public EQMessage callBackUrlMessage;

	/**
	 * Taken from a runtime param of value type 8 and sent as a string in the statistics bundle of
	 * onStateChanged.
	 */
	public int flowNo;
	/**
	 * True from onStateChanged until MyHandler handles any message; while true, onBackground keeps
	 * beforeFrameId.
	 */
	public boolean isLoadding;

	public MyHandler myHandler;
	public int color = getResources().getColor(R.color.xn_khfw);
	public View line;
	public SdkInterface sdkInterface;

	public PagenaviWeituoLoginXiNan(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	/**
	 * Needs the inflated children, so it runs from onPageFinishInflate; the handler and runtime
	 * manager are only created when null, so a repeated call reuses them. setLinePosition(0)
	 * places the underline under the first tab before any tab is checked.
	 */
	private void init()
	{
		if (myHandler == null)
		{
			myHandler = new MyHandler();
		}
		if (runtimeDataManager == null)
		{
			runtimeDataManager = AppContext.getInstance().getRuntimeDataManager();
		}
		line = findViewById(R.id.line);
		rgLogin = (RadioGroup) findViewById(R.id.rg_login);
		rgLogin.setOnCheckedChangeListener(this);
		mPtWt = (RadioButton) findViewById(R.id.rb_user);
		mRZRQWt = (RadioButton) findViewById(R.id.rb_nonuser);
		mUserLogin = (WeituoLogin) findViewById(R.id.view_user);
		mUserLogin.setOnLoginStateChangedListener(this);
		mUserLogin.findViewById(R.id.iv_popAccout).setOnClickListener(this);
		TextView btnOpenAccount = (TextView) mUserLogin.findViewById(R.id.weituo_btn_kaihu);
		btnOpenAccount.setOnClickListener(this);
		btnOpenAccount.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
		btnOpenAccount.setText(Html.fromHtml("如还不是蓝山客户？<u><font color=\"" + color + "\">立即开户<font></u>"));
		setLinePosition(0);
		TextView recoverView = (TextView) mUserLogin.findViewById(R.id.recover);
		recoverView.setOnClickListener(this);
		sdkInterface = FirstPageXiNan.getSdkInterface();
		keepOnlineBar = (KeepOnlineBar) findViewById(R.id.keeponlinebar);
	}

	/**
	 * Called from every onForeground, so theme colours are re-read each time the page is shown.
	 */
	private void initTheme()
	{
		int bg_color = ThemeManager.getColor(getContext(), R.color.global_bg);
		setBackgroundColor(bg_color);
		mUserLogin.initTheme();
		rgLogin.setBackgroundColor(bg_color);
		mRZRQWt.setBackgroundColor(bg_color);
	}

	@Override
	public TitleStruct getTitleStruct()
	{
		TitleStruct titleStruct = new TitleStruct();
		TextView titleTv = (TextView) TitleBarViewBuilder.createTitleView(getContext(), "委托登录");
		titleStruct.setMiddleView(titleTv);
		titleStruct.setLeftVisible(true);
		titleStruct.setRightVisible(false);
		titleStruct.setTitleVisible(true);
		return titleStruct;
	}

	@Override
	public boolean getBottomVisiable()
	{
		return true;
	}

	/**
	 * beforeFrameId is dropped only when no user-info request is pending, so a reply arriving
	 * later can still navigate back.
	 */
	@Override
	public void onBackground()
	{
		if (mUserLogin != null)
		{
			mUserLogin.onBackground();
		}
		if (!isLoadding)
		{
			beforeFrameId = 0;
		}
	}

	@Override
	public void onCancel(DialogInterface dialog)
	{

	}

	@Override
	public void onComponentContainerBackground()
	{

	}

	@Override
	public void onComponentContainerForeground()
	{

	}

	@Override
	public void onComponentContainerRemove()
	{

	}

	/**
	 * The underline follows the LoginType ordinal, so the enum order must match the tab order. The
	 * first tab passes yyb index 0 and account nature 1, the second passes 1 and 2; onForeground
	 * then refreshes the form.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId)
	{
		lock();
		if (checkedId == mPtWt.getId())
		{
			setCurrentLoginType(LoginType.USER);
			mPtWt.setTextColor(ThemeManager.getColor(getContext(), R.color.new_red));
			mRZRQWt.setTextColor(Color.parseColor("#ff4e4e4e"));
			mUserLogin.performLoginYYB(0);
			mUserLogin.mAccountNatureType = 1;

		}
		else if (checkedId == mRZRQWt.getId())
		{
			setCurrentLoginType(LoginType.NONUSER);
			mRZRQWt.setTextColor(ThemeManager.getColor(getContext(), R.color.new_red));
			mPtWt.setTextColor(Color.parseColor("#ff4e4e4e"));
			mUserLogin.performLoginYYB(1);
			mUserLogin.mAccountNatureType = 2;
		}
		onForeground();
	}

	/**
	 * One listener serves three views: the account-list icon, the open-account text and the
	 * recover text.
	 */
	@Override
	public void onClick(View v)
	{
		if (v.getId() == R.id.iv_popAccout)
		{
			mUserLogin.showAccountList();
		}
		else if (v.getId() == R.id.weituo_btn_kaihu)
		{
			// 开户
			sdkInterface.jumpToOpenAccount();
		}
		else if (v.getId() == R.id.recover)
		{
			// Opens frame 5004 with an EQMessage of type 4 whose bundle holds the xn_recover
			// string under key "19".
			EQAction action = new EQGotoFrameAction(0, 5004);
			Bundle bundle = new Bundle();
			bundle.putString("19", getResources().getString(R.string.xn_recover));
			action.setParam(new EQMessage(4, bundle));
			MiddlewareProxy.executorAction(action);
		}
	}

	@Override
	public int OnNotifyProcess(String dialogID)
	{
		return 0;
	}

	@Override
	public void onFinishInflate()
	{
		super.onFinishInflate();
	}

	/**
	 * If the runtime flag marks a nonuser, frame 5012 is opened first, but the form is still
	 * refreshed afterwards; -1 as an ARGB int is opaque white.
	 */
	@Override
	public void onForeground()
	{
		if (runtimeDataManager != null && runtimeDataManager.isXnNonuser())
		{
			goToWDJDZ();
		}
		mUserLogin.onForeground();
		mUserLogin.setBackgroundColor(-1);
		if (null != keepOnlineBar)
		{
			keepOnlineBar.refresh();
		}
		initTheme();
	}

	private void goToWDJDZ()
	{
		MiddlewareProxy.executorAction(new EQGotoFrameAction(0, 5012));
	}

	/**
	 * init must run first because the lines after it use the views it looks up. Checking a tab
	 * here fires onCheckedChanged through the RadioGroup, so the type switch logic runs; a yyb
	 * index other than 0 or 1 leaves no tab checked.
	 */
	@Override
	public void onPageFinishInflate(HXUIController ctrl)
	{
		init();
		if (mUserLogin != null)
		{
			mUserLogin.onPageFinishInflate(ctrl);
		}
		int yybIndex = mUserLogin.getYybIndex();
		if (yybIndex == 0)
		{
			mPtWt.setChecked(true);
		}
		else if (yybIndex == 1)
		{
			mRZRQWt.setChecked(true);
		}
		// For a StuffCtrlStruct reply, a non-empty control 36845 is stored in preferences together
		// with a true flag; jumpFrame runs whether or not the content was empty.
		mPtAccountQuery.setResponse(new SimpleNetWorkResponse<StuffBaseStruct>()
		{

			@Override
			public void onSucceed(String clinetName, StuffBaseStruct data)
			{
				if (data instanceof StuffCtrlStruct)
				{
					String content = ((StuffCtrlStruct) data).getCtrlContent(36845);
					if (!TextUtils.isEmpty(content))
					{
						PreferenceHelper.saveBoolean(getContext(), "sp_dbphz_wt_login_dialog_is_checked", "wt_login_account", true);
						PreferenceHelper.saveString(getContext(), "_sp_save_wt_login_account", "rzrq_relogin_account", content);
					}
					jumpFrame();

				}
			}
		});
	}

	@Override
	public void onRemove()
	{
		mUserLogin.onRemove();
	}

	@Override
	public void receive(StuffBaseStruct response)
	{

	}

	/**
	 * The form parses the param first. A LoginType value checks the matching tab, and the value
	 * type decides which field takes the value; types 5 and 8 are cast to Integer.
	 */
	@Override
	public void parseRuntimeParam(RuntimeParam param)
	{
		if (mUserLogin != null)
		{
			mUserLogin.parseRuntimeParam(param);
		}
		callBackUrlMessage = null;
		if (param != null)
		{
			int valuetype = param.getValueType();
			Object valueObject = param.getValue();
			LoginType beforeLoginType = null;
			if (valueObject instanceof LoginType)
			{
				beforeLoginType = (LoginType) valueObject;
				if (beforeLoginType.equals(LoginType.USER))
				{
					mPtWt.setChecked(true);
				}
				if (beforeLoginType.equals(LoginType.NONUSER))
				{
					mRZRQWt.setChecked(true);
				}
			}
			if (valuetype == 5)
			{
				beforeFrameId = (Integer) param.getValue();
			}
			else if (valuetype == 64 && param.getValue() instanceof EQMessage)
			{
				callBackUrlMessage = (EQMessage) param.getValue();
			}
			else if (valuetype == 8)
			{
				flowNo = (Integer) param.getValue();
			}
		}
	}

	/**
	 * Old user info is cleared and a fresh request is sent in every case, with the reply arriving
	 * at myHandler. When b is true, the callback frame is opened, status "1" is reported and
	 * last-login info is requested. Otherwise, if the "rzrq" login is active, only last-login info
	 * is requested; if not, mPtAccountQuery runs and status "0" is reported.
	 */
	@Override
	public void onStateChanged(String account, boolean b)
	{
		XNUserInfoManager.getInstance().clearUserInfo();
		XNUserInfoManager.getInstance().requestUserInfo(account, myHandler);
		isLoadding = true;
		Bundle bundle = new Bundle();
		bundle.putString("flowNo", String.valueOf(flowNo));
		if (b)
		{
			jumpFrame();
			bundle.putString("loginStatus", "1");
			unnamed.ActionStatistics.jumpSdk("sdk_callback", bundle);
			new LoginInfoNetWorkClient().request();
		}
		else
		{
			if (MiddlewareProxy.isRzrqLogined())
			{
				new LoginInfoNetWorkClient().request();
			}
			else
			{
				mPtAccountQuery.request();
				bundle.putString("loginStatus", "0");
				unnamed.ActionStatistics.jumpSdk("sdk_callback", bundle);
			}
		}
	}

	/**
	 * The message is cleared before dispatch so the jump happens once. Bundle.getInt gives 0 when
	 * "FrameId" is absent. The bundle is forwarded as type 64, the same type parseRuntimeParam
	 * accepts.
	 */
	private void jumpFrame()
	{
		if (callBackUrlMessage != null)
		{
			Bundle data = callBackUrlMessage.data;
			if (data != null)
			{
				int frameid = data.getInt("FrameId");
				callBackUrlMessage = null;
				EQAction action = new EQGotoFrameAction(0, frameid);
				action.setParam(new EQMessage(64, data));
				MiddlewareProxy.executorAction(action);
			}
		}
	}

	/**
	 * Created with the no-argument Handler constructor, so messages run on the looper of the
	 * thread that ran init. what 100 means the user info arrived and 101 means it failed; any
	 * other code only clears isLoadding.
	 */
	public class MyHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg)
		{
			isLoadding = false;
			XNUserInfoManager instance = XNUserInfoManager.getInstance();
			switch (msg.what)
			{
			case 100:
				XiNanUserInfo userInfo = instance.getXiNanUserInfo();
				// User type 2 sets the nonuser flag; frame 5012 opens only when there is no frame
				// to return to, and backToBefore runs for every 100 reply, doing nothing when
				// beforeFrameId is 0.
				if (userInfo != null && userInfo.getUserType() == 2)
				{
					setNonuserState(true);
					if (beforeFrameId == 0)
					{
						goToWDJDZ();
					}
				}
				backToBefore();
				break;
			case 101:
				// A null obj stays null, so the default text below is used for it.
				String errorMessage = msg.obj == null ? null : String.valueOf(msg.obj);
				int errorCode = msg.arg1;
				final LoginType lastLoginType;
				// A null or empty error text falls back to the default message.
				if (errorMessage == null || "".equals(errorMessage))
				{
					errorMessage = "用户信息查询失败";
				}
				// arg1 -1 shows the text; -2 shows the nonuser error dialog only when the last
				// login type was NONUSER; any other code shows the text unless it is exactly "[]".
				if (errorCode == -1)
				{
					showMessage(errorMessage);
				}
				else if (errorCode == -2)
				{
					lastLoginType = instance.getLastLoginType();
					if (LoginType.NONUSER == lastLoginType)
					{
						popLoginErrorDialog();
					}
				}
				else
				{
					if ("[]".equals(errorMessage))
					{
						return;
					}
					showMessage(errorMessage);
				}
				break;
			}
		}

		public void showMessage(String message)
		{
		}
	}

	/**
	 * Resetting to 0 makes a second call a no-op.
	 */
	public void backToBefore()
	{
		if (beforeFrameId != 0)
		{
			EQGotoFrameAction action = new EQGotoFrameAction(0, beforeFrameId);
			action.setRuningInUIThread(false);
			MiddlewareProxy.executorAction(action);
			beforeFrameId = 0;
		}
	}

	private void setNonuserState(boolean isNonuser)
	{
		runtimeDataManager.setXnNonuser(isNonuser);
	}

	/**
	 * Frame 0 or 3061 gives a one-button dialog whose confirm only dismisses. Any other frame
	 * gives two buttons: the left one calls onDialogConfirm(0), which does not navigate, and the
	 * right one opens frameId. A null okText uses the button_ok string.
	 */
	private void showAlertDialog(String title, String message, final String okText, final int frameId)
	{
		if (frameId == 0 || frameId == 3061)
		{
			HexinDialog dialog = DialogFactory.createOneButtonDialog(getContext(), title, message, (okText == null) ? getResources().getString(R.string.button_ok) : okText, new DialogFactory.DialogClickListener()
			{

				@Override
				public void onClick(View view, Dialog dialog)
				{
					onDialogConfirm(frameId);
					if (dialog != null)
					{
						dialog.dismiss();
					}
				}
			});
			dialog.show();
		}
		else
		{
			HexinDialog dialog = DialogFactory.createTwoButtonDialog(getContext(),
					title,
					(CharSequence) message,
					getResources().getString(R.string.button_cancel),
					(okText == null) ? getResources().getString(R.string.button_ok) : okText);
			dialog.setLeftBtnClickListener((v, clickedDialog) -> onDialogConfirm(0));

			dialog.setRightBtnClickListener((v, clickedDialog) -> onDialogConfirm(frameId));
			dialog.show();

		}
	}

	/**
	 * The user-info progress bar is dismissed for every id; navigation happens only for ids other
	 * than 0 and 3061.
	 */
	private void onDialogConfirm(int frameId)
	{
		XNUserInfoManager.getInstance().dismissProgressBar();
		if (frameId != 3061 && frameId != 0)
		{
			MiddlewareProxy.executorAction(new EQGotoFrameAction(0, frameId));
		}
	}

	@Override
	public void request()
	{
		if (mUserLogin != null)
		{
			mUserLogin.request();
		}
	}

	@Override
	public void lock()
	{
		mUserLogin.lock();
	}

	@Override
	public void unlock()
	{
		mUserLogin.unlock();
	}

	private void popLoginErrorDialog()
	{
		Resources resources = getResources();
		// Frame 5032 is neither 0 nor 3061, so this is the two-button form whose right button
		// opens 5032.
		showAlertDialog(resources.getString(R.string.notice), resources.getString(R.string.xn_nonusererror), null, 5032);
	}

	@Override
	public void onActivity()
	{
		mUserLogin.onActivity();
	}

	public PagenaviWeituoLoginXiNan(Context context)
	{
		super(context);
	}

	@Override
	public boolean onMenuItemSelected(MenuItem item)
	{
		return false;
	}

	private void setCurrentLoginType(LoginType type)
	{
		setLinePosition(type.ordinal());
	}

	/**
	 * The underline width comes from the large font size, not from the screen width, and it is
	 * centred in its tab. Example: widthPixels 1080 gives avg 540; a font size of 18 px gives
	 * width 82 and extraSpace 458, so tab 1 gets leftMargin 540 + 229 = 769. Its height is 2 dp.
	 * The parent of the line must be a RelativeLayout for these params to apply.
	 */
	private void setLinePosition(int valueOfType)
	{
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int lineMinWidth = (int) (getResources().getDimension(R.dimen.weituo_font_size_large) * 4) + 10;
		int avg = dm.widthPixels / tabMenuNumber;
		int extraSpace = avg - lineMinWidth;
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(lineMinWidth, (int) (2 * dm.density));
		lp.leftMargin = valueOfType * avg + extraSpace / 2;
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		line.setLayoutParams(lp);
	}

	// 登录后查询上次登录信息并提示
	public class LoginInfoNetWorkClient implements DataReceiver
	{
		private LoginInfoNetWorkClient()
		{
		}

		/**
		 * On QueueFullException the id stays 0, and the request is still sent with that 0.
		 */
		private int getInstanceId()
		{
			int instanceId = 0;
			try
			{
				instanceId = InstanceRegistry.register(this);
			}
			catch (QueueFullException e)
			{
				e.printStackTrace();
			}
			return instanceId;
		}

		@Override
		public void receive(StuffBaseStruct data)
		{
			// Only a non-empty text reply opens the tip dialog; other reply types are ignored, but
			// the receiver is still unregistered.
			if (data instanceof StuffTextStruct)
			{
				StuffTextStruct tData = (StuffTextStruct) data;
				String content = tData.getContent();
				if (!TextUtils.isEmpty(content))
				{
					showTipDialog("上次登录信息", content);
				}
			}
			InstanceRegistry.unregister(this);
		}

		@Override
		public void request()
		{
			MiddlewareProxy.request(3100, 22480, getInstanceId(), "");
		}
	}
	/**
	 * 
	 * @param title
	 *            消息框标题
	 * @param content
	 *            消息框内容
	 */
	private void showTipDialog(String title, String content)
	{
		MiddlewareProxy.showDialog(title, content, 10);
	}

	/**
	 * Anonymous client for page 20281, frame 2602, named "ptaccount"; onStateChanged sends it, and
	 * its response handler is attached in onPageFinishInflate.
	 */
	public BaseNetWorkClient mPtAccountQuery = new BaseNetWorkClient()
	{
		@Override
		public int getPageID()
		{
			return 20281;
		}

		@Override
		public int getFrameID()
		{
			return 2602;
		}

		@Override
		public String getClinetName()
		{
			return "ptaccount";
		}

	};

}
