/*
 * Runs a fund custody-transfer form that looks up a fund by code, shows its name, transferable
 * shares and fee methods, and submits a transfer after the user confirms. Typing a six-character
 * code or tapping a holdings row triggers a lookup request, and handlerCtrlData writes the reply
 * back into the fields and the fee-method list. The fee method is picked from a popup, and
 * confirming validates the input, shows a summary dialog, and only its OK button sends the
 * transfer request. Text replies from the middleware become dialogs, and reply 3004 also clears
 * the form. init must run, through onFinishInflate, before any listener or handler touches the
 * views.
 */
package com.evtanix.android.weituo.kfsjj;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evtanix.android.view.inputmethod.HexinCommonSoftKeyboard;
import com.evtanix.android.weituo.base.WeiTuoColumnDragableTable;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.android.weituo.component.HexinSpinnerExpandViewWeiTuo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import unnamed.AppContext;

/**
 * 基金转托管
 */
public class JJZTG extends WeiTuoColumnDragableTable implements View.OnClickListener,
		HexinSpinnerExpandViewWeiTuo.SpinnerItemClickListener
{

	/*
	 * 持仓信息 query id
	 */
	public static final int CICANG_PAGE_ID = 20503;
	/*
	 * 基金信息 query id
	 */
	public static final int JIJIN_INFO_PAGE_ID = 2024;

	/*
	 * 转换确认 query id
	 */
	public static final int ZHUANHUAN_CONFIRM_ID = 21798;

	/**
	 * The entered code is appended right after ctrlvalue_0=, so code 123456 gives a body ending in
	 * ctrlvalue_0=123456.
	 */
	public static final String CODEREQUEST = "reqtype=262144\nctrlcount=1\nctrlid_0=36676\nctrlvalue_0=";
	
	/**
	 * A text reply with this id gets a two-button dialog in showRetMsgDialog instead of a plain
	 * prompt.
	 */
	public static final int SHOWSECONDCONFIRMDIALOG = 1000;
	
	/**
	 * Frame id passed with every request this view sends.
	 */
	public static final int LOF_JJZH_FRAME_ID = 3628;
	public EditText fundCodeEt; // 基金代码
	public TextView fundNameTv; // 基金名称
	public EditText transformPortionET; // 转托管份额
	public TextView canTransformPortionTV; // 可转托管份额
	public LinearLayout shouFeiFangShi; // 收费方式
	public TextView shouFeiFangShiTv = null;
	public Button confirmBtn; // 确认按钮
	/**
	 * Set from control 36684 in handlerCtrlData and reset to null on every control reply; while it
	 * is null or empty the fee-method popup does not open.
	 */
	public String[] strShouFei; // handlerCtrl 缴费方式

	/**
	 * Created in initSoftKeyBoard, then released and set to null in onRemove.
	 */
	public HexinCommonSoftKeyboard mSoftKeyboard;

	
	public JJZTG(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public JJZTG(Context context) {
		super(context);
	}

	/**
	 * Binds the views and listeners; the text watcher reads fundNameTv and mSoftKeyboard, which
	 * are assigned later in this method but before any text can change.
	 */
	private void init() {
		fundCodeEt = (EditText) findViewById(R.id.weituo_szlof_fund_code_et);
		fundCodeEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// enlager works as a latch: any code shorter than six characters arms it, and
				// reaching exactly six while armed sends one lookup and disarms it. Typing 12345
				// arms it and 123456 sends. When handlerCtrlData writes the same code back, the
				// latch is off, so no second request goes out.
				if (fundCodeEt.getText() != null) {
					String code = fundCodeEt.getText().toString();
					if (code.length() < 6) {
						enlager = true;
					}
					if (code.length() == 6 && enlager) {
						enlager = false;
						String request = CODEREQUEST + code;
						mSoftKeyboard.hideKeyboard();
						MiddlewareProxy.request(LOF_JJZH_FRAME_ID, JIJIN_INFO_PAGE_ID, getInstanceId(), request);
					} else {
						// Reached for every length other than six and for a six-character code
						// with the latch off, so the name is cleared. handlerCtrlData writes the
						// code before the name, so this clearing happens before the new name
						// arrives.
						fundNameTv.setText("");
					}
				}
			}
		});
		fundNameTv = (TextView) findViewById(R.id.weituo_szlof_fund_name_tv);
		transformPortionET = (EditText) findViewById(R.id.weituo_szlof_ztgfe_et);
		canTransformPortionTV = (TextView) findViewById(R.id.weituo_szlof_kzfe);
		shouFeiFangShi = (LinearLayout) findViewById(R.id.weituo_szlof_sffs_ly);
		shouFeiFangShi.setOnClickListener(this);
		confirmBtn = (Button) findViewById(R.id.weituo_szlof_btn_confirm);
		confirmBtn.setOnClickListener(this);
		
		initSoftKeyBoard();
	}
	
	/**
	 * Both fields share one keyboard, so this must run after the fields are found.
	 */
	private void initSoftKeyBoard() {
		mSoftKeyboard = new HexinCommonSoftKeyboard(getContext());
		// 基金代码输入框使用类型 0 的键盘
		HexinCommonSoftKeyboard.EditState editState1 = new HexinCommonSoftKeyboard.EditState(
				fundCodeEt, 0);
		mSoftKeyboard.registerEditState(editState1);

		// 转托管份额输入框使用类型 2 的键盘
		HexinCommonSoftKeyboard.EditState editState2 = new HexinCommonSoftKeyboard.EditState(
				transformPortionET, 2);
		mSoftKeyboard.registerEditState(editState2);
	}
	
	/**
	 * Emptying the code field re-arms enlager through the watcher, so the next six-character entry
	 * triggers a fresh lookup. The chosen fee method and strShouFei are kept.
	 */
	private void clearData() {
		fundCodeEt.setText("");
		transformPortionET.setText("");
		canTransformPortionTV.setText("");
		fundNameTv.setText("");
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		// 确认
		if (id == R.id.weituo_szlof_btn_confirm) {
			String fundcode = fundCodeEt.getText().toString();
			String transformPortion = transformPortionET.getText().toString();
			// Rejects an empty code and shares that are empty or exactly "0", showing a prompt and
			// sending nothing.
			if (fundcode == null || fundcode.equals("")) {
				showAlter("基金代码不能为空");
				return;
			}
			if (transformPortion == null || transformPortion.equals("")
					|| transformPortion.equals("0")) {
				showAlter("转托管份额不合法");
				return;
			}
			// A code shorter than six characters gets neither a dialog nor a prompt. Longer input
			// is cut to its first six characters, for example 1234567 becomes 123456.
			if (fundcode.length() >= 6) {
				fundcode = fundcode.substring(0, 6);
				String fundName = fundNameTv.getText().toString();
				// 尚未选择收费方式时按空处理
				String shouFeiFangShi = shouFeiFangShiTv != null ? shouFeiFangShiTv.getText().toString() : "";
				showConfirmDialog(fundName, fundcode, transformPortion, shouFeiFangShi);
			}

		} 
		// 收费方式
		else if (id == R.id.weituo_szlof_sffs_ly) {
			// Type 1 is handed back in onHexinSpinnerItemClick, which only acts on type 1.
			showPopWindow(shouFeiFangShi, strShouFei, 1);
		}
	}

	/**
	 * Handles taps on holdings rows and ignores positions outside the visible window from
	 * scrollPos to scrollPos plus rows. For example, scrollPos 10, 20 rows and position 15 give
	 * row index 5. enlager is armed before the code is set, so a six-character code always
	 * triggers a lookup even if it equals the current one.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		int topRow = 0;
		if (model != null) {
			topRow = model.scrollPos;
			if (position < topRow || position >= topRow + model.rows) {
				return;
			}
			topRow = model.getScrollPos();
			int index = 0;
			if (topRow > 0) {
				index = position - topRow;
			} else {
				index = position;
			}
			String fundCode = model.getValueById(index, 2102);
			enlager = true;
			fundCodeEt.setText(fundCode);
		}
	}

	/**
	 * Latch shared by the text watcher and onItemClick.
	 */
	public boolean enlager = false;

	/**
	 * 基金转托管返回数据处理 群发请求 请求基金名称
	 */
	@Override
	public void handlerCtrlData(StuffCtrlStruct ctrlStruct) {
		if (ctrlStruct == null) {
			return;
		}

		// 基金代码
		String data = ctrlStruct.getCtrlContent(2102);
		if (data != null && !data.equals("")) {
			// For 2102, 2103 and 36620 only the second newline-separated line is used, trimmed, so
			// "a\n 123456 " yields 123456. A value with a single line is ignored.
			String[] datas = data.split("\n");
			if (datas.length > 1 && datas[1] != null && !"".equals(datas[1])) {
				data = datas[1].trim();
				if (data != null && !"".equals(data)) {
					if (fundCodeEt != null) {
						fundCodeEt.setText(data);
					}
				}
			}
		}

		// 基金名称
		data = ctrlStruct.getCtrlContent(2103);
		if (data != null && !"".equals(data)) {
			String[] datas = data.split("\n");
			if (datas.length > 1 && datas[1] != null && !"".equals(datas[1])) {
				data = datas[1].trim();
				if (data != null && !"".equals(data)) {
					if (fundNameTv != null) {
						fundNameTv.setText(data);
					}
				}
			}
		}

		// 可转换份额
		data = ctrlStruct.getCtrlContent(36620);

		if (data != null && !"".equals(data)) {
			String[] datas = data.split("\n");
			if (datas.length > 1 && datas[1] != null && !"".equals(datas[1])) {
				data = datas[1].trim();
				if (data != null && !"".equals(data)) {
					if (canTransformPortionTV != null) {
						canTransformPortionTV.setText(data);
					}
				}
			}
		}

		// 基金名称
		data = ctrlStruct.getCtrlContent(36686);
		// This value is used whole, and since it is applied after 2103 it replaces that name when
		// both are present.
		if (data != null && !"".equals(data)) {
			data = data.trim();
			fundNameTv.setText(data);
		}

		// 缴费方式
		data = ctrlStruct.getCtrlContent(36684);
		// Cleared first, so a reply without fee methods leaves the popup with nothing to show.
		strShouFei = null;
		if (data != null && !"".equals(data)) {
			data = data.trim();
			strShouFei = data.split("\n");
		}
	}

	@Override
	public void handlerTextData(StuffTextStruct textStruct) {
		// Shows a dialog only when both content and caption are present: 3016 gets the posted
		// confirm dialog and every other id goes to showRetMsgDialog. Reply 3004 clears the form
		// whether or not a dialog appears.
		String context = textStruct.getContent();
		String caption = textStruct.getCaption();

		int id = textStruct.getId();
		if (context != null && caption != null) {
			// 转托管未账户完善
			if (3016 == textStruct.getId()) {
				showDialog(caption, context,getContext());
			} else {
				showRetMsgDialog(id, context);
			}
		}
		// 委托成功刷新
		if (3004 == textStruct.getId()) {
			clearData();
		}
	}

	@Override
	public void request() {
		// 若未登录，则请求登录
		boolean isLoginState = AppContext.getInstance().getRuntimeDataManager().isLoginState();
		// Without a login it opens the login flow; otherwise it queues the holdings request with
		// an empty body.
		if (!isLoginState) {
			gotoWeituoLoginFirst();
		} else {
			// 请求基金持仓信息
			getInstanceId();
			MiddlewareProxy.addRequestToBuffer(LOF_JJZH_FRAME_ID, CICANG_PAGE_ID, getInstanceId(), "");
		}
	}

	@Override
	public void onFinishInflate() {
		init();
		super.onFinishInflate();
	}

	public HexinSpinnerExpandViewWeiTuo hexinSpinnerExpandView = null;
	public PopupWindow popupWindow = null;

	/**
	 * 自定义popwindow
	 */
	private void showPopWindow(View anchor, String[] items, int type) {
		// A new list view and window are built each time. The width is the anchor width plus two
		// margins, and the window shifts left by one margin so it overhangs evenly; an anchor of
		// 300 with margin 10 gives width 320 at offset -10.
		if (items == null || items.length <= 0) {
			return;
		}
		hexinSpinnerExpandView = (HexinSpinnerExpandViewWeiTuo) LayoutInflater.from(getContext())
				.inflate(R.layout.component_weituo_spinner_expand_list, null);

		hexinSpinnerExpandView.setAdapter(getContext(), items, type, this);
		popupWindow = new PopupWindow(anchor);

		float yMargin = getResources().getDimension(R.dimen.weituo_login_popwindow_margin_top);
		float xMargin = getResources()
				.getDimension(R.dimen.weituo_login_popwindow_margin_left);
		popupWindow.setWidth(anchor.getWidth() + (int) (2 * xMargin));
		// -2 is the framework's WRAP_CONTENT value.
		popupWindow.setHeight(-2);
		// A background drawable is set together with outside-touchable so that touching outside
		// the window dismisses it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setContentView(hexinSpinnerExpandView);
		popupWindow.showAsDropDown(anchor, -(int) xMargin, -(int) yMargin);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				if (hexinSpinnerExpandView != null) {
					hexinSpinnerExpandView.clearData();
					hexinSpinnerExpandView = null;
				}
			}
		});
	}

	@Override
	public void onHexinSpinnerItemClick(AdapterView<?> parent, LinearLayout selectedView,
			int selectedPosition, long id, int type) {
		// Closes the window from the last showPopWindow before reading the choice.
		popupWindow.dismiss();
		if (type == 1) {
			TextView tv = (TextView) selectedView.findViewById(R.id.yyb_text);
			// The fee-method text view is looked up here on the first choice; until then it is
			// null, and onClick submits an empty fee method.
			shouFeiFangShiTv = (TextView) shouFeiFangShi.findViewById(R.id.weituo_szlof_sffs_tv);
			shouFeiFangShiTv.setText(tv.getText());

		}
	}

	/**
	 * Prompt with a single button that only closes it.
	 */
	private void showAlter(String message) {
		HexinDialog dialog = DialogFactory.createPromptDialog(getContext(), "提示", message, "确定");
		View ok = dialog.findViewById(R.id.ok_btn);
		final Dialog tempDialog = dialog;
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (tempDialog != null) {
					tempDialog.dismiss();
				}
			}
		});
		dialog.show();
	}

	/**
	 * 确认dialog对话框
	 */
	@SuppressWarnings("deprecation")
	private void showConfirmDialog(String fund_name, String fund_code, String transformPortion,
			String shouFeiFangShi) {
		String okMessage = getResources().getString(R.string.button_ok);
		String cancelMessage = getResources().getString(R.string.button_cancel);
		// The fee-method line can be empty when none was chosen.
		String message = "\n1.基金名称：" + fund_name + "\n" + "2.基金代码：" + fund_code + "\n"
				+ "3.转托管份额：" + transformPortion + "\n" + "4.收费方式：" + shouFeiFangShi + "" + "\n";
		HexinDialog dialog = DialogFactory.createMessageDialog(getContext(), "基金转托管确认", (CharSequence) message,
				cancelMessage, okMessage);
		Button ok = (Button) dialog.findViewById(R.id.ok_btn);
		Button cancel = (Button) dialog.findViewById(R.id.cancel_btn);
		final Dialog tempDialog = dialog;
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The body uses the values captured when the dialog was shown, not the fields at
				// click time.
				StringBuffer buffer = new StringBuffer();
				// 转托管: fund code (36676), shares (36719) and fee method (36684)
				buffer.append("ctrlcount=3\nctrlid_0=36676\nctrlvalue_0=").append(fund_code)
						.append("\nctrlid_1=36719\nctrlvalue_1=").append(transformPortion)
						.append("\nctrlid_2=36684\nctrlvalue_2=").append(shouFeiFangShi);
				MiddlewareProxy.request(LOF_JJZH_FRAME_ID, 22011, getInstanceId(),
						buffer.toString());
				if (tempDialog != null) {
					tempDialog.dismiss();
				}
			}
		});

		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (tempDialog != null) {
					tempDialog.dismiss();
				}
			}
		});
		dialog.show();
	}

	/**
	 * Closes an open popup and the keyboard when the view goes to the background.
	 */
	@Override
	public void onBackground() {
		super.onBackground();
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		mSoftKeyboard.dismissKeyboard();
	}

	@Override
	public void onRemove() {
		super.onRemove();
		mSoftKeyboard.release();
		mSoftKeyboard = null;
	}

	/**
	 * Posted to the view's queue so the dialog is built and shown on the UI thread. OK sends the
	 * ZHUANHUAN_CONFIRM_ID request with a null body, and cancel only closes the dialog.
	 */
	public void showDialog(final String title, final String context, final Context mContext){
		post(new Runnable() {
			
			@Override
			public void run() {
				String okMessage = getResources().getString(R.string.button_ok);
				String cancelMessage = getResources().getString(R.string.button_cancel);
				
				final HexinDialog confirmDialog = DialogFactory.createMessageDialog(getContext(),
						title, (CharSequence) context, cancelMessage, okMessage);
				final Dialog dialog = confirmDialog;
				Button ok = (Button) dialog.findViewById(R.id.ok_btn);
				Button cancel = (Button) dialog.findViewById(R.id.cancel_btn);
				ok.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						MiddlewareProxy.request(LOF_JJZH_FRAME_ID, ZHUANHUAN_CONFIRM_ID, getInstanceId(), null);
						if (dialog != null) {
							dialog.dismiss();
						}
					}
				});
				cancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (dialog != null) {
							dialog.dismiss();
						}
					}
				});
				confirmDialog.show();
			}
		});
	}
	
	public void showRetMsgDialog(int id,String message){
		HexinDialog retmsgDialog = null;
		if(id == SHOWSECONDCONFIRMDIALOG){
			 retmsgDialog=DialogFactory.createMessageDialog(getContext(),
					 getResources().getString(com.evtanix.qrcodelib.R.string.revise_notice), (CharSequence) message, "否","是");
			 retmsgDialog.setLeftBtnClickListener(new DialogFactory.DialogClickListener(){
				@Override
				public void onClick(View arg0, Dialog arg1) {}});
			 retmsgDialog.setRightBtnClickListener(new DialogFactory.DialogClickListener(){
				@Override
				public void onClick(View arg0, Dialog arg1) {
					// Accepting resends ZHUANHUAN_CONFIRM_ID with only the reqtype line as its
					// body.
					MiddlewareProxy.request(LOF_JJZH_FRAME_ID, ZHUANHUAN_CONFIRM_ID, getInstanceId(), "reqtype=262144");
				}});
			
		}else {
			 // Every other id gets a single 确定 button that closes the prompt.
			 retmsgDialog = DialogFactory.createPromptDialogWithListener(getContext(),
					 getResources().getString(com.evtanix.qrcodelib.R.string.revise_notice), message,"确定",
					   new DialogFactory.DialogClickListener() {
						@Override
						public void onClick(View view, Dialog dialog) {
								if (dialog != null) {
									dialog.dismiss();
								}
							
						}
					}
			);
		}
		retmsgDialog.show();
	}
}
