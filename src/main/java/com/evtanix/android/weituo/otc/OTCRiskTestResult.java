/*
 * Requests the client's OTC risk-assessment record, shows the result text, and raises an alert
 * when there is no result or it has expired. onFinishInflate runs init to wire the buttons, and
 * parseRuntimeParam may store a table that is later passed on to other pages. request() registers
 * this view for an instance id and sends the query. receive() reads the reply, works out the
 * assessment's age when needed, and then posts the UI update. The back and next buttons, and the
 * alert's confirm button, each navigate to another frame.
 */
package com.evtanix.android.weituo.otc;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.view.adapter.MTableAdapter;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.plat.android.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.PageNavigator;
import unnamed.RuntimeParam;
import unnamed.StuffBaseStruct;
import unnamed.TitleStruct;

public class OTCRiskTestResult extends LinearLayout implements Component, DataReceiver, View.OnClickListener,ComponentContainer {
	/**
	 * Frame id sent with the query in request().
	 */
	public static final int FRAME_ID = 2642; // OTC风险测试结果
	public Button back, next;
	public TextView jieguo;
	public int instanceid;
	public final int KFSJJ_PAGE_ID = 2037;  // 开放式基金的页面id
	public static final int HANDLER_UPDATE_WEBVIEW = 1;
	public static final int HANDLER_LOGIN_FIRST = HANDLER_UPDATE_WEBVIEW + 1;
	public static final int HANDLER_LOAD_URL = HANDLER_LOGIN_FIRST + 1;
	
	/**
	 * Day limit that qx is compared with in receive(). It only applies when the reply carries no
	 * validity flag.
	 */
	public double timeDate;
	// 距风险测试日期的天数
	public double qx;
	
	/**
	 * Set only by parseRuntimeParam for value type 6. It is forwarded to every page this view
	 * navigates to, and it decides which frame the next button opens.
	 */
	public MTableAdapter.TableStruct mTable;

	/**
	 * Registers this view on every call. If the registry is full, it prints the trace and returns
	 * -1, so the request still goes out with id -1.
	 */
	private int getInstanceId() {
		instanceid = -1;
		try {
			instanceid = InstanceRegistry.register(this);
		} catch (QueueFullException e) {
			e.printStackTrace();
		}
		return instanceid;
	}

	public OTCRiskTestResult(Context context, AttributeSet attrs) {
		super(context,attrs);
	}

	public OTCRiskTestResult(Context context) {
		super(context);
	}

	private void init(){
		back = (Button) findViewById(R.id.btnFh);
		back.setOnClickListener(this);
		next = (Button) findViewById(R.id.btnAgree);
		next.setOnClickListener(this);

		jieguo = (TextView) findViewById(R.id.fengxian_jieguo);
		
		//没有风险测试页面 没有下一步按钮
		if(mTable == null){
			// This checks mTable once, at inflate time. Nothing in this class makes the button
			// visible again.
			next.setVisibility(View.GONE);
		}

	}



	/**
	 * 计算给定日期距离现在的天数
	 *
	 * @return 差值多少天
	 */
	public long differencDate(String pastDate){
		// Formats today and parses it back, so both dates sit at midnight and the difference
		// counts whole days. For example, a test date three days ago gives 259,200,000 ms /
		// 86,400,000 = 3. If the date cannot be parsed, the method returns 0.
		SimpleDateFormat formate = new SimpleDateFormat("yyyyMMdd");
		Date nowDate = null;
		Date str_Date = null;
		long differencDay = 0;
		try {
			nowDate = formate.parse(formate.format(new Date()));
			str_Date = formate.parse(pastDate.replaceAll("\n","")); //过滤掉返回的换行
			differencDay = (nowDate.getTime() - str_Date.getTime()) / (1000 * 60 * 60 * 24);

		} catch (ParseException e) {
			e.printStackTrace();
		}
		return differencDay;
	}


