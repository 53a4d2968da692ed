/*
 * Base login view for a trading account, built on RelativeLayout. A login starts with
 * buildWeituoLoginInfo, which turns the current account's branch (yyb) info into a
 * WeituoLoginInfo. loginWeiTuo then serializes that through buildRequestBuffer into a tagged
 * big-endian frame, sends it via MiddlewareProxy and arms a 20-second one-shot timer that records
 * a timeout if nothing cancels it first. Replies come in through handleResStruct and
 * handleTextStruct, which navigate to the trading host, ask the user to bind a mobile number or
 * add a branch, or show dialogs posted to the UI thread. Subclasses supply the view setup, state
 * saving, control clearing and the uiHandler.
 */
package com.evtanix.android.weituo.hkustrade;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.BindMobile;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.JumpAppView;
import com.evtanix.android.weituo.yyb.AccountUS;
import com.evtanix.android.weituo.yyb.WeituoAccountManager;
import com.evtanix.app.UserInfo;
import com.evtanix.app.event.action.EQGotoActivityAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.action.EQGotoPageNaviAction;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.JumpToSupportThirdqsControl;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffResourceStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import unnamed.Logger2;
import unnamed.WeituoYYBInfo;
import unnamed.AccountTypeUtils;
import unnamed.RuntimeDataManager;
import unnamed.WeituoLoginInfo;
import unnamed.ResponseParser;
import unnamed.DataReceiver;
import unnamed.MoniResponse;
import unnamed.InstanceRegistry;
import unnamed.BigEndianDataOutput;
import unnamed.WeituoAccount2;
import unnamed.StringUtils4;
import unnamed.WeituoAccountListener;
import unnamed.CbasTracker;

/**
 * 港美股登录
 */
public abstract class AbstractWeituoLogin extends RelativeLayout implements WeituoAccountListener
{

	public static final String QSTYPE = "qstype";

	public static final String QSID = "qsid";

	public static final String TAG = "AbstractWeituoLogin";

	/**
	 * Message what-codes for uiHandler. showAddQsLayout sends 3, hideAddQsLayout sends 4 and
	 * updateQsLayout sends 6; the subclass handler decides what each one does.
	 */
	public static final int HIDE_ADDQS_LAYOUT = 4;

	public static final int SHOW_ADDQS_LAYOUT = 3;

	public static final int UPDATE_3RDQS_LAYOUT = 2;

	public static final int UPDATE_EDITTEXT = 1;

	public static final int UPDATE_WEITUO_EVNET = 5;

	public static final int UPDATE_WEITUO_UI = 6;

	public static final String LOGIN_ERROR_LOGINOUT_LABEL = "注销";

	public static final int DIALOGID_0 = 0;

	public static final int DIALOGID_1 = 1;

	/**
	 * 首页
	 */
	public static final int SHOUYE = 0;

	/**
	 * 默认登录 具体的集成登录页面中请使用此常量
	 */
	public static final int DEFAULT_LOGIN = 0;

	/**
	 * webview登录
	 */
	public static final int WEBVIEW_LOGIN = 3;

	/**
	 * 非法登录
	 */
	public static final int INVAILD_LOGIN = -1;

	/**
	 * buildRequestBuffer writes this as the frame's first byte when extraDatas is null. It counts
	 * the login name field plus tags 1 to 9. MONI_PARAM_COUNT (17) adds the seven appended tags.
	 * Either count drops by one when the version info is empty.
	 */
	public static final int ACTUAL_PARAM_COUNT = 10;

	public static final int MONI_PARAM_COUNT = 17;

	public static final int TYPE_SETCTRL_VISIBLE = 0;

	/**
	 * Copied from the account in setCurrentAccount; passing null there leaves the previous value
	 * in place.
	 */
	public int mAccountNatureType;

	public final String title = "公告";

	/**
	 * The task and timer are read and replaced only under this object's monitor. The task also
	 * compares itself with this field to tell whether it has been superseded.
	 */
	public TimerTask wtlgTimerTask;

	public Timer wtlgTimer;

	/**
	 * Static, and never assigned in this class. createBindMobileDialog and gotoAddYYB use it for
	 * themes, inflation and the dialog factory, while the other methods use getContext().
	 */
	public static Context context;

	public DataReceiver mClient;

	public Dialog mDialog;

	public WeituoAccountManager weituoAccountManager;

	public ImageView mPassShow;

	public FrameLayout mControlPassShow;

	public EditText mEditTradePassword;

	public JumpAppView mJumpAppView;

	/**
	 * Raised on every requestDecision call. With temporary user info, only the first call (count
	 * == 1) launches the activity action.
	 */
	public int count = 0;

	/**
	 * Starts false, meaning the password is masked; handleClickEvent flips it.
	 */
	public boolean mIsPassShow;

