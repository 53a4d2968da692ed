/*
 * Shows today's entrusts for batch ordering as a list and drives a two-step cancel flow. A tapped
 * row sends an index request, and the all-cancel button asks the server what can be cancelled.
 * Replies come into receive. A control reply becomes a no-data tip or an all-cancel confirm
 * dialog. A text reply becomes a per-order confirm dialog, a success tip plus list refresh, or a
 * plain result tip. Every dialog is shown through MyHandler, which is created in
 * onPageFinishInflate, so replies must not arrive before then; onBackground and onRemove dismiss
 * the tracked mDialog.
 */
package com.evtanix.android.weituo.plxd;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.android.weituo.component.TodayWeituo;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import unnamed.StuffBaseStruct;
import unnamed.TitleStruct;

public class BatchOrderTodayEntrust extends TodayWeituo implements AdapterView.OnItemClickListener {

	/**
	 * Page ids sent with requests: PAGEID1 loads and refreshes the list, PAGEID2 carries a row
	 * tap, and WEITUOCONFIRMPAGEID carries the user's confirmation of a single cancel.
	 */
	public static final int PAGEID1 = 20510;
	public static final int PAGEID2 = 20511;
	public static final int WEITUOCONFIRMPAGEID = 20512;
	
	/**
	 * The button first queries with ALL_CANCEL_PAGEID_DIALOG; ALL_CANCEL_PAGEID is sent only after
	 * the user accepts the all-cancel dialog.
	 */
	public static final int ALL_CANCEL_PAGEID = 22303;
	public static final int ALL_CANCEL_PAGEID_DIALOG = 22304;
	
	public Button allcancelBtn;
	public Handler myhandler;
	
	/**
	 * Debounce window in milliseconds; lastTime is static, so every instance shares one click
	 * clock.
	 */
	public static final int INTERVAL = 700;
	public static long lastTime = 0;
	/**
	 * Message codes dispatched by MyHandler.
	 */
	public static final int CREATE_DIALOG_NODATA = 1;
	public static final int CREATE_DIALOG_DATA = 2;
	public static final int CREATE_FINAL_RESULT = 3;
	public static final int CONFIRM_DIALOG = 4;
	public static final int CONFIRM_SUC_DIALOG = 5;
	
	public HexinDialog mDialog;
	
    public BatchOrderTodayEntrust(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public BatchOrderTodayEntrust(Context context){
    	super(context);
    }
    
    @Override
	public boolean getBottomVisiable() {
    	return false;
    }
    
    
    @Override
    public void initTheme() {
    	super.initTheme();
    	// The button routes to this view's onClick, which sends the all-cancel query.
    	allcancelBtn = (Button) findViewById(R.id.allcancel_button);
    	allcancelBtn.setTextColor(getResources().getColorStateList(com.obrito.module.anychat.R.color.white));
    	allcancelBtn.setBackgroundResource(R.drawable.apply_disable);
    	allcancelBtn.setOnClickListener(this);
    }
    
    @Override
	public TitleStruct getTitleStruct() {
    	return null;
    }
    
    @Override
	public void onFinishInflate() {
    	super.onFinishInflate();
    	// Row taps go to onItemClick instead of any parent handling.
    	listView.setOnItemClickListener(this);
    }
    
    @Override
	public void request() {
		MiddlewareProxy.addRequestToBuffer(2610, PAGEID1, getInstanceId(),
				null);
		
	}

    @Override
	public void onPageFinishInflate(HXUIController hxui) {
    	super.onPageFinishInflate(hxui);
    	// receive calls myhandler without a null check, so it depends on this having run first.
    	myhandler = new MyHandler();
    }

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int index, long arg3) {
		// Taps within INTERVAL of the last accepted tap are dropped.
		if(!isfastClick()){
			localRequest(index);
		}
		
	}
	
