/*
 * Shows a fund subscription form: the user enters a six-character fund code and an amount, either
 * money or, when configured, shares, and the view talks to the middleware through
 * MiddlewareProxy.request under frame RENGOU_FRAME_ID. Typing the sixth code character sends a
 * lookup under RENGOU_PAGE_ID, the subscribe button sends the code and amount under RENGOU_PAGE_ID
 * + 1, and the confirmation dialogs send RENGOU_CONFIRM_ID. Replies arrive in receive. Control
 * data is passed to MyHandler and written into the views by handleCtrlData, while text replies
 * open a dialog. init must run before initTheme because both use the views it looks up, and the
 * enlager flag, shared by the code watcher and handleCtrlData, limits the lookup to one per
 * completed code.
 */
package com.evtanix.android.weituo.hbjj;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.view.inputmethod.HexinCommonSoftKeyboard;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.lib.utils.DecimalInputFilter;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.RuntimeParam;
import unnamed.StuffBaseStruct;
import unnamed.TitleStruct;
import unnamed.AppContext;
import unnamed.StringUtils4;

/**
 * 基金申购页面
 */
public class HbJJjjsg extends LinearLayout implements Component, AdapterView.OnItemSelectedListener, View.OnClickListener, DataReceiver, ComponentContainer
{
	
	/**
	 * Custom keyboard for the code and amount fields, built in initSoftKeyBoard after both fields
	 * are found; onRemove releases it.
	 */
	public HexinCommonSoftKeyboard mSoftKeyboard;
	
	/*** 跳到登录界面 */
	public static final int HANDLER_LOGIN_FIRST = 6;
	
	/** 清空数据 */
	public static final int CLEAR_DATA = 7;
	
	/*** 查询基金代码的请求字段 */
	public static final String CODEREQUEST = "ctrlcount=1\nctrlid_0=2102\nctrlvalue_0=";
	
	/** 申 购的跳转页面ID */
	public static final int RENGOU_FRAME_ID = 2678;
	
	/** 申购页面请求ID，用于查询输入代码对应的内容 */
	public static final int RENGOU_PAGE_ID = 20401;
	
	/** 申购确认的请求界面ID */
	public static final int RENGOU_CONFIRM_ID = 20403;
	
	/*** 申购按钮的请求ID */
	public static final int KProtocalID_FUND = 20402;
	
	/*** 申购按钮的请求字段 */
	public static final String RENGOU_BUTTON_REQUEST_1 = "ctrlcount=2\nctrlid_0=2102\nctrlvalue_0=";
	
	/**
	 * Second half of the button request: the text appended after ctrlvalue_1= is the typed amount,
	 * matching ctrlcount=2 in RENGOU_BUTTON_REQUEST_1.
	 */
	public static final String RENGOU_BUTTON_REQUEST_2 = "\nctrlid_1=36615\nctrlvalue_1=";
	
	public static final int UPDATE_TABLE_DATA = 3;
	
	/*** 更新控件数据 */
	public static final int UPDATE_CTRL_DATA = 4;
	
	public static final int UPDATE_TEXT_DATA = 5;
	
	public static final int SHOW_CONFIRM_DIALOG = 1;
	
	public static final int SHOW_ERROR_DIALOG = 2;
	
	/*** 二次确认弹窗的类型 */
	public static final int SHOWSECONDCONFIRMDIALOG = 1000;
	
	/*** 委托说明标题 */
	public String title;
	
	/*** 委托说明内容 */
	public String content;
	
	/*** 显示基金名称 */
	public TextView fundName;
	
	/*** 申购按钮 */
	public Button rengou;
	
	/*** 基金代码 */
	public EditText fundCode;
	
	/*** 申购金额 */
	public EditText rengouMoneyAmount;
	
	/*** 基金价值 */
	public TextView fundValue;
	
	/** 申购金额标题 */
	public TextView shengouAmountTV;
	
	/** 可用资金 */
	public TextView availableBalance;
	
	/** 申购上限提示ID */
	public LinearLayout rengouUpLL;

	/** 申购上限 */
	public TextView rengouUpAmountTV;
	
	/**
	 * Created in init with Handler's no-argument constructor, so its messages run on the looper of
	 * the thread that inflated this view; receive and gotoWeituoLoginFirst route view updates
	 * through it.
	 */
	public MyHandler handler;
	