	/**
	 * A cancelled Timer cannot schedule again, so the field is nulled here. The next loginWeiTuo
	 * call then creates a fresh Timer.
	 */
	public synchronized void clearTimerResource()
	{
		if (null != wtlgTimer)
		{
			wtlgTimer.cancel();
			wtlgTimer.purge();
			wtlgTimer = null;
		}
	}

	/**
	 * 
	 * 创建绑定手机dialog
	 * 
	 * @param title
	 *            对话框标题
	 */
	public void createBindMobileDialog(final String title)
	{
		// post runs the body on this view's UI thread, so callers on any thread can use this
		// method.
		post(new Runnable()
		{
			@Override
			public void run()
			{
				// Any earlier bind dialog is dismissed first, so mDialog only ever holds the
				// newest one.
				dismissDialog();
				// Assumes the view's context is an Activity. A dialog is not shown while that
				// Activity is finishing, because its window would be going away.
				if (!((Activity) getContext()).isFinishing())
				{

					int colorTitle = ThemeManager.getColor(context, R.color.text_light_color);
					int colorNewBlue = ThemeManager.getColor(context, R.color.new_blue);
					Button btnBind, btnCancel;
					mDialog = new Dialog(getContext(), R.style.JiaoYiDialog);
					View mView = LayoutInflater.from(context).inflate(R.layout.page_bind_mobile, null);
					mView.setBackgroundColor(ThemeManager.getColor(context, R.color.global_bg));
					TextView titleTV = (TextView) mView.findViewById(com.evtanix.R.id.title);
					titleTV.setTextColor(colorTitle);
					titleTV.setText(title);
					TextView contentTV = (TextView) mView.findViewById(R.id.phone_notice);
					contentTV.setTextColor(colorTitle);
					btnBind = (Button) mView.findViewById(R.id.btn_bind);
					btnBind.setBackgroundResource(ThemeManager.getDrawableRes(context, R.drawable.jiaoyi_dialog_btn_bg));
					btnBind.setTextColor(ThemeManager.getColor(context, R.color.new_blue));
					btnCancel = (Button) mView.findViewById(com.weldera.R.id.btn_cancel);
					btnCancel.setBackgroundResource(ThemeManager.getDrawableRes(context, R.drawable.jiaoyi_dialog_btn_bg));
					btnCancel.setTextColor(colorTitle);
					View line1 = mView.findViewById(R.id.bindmobile_divider0);
					View line2 = mView.findViewById(R.id.bindmobile_divider1);
					View line3 = mView.findViewById(R.id.bindmobile_divider2);
					line1.setBackgroundColor(colorNewBlue);
					line2.setBackgroundColor(colorNewBlue);
					line3.setBackgroundColor(colorNewBlue);
					mDialog.setContentView(mView);
					if (mView instanceof BindMobile)
					{
						((BindMobile) mView).setDialog(mDialog);
					}
					// Each dismissal logs a tech event under the bind-mobile frame id 2016 with
					// value 1.
					mDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
					{
						@Override
						public void onDismiss(DialogInterface dialog)
						{
							CbasTracker.logTechEvent(QUERY_BIND_MOBILE_FRAMEID, 1);
						}
					});
					mDialog.show();
				}
			}

		});
	}

	/**
	 * 
	 * 关闭手机绑定窗口
	 * 
	 */
	public void dismissDialog()
	{
		// Nulling the field makes repeated calls harmless no-ops.
		if (mDialog != null)
		{
			mDialog.dismiss();
			mDialog = null;
		}
	}

	/**
	 * 处理点击按钮事件
	 * 
	 * @param v
	 */
	public void handleClickEvent(View v)
	{
		// Only the show-password toggle is handled; clicks on any other view are ignored.
		if (v == mControlPassShow)
		{
			mIsPassShow = !mIsPassShow;// 显示密码
			if (mIsPassShow)
			{
				showPass();
			}
			else
			{
				hidePass();
			}
			if (mEditTradePassword.isFocused())
			{
				//如果输入框已经获取到了focus,则需要重新设置光标在显示与隐藏的时候
				moveSelectionToEnd();
			}
		}
	}

	/**
	 * Field Name:mCurrentAccount 当前登录的账户
	 */
	public WeituoAccount2 mCurrentAccount;

	/**
	 * Null user info and MT users send nothing. Otherwise the query is sent at once with
	 * request(), unlike requestBindMobile, which only queues it.
	 */
	public void doSpecialRequest()
	{
		UserInfo userInfo = MiddlewareProxy.getUserInfo();
		if (userInfo != null && !userInfo.isMtUser())
		{
			String content = requestUserBindInfo(userInfo.getUserName());
			MiddlewareProxy.request(4209, 1101, getInstanceid(), content);
		}
	}

	/**
	 * 在中间件中申请一个实例id
	 * 
	 * @return 成功时返回申请的id，否则返回-1
	 */
	public int getInstanceid()
	{
		// Returns -1 when the registry queue is full. loginWeiTuo then writes the text "-1" as the
		// request id.
		int reqCtrlInstanceId = -1;
		try
		{
			reqCtrlInstanceId = InstanceRegistry.allocate(mClient);
		}
		catch (QueueFullException e)
		{
			e.printStackTrace();
		}
		return reqCtrlInstanceId;
	}

	/**
	 * 获取当前登录账户的营业部信息
	 * 
	 * @return
	 */
	public WeituoYYBInfo getLoginingWeityoYYBInfo()
	{
		if (null != mCurrentAccount)
		{
			return mCurrentAccount.getWeituoYYBInfo();
		}
		return null;
	}

	/**
	 * 获取当前显示的账户名称
	 * 
	 * @return
	 */
	public abstract String getCurrentShowingAccountName();

	/**
	 * 跳转addqs页面进行绑定
	 * 
	 * @param cap 标题
	 * @param con 内容
	 */
	public void gotoAddYYB(String cap, final String con)
	{
		// Both the caption and the content are required; if either is null, no dialog is shown.
		if (cap != null && con != null)
		{
			final String qstitle = cap;
			this.post(new Runnable()
			{
				@Override
				public void run()
				{
					String confirmString = getResources().getString(R.string.button_ok);
					String cancelString = getResources().getString(R.string.button_cancel);
					final Dialog dialog = DialogFactory.createMessageDialog(
							context, qstitle, con, cancelString, confirmString);
					Button ok = (Button) dialog.findViewById(R.id.ok_btn);
					ok.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							/**
							 * 跳转addqs页面进行绑定
							 */
							EQGotoFrameAction action = new EQGotoFrameAction(0, 2015);
							action.setRuningInUIThread(false);
							MiddlewareProxy.executorAction(action);
							if (dialog != null)
							{
								dialog.dismiss();
							}
						}
					});
					Button cancel = (Button) dialog.findViewById(R.id.cancel_btn);
					cancel.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							if (dialog != null)
							{
								dialog.dismiss();
							}
						}
					});
					// Either button ends by dismissing the dialog, so this logs event 2616 with
					// value 0 once per shown dialog.
					dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
					{
						@Override
						public void onDismiss(DialogInterface dialog)
						{
							CbasTracker.logTechEvent(2616, 0);
						}
					});
					dialog.show();
				}
			});
		}
	}

	/**
	 * 进入交易大厅
	 */
	public void gotoWeituoHost(StuffResourceStruct struc, String title)
	{
		// A response without a buffer counts as failure: a system notice is shown and exception
		// code 4 is recorded.
		if (struc != null && struc.getBuffer() != null)
		{
			// For AccountUS, the third-party navigation for ACCOUNT_TYPE_MONI is tried first. The
			// page-navi action runs only when that call returns false. Any other account goes to
			// frame 2911.
			if (WeituoAccountManager.getInstance().getLastLoginAccount() instanceof AccountUS)
			{
				post(new Runnable()
				{
					@Override
					public void run()
					{
						if (!JumpToSupportThirdqsControl.getInstance().jumpToNaviPage(JumpToSupportThirdqsControl.ACCOUNT_TYPE_MONI))
						{
							EQGotoPageNaviAction action = new EQGotoPageNaviAction(1, 3701, 3705);
							action.setRuningInUIThread(true);
							MiddlewareProxy.executorAction(action);
						}
					}
				});
			}
			else
			{
				EQGotoFrameAction action = new EQGotoFrameAction(0, 2911);
				action.setRuningInUIThread(false);
				MiddlewareProxy.executorAction(action);
			}
		}
		else
		{
			showDialog(getContext().getResources().getString(R.string.system_info),
					getContext().getResources().getString(R.string.weituo_notice));
			MiddlewareProxy.recordWeituoException(4, -1);
		}
	}

	private void hidePass()
	{
		mPassShow.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.drivewealth_invisiable));
		mEditTradePassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
	}

	public abstract void initView();

	/**
	 * When user info is not temporary, getUserInfo is expected to be non-null. handleUpdateYyb is
	 * called when the mobile is empty or the user name is blank.
	 */
	private void initUI()
	{
		UserInfo mUserInfo = MiddlewareProxy.getUserInfo();
		if (!(MiddlewareProxy.isUserInfoTemp()) && (TextUtils.isEmpty(mUserInfo.getMobile()) || StringUtils4.isBlank(mUserInfo.getUserName())))
		{
			handleUpdateYyb(true, mUserInfo.getMobile());
		}
	}

	/**
	 * 查看有没有绑定手机
	 * 
	 * @param write
	 * @param mobile
	 */
	public void handleUpdateYyb(boolean write, String mobile)
	{
		if (weituoAccountManager.getGMGAccounts().size() > 0)
		{
		}
	}

	/**
	 * 隐藏addqs页面的UI
	 */
	public void hideAddQsLayout()
	{
		uiHandler.sendEmptyMessage(HIDE_ADDQS_LAYOUT);
	}

	/**
	 * 
	 * 构造登录大包
	 * 
	 * @param accountNo
	 *            资金账号
	 * @param market
	 *            市场代码
	 * @param stockType
	 *            商品代码
	 * @param accountPassword
	 *            交易密码(可选)
	 * @param branccode
	 *            营业部代码(可选)
	 * @param loginstr
	 *            登陆名称(可选)
	 * @param loginMode
	 *            登陆模式
	 * @param setDefaultAccount
	 *            设置默认账号
	 * @return 登录信息
	 */
	public WeituoLoginInfo buildWeituoLoginInfo(
			String accountNo, int market, int stockType, String accountPassword, String branccode, String loginstr,
			int loginMode, boolean setDefaultAccount)
	{
		// Returns null in three cases: no current account or branch; a branch with neither the
		// HK-trade nor the HK-connect function (a toast is also shown); or an empty branch code. A
		// null result makes loginWeiTuo return without sending anything.
		WeituoYYBInfo yyb = getLoginingWeityoYYBInfo();
		if (yyb == null)
		{
			return null;
		}
		if (!AccountTypeUtils.isHkTradeFunc(yyb.yybfunc) && !AccountTypeUtils.isHkConnectFunc(yyb.yybfunc))
		{
			Toast.makeText(getContext(), R.string.hkus_yyb_notsupport_tip, Toast.LENGTH_LONG).show();
			return null;
		}
		String yybCode = WeituoLoginInfo.buildYybCode(yyb);
		if (yybCode == null || "".equals(yybCode))
		{
			return null;
		}
		// 非模拟盘
		RuntimeDataManager mRuntimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
		// Clearing the simulated account marks this as a real-account login. loginWeiTuo clears it
		// again before sending.
		if (mRuntimeDataManager != null)
		{
			mRuntimeDataManager.setMoniAccount(null);
		}
		// Codes travel as decimal text; for example, market 1 becomes "1" and stockType 12 becomes
		// "12".
		String marketCode = "" + market;
		String stockTypeCode = "" + stockType;
		// 是否为同步账号
		boolean isSync = mCurrentAccount != null ? mCurrentAccount.isSynccc() : false;
		WeituoLoginInfo loginInfo = new WeituoLoginInfo(
				branccode, loginstr, accountNo, marketCode, stockTypeCode, accountPassword, yybCode, null,
				setDefaultAccount, "1", isSync);
		loginInfo.loginMode = String.valueOf(loginMode);
		return loginInfo;
	}

	@Override
	public void onFinishInflate()
	{
		// initView runs only after the children are inflated, so subclasses can look up their
		// views there.
		super.onFinishInflate();
		initView();
	}

	/**
	 * 交易登录
	 * 
	 * @param wtli
	 *            登录信息，为null时不登录
	 * @param loginMode
	 *            登录方式
	 */
	public void loginWeiTuo(WeituoLoginInfo wtli, int loginMode)
	{
		if (wtli == null)
		{
			return;
		}
		String ps;
		byte[] paramList;

		ps = wtli.accountNo; // 设置请求的帐号
		String pwd = wtli.accountPassword; // 设置密码
		String branccode = wtli.branchCode; // 设置营业部代码
		String loginstr = wtli.loginAccount; // 设置登录帐号

		String yybid = wtli.yybCode;

		String typeid = "";
		// Each login allocates a new middleware instance id and sends it as decimal text inside
		// the frame.
		int InstanceID = getInstanceid();
		typeid = wtli.typeCode;

		paramList = buildRequestBuffer(ps, pwd, branccode, loginstr,
				yybid, wtli.marketCode, typeid, InstanceID + "", wtli.remark, wtli.extraData);

		RuntimeDataManager mRuntimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
		if (mRuntimeDataManager != null)
		{
			mRuntimeDataManager.setMoniAccount(null);
		}
		// The whole frame is sent, from offset 0 to paramList.length.
		MiddlewareProxy.request(2602, 1803,
				70024, paramList, 0, paramList.length, false, false,
				true);

		// The previous account is marked logged out before the new attempt's result arrives.
		if (WeituoAccountManager.getInstance().getLastLoginAccount() != null)
		{
			WeituoAccountManager.getInstance().getLastLoginAccount().setLoginStatus(false);
		}
		// The Timer thread runs the task under the same monitor, so arming a task and timing out
		// cannot interleave.
		synchronized (this)
		{
			if (wtlgTimer == null)
			{
				wtlgTimer = new Timer("timer_WeituoLogin");
			}
			// A task still pending here means the previous login got no reply in time. It is
			// cancelled and exception code 2 is recorded.
			if (wtlgTimerTask != null)
			{
				stopWtlTimerTask();
				MiddlewareProxy.recordWeituoException(2, -1);
			}
			wtlgTimerTask = new TimerTask()
			{
				@Override
				public void run()
				{
					synchronized (AbstractWeituoLogin.this)
					{
						// TimerTask.cancel does not stop a task that is already running. A task
						// that was replaced after it started finds it is no longer wtlgTimerTask
						// and does nothing.
						if (wtlgTimerTask != this)
						{
							return;
						}
						// On timeout, code 3 is recorded, then the task and the Timer thread are
						// both released.
						MiddlewareProxy.recordWeituoException(3, -1);
						stopWtlTimerTask();
						clearTimerResource();
					}
				}
			};
			// Fires once, 20000 ms (20 s) after the request is sent.
			wtlgTimer.schedule(wtlgTimerTask, 20000);
		}

	}

	/**
	 * 构造请求帧
	 * 
	 * @return
	 */
	public byte[] buildRequestBuffer(
			String ps, String pwd, String branccode, String loginstr, String yybid,
			String marketid, String typeid, String instanceID, String remark, String extraDatas)
	{
		// Frame layout: a count byte, the byte 2, then the byte 0 before the login name field.
		// Each later field is a tag byte from 1 upward, a short length, then the bytes. A null
		// field is written as length 0 with no bytes.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		BigEndianDataOutput bedo = new BigEndianDataOutput(baos);
		byte[] buffer;
		boolean needRemainSyncFlag = true;
		int paramNum = MONI_PARAM_COUNT;
		// Example: extraDatas null with version info present gives 10. Extra data present with
		// empty version info gives 17 - 1 = 16.
		if (extraDatas == null)
		{
			//没有虚拟帐号参数
			paramNum = ACTUAL_PARAM_COUNT;
		}
		String versinfo = MiddlewareProxy.getHdInfo();
		if (versinfo == null || versinfo.length() == 0)
		{
			needRemainSyncFlag = false;
			paramNum--;
		}
		try
		{
			bedo.writeByte(paramNum);
			bedo.writeByte(2);
			bedo.writeByte(0);
			if (loginstr != null)
			{
				// Each field is a big-endian short length followed by the bytes from getBytes() in
				// the platform default charset. For the login name, password and remark the length
				// is the byte count; the other fields use the char count, which agrees only for
				// single-byte text.
				buffer = loginstr.getBytes();
				bedo.writeShort(buffer.length);
				bedo.write(buffer);
				buffer = null;
			}
			else
			{
				bedo.writeShort(0);
			}

			// yyb
			bedo.writeByte(1);
			if (yybid != null)
			{
				bedo.writeShort(yybid.length());
				buffer = yybid.getBytes();
				bedo.write(buffer);
				buffer = null;
			}
			else
			{
				bedo.writeShort(0);
			}
			// accountNo
			bedo.writeByte(2);
			if (ps != null)
			{
				bedo.writeShort(ps.length());
				buffer = ps.getBytes();
				bedo.write(buffer);
				buffer = null;
			}
			else
			{
				bedo.writeShort(0);
			}
			// accountPassword
			bedo.writeByte(3);
			if (pwd != null)
			{
				buffer = pwd.getBytes();
				bedo.writeShort(buffer.length);
				bedo.write(buffer);
				buffer = null;
			}
			else
			{
				bedo.writeShort(0);
			}
			// branccode
			bedo.writeByte(4);
			if (branccode != null)
			{
				bedo.writeShort(branccode.length());
				buffer = branccode.getBytes();
				bedo.write(buffer);
				buffer = null;
			}
			else
			{
				bedo.writeShort(0);
			}
			// marketCode
			bedo.write(5);
			if (marketid != null)
			{
				bedo.writeShort(marketid.length());
				buffer = marketid.getBytes();
				bedo.write(buffer);
				buffer = null;
			}
			else
			{
				bedo.writeShort(0);
			}
			// typeCode
			bedo.write(6);
			if (typeid != null)
			{
				bedo.writeShort(typeid.length());
				buffer = typeid.getBytes();
				bedo.write(buffer);
				buffer = null;
			}
			else
			{
				bedo.writeShort(0);
			}
			// requestId
			bedo.write(7);
			// instanceID has no null branch; loginWeiTuo always passes a decimal string.
			bedo.writeShort(instanceID.length());
			buffer = instanceID.getBytes();
			bedo.write(buffer);

			// remark
			// lastTag：最后写入的参数序号，后续附加参数依次递增
			int lastTag = 8;
			bedo.write(8);
			buffer = remark.getBytes();
			bedo.writeShort(buffer.length);
			bedo.write(buffer);

			// Tag 9 is written only when version info exists, which keeps the count byte and the
			// tags in step.
			if (needRemainSyncFlag)
			{
				// 版本渠道信息
				lastTag = 9;
				bedo.write(9);
				bedo.writeShort(versinfo.length());
				buffer = versinfo.getBytes();
				bedo.write(buffer);
				buffer = null;
			}

			// The tags carry on from lastTag. With version info they are 10 to 16; without it, 9
			// to 15. Either way, the last tag holds extraDatas.
			if (extraDatas != null)
			{
				// 附加参数：前六项为空，最后一项为extraDatas
				bedo.write(++lastTag);
				bedo.writeShort(0);
				bedo.write(++lastTag);
				bedo.writeShort(0);
				bedo.write(++lastTag);
				bedo.writeShort(0);
				bedo.write(++lastTag);
				bedo.writeShort(0);
				bedo.write(++lastTag);
				bedo.writeShort(0);
				bedo.write(++lastTag);
				bedo.writeShort(0);
				bedo.write(++lastTag);
				bedo.writeShort(extraDatas.length());
				buffer = extraDatas.getBytes();
				bedo.write(buffer);
			}

			buffer = baos.toByteArray();
		}
		catch (Exception e)
		{
			buffer = null;
		}
		finally
		{
			try
			{
				bedo.close();
			}
			catch (IOException e)
			{
			}
		}
		return buffer;
	}

	@Override
	public void onWeituoAccountInfoChange(WeituoAccount2 weituoAccount)
	{
		// All three account-listener callbacks re-run the mobile and user-name check in initUI.
		initUI();
	}

	@Override
	public void onWeituoAccountListArrive(boolean arg0)
	{
		initUI();
	}

	@Override
	public void onWeituoAccountListChange()
	{
		initUI();
	}

	/**
	 * 保存界面状态
	 */
	public abstract void saveState();

	/**
	 * 验证储存的登录参数
	 */
	public abstract boolean checkLoginPrameter();

	/**
	 * 使交易密码输入框的光标移动到末尾
	 */
	private void moveSelectionToEnd()
	{
		// Setting a new transformation method can move the cursor, so it is put back after the
		// last character.
		Editable edit = mEditTradePassword.getText();
		if (null != edit)
		{
			int length = edit.length();
			mEditTradePassword.setSelection(length);
		}
	}

	/**
	 * 显示密码输入
	 */
	private void showPass()
	{
		mPassShow.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.drivewealth_visiable));
		mEditTradePassword.setTransformationMethod(HideReturnsTransformationMethod
				.getInstance());
	}

	public abstract void setCtrlEmpty();

	/**
	 * 
	 * @param mStuffResStruct 包头
	 * @param mainMenuName 标题
	 * @return 是否可以消掉
	 */
	public boolean handleResStruct(StuffResourceStruct mStuffResStruct, String mainMenuName)
	{
		// Only type 1 returns true; it saves state, logs and enters the trading host. Type 4 is
		// parsed as a query_account reply. Every other type returns false without acting.
		switch (mStuffResStruct.getType())
		{
		case 1:
			saveState();
			Logger2.logEvent(2602, 1803, mStuffResStruct.getInstanceId(), 10, "COMPONENT_SHOW_ENTILY");
			gotoWeituoHost(mStuffResStruct, mainMenuName);
			return true;
		case 4:
			MoniResponse policeResponse = new MoniResponse();
			InputStream is = new ByteArrayInputStream(mStuffResStruct.getBuffer());
			ResponseParser.parse(is, policeResponse);
			String functionname = policeResponse.functionName;
			if (functionname != null && functionname.equals("query_account"))
			{
				Vector<HashMap<String, String>> phonevec = policeResponse.records;
				if (phonevec != null && phonevec.size() > 0)
				{
					// Only the first record's ckmobile is used. It is stored in the user info even
					// when null, which clears any earlier mobile.
					String ckmobile = phonevec.get(0).get("ckmobile");
					UserInfo userinfo = MiddlewareProxy.getUserInfo();
					if (userinfo != null)
					{
						userinfo.setMobile(ckmobile);
					}
					if (ckmobile != null && ckmobile.length() != 0)
					{
						// With a non-empty mobile, the branch check continues. With an empty one,
						// a plain notice is shown if a correct mobile was already entered;
						// otherwise the bind-mobile dialog is shown.
						handleUpdateYyb(true, ckmobile);
					}
					else
					{
						RuntimeDataManager dataManager = MiddlewareProxy.getmRuntimeDataManager();
						if (dataManager != null && dataManager.isHasInputRightMobile())
						{
							showDialog(
									getResources().getString(R.string.mobile_bind_title),
									getResources().getString(
											R.string.mobile_bind_content));
						}
						else
						{
							createBindMobileDialog(getContext().getResources().getString(R.string.mobile_bind_title));
						}
					}
				}
			}
			// The log uses the bind-mobile frame and page ids, 2016 and 1002.
			Logger2.logEvent(2016, 1002, mStuffResStruct.getInstanceId(), 10, "COMPONENT_SHOW_ENTILY");
			break;
		default:
			break;
		}
		return false;
	}

	public void handleTextStruct(StuffTextStruct mStuffTextStruct)
	{
		// Ids 3026, 1026, 1013, 3045 and 3046 are acted on only for the listed frames. Id 0 with
		// both caption and content shows a plain dialog for any frame, and every call ends with a
		// log entry.
		int i = mStuffTextStruct.getId();
		String caption = mStuffTextStruct.getCaption();
		String content = mStuffTextStruct.getContent();
		Logger2.debug(TAG, "handleTextStruct##" + content);
		if (mStuffTextStruct.getFrameId() == 2012 || mStuffTextStruct.getFrameId() == 2616
				|| mStuffTextStruct.getFrameId() == 2602 || mStuffTextStruct.getFrameId() == 1803
				|| mStuffTextStruct.getFrameId() == 1818 || mStuffTextStruct.getFrameId() == 1817)
		{
			if (i == 3026 || mStuffTextStruct.getId() == 1026 || mStuffTextStruct.getId() == 1013)
			{
				UserInfo userinfo = MiddlewareProxy.getUserInfo();
				if (userinfo != null && !userinfo.isMtUser())
				{
					// For a non-MT user with a blank name or a stored mobile: id 3026 shows the
					// add-branch layout and clears the inputs, while ids 1026 and 1013 open the
					// gotoAddYYB dialog. Null or MT users get the activity action instead.
					if (StringUtils4.isBlank(userinfo.getUserName())
							|| (userinfo.getMobile() != null && userinfo.getMobile().length() != 0))
					{
						if (i == 3026)
						{
							showAddQsLayout();
							setCtrlEmpty();
						}
						else
						{
							gotoAddYYB(caption, content);
						}
					}
				}
				else
				{
					MiddlewareProxy.executorAction(new EQGotoActivityAction(1, 0, false));
				}
			}
			if (i == 3045)
			{
				// Posted, so the frame action is issued from the UI thread.
				post(new Runnable()
				{
					@Override
					public void run()
					{
						MiddlewareProxy.executorAction(new EQGotoFrameAction(1, 2630));
					}
				});

			}
			if (i == 3046)
			{
				showEmergyDialog(content);
			}
		}
		if (i == 0 && caption != null && content != null)
		{
			showDialog(caption, content);
		}
		Logger2.logEvent(mStuffTextStruct.getFrameId(), mStuffTextStruct.getPageId(), mStuffTextStruct.getInstanceId(), 10, "COMPONENT_SHOW_ENTILY");
	}

	public static final int QUERY_BIND_MOBILE_PAGEID = 1002;// 查询手机号页面ID

	public static final int QUERY_BIND_MOBILE_FRAMEID = 2016;// 查询手机号框架ID

	/**
	 * Shows a one-button prompt on the UI thread; the button only dismisses it.
	 */
	public void showDialog(String title, String message)
	{
		final String qstitle = title;
		final String content = message;
		this.post(new Runnable()
		{
			@Override
			public void run()
			{
				String confirmString = getResources().getString(R.string.button_ok);
				final Dialog dialog = DialogFactory.createPromptDialog(
						getContext(), qstitle, content, confirmString);
				Button ok = (Button) dialog.findViewById(R.id.ok_btn);
				ok.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						if (dialog != null)
						{
							dialog.dismiss();
						}
					}
				});
				dialog.show();
			}
		});
	}

	public void showEmergyDialog(final String content)
	{
		this.post(new Runnable()
		{
			@Override
			public void run()
			{
				// content is trimmed, so callers pass a non-null string. The text is then shown as
				// HTML in the WebView, under the class's title field.
				String con = content.trim();
				final Dialog dialog = new Dialog(getContext(), R.style.JiaoYiDialog);
				LayoutInflater inflater = LayoutInflater.from(getContext());
				View dialogView = inflater.inflate(R.layout.view_emergy_notice, null);
				dialogView.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
				TextView titleView = (TextView) dialogView
						.findViewById(com.mylibrary.R.id.dialog_title);
				titleView.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
				dialogView.findViewById(R.id.top_line).setBackgroundColor(
						ThemeManager.getColor(getContext(),
								R.color.list_divide_color));
				dialogView.findViewById(R.id.bottom_line).setBackgroundColor(
						ThemeManager.getColor(getContext(),
								R.color.new_blue));
				WebView webview = (WebView) dialogView.findViewById(R.id.webviewnotice);
				Button button = (Button) dialogView.findViewById(R.id.ok_btn);
				button.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
						R.drawable.jiaoyi_dialog_btn_bg));
				button.setTextColor(ThemeManager.getColor(getContext(), R.color.new_blue));
				titleView.setText(title);
				// Loaded as UTF-8 HTML, with empty base and history URLs.
				webview.loadDataWithBaseURL("", con, "text/html", "utf-8", "");
				button.setText(R.string.button_ok);
				button.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						if (dialog != null)
							dialog.dismiss();
					}
				});
				dialog.setContentView(dialogView);
				dialog.show();

			}
		});
	}

	/**
	 * 显示addqs页面的UI
	 */
	public void showAddQsLayout()
	{
		uiHandler.sendEmptyMessage(SHOW_ADDQS_LAYOUT);
	}

	/**
	 * Never assigned in this class. showAddQsLayout, hideAddQsLayout and updateQsLayout
	 * dereference it, so a subclass sets it before any of them is called.
	 */
	public Handler uiHandler;

	/**
	 * 停止Timer
	 */
	public synchronized void stopWtlTimerTask()
	{
		// cancel only prevents future runs. The running task's own identity check covers the case
		// where it has already started.
		if (wtlgTimerTask != null)
		{
			wtlgTimerTask.cancel();
			wtlgTimerTask = null;
		}
	}

	/**
	 * 刷新qslayout
	 * 
	 * @param yybid
	 */
	public void updateQsLayout(String yybid)
	{
		// obtainMessage reuses a pooled Message; the branch id travels in obj with what = 6.
		Message msg = uiHandler.obtainMessage();
		msg.obj = yybid;
		msg.what = UPDATE_WEITUO_UI;
		uiHandler.sendMessage(msg);
	}

	public void setCurrentAccount(WeituoAccount2 mCurrentAccount)
	{
		this.mCurrentAccount = mCurrentAccount;
		if (mCurrentAccount !=null)
		{
			mAccountNatureType = mCurrentAccount.getAccountNatureType();
		}
	}

	/** 是否有有效账号的标志 **/
	public boolean isNeedLogin(UserInfo userInfo)
	{
		// Returns false only for a non-MT user, outside pay-for-relogin, who has a mobile or a
		// blank user name. If the mobile is missing and a name exists, the mobile is requested and
		// true is returned. Null user info, MT users or relogin launch the activity action and
		// also return true.
		boolean flag = true;
		if (userInfo != null && !userInfo.isMtUser() && !HexinApplication.getHxApplication().isPayforRelogin())
		{
			if ((userInfo.getMobile() != null && userInfo.getMobile().length() != 0)
					|| StringUtils4.isBlank(userInfo.getUserName()))
			{
				flag = false;
			}
			else
			{
				// 请求手机号
				doSpecialRequest();
			}
		}
		else
		{
			MiddlewareProxy.executorAction(new EQGotoActivityAction(1, 0, false));
		}
		return flag;
	}

	/**
	 * 
	 * 
	 * @param name
	 * @return
	 */
	public String requestUserBindInfo(String name)
	{
		// Builds two lines: "host=auth" and a query URL. The name is trimmed and URL-encoded as
		// GB2312, so " ab c " becomes "ab+c" and the URL ends in "&account=ab+c". If the encoding
		// is unsupported, the raw untrimmed name is used. name must be non-null.
		StringBuffer xieyi = new StringBuffer();
		try
		{

			name = URLEncoder.encode(name.trim(), "GB2312");
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		xieyi.append("host=auth\r\n");
		xieyi.append("url=verify?reqtype=query_account");
		xieyi.append("&fieldid=" + 110);
		xieyi.append("&notcheck=" + 1);
		xieyi.append("&account=" + name);
		return xieyi.toString();
	}

	/**
	 * 执行登录
	 * 
	 */
	public abstract void loginThs();

	public void requestBindMobile(String name)
	{
		String url = requestUserBindInfo(name);
		// Unlike doSpecialRequest, this queues the query through addRequestToBuffer instead of
		// sending it at once.
		MiddlewareProxy.addRequestToBuffer(4209, 1101, getInstanceid(), url);
	}

	/**
	 * 
	 * 
	 * <p>方法功能：请求绑定手机号、登录联行
	 */
	public void requestDecision()
	{
		// With real user info, a missing mobile plus a non-blank name clears the inputs and
		// requests the binding; otherwise the branch check continues with the current mobile.
		UserInfo userInfo = MiddlewareProxy.getUserInfo();
		count++;
		if (!MiddlewareProxy.isUserInfoTemp())
		{
			if ((userInfo.getMobile() == null || userInfo.getMobile().length() == 0)
					&& !StringUtils4.isBlank(userInfo.getUserName()))
			{
				setCtrlEmpty();
				requestBindMobile(userInfo.getUserName());
			}
			else
			{
				handleUpdateYyb(false, userInfo.getMobile());
			}
		}
		else
		{
			if (count == 1)
			{
				MiddlewareProxy.executorAction(new EQGotoActivityAction(1, 0, false));
			}
		}
	}

	public AbstractWeituoLogin(Context context)
	{
		// Delegates with null attributes, so both constructors end in the same RelativeLayout
		// setup.
		this(context, null);
	}

	public AbstractWeituoLogin(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

}
