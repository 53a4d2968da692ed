/*
 * Micro-loan "more" page: a layout that holds a menu list and turns item taps into either a status
 * query or a jump to another frame. After inflation, onFinishInflate finds the list and makes this
 * page its item-click listener. A status query registers the page with InstanceRegistry and passes
 * that id with the request, and onRemove unregisters it. The title bar is shown or left out
 * depending on a function flag. The nested handler maps message codes to a notice dialog or a
 * frame jump.
 */
package com.evtanix.android.weituo.microloan;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.component.TitleBarViewBuilder;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.view.base.MenuListViewWeituo;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.RuntimeParam;
import unnamed.StuffBaseStruct;
import unnamed.TitleStruct;

/**
 * 微贷更多页面
 *
 */
public class WeituoMicroloanMore extends LinearLayout implements
		MenuListViewWeituo.MenuItemClickListener, Component,
		DataReceiver, View.OnClickListener, ComponentContainer {
	
	/**
	 * Stays null until onFinishInflate runs initPageComponent.
	 */
	public MenuListViewWeituo firstPageLv; //菜单列表

	/**
	 * Single-control request body. The %s is filled by String.format, so onItemClick sends the
	 * value isGetStatusNum.
	 */
	public static final String REQUEST_STR = "ctrlcount=1\r\nctrlid_0=36732\r\nctrlvalue_0=%s";
	/**
	 * Used both as the menu frameId that starts the status query and as the handler message code
	 * that shows the dialog.
	 */
	public static final int SHOW_NOTICE_DIALOG = 1;
	public static final int PAGE_JUMP = 2;
	public static final int QUERY_STATUS_PAGE_ID = 21525;

	public WeituoMicroloanMore(Context context) {
		super(context);
	}

	public WeituoMicroloanMore(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public int OnNotifyProcess(String arg0) {
		return 0;
	}

	@Override
	public void onRemove() {
		InstanceRegistry.unregister(this);
	}

	@Override
	public void onBackground() {

	}

	@Override
	public void onForeground() {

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

	@Override
	public void parseRuntimeParam(RuntimeParam param) {

	}

	@Override
	public void onPageFinishInflate(HXUIController arg0) {

	}

	/**
	 * initPageComponent:(初始化页面控件). <br/>
	 * 
	 */
	public void initPageComponent() {
		// The layout must hold a MenuListViewWeituo under this id. Otherwise the cast fails, or
		// the next line hits null.
		firstPageLv = (MenuListViewWeituo) findViewById(R.id.xed_firstpage_lv);
		firstPageLv.setIMenuOnItemClick(this);
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		// Runs here because findViewById only sees child views once inflation is done.
		initPageComponent();
	}

	/**
	 * Registers this page again on each call. Returns -1 if the registry queue is full.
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
	public void receive(StuffBaseStruct structBase) {

	}

	@Override
	public TitleStruct getTitleStruct() {
		TitleStruct titleStruct = null;
		// The title is built only when the flag's value is 0. Any other value returns null, so no
		// middle title view is set.
		boolean showTitle = (MiddlewareProxy.getFunctionManager().getFunctionValue(
				"microloan_title_transform_by_pagenavi", 0) == 0);
		if (showTitle) {
			titleStruct = new TitleStruct();
			String title = getContext().getResources().getString(R.string.micro_loan_title);
			TextView titleView = TitleBarViewBuilder.createTitleTextView(getContext(), title);
			titleStruct.setMiddleView(titleView);
		}
		return titleStruct;
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public boolean onItemClick(MenuListViewWeituo.MenuItemData menuItemData) {		
		// The item's frameId selects the branch.
		int functionId = menuItemData.frameId; // 转向的分支id
		if (functionId == SHOW_NOTICE_DIALOG){
			// Sends the status query, tagged with the id from getInstanceId.
			MiddlewareProxy.request(2601, 
					QUERY_STATUS_PAGE_ID, getInstanceId(), 
					String.format(REQUEST_STR, "isGetStatusNum"));
		}else {
			// By default the jump targets functionId itself. Example: 2000 goes to frame 3464 with
			// param 3465, 3466 goes to 3464 with param 3466, and 1000 to 1002 go to 3415 with the
			// param still equal to the id.
			EQGotoFrameAction action = new EQGotoFrameAction(0, functionId);
			RuntimeParam param = new EQGotoParam(5, Integer.valueOf(functionId).intValue()); // 参数为id的类型
		
			if (functionId == 1000 || functionId == 1001 || functionId == 1002) { 
				action.setGotoFrameId(3415);
			} else if (functionId == 2000) {
				param.setValue(3465);
				action.setGotoFrameId(3464);
			} else if (functionId == 3466) {
				param.setValue(3466);
				action.setGotoFrameId(3464);
			}
			action.setParam(param); 
			MiddlewareProxy.executorAction(action); // 需要执行动作
		}
		return true;
	}

	@Override
	public void request() {
	}

	public class MicroLoanQueryHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			// Messages with a null obj are ignored. For PAGE_JUMP, obj's text must parse as an int
			// frame id, or parseInt throws.
			int msgId = msg.what;
			switch (msgId) {
			case SHOW_NOTICE_DIALOG:
				Object obj = msg.obj;
				if (null != obj) {
    			     showRetMsgDialog(obj.toString()); 
				}
				break;
			case PAGE_JUMP:
				Object obj1 = msg.obj;
				if (null != obj1) {
					EQGotoFrameAction action = new EQGotoFrameAction(
							0,
							Integer.parseInt(obj1.toString()));
					MiddlewareProxy.executorAction(action);
				}
			default:
				break;
			}
		}
	}

	/**
	 * The confirm button has a null listener, so tapping it only dismisses the dialog.
	 */
	public void showRetMsgDialog(String retMsg) {
		new AlertDialog.Builder(getContext())
		.setTitle(getResources().getString(com.evtanix.qrcodelib.R.string.revise_notice))
		.setMessage(retMsg)
		.setPositiveButton("确定", null)
		.create().show();
	}

	@Override
	public boolean onMenuItemSelected(MenuItem menuItem) {
		return false;
	}

	/**
	 * Pairs a display label with an integer code.
	 */
	public class MenuEntry {
		public String label;
		public int code;

		public MenuEntry(String l, int c) {
			label = l;
			code = c;
		}
	}

	@Override
	public void onComponentContainerForeground() {

	}

	@Override
	public void onComponentContainerBackground() {

	}

	@Override
	public void onComponentContainerRemove() {

	}

	@Override
	public boolean getBottomVisiable() {
		// Always reports that the bottom bar is not visible.
		return false;
	}

}
