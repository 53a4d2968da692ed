/*
 * Shows the logged-in user's credit quota: available, used and estimated financeable amounts.
 * onFinishInflate creates MyHandler, looks up the three value TextViews and applies theme
 * resources. request first checks the login state. When logged out, it posts a login toast and
 * jumps to frame 2602. When logged in, it sends a query with no body. receive routes table replies
 * to handleTableData and non-empty text replies to an error dialog. Both pass through MyHandler,
 * so every view change runs on the handler's thread. The handler must exist before request or
 * receive run, because neither checks it for null.
 */
package com.evtanix.android.weituo.microloan;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import unnamed.AppContext;
import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.RuntimeParam;
import unnamed.StuffBaseStruct;
import unnamed.TitleStruct;
import unnamed.ToastUtil;

public class MicroLoanEdxxQuery extends LinearLayout implements DataReceiver, Component, ComponentContainer {
	public static final int EDXX_PAGEID = 21844;//额度信息页面id
	public static final int EDXX_FRAMEID = 2652;//额度信息功能号
	public static final int HANDLER_LOGIN_FIRST = 1;//请先登录
	public static final int HANDLER_UPDATE_DATA = 2;//更新ui
	public static final int HANDLER_ERROR_TIP = 3;//错误提示

	/**
	 * Created in init during onFinishInflate and bound to that thread's Looper.
	 */
	public MyHandler handler;
	public TextView canuse;//可用额度
	public TextView used;//已用额度
	public TextView max;//预估可融金额

	@Override
	public int OnNotifyProcess(final String action) {
		return 0;
	}

	@Override
	public void onActivity() {

	}

	@Override
	public void onBackground() {
	}

	@Override
	public void onComponentContainerBackground() {
	}

	@Override
	public void onComponentContainerForeground() {
	}

	@Override
	public void onComponentContainerRemove() {

	}

	@Override
	public void onForeground() {
	}

	@Override
	public void parseRuntimeParam(RuntimeParam runtimeParam) {

	}

	@Override
	public void receive(StuffBaseStruct stuffBaseStruct) {
		// Null replies and types other than table or text are ignored.
		if (stuffBaseStruct != null) {
			if (stuffBaseStruct instanceof StuffTableStruct) {
				Message msg = Message.obtain();
				msg.what = HANDLER_UPDATE_DATA;
				msg.obj = stuffBaseStruct;
				handler.sendMessage(msg);
			}else if(stuffBaseStruct instanceof StuffTextStruct) {
				StuffTextStruct textStruct = (StuffTextStruct)stuffBaseStruct;
				// Null or empty text content produces no dialog.
				if (textStruct.getContent() != null && !"".equals(textStruct.getContent())) {
					Message errMsg = Message.obtain();
					errMsg.what = HANDLER_ERROR_TIP;
					errMsg.obj = textStruct.getContent();
					handler.sendMessage(errMsg);
				}
			}
		}
	}

	public MicroLoanEdxxQuery(Context context) {
		super(context);
	}

	public MicroLoanEdxxQuery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Each call registers this view again so the reply can find receive; a full registry queue is
	 * only logged, and -1 is returned.
	 */
	private int getInstanceId() {
		int instanceId = -1;
		try {
			instanceId = InstanceRegistry.register(this);
		} catch (QueueFullException e) {
			e.printStackTrace();
		}
		return instanceId;
	}

	@Override
	public void onFinishInflate() {
		// The child views exist only after the inflate finishes, so init and initTheme must follow
		// the super call.
		super.onFinishInflate();
		init();
		initTheme();
	}

	@Override
	public void onRemove() {
		// After unregistering, no further replies reach receive.
		InstanceRegistry.unregister(this);
	}

	/**
	 * 请求额度信息，未登录时先跳转登录
	 */
	@Override
	public void request() {
		// The login check comes first, so a logged-out user never sends the quota query.
		if (!AppContext.getInstance().getRuntimeDataManager().isLoginState()) {
			gotoWeituoLoginFirst();
			return;
		}
		// The null body means the query carries no parameters; the frame and page ids alone select
		// it.
		MiddlewareProxy.request(EDXX_FRAMEID, EDXX_PAGEID, getInstanceId(), null);
	}