	@Override
	public void receive(StuffBaseStruct stuffBaseStruct) {
		if(stuffBaseStruct == null) return;
		if (stuffBaseStruct instanceof StuffCtrlStruct){
			StuffCtrlStruct struct = (StuffCtrlStruct)stuffBaseStruct;
			handleCtrlStruct(struct);
		}else if (stuffBaseStruct instanceof StuffTextStruct){
			StuffTextStruct structTxt = (StuffTextStruct) stuffBaseStruct;
			Message msg = Message.obtain();
			// Id 3024 passes the whole struct because showAlertDialog reads and null-checks the
			// content itself.
			if (structTxt.getId() == 3024){
				msg.what = CONFIRM_DIALOG;
				msg.obj = structTxt;

			} else if(structTxt.getId() == 3008){
				msg.what = CONFIRM_SUC_DIALOG;
				msg.obj = structTxt.getContent();
				
			}else{
				msg.what = CREATE_FINAL_RESULT;
				msg.obj = structTxt.getContent();
			}
			myhandler.sendMessage(msg);
			return;
		}
		// Every other struct type falls through to the parent's list handling.
		super.receive(stuffBaseStruct);
	}
	
	private void handleCtrlStruct(StuffCtrlStruct struct){
		// A null field ends handling silently; "0" after trimming means there is nothing to
		// cancel, and any other text is shown in the confirm dialog.
		String content = struct.getCtrlContent(36844);
		if (content == null) return;
		Message msg;
		if("0".equals(content.trim())){//结果为0，即没有请求的数据
			myhandler.sendEmptyMessage(CREATE_DIALOG_NODATA);
		}else{//该值不为0的情况
			msg = Message.obtain();
			msg.what = CREATE_DIALOG_DATA;
			msg.obj = content;
			myhandler.sendMessage(msg);
		}
		
	}
	
	public void localRequest(int index){
		StringBuilder str = new StringBuilder();
		// The body is CRLF-separated key=value lines; for index 3 it ends
		// "ctrlcount=1\r\nindex=3\r\n".
		str.append("reqtype=196608\r\nkeydown=ok\r\nctrlcount=1\r\nindex=");
		str.append(index);
		str.append("\r\n");
		MiddlewareProxy.request(2683, PAGEID2,
				getInstanceId(), str.toString());
 	}
	
	private void confirmRequest(){
		MiddlewareProxy.request(2683, WEITUOCONFIRMPAGEID, getInstanceId(), "reqctrl=4630");
	}
	