	private void showAlert(String mesg) {
		// A null or empty message shows no dialog.
		if(mesg == null || "".equals(mesg)){
			return ;
		}
		// Confirming goes to frame 3652 with mTable as a type-6 parameter, the same target the
		// back button uses.
		HexinDialog toLogin = DialogFactory.createSingleButtonDialog(getContext(), "提示！", mesg, "确定", new DialogFactory.DialogClickListener() {
			@Override
			public void onClick(View v, Dialog dialog) {

				//处理跳转
				PageNavigator.gotoPage(3652, new EQGotoParam(6, mTable));
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});
		toLogin.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) {
			}
		});
		toLogin.show();
	}

	public void gotoProtocolSign(int frameId, Object param) {
		// The goto-frame action carries the parameter with value type 6, the type
		// parseRuntimeParam accepts.
		EQAction action = new EQGotoFrameAction(0, frameId);
		action.setParam(new EQGotoParam(6, param));
		MiddlewareProxy.executorAction(action);
	}


	@Override
	public void onRemove() {
		// Releases the instance id taken in getInstanceId.
		InstanceRegistry.unregister(this);
	}

	@Override
	public void parseRuntimeParam(RuntimeParam arg0) {

		// Values of any other type are ignored. The cast assumes that type 6 always holds a
		// TableStruct.
		if (arg0.getValueType() == 6) {
			mTable = (MTableAdapter.TableStruct) arg0.getValue();

		}
	}

	@Override
	public void receive(StuffBaseStruct stuffbasestruct) {
		StuffCtrlStruct ctrl = (StuffCtrlStruct)stuffbasestruct;
		final String resultText = ctrl.getCtrlContent(37001);//风险测试结果
		String startDate = ctrl.getCtrlContent(37002);//风险测试日期
		final String validFlag =  ctrl.getCtrlContent(37003);//是否超过有效期
		// Age is computed only when the server sends no validity flag; otherwise the flag alone
		// decides expiry.
		if (validFlag == null){

			if (startDate != null) {
				try {
					qx = differencDate(startDate);

				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
		}

		//更新界面
		post(new Runnable() {
			@Override
			public void run() {
				// Runs through post so that the view updates happen on the view's UI thread. A
				// missing result clears the text and prompts the user to take the test.
				if (resultText == null || resultText.equals("")){
					jieguo.setText("");
					//提示没有做风险测试或风险测试结果
					showAlert("您还没有OTC相关风险测评级别信息，请先做风险承受能力测试！");
				}else{
					jieguo.setText(resultText);

					//风险测试已经过期
					if ("1".equals(validFlag) || (validFlag == null && qx > timeDate )){
						// Expired when the flag is "1", or when there is no flag and the age
						// exceeds timeDate. For example, no flag, a test 40 days old and timeDate
						// 30 give the alert.
						showAlert("您的OTC风险测评已过期，请重新测试。");
					}


				}
			}


		});

	}

	@Override
	public void request() {
		MiddlewareProxy.request(FRAME_ID, 22283,getInstanceId(), "");
	}

	public void requestRiskInfo(String s) {
	}



	@Override
	public void lock() {
		
	}

	@Override
	public void unlock() {
	}

	@Override
	public boolean getBottomVisiable() {
		return false;
	}

	@Override
	public TitleStruct getTitleStruct() {
		return null;
	}

	@Override
	public void onActivity() {
	}

	@Override
	public void onForeground() {
	}

	@Override
	public boolean onMenuItemSelected(MenuItem item) {
		return false;
	}

	@Override
	public void onBackground() {
	}

	@Override
	public int OnNotifyProcess(String arg0) {
		return 0;
	}

	@Override
	public void onClick(View v) {

		// Back always opens frame 3652. Next opens 3649 with the table when there is one, and
		// otherwise 3641 with an empty string.
		if (v == back) {
			//处理跳转
			gotoProtocolSign(3652, mTable);

		} else if (v == next) { // 签订协议
			if (mTable != null){
				gotoProtocolSign(3649, mTable);
			}else{
				gotoProtocolSign(3641, "");
			}

		}

	}

	@Override
	public void onFinishInflate() {
		// Looks up the child views before the superclass finishes inflating.
		init();
		super.onFinishInflate();
	}

	@Override
	public void onComponentContainerBackground() {
	}

	@Override
	public void onComponentContainerForeground() {
	}

	@Override
	public void onPageFinishInflate(HXUIController arg0) {
	}

	@Override
	public void onComponentContainerRemove() {
	}

}