	/**
	 * 未登录时提示先登录，并跳转到登录页
	 */
	private void gotoWeituoLoginFirst() {
		// The toast goes through the handler, while the frame jump is run as an action with
		// setRuningInUIThread(false).
		Message msg = Message.obtain();
		msg.what = HANDLER_LOGIN_FIRST;
		handler.sendMessage(msg);
		EQGotoFrameAction ac = new EQGotoFrameAction(0, 2602);
		ac.setRuningInUIThread(false);
		MiddlewareProxy.executorAction(ac);
	}

	private void init() {
		handler = new MyHandler();
		canuse = (TextView) findViewById(R.id.canuse);
		used = (TextView) findViewById(R.id.used);
		max = (TextView) findViewById(R.id.max);
	}

	private void initTheme() {
		// All backgrounds and colors come from ThemeManager, so the page follows the active theme.
		setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.global_bg));
		int textDarkColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
		int dividerColor = ThemeManager.getColor(getContext(), R.color.list_divide_color);

		((LinearLayout)findViewById(R.id.weituo_microloan_edxx_query_canuse_layout)).setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_firstpage_menu_bg_color));
		((LinearLayout)findViewById(R.id.weituo_microloan_edxx_query_used_layoout)).setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_firstpage_menu_bg_color));
		((LinearLayout)findViewById(R.id.weituo_microloan_edxx_query_max_layout)).setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_firstpage_menu_bg_color));

		View line1 = findViewById(R.id.edxx_query_line);
		View line2 = findViewById(R.id.edxx_query_line1);
		line1.setBackgroundColor(dividerColor);
		line2.setBackgroundColor(dividerColor);
		((TextView) findViewById(R.id.weituo_microloan_edxx_query_canuse_tv)).setTextColor(textDarkColor);
		((TextView) findViewById(R.id.weituo_microloan_edxx_query_used_tv)).setTextColor(textDarkColor);
		((TextView) findViewById(R.id.weituo_microloan_edxx_query_max_tv)).setTextColor(textDarkColor);
	}

	public void handleTableData(StuffTableStruct stuffTableStruct) {
		// Each column is checked for null and for an empty array before element 0 is read. A
		// missing column leaves the previous text in place. For example, getData(3676) returning
		// {"5000.00"} sets canuse to "5000.00".
		if (stuffTableStruct.getData(3676) != null && stuffTableStruct.getData(3676).length > 0) {//可用
			String[] data = stuffTableStruct.getData(3676);
			canuse.setText(data[0]);
		}
		if (stuffTableStruct.getData(3677) != null && stuffTableStruct.getData(3677).length > 0) {//已用
			String[] data = stuffTableStruct.getData(3677);
			used.setText(data[0]);
		}
		if (stuffTableStruct.getData(3723) != null && stuffTableStruct.getData(3723).length > 0) {//预估可融金额
			String[] data = stuffTableStruct.getData(3723);
			max.setText(data[0]);
		}
	}

	public class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case HANDLER_UPDATE_DATA:
					// The table reply travels in msg.obj and is only cast here, on the handler's
					// thread.
					handleTableData((StuffTableStruct)msg.obj);
					break;
				case HANDLER_LOGIN_FIRST:
					// The 4000 and 1 arguments are passed to ToastUtil as they stand.
					ToastUtil.makeText(getContext(), getContext().getResources().getString(R.string.login_first), 4000, 1).show();
					break;
				case HANDLER_ERROR_TIP:
					// The text reply content arrives as msg.obj and is turned into the dialog body
					// with toString.
					showRetMsgDialog(msg.obj.toString());
					break;
			}
		}
	}

	/**
	 * 请求错误时提示弹框
	 */
	public void showRetMsgDialog(String msg) {
		// The title comes from a string resource in the qrcodelib R class, and the single button
		// label is fixed.
		DialogFactory.createNoticeDialog(getContext(), getResources().getString(com.evtanix.qrcodelib.R.string.revise_notice), msg, "确定").show();
	}

	@Override
	public TitleStruct getTitleStruct() {
		// Returning null supplies no title structure of its own.
		return null;
	}

	@Override
	public void onPageFinishInflate(HXUIController hxuiController) {

	}

	@Override
	public void lock() {

	}

	@Override
	public boolean getBottomVisiable() {
		// Reports the bottom bar as hidden for this page.
		return false;
	}

	@Override
	public boolean onMenuItemSelected(MenuItem menuItem) {
		// No menu item is handled here; false is returned for every item.
		return false;
	}

	@Override
	public void unlock() {

	}
}