	/*** 用于第一次请求 */
	public boolean enlager = false;
	
	/*** 跳转过来的基金代码 */
	public String runTimeCode = "";
	
	/**
	 * Looked up and wired only when show_resetButton_Type is set, otherwise it stays null.
	 */
	public Button reset;
	
	// 是否按份额输入
	public boolean inputAmountType = false;
	
	// 是否显示重置按钮
	public boolean show_resetButton_Type = false;
	/**
	 * Looked up only when fundName_singleLine_Type is set, and init then also points fundName at
	 * the single-line text view inside it.
	 */
	public LinearLayout fundNameLinearLayout;
	// 基金名称是否需要单行显示 ,true--为单行显示，false--不是单行
	public boolean fundName_singleLine_Type = false;
	
	
	/** 风险承受等级对应的layout */
	public LinearLayout riskLevelLL;
	
	/** 风险承受等级的值 */
	public TextView riskLevelValue;
	
	/**
	 * Constructor used by XML inflation; the child views are looked up later in onFinishInflate,
	 * not here.
	 */
	public HbJJjjsg(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	public HbJJjjsg(Context context)
	{
		super(context);
	}
	
	@Override
	public int OnNotifyProcess(String functionInfo)
	{
		return 0;
	}
	
	/**
	 * Calls InstanceRegistry.register each time and returns the id sent with a request, or -1 when
	 * the registry queue is full; in that case the exception is only printed.
	 */
	private int getInstanceId()
	{
		//队列已满时返回-1
		int instanceId = -1;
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
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
	{
	}
	
	@Override
	public void onNothingSelected(AdapterView<?> parent)
	{
	}
	
	@Override
	public boolean getBottomVisiable()
	{
		return false;
	}
	
	@Override
	public void lock()
	{
	}
	
	@Override
	public void unlock()
	{
	}
	
	@Override
	public void onComponentContainerForeground()
	{
	}
	
	@Override
	public void onComponentContainerBackground()
	{
	}
	
	@Override
	public void onComponentContainerRemove()
	{
	}
	
	@Override
	public boolean onMenuItemSelected(MenuItem item)
	{
		return false;
	}
	
	@Override
	public TitleStruct getTitleStruct()
	{
		TitleStruct titleStruct = new TitleStruct();
		titleStruct.setTitle(getContext().getResources().getString(R.string.hbjj_jjsg_title));
		return titleStruct;
	}
	
	@Override
	public void onActivity()
	{
	}
	
	@Override
	public void onBackground()
	{
		//页面不可见时，关闭键盘
		mSoftKeyboard.dismissKeyboard();
	}
	
	/**
	 * Subscribe checks, in order, a code of at least six characters, a non-empty non-zero amount
	 * and, in money mode, the dot rules. The first failure shows a toast and stops, and the
	 * request is sent only after all checks pass.
	 */
	@Override
	public void onClick(View v)
	{
		if (v.getId() == R.id.btn_rengou)
		{
			//点击申购按钮，隐藏键盘
			mSoftKeyboard.hideKeyboard();
			String inputCode = fundCode.getText().toString();
			String rengouAmount = rengouMoneyAmount.getText().toString();
			// A code shorter than six characters is rejected; a longer one passes and is cut to
			// its first six below, e.g. 1234567 is sent as 123456.
			if (TextUtils.isEmpty(inputCode) || inputCode.length() < 6)
			{
				Toast.makeText(getContext(), getContext().getResources().getString(R.string.kfsjj_text_input_code), Toast.LENGTH_LONG).show();
				return;
			}
			// && binds tighter than ||, so this reads as empty OR (numeric AND zero); the toast
			// wording depends on whether shares or money are being entered.
			if (TextUtils.isEmpty(rengouAmount) || StringUtils4.isNumeric(rengouAmount) && Float.parseFloat(rengouAmount) == 0)
			{
				if (inputAmountType)
				{
					Toast.makeText(getContext(), getContext().getResources().getString(R.string.kfsjj_text_shengou_amount), Toast.LENGTH_LONG).show();
				}
				else
				{
					Toast.makeText(getContext(), getContext().getResources().getString(R.string.kfsjj_text_shengou_money), Toast.LENGTH_LONG).show();
				}
				return;
			}
			// Money mode only: a dot at index 0 gives the first notice, and a second dot anywhere
			// gives the second. Example 12.3.4: the dots at 2 and 4 bring dotNum to 2, which gives
			// the second notice; .5 gives the first.
			if (!inputAmountType)
			{
				boolean isShow = false;
				StringBuffer strBuf = new StringBuffer();
				int dotNum = 0;
				for (int i = 0, l = rengouAmount.length(); i < l; i++)
				{
					if (rengouAmount.charAt(i) == '.')
					{
						if (i == 0)
						{
							isShow = true;
							strBuf.append(getResources().getString(R.string.shengou_price_notice1));
							break;
						}
						dotNum++;
					}
					if (dotNum > 1)
					{
						isShow = true;
						strBuf.append(getResources().getString(R.string.shengou_price_notice2));
						break;
					}
				}
				if (isShow)
				{
					Toast.makeText(getContext(), strBuf.toString(), Toast.LENGTH_LONG).show();
					return;
				}
			}
			// Always true after the length check above; the param carries control 2102 with the
			// code and the second control with the raw amount text.
			if (inputCode.length() >= 6)
			{
				String param = RENGOU_BUTTON_REQUEST_1 + inputCode.substring(0, 6) + RENGOU_BUTTON_REQUEST_2 + rengouAmount;
				// RENGOU_PAGE_ID + 1 is 20402, the same value as KProtocalID_FUND; the reply comes
				// back through receive.
				MiddlewareProxy.request(RENGOU_FRAME_ID, RENGOU_PAGE_ID + 1, getInstanceId(), param);
			}
		}
		else if (v.getId() == R.id.btn_shengou_reset)
		{ // 点击重置按钮
			// Clearing the code also fires the code watcher, which then empties the name, amount,
			// balance and risk level.
			fundCode.setText("");
			fundName.setText("");
			rengouMoneyAmount.setText("");
			//点击重置按钮，隐藏键盘
			mSoftKeyboard.hideKeyboard();
		}
	}
	
	@Override
	public void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
	}
	
	@Override
	public void onForeground()
	{
	}
	
	@Override
	public void onPageFinishInflate(HXUIController hxUIController)
	{
	}
	
	/**
	 * init runs first because initTheme colours the views that init looks up, including whichever
	 * fundName it chose.
	 */
	@Override
	public void onFinishInflate()
	{
		init();
		initTheme();
		super.onFinishInflate();
	}
	
	@Override
	public void onRemove()
	{
		InstanceRegistry.unregister(this);
		mSoftKeyboard.release();//销毁键盘
		mSoftKeyboard = null;
	}
	
	@Override
	public void parseRuntimeParam(RuntimeParam param)
	{
		// Only a value of type 0 is read, as a String. It stays in runTimeCode until the next
		// control-data reply, when handleCtrlData types it into the code field.
		if (param != null && param.getValueType() == 0)
		{
			String msg = (String) param.getValue();
			if (msg != null)
			{
				runTimeCode = msg;
			}
		}
	}
	
	/**
	 * Runs on the handler's looper: HANDLER_LOGIN_FIRST shows a toast, UPDATE_CTRL_DATA hands the
	 * struct to handleCtrlData and CLEAR_DATA empties the form; any other code is ignored.
	 */
	public class MyHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case HANDLER_LOGIN_FIRST:
			{
				Toast.makeText(getContext(), getContext().getResources().getString(R.string.login_first), Toast.LENGTH_LONG).show();
				break;
			}
			case UPDATE_CTRL_DATA:
			{
				Object strudata = msg.obj;
				// Guards the cast, so a message carrying any other obj is dropped.
				if (!(strudata instanceof StuffCtrlStruct))
				{
					break;
				}
				StuffCtrlStruct data = (StuffCtrlStruct) strudata;
				handleCtrlData(data);
				break;
			}
			case CLEAR_DATA:
				// Setting fundCode to empty also runs the code watcher, which empties the risk
				// level too; the limit and risk rows keep their visibility.
				fundCode.setText("");
				rengouMoneyAmount.setText("");
				fundValue.setText("");
				availableBalance.setText("");
				fundName.setText("");
				rengouUpAmountTV.setText("");
				break;
			default:
			}
		}
	}
	
	@Override
	public void receive(StuffBaseStruct stuffbasestruct)
	{
		// Text replies set title and content and may open a dialog. Control replies go to handler
		// as UPDATE_CTRL_DATA, so the views are changed on the handler's looper and not in this
		// call.
		if (stuffbasestruct instanceof StuffTextStruct)
		{
			StuffTextStruct textData = (StuffTextStruct) stuffbasestruct;
			content = textData.getContent();
			title = textData.getCaption();
			// title and content are stored in fields, and the posted runnable shows copies taken
			// when this reply arrives, so a newer text reply does not change what it shows.
			if (content != null && title != null)
			{
				// A caption equal to kfsjj_text_data_title gets an OK-only dialog; any other
				// caption gets the two-button dialog whose OK sends the confirm request.
				if (getResources().getString(R.string.kfsjj_text_data_title).equals(title))
				{
					final String msgTitle = title;
					final String msgContent = content;
					post(new Runnable() {
						
						@Override
						public void run()
						{
							showMsgDialog(msgTitle, msgContent);
						}
					});
				}
				else
				{
					// showDialog posts its own runnable, so both branches build their dialog later
					// from the view's message queue.
					showDialog(title, content, getContext());
				}
			}
			
			// 收到该消息后清空界面数据
			if (3004 == textData.getId())
			{
				Message msg = Message.obtain();
				msg.what = CLEAR_DATA;
				handler.sendMessage(msg);
			}
		}
		else if (stuffbasestruct instanceof StuffCtrlStruct)
		{
			StuffCtrlStruct ctrlData = (StuffCtrlStruct) stuffbasestruct;
			Message msg = Message.obtain();
			msg.what = UPDATE_CTRL_DATA;
			msg.obj = ctrlData;
			handler.sendMessage(msg);
		}
	}
	
	/**
	 * 处理界面更新数据
	 */
	private void handleCtrlData(StuffCtrlStruct data)
	{
		// Each control is read by its id and applied only when non-empty, so a reply that lacks a
		// control leaves that view unchanged.
		if (data == null)
		{
			return;
		}
		String fundCodeData = data.getCtrlContent(2102);
		if (fundCodeData != null && !fundCodeData.equals(""))
		{
			fundCodeData = fundCodeData.trim();
		}
		
		// 申购金额
		String shengouAmount = data.getCtrlContent(36677);
		if (shengouAmount != null && !shengouAmount.equals(""))
		{
			shengouAmount = shengouAmount.trim();
			// The literal text null is treated as no amount and clears the field.
			if ("null".equals(shengouAmount))
			{
				rengouMoneyAmount.setText("");
			}
			else
			{
				rengouMoneyAmount.setText(shengouAmount);
			}
		}
		
		// 可用资金
		String maxNumber = data.getCtrlContent(2116);
		if (maxNumber != null && !maxNumber.equals(""))
		{
			maxNumber = maxNumber.trim();
			availableBalance.setText(maxNumber);
		}
		
		// 基金价值
		String fundValueData = data.getCtrlContent(36680);
		if (fundValueData != null && !fundValueData.equals(""))
		{
			fundValueData = fundValueData.trim();
			fundValue.setText(fundValueData);
		}
		
		// 基金名称
		String fundNameData = data.getCtrlContent(2103);
		if (fundNameData != null && !"".equals(fundNameData))
		{
			fundNameData = fundNameData.trim();
			fundName.setText(fundNameData);
		}
		
		//风险承受等级
		String riskLevel = data.getCtrlContent(65328);
		if (!TextUtils.isEmpty(riskLevel))
		{
			// Showing the risk row is one-way; nothing in this view hides it again.
			riskLevelLL.setVisibility(View.VISIBLE);
			riskLevelValue.setText(riskLevel.trim());
		}
		
		// 申购上限
		String upper_limit = data.getCtrlContent(2658);
		if (upper_limit != null && !"".equals(upper_limit))
		{
			// Only the second line of the control is shown. For example, label followed by a
			// newline and 5000 shows 5000, while a one-line value shows nothing and leaves the row
			// as it was.
			String[] upper_limit_str = upper_limit.split("\n");
			if (upper_limit_str.length > 1 && upper_limit_str[1] != null && !"".equals(upper_limit_str[1]))
			{
				upper_limit = upper_limit_str[1].trim();
				if (upper_limit != null && !"".equals(upper_limit))
				{
					if (rengouUpAmountTV != null)
					{
						rengouUpLL.setVisibility(View.VISIBLE);
						rengouUpAmountTV.setText(upper_limit);
					}
				}
			}
		}
		
		String count = data.getCtrlContent(36711);
		if (count != null && !count.equals(""))
		{
			count = count.trim();
		}
		
		String shuGouNum = data.getCtrlContent(36712);
		if (shuGouNum != null && !shuGouNum.equals(""))
		{
			shuGouNum = shuGouNum.trim();
		}
		
		// 二次确认请求所带的标志位
		String flag = data.getCtrlContent(36721);
		if (flag != null && !flag.equals(""))
		{
			flag = flag.trim();
		}
		
		// 确认弹窗的消息
		String dialogMess = data.getCtrlContent(36713);
		// A non-empty message opens the second-confirm dialog, and its OK sends back the flag read
		// from 36721 just above.
		if (dialogMess != null && !dialogMess.equals(""))
		{
			dialogMess = dialogMess.trim();
			showRetMsgDialog(SHOWSECONDCONFIRMDIALOG, dialogMess, flag);// 确认弹窗消息
		}
		// enlager is set before setText so that the code watcher, which runs inside setText, sends
		// the lookup when the passed code has six characters; runTimeCode is then emptied so it is
		// applied only once.
		if (!(runTimeCode == null || "".equals(runTimeCode)))
		{
			enlager = true;
			fundCode.setText(runTimeCode);
			runTimeCode = "";
		}
	}
	
	public void showMsgDialog(String str, String msgContent)
	{
		String getStr = getResources().getString(R.string.button_ok);
		final Dialog dialog = DialogFactory.createSingleButtonDialog(getContext(), str, msgContent, getStr);
		((Button) dialog.findViewById(R.id.ok_btn)).setOnClickListener(new View.OnClickListener() {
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
	
	@Override
	public void request()
	{
		// Acts only when not logged in; when logged in nothing is requested here, and the lookup
		// waits for the code watcher.
		if (!AppContext.getInstance().getRuntimeDataManager().isLoginState())
		{
			gotoWeituoLoginFirst();
		}
	}
	
	/**
	 * Builds the dialog inside post, so callers need not be on the view's thread. OK sends
	 * RENGOU_CONFIRM_ID with a null param and then closes, while Cancel only closes.
	 */
	public void showDialog(final String str, final String content, Context context)
	{
		post(new Runnable() {
			@Override
			public void run()
			{
				String getStr = getResources().getString(R.string.ok_str);
				String cancel = getResources().getString(R.string.button_cancel);
				final Dialog dialog = DialogFactory.createTwoButtonDialog(getContext(), str, (CharSequence) content, cancel, getStr);
				((Button) dialog.findViewById(R.id.ok_btn)).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v)
					{
						MiddlewareProxy.request(RENGOU_FRAME_ID, RENGOU_CONFIRM_ID, getInstanceId(), null);
						if (dialog != null)
						{
							dialog.dismiss();
						}
					}
				});
				
				((Button) dialog.findViewById(R.id.cancel_btn)).setOnClickListener(new View.OnClickListener() {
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
	
	private void gotoWeituoLoginFirst()
	{
		// The login toast is queued on handler, then MiddlewareProxy executes a switch to frame
		// 2602.
		Message msg = Message.obtain();
		msg.what = HANDLER_LOGIN_FIRST;
		handler.sendMessage(msg);
		EQGotoFrameAction eqGotoFrameAction = new EQGotoFrameAction(0, 2602);
		eqGotoFrameAction.setRuningInUIThread(false);
		MiddlewareProxy.executorAction(eqGotoFrameAction);
	}
	
	
	private void init()
	{
		// Each of these options is on only when its configured value is 0; the risk-level option
		// further down instead compares against 10000.
		if (MiddlewareProxy.getFunctionManager().getValue("weituo_hbjj_jjsg_inputtype", 10000) == 0)
		{
			inputAmountType = true;
		}
		if (MiddlewareProxy.getFunctionManager().getValue("show_resetButton_Type", 10000) == 0)
		{
			show_resetButton_Type = true;
		}
		if (MiddlewareProxy.getFunctionManager().getValue("fundName_singleLine_Type", 10000) == 0)
		{
			fundName_singleLine_Type = true;
		}
		
		
		// Created before the views are wired, since receive and gotoWeituoLoginFirst send to it.
		handler = new MyHandler();
		rengou = (Button)findViewById(R.id.btn_rengou);
		rengou.setOnClickListener(this);
		
		fundValue = (TextView)findViewById(R.id.fund_value);
		availableBalance = (TextView)findViewById(R.id.available_balance);
		
		shengouAmountTV = (TextView)findViewById(R.id.rengou_jine_tv);
		rengouMoneyAmount = (EditText)findViewById(R.id.rengou_jine_et);
		//申购金额输入框输入方式初始化
		if (inputAmountType)
		{
			// Share mode: the label and hint switch to share wording and only whole numbers are
			// accepted.
			shengouAmountTV.setText(getContext().getResources().getString(R.string.hbjj_shugou_amount));
			rengouMoneyAmount.setHint(R.string.kfsjj_text_shengou_amount);
			rengouMoneyAmount.setInputType(InputType.TYPE_CLASS_NUMBER);
		}
		else
		{
			// Money mode; initSoftKeyBoard replaces this with number plus decimal when the
			// cnjj_xs_num scale is not 0.
			rengouMoneyAmount.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);
		}
		fundName = (TextView)findViewById(R.id.productName);
		if (show_resetButton_Type)
		{
			reset = (Button)findViewById(R.id.btn_shengou_reset);
			reset.setOnClickListener(this);
			reset.setVisibility(View.VISIBLE);
		}
		
		if (fundName_singleLine_Type)
		{
			fundNameLinearLayout = (LinearLayout)findViewById(R.id.rengou_singleLine_fundName);
			fundNameLinearLayout.setVisibility(View.VISIBLE);
			// fundName is replaced here, so all later writes and initTheme go to this single-line
			// view instead of productName.
			fundName = (TextView)findViewById(R.id.rengou_jjmc);
		}
		
		fundCode = (EditText)findViewById(R.id.found_code_et);
		fundCode.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}
			
			@Override
			public void afterTextChanged(Editable s)
			{
				// Any length below 6 re-arms enlager, and reaching 6 while armed sends the lookup
				// and disarms it. Typing six digits sends once; deleting one and retyping it sends
				// again.
				if (fundCode.getText() != null)
				{
					String code = fundCode.getText().toString();
					if (code.length() < 6)
					{
						enlager = true;
					}
					
					if (code.length() == 6 && enlager)
					{
						enlager = false;
						String param = CODEREQUEST + code;
						//代码输入满6位，隐藏键盘并查询
						mSoftKeyboard.hideKeyboard();
						MiddlewareProxy.request(RENGOU_FRAME_ID, RENGOU_PAGE_ID, getInstanceId(), param);
					}
					else
					{
						// Every change that sends no lookup, including lengths above six, clears
						// the results shown for the previous code.
						fundName.setText("");
						rengouMoneyAmount.setText("");
						availableBalance.setText("");
						riskLevelValue.setText("");
					}
				}
			}
		});
		
		rengouUpLL = (LinearLayout)findViewById(R.id.rengou_up_ll);
		rengouUpAmountTV = (TextView)findViewById(R.id.buy_up_price);
		
		riskLevelLL = (LinearLayout) findViewById(R.id.risk_level_ll);
		riskLevelValue = (TextView) findViewById(R.id.risk_level_value);
		// The test is reversed here: the risk row starts visible only when this value is 10000,
		// and 0 is passed as the default.
		if (MiddlewareProxy.getFunctionManager().getValue("fund_is_show_risk_level_data", 0) == 10000)
		{
			riskLevelLL.setVisibility(View.VISIBLE);
		}
		// Runs last because the EditStates it registers need fundCode and rengouMoneyAmount
		// already found.
		initSoftKeyBoard();
	}

	/**
	 * 初始化交易委托键盘
	 */
	private void initSoftKeyBoard()
	{
		mSoftKeyboard = new HexinCommonSoftKeyboard(getContext());
		//代码输入框
		HexinCommonSoftKeyboard.EditState codeState = new HexinCommonSoftKeyboard.EditState(fundCode, 0);
		mSoftKeyboard.registerEditState(codeState);
		// The inline comment marks 2 as whole-number input; share mode passes 3 instead.
		int inputType = 2;//输入框类型为整数输入
		if(inputAmountType){//按份额输入
			inputType = 3;
		}else{
			inputType = 2;
			int scale = getResources().getInteger(R.integer.cnjj_xs_num);
			// A scale of 0 keeps the input type set in init; any other value allows a decimal
			// point, and DecimalInputFilter limits the digits after it to the scale.
			if (scale != 0){
				// 允许输入小数，并限制小数位数
				rengouMoneyAmount.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
				rengouMoneyAmount.setFilters(new InputFilter[] { new DecimalInputFilter().setDigits(scale) });
			}
		}
		//申购金额输入框
		HexinCommonSoftKeyboard.EditState amountState = new HexinCommonSoftKeyboard.EditState(rengouMoneyAmount, inputType);
		mSoftKeyboard.registerEditState(amountState);
	}
	
	
	private void initTheme()
	{
		// Titles get the dark text colour and the value captions in the last group get the light
		// one, both read from ThemeManager on each run.
		setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
		int textColorNormal = ThemeManager.getColor(getContext(), R.color.text_dark_color);
		int textColorLight = ThemeManager.getColor(getContext(), R.color.text_light_color);
		int etBg = ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_round_rectangle_bg);
		fundCode.setTextColor(textColorNormal);
		fundCode.setHintTextColor(textColorLight);
		fundCode.setBackgroundResource(etBg);
		rengouMoneyAmount.setTextColor(textColorNormal);
		rengouMoneyAmount.setHintTextColor(textColorLight);
		rengouMoneyAmount.setBackgroundResource(etBg);
		
		fundName.setTextColor(textColorNormal);
		shengouAmountTV.setTextColor(textColorNormal);
		fundValue.setTextColor(textColorNormal);
		availableBalance.setTextColor(textColorNormal);
		rengouUpAmountTV.setTextColor(textColorNormal);
		
		riskLevelValue.setTextColor(textColorNormal);
		
		rengou.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_btn_buy_bg));
		
		((TextView) findViewById(R.id.found_code_tv)).setTextColor(textColorNormal);
		((TextView) findViewById(R.id.rengou_jjmc_title)).setTextColor(textColorNormal);
		((TextView) findViewById(R.id.productName2)).setTextColor(textColorNormal);
		((TextView) findViewById(R.id.risk_level_title)).setTextColor(textColorNormal);
		
		((TextView) findViewById(R.id.fund_value_title)).setTextColor(textColorLight);
		((TextView) findViewById(R.id.available_balance_title)).setTextColor(textColorLight);
		((TextView) findViewById(R.id.buy_up_title)).setTextColor(textColorLight);
	}
	
	
	/**
	 * In this view it is called only from handleCtrlData with SHOWSECONDCONFIRMDIALOG. Its OK
	 * sends a confirm request whose single control, 36721, carries nextFlag back.
	 */
	public void showRetMsgDialog(int flag, String msgContent, final String nextFlag)
	{
		if (flag == SHOWSECONDCONFIRMDIALOG)
		{ // 确认按钮
			String okBtn = getResources().getString(R.string.label_buy_key);
			String cancelBtn = getResources().getString(R.string.button_cancel);
			String title = getResources().getString(com.evtanix.qrcodelib.R.string.revise_notice);
			final Dialog dialog = DialogFactory.createTwoButtonDialog(getContext(), title, (CharSequence) msgContent, cancelBtn, okBtn);
			((Button) dialog.findViewById(R.id.cancel_btn)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v)
				{
					dialog.dismiss();
				}
			});
			
			((Button) dialog.findViewById(R.id.ok_btn)).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v)
				{
					String data = "reqtype=262144\nctrlcount=1\nctrlid_0=36721\nctrlvalue_0=" + nextFlag;
					
					// 确认委托
					MiddlewareProxy.request(RENGOU_FRAME_ID, RENGOU_CONFIRM_ID, getInstanceId(), data);
					dialog.dismiss();
				}
			});
			dialog.show();
		}
		else
		{ // 普通提示框按钮
			// Any other flag shows a notice with one button that only dismisses; a null message is
			// shown as empty text.
			String ok = "确定";
			String title = getResources().getString(com.evtanix.qrcodelib.R.string.revise_notice);
			final Dialog dialog_else = DialogFactory.createSingleButtonDialog(getContext(), title, msgContent != null ? msgContent.toString() : "", ok);
			((Button) dialog_else.findViewById(R.id.ok_btn)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v)
				{
					dialog_else.dismiss();
				}
			});
			dialog_else.show();
		}
	}
}
