/*
 * Shows the user's stored reserved message and lets them replace it, switching between a first
 * panel (promptLayout) and an editing panel (modifySv). After inflation, onPageFinishInflate wires
 * up the views and theme. request then either shows the message cached in the application object
 * or asks the middleware for it, and replies arrive through receive. A text reply with id 3089
 * updates the cache and the display, and any other text reply is shown in a dialog. Submitting an
 * edit builds a control string and sends it; dismissing the dialog for a reply with id 3088 clears
 * the cache and queries again.
 */
package com.evtanix.android.weituo.aqgl;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import unnamed.DataReceiver;
import unnamed.RuntimeParam;
import unnamed.InstanceRegistry;
import unnamed.DialogUtil;
import unnamed.StuffBaseStruct;

/**
 * 安全管理页面-设置预留信息
 * 
 */
public class SafetyManagementSzylxx extends LinearLayout implements
		View.OnClickListener, Component, DataReceiver {

	/**
	 * 设置预留信息frameid
	 */
	public static final int FRAME_ID = 3002;
	/**
	 * 显示当前设置信息页面id
	 */
	public static final int QUERY_PAGE_ID = 20305;
	/**
	 * 修改预留信息id
	 */
	public static final int MODIFY_PAGE_ID = 20306;

	/**
	 * 第一页显示
	 */
	public LinearLayout promptLayout;
	/**
	 * 修改layout
	 */
	public ScrollView modifySv;
	/**
	 * 第一页下一步Btn
	 */
	public Button goModifyBtn;
	/**
	 * 修改预留信息Btn
	 */
	public Button modifyBtn;
	/**
	 * 显示预留信息
	 */
	public TextView xxhxTv;
	/**
	 * 预留信息Et
	 */
	public EditText xylxxEt;

	/**
	 * 判断是否有当前保存的预留信息
	 */
	public String saftyMsg;

	public SafetyManagementSzylxx(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SafetyManagementSzylxx(Context context) {
		super(context);
	}

	/**
	 * 初始化控件
	 */
	private void init() {
		// These ids must exist in the inflated layout, otherwise findViewById returns null and the
		// setOnClickListener calls below throw.
		promptLayout = (LinearLayout) findViewById(R.id.page_weituo_szylxx_fristpage);
		modifySv = (ScrollView) findViewById(R.id.page_weituo_szylxx);
		goModifyBtn = (Button) findViewById(R.id.page_weituo_szylxx_firstpage_next);
		goModifyBtn.setOnClickListener(this);
		modifyBtn = (Button) findViewById(R.id.page_weituo_szylxx_xg);
		modifyBtn.setOnClickListener(this);
		xxhxTv = (TextView) findViewById(R.id.paget_weituo_xxhx_tv);
		xylxxEt = (EditText) findViewById(R.id.page_weituo_szylxx_xylxx);
		// Seeds saftyMsg from the application-wide cache so request can skip the middleware query
		// when a message is already known.
		saftyMsg = ((HexinApplication) getContext().getApplicationContext())
				.getSaftyMsg();

	}

	/**
	 * 初始化view主题
	 */
	private void initTheme() {
		// Colors and drawables are resolved through ThemeManager so the page follows the active
		// theme; the fields from init and three extra labels are restyled.
		int textColor = ThemeManager.getColor(getContext(),
				R.color.text_dark_color);
		int textHintColor = ThemeManager.getColor(getContext(),
				R.color.text_light_color);
		int et_drawable = ThemeManager.getDrawableRes(getContext(),
				R.drawable.jiaoyi_login_round_rectangle_bg);
		int btnDrawable = ThemeManager.getDrawableRes(getContext(),
				R.drawable.jiaoyi_btn_buy_bg);

		modifyBtn.setBackgroundResource(btnDrawable);
		goModifyBtn.setBackgroundResource(btnDrawable);

		xxhxTv.setTextColor(textColor);
		xylxxEt.setHintTextColor(textHintColor);
		xylxxEt.setBackgroundResource(et_drawable);
		xylxxEt.setTextColor(textColor);
		// 查询名字
		((TextView) findViewById(R.id.page_weituo_szylxx_ylxx))
				.setTextColor(textColor);
		// 说明
		((TextView) findViewById(R.id.page_weituo_szylxx_xylxxsm))
				.setTextColor(textColor);
		// 详情
		((TextView) findViewById(R.id.page_weituo_szylxx_xylxxxq))
				.setTextColor(textColor);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back is consumed only while the first panel is not visible, and it returns to that panel
		// instead of leaving the page; otherwise the default handling applies.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& promptLayout.getVisibility() != View.VISIBLE) {
			post(new Runnable() {

				@Override
				public void run() {
					promptLayout.setVisibility(View.VISIBLE);
					modifySv.setVisibility(View.GONE);
				}
			});
			// Returning true stops the back key from being handled any further.
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onForeground() {
		// The background is read again on every foreground, so a theme change made since the last
		// visit is applied.
		int backgroundColor = ThemeManager.getColor(getContext(),
				R.color.global_bg);
		setBackgroundColor(backgroundColor);
	}

	@Override
	public void onRemove() {

	}

	@Override
	public void onBackground() {

	}

	/**
	 * 请求当前预留信息
	 */
	public void request() {
		// A non-empty cached message is shown directly and no query is sent; null or "" falls
		// through to a middleware request with an empty parameter string.
		if (saftyMsg != null && !"".equals(saftyMsg)) {
			setSaftyMsg(saftyMsg);
			return;
		}
		MiddlewareProxy.request(FRAME_ID, QUERY_PAGE_ID, getInstanceId(), "");
	}

	/**
	 * 得到唯一标识符
	 */
	private int getInstanceId() {
		// Stays -1 when the registry is full, and the request is still sent with that value.
		int instanceId = -1;
		try {
			// A new id is allocated for this view on every call, so each request and each modify
			// send registers again.
			instanceId = InstanceRegistry.allocate(this);
		} catch (QueueFullException e) {
			e.printStackTrace();
		}
		return instanceId;
	}

	@Override
	public void receive(StuffBaseStruct arg0) {
		// Only text replies are handled; any other struct type is ignored.
		if (arg0 instanceof StuffTextStruct) {
			StuffTextStruct textStruct = (StuffTextStruct) arg0;
			handleTextStruct(textStruct);
		}
	}

	/**
	 * 处理text数据
	 */
	private void handleTextStruct(final StuffTextStruct textStruct) {
		final String caption = textStruct.getCaption();
		final String content = textStruct.getContent();
		// The id selects the branch below: 3089 carries the current message, and every other id is
		// a result to show in a dialog.
		final int id = textStruct.getId();
		// 其他结果弹框提示
		if (id != 3089) {
			post(new Runnable() {

				@Override
				public void run() {
					showDialog(id, caption, content);
				}
			});
		}
		// 返回预留信息
		else {
			((HexinApplication) getContext().getApplicationContext())
					.setSaftyMsg(content);
			// Only the application cache is written here; the saftyMsg field keeps its old value.
			setSaftyMsg(content);
		}
	}

	/**
	 * 填充预留信息
	 */
	private void setSaftyMsg(final String msg) {
		// Null or empty text leaves the display unchanged, so an empty reply never clears xxhxTv.
		if(msg != null && !"".equals(msg)){
			post(new Runnable() {

				@Override
				public void run() {
					xxhxTv.setText(msg);
				}
			});
		}
		

	}

	/**
	 * 显示alrtDialog
	 * 
	 * @param id
	 * @param caption
	 * @param content
	 */
	public void showDialog(int id, String caption, String content) {
		AlertDialog dialog = new AlertDialog.Builder(getContext())
				.setTitle(caption)
				.setMessage(content)
				.setPositiveButton(
						getContext().getResources().getString(
								R.string.button_ok),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).create();
		// Only id 3088 gets the dismiss hook; dialogs for other ids just close.
		if (id == 3088) {
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					// On dismiss the page goes back to the first panel and clears both the
					// application cache and the field. With saftyMsg now null, the request call
					// always goes to the middleware for the fresh message.
					post(new Runnable() {

						@Override
						public void run() {
							promptLayout.setVisibility(View.VISIBLE);
							modifySv.setVisibility(View.GONE);
							((HexinApplication) getContext()
									.getApplicationContext())
									.setSaftyMsg(null);
							saftyMsg = null;
							request();
						}
					});

				}
			});
		}
		dialog.show();

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.page_weituo_szylxx_firstpage_next) {
			promptLayout.setVisibility(View.GONE);
			modifySv.setVisibility(View.VISIBLE);
		} else if (id == R.id.page_weituo_szylxx_xg) {
			// A failed check shows an alert and sends nothing.
			if (!isCanModify()) {
				return;
			}
			StringBuffer sb = new StringBuffer();
			// The body is newline-separated key=value pairs: a control count, then the control's
			// id and value. Example: input abc gives
			// "ctrlcount=1\nctrlid_0=36910\nctrlvalue_0=abc".
			sb.append("ctrlcount=1\nctrlid_0=36910\n");
			sb.append("ctrlvalue_0=");
			sb.append(xylxxEt.getText().toString());
			MiddlewareProxy.request(FRAME_ID, MODIFY_PAGE_ID, getInstanceId(),
					sb.toString());
		}

	}

	/**
	 * 判断修改信息是否可以修改
	 */
	private boolean isCanModify() {
		// The checks run in order (empty, longer than 20, forbidden characters), and only the
		// first failure's alert is shown. Example: 25 characters that include # report only the
		// length error.
		if (xylxxEt == null || "".equals(xylxxEt.getText().toString())) {
			DialogUtil.showAlert(getContext(), "提示", "预留信息不能为空！");
			return false;
		}
		// Length is String.length, so 20 counts UTF-16 units: 20 Chinese characters pass and 21
		// fail.
		if (xylxxEt != null && xylxxEt.getText().toString().length() > 20) {
			DialogUtil.showAlert(getContext(), "提示", "预留信息长度不能超过20个字符！");
			return false;
		}
		if (xylxxEt != null) {
			String xxStr = xylxxEt.getText().toString();
			// Rejects #, |, *, & and the fullwidth yen sign U+FFE5 anywhere in the text.
			if (xxStr.contains("#") || xxStr.contains("|")
					|| xxStr.contains("*") || xxStr.contains("&")
					|| xxStr.contains("\uffe5")) {
				DialogUtil.showAlert(getContext(), "提示", "预留信息中含有非法字符！");
				return false;
			}
		}

		return true;
	}

	@Override
	public void parseRuntimeParam(RuntimeParam arg0) {
		
	}

	@Override
	public void lock() {
		
	}

	@Override
	public void unlock() {
		
	}

	@Override
	public int OnNotifyProcess(String arg0) {
		return 0;
	}

	/**
	 * Runs after inflation. init must come before initTheme because initTheme uses the fields that
	 * init assigns.
	 */
	@Override
	public void onPageFinishInflate(HXUIController arg0) {
		super.onFinishInflate();
		init();
		initTheme();
	}

	@Override
	public void onActivity() {
		
	}

}