	private void createConfirmDialog(String str){
		String ok = getResources().getString(R.string.button_ok);
		String cancel =  getResources().getString(R.string.button_cancel);
		
		// The layout's root must be a BatchOrderWeituoDialogView or this cast throws.
		BatchOrderWeituoDialogView view = (BatchOrderWeituoDialogView) LayoutInflater.from(getContext()).inflate(R.layout.batch_order_weituo_dialog_layout_cd, null);
		view.init(getContext(), str.trim());
	final Dialog dialog = DialogFactory.createViewDialog(getContext(), "全部撤单确认", view, cancel, ok,true);
	
	((Button) dialog.findViewById(R.id.ok_btn)).setOnClickListener(new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// This dialog is local rather than kept in mDialog, so onBackground and onRemove do
			// not dismiss it.
			MiddlewareProxy.request(2610, ALL_CANCEL_PAGEID, getInstanceId(), null);
			dialog.dismiss();
		}
	});
	((Button) dialog.findViewById(R.id.cancel_btn)).setOnClickListener(new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			dialog.dismiss();
		}
	});
	dialog.show();
		
	}

	private void requestForAllcancel() {//全部撤单的请求
		MiddlewareProxy.request(2610, ALL_CANCEL_PAGEID_DIALOG, getInstanceId(), null);
		
	}

	private void showAlertDialog(StuffTextStruct struct) {
		if(struct == null) return;
		String content = struct.getContent();
		if(content == null) return;
		String ok = getResources().getString(R.string.label_ok_key);
		String cancel =  getResources().getString(R.string.button_cancel);
			// mDialog is kept in a field so onBackground and onRemove can dismiss it; an older
			// dialog is dismissed before a newer one replaces it.
			if(mDialog != null && mDialog.isShowing()){
				mDialog.dismiss();
			}
			// The button text comes from label_ok_key, unlike the other dialogs, which use
			// button_ok.
			mDialog = DialogFactory.createMessageDialog(getContext(), "撤单确认", (CharSequence)content, cancel, ok);// 弹出对话框
			((Button) mDialog.findViewById(R.id.ok_btn)).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The null check skips the confirm if mDialog was cleared by onBackground or
				// onRemove while the dialog was still on screen.
				if(mDialog != null){
					confirmRequest();
					mDialog.dismiss();
					
				}
				
				
			}
		});
			((Button) mDialog.findViewById(R.id.cancel_btn)).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if(mDialog != null){
						mDialog.dismiss();
					}
				}
			});
		mDialog.show();
				
	}
	
	private void showTipDialog(final String title, final String msg) {
    	String ok = getResources().getString(R.string.button_ok);
        // A null title or message is shown as an empty string.
        final Dialog dialog = DialogFactory.createSimpleDialog(getContext(), title == null?"":title.toString(), msg == null?"":msg.toString(), ok);
        ((Button) dialog.findViewById(R.id.ok_btn)).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                	dialog.dismiss();
                 }
            }
		 });
        dialog.show();
      }
	
	/**
	 * A tap counts as fast only when 0 < elapsed < 700 ms, and lastTime moves only on accepted
	 * taps. With lastTime at 1000, a tap at 1500 is dropped and one at 1800 is accepted; a clock
	 * going backwards gives elapsed <= 0, so that tap is accepted.
	 */
	private Boolean isfastClick(){
		long currentTime = System.currentTimeMillis();
		long clearLong = currentTime - lastTime;
		  if(0 < clearLong && clearLong < INTERVAL){
			 return true;
		  }
		  else{
			lastTime = currentTime;
		    return false;
		  }
		}
	
	@Override
	public void sortByDealTimeDescend() {
		// The parent's time sort runs only when the setting "plxd_cd_is_sort" is 0 or absent,
		// since its default is 0.
		if(MiddlewareProxy.getFunctionManager().getInt("plxd_cd_is_sort", 0) == 0)
		{
			super.sortByDealTimeDescend();
		}
		
	}
	
	@Override
	public void onBackground() {
		super.onBackground();
		// Clearing the field makes the dialog's button handlers skip their work if they fire
		// later.
		if(mDialog != null && mDialog.isShowing()){
			mDialog.dismiss();
			mDialog = null;
		}
	}
	@Override
    public void onClick(View v) {
        super.onClick(v);
        // super.onClick runs first for the parent's buttons, and the all-cancel button is matched
        // by reference.
        if(v == allcancelBtn){
       	 requestForAllcancel();//如需添加全部撤单的时间间隔防止连击的话调用isfastClick().
        }
    }
	@Override
	public void onRemove() {
		super.onRemove();
		if(mDialog != null && mDialog.isShowing()){
			mDialog.dismiss();
			mDialog = null;
		}
	}
	
	public class MyHandler extends Handler{
		 @Override
        public void dispatchMessage(Message msg) {
        	int what = msg.what;
        	switch (what) {
        	case CREATE_DIALOG_NODATA:
        		showTipDialog(getResources().getString(R.string.notice), "暂无可撤委托");
        		break;
        	case CREATE_DIALOG_DATA:
        		createConfirmDialog((String)msg.obj);
        		break;
        	case CREATE_FINAL_RESULT:
        		showTipDialog(getResources().getString(R.string.notice), (String)msg.obj);
        		
        		break;
        	case CONFIRM_DIALOG:
        		showAlertDialog((StuffTextStruct)msg.obj);
        		break;
        	case CONFIRM_SUC_DIALOG:
        		showTipDialog(getResources().getString(R.string.notice), (String)msg.obj);
        		// After the success tip, the list is reloaded under PAGEID1 so that the cancelled
        		// orders drop out.
        		MiddlewareProxy.request(2610, PAGEID1,getInstanceId(), null,true,false);//又自动刷新，并弹出对话框
				break;
			default:
				break;
			}
        }
	}


}
