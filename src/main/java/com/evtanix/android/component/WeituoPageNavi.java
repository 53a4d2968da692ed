/*
 * A layout page that, on request(), registers with InstanceRegistry and sends a request for frame
 * 3002 and page 20305, and stops sending once a text reply has arrived. Each text reply is shown
 * through ShowDialogTask as a one-button dialog posted to the view's UI thread. On inflation the
 * page stores its application context in a static field.
 */
package com.evtanix.android.component;

import com.evtanix.middleware.data.mobile.StuffTextStruct;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.LinearLayout;

import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.plat.android.R;

import unnamed.StuffBaseStruct;
import unnamed.InstanceRegistry;
import unnamed.PageLifecycle;
import unnamed.DataReceiver;
import unnamed.RequestException;
import unnamed.RequestSender;
import unnamed.RuntimeParam;

public class WeituoPageNavi extends LinearLayout implements //
		PageLifecycle, //
		DataReceiver {
	
	public static final int FRAME_ID = 3002;
	public static final int PAGE_ID = 20305;
	/**
	 * Static, so the last inflated instance's application context stays reachable through
	 * getAppContext() after the view is gone.
	 */
	private static Context appContext;
	
	public WeituoPageNavi(Context context) {
		super(context);
	}
	
	public WeituoPageNavi(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public static Context getAppContext() {
		return appContext;
	}
	
	private void showDialogFromMessage(StuffTextStruct data) {
		String titile = data.getCaption();
		String message = data.getContent();
		showDialog(titile, message);
	}
	
	private void captureContext() {
		// The application context is stored rather than the view's own context.
		appContext = this.getContext().getApplicationContext();
	}
	
	/**
	 * Registers on every call and returns -1 if registration throws.
	 */
	private int getSessionId() {
		int retval = -1;
		try {
			retval = InstanceRegistry.register(this);
		} catch (RequestException e) {
			e.printStackTrace();
		}
		return retval;
	}
	
	/**
	 * Set by the first text reply and not reset in this class, so request() sends nothing after
	 * that.
	 */
	boolean received = false;
	
	public int OnNotifyProcess(String msg) {
		return 0;
	}
	
	@Override
	public void lock() {}
	
	@Override
	public void onActivity() {}
	
	@Override
	public void onBackground() {}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		captureContext();
	}
	
	@Override
	public void onForeground() {}
	
	@Override
	public void onPageFinishInflate() {}
	
	@Override
	public void onRemove() {}
	
	@Override
	public void parseRuntimeParam(RuntimeParam data) {}
	
	@Override
	public void receive(StuffBaseStruct data) {
		if (data instanceof StuffTextStruct) {
			showDialogFromMessage((StuffTextStruct)data);
			// Only text replies set the flag; other structs are ignored.
			received = true;
		}
	}
	
	@Override
	public void request() {
		Log.i("devlog", "weituopagenavi______request");
		if (!received) {
			RequestSender.request(FRAME_ID, PAGE_ID, getSessionId(), "");
		}
	}
	
	public void showDialog(CharSequence title, CharSequence message) {
		post(new ShowDialogTask(this, title, message));
	}
	
	@Override
	public void unlock() {}

	/**
	 * 在界面线程弹出只有确定按钮的提示框，确定即关闭
	 */
	private static class ShowDialogTask implements Runnable {
		private final WeituoPageNavi page;
		private final CharSequence title;
		private final CharSequence message;

		ShowDialogTask(WeituoPageNavi page, CharSequence title, CharSequence message) {
			this.page = page;
			this.title = title;
			this.message = message;
		}

		@Override
		public void run() {
			// Builds the dialog from the view's context; a null title or message becomes an empty
			// string.
			Context context = page.getContext();
			DialogFactory.createOneButtonDialog(context,
					title == null ? "" : title.toString(),
					message == null ? "" : message.toString(),
					context.getResources().getString(R.string.button_ok)).show();
		}
	}
}
