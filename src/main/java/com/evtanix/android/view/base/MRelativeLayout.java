/*
 * A RelativeLayout base for data pages that request through MiddlewareProxy under an
 * InstanceRegistry id. receive wraps each typed reply in a Message for mHandler, and MyHandler
 * dispatches it to overridable hooks. When inflation finishes, the view applies the themed
 * background and then calls the subclass's initRequest. onRemove unregisters the view and clears
 * queued messages.
 */
package com.evtanix.android.view.base;

import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffResourceStruct;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.PageRequester;
import unnamed.RuntimeParam;
import unnamed.StuffBaseStruct;
import unnamed.ToastUtil;

import android.os.Handler;

/**
 * 自定义View  继承此类必须实现initRequest方法
 */
public abstract class MRelativeLayout extends RelativeLayout implements DataReceiver,Component,PageRequester {
	
	/**
	 * The what codes MyHandler switches on; receive posts 1, 2, 3 and 5, and code 4 shows the
	 * login toast when someone posts it.
	 */
	public static final int HANDLE_TABLE_DATA = 1;//处理表格返回数据
	public static final int HANDLE_CTRL_DATA = 2;//处理控制类型返回数据
	public static final int HANDLE_TEXT_DATA = 3;//处理文字信息类型返回数据
	public static final int HANDLER_LOGIN_FIRST = 4;//登陆
	public static final int HANDLE_RESOURCE_DATA = 5;//资源类型数据
	
	/**
	 * request() stays silent while either id is -1, and PAGE_ID starts at -1, so a subclass has to
	 * set it.
	 */
	public int FRAME_ID = 3640; 
	public int PAGE_ID = -1; 
	public String Default_Request = "";
	
	/**
	 * This handler runs on the Looper of the thread that constructs the view, and all reply hooks
	 * run on that thread.
	 */
	public MyHandler mHandler = new MyHandler();

	public MRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		// Passes defStyle through so a style given by the caller is applied by RelativeLayout.
		super(context, attrs, defStyle);
	}

	/**
	 * Each call registers the view anew; a full registry prints the exception and gives -1.
	 */
	public int getInstanceId(){
		int instanceId = -1;
		try {
			instanceId = InstanceRegistry.register(this);
		} catch (QueueFullException e) {
			e.printStackTrace();
		}
		return instanceId;
	}
	
	@Override
	public void onForeground() {
		
	}

	@Override
	public void onBackground() {
	}

	@Override
	public void onRemove() {
		InstanceRegistry.unregister(this);
		// null clears every queued message, so replies waiting in the queue are discarded instead
		// of reaching the hooks.
		mHandler.removeCallbacksAndMessages(null);
	}

	@Override
	public void receive(StuffBaseStruct stuff) {
		// Replies are queued on mHandler rather than handled immediately; unknown struct types are
		// ignored.
		if (stuff instanceof StuffTableStruct) {
			final StuffTableStruct stuffTableStruct = (StuffTableStruct) stuff;
			Message msg = Message.obtain();
			msg.what = HANDLE_TABLE_DATA;
			msg.obj = stuffTableStruct;
			mHandler.sendMessage(msg);
		}else if(stuff instanceof StuffCtrlStruct){
			Message msg = Message.obtain();
			msg.what = HANDLE_CTRL_DATA;
			msg.obj = stuff;
			mHandler.sendMessage(msg);
		}else if(stuff instanceof StuffTextStruct){
			Message msg = Message.obtain();
			msg.what = HANDLE_TEXT_DATA;
			msg.obj = stuff;
			mHandler.sendMessage(msg);
		}else if (stuff instanceof StuffResourceStruct) {//资源类型数据
			Message msg = Message.obtain();
			msg.what = HANDLE_RESOURCE_DATA;
			msg.obj = stuff;
			mHandler.sendMessage(msg);
		}
	}
	
	@Override
	public void lock() {
	}

	@Override
	public void unlock() {
	}
	
	@Override
	public int OnNotifyProcess(String actionID) {
		return 0;
	}

	public abstract void initRequest();
	
	@Override
	public void request() {
		if(FRAME_ID != -1 && PAGE_ID != -1) {
			request0(Default_Request);
		}
	}
	
	@Override
	public void request0() {
		// Sends Default_Request regardless of whether FRAME_ID or PAGE_ID is -1.
		request0(Default_Request);
	}
	
	@Override
	public void onPageFinishInflate(HXUIController Btn) {
	}
	
	@Override
	public void onActivity() {
		
	}
	
	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		// The themed background is set first, so initRequest can override it or rely on it.
		setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
		initRequest();
	}
	
	public class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLE_TABLE_DATA:
				if(msg.obj instanceof StuffTableStruct) {
					handleTableDataReply((StuffTableStruct)msg.obj);
				}
				break;
			case HANDLE_CTRL_DATA:
				if(msg.obj instanceof StuffCtrlStruct) {
					handleCtrlDataReply((StuffCtrlStruct)msg.obj);
				}
				break;
			case HANDLE_TEXT_DATA:
				if(msg.obj instanceof StuffTextStruct) {
					final StuffTextStruct stuffTextStruct = (StuffTextStruct)msg.obj;
					// The title here is always revise_notice; the struct's caption is not used.
					if (!handleTextDataReply(stuffTextStruct)) {
						DialogHelper.showOkDialog(getContext(), getResources()
								.getString(
										com.evtanix.qrcodelib.R.string.revise_notice),
								stuffTextStruct.getContent(),
								getResources().getString(R.string.ok_str), null);
					}
				}
				break;
			case HANDLER_LOGIN_FIRST:
				// 4000 and 1 are passed to ToastUtil unchanged.
				ToastUtil.makeText(getContext(), getContext().getResources().getString( R.string.login_first), 4000, 1)
						.show();
				break;
			case HANDLE_RESOURCE_DATA:
				if(msg.obj instanceof StuffResourceStruct) {
					StuffResourceStruct stuffResourceStruct = (StuffResourceStruct)msg.obj;
					handleResourceDataReply(stuffResourceStruct);
				}
				break;
			default:
				// Codes outside 1 to 5 are ignored, since this class has no hook for other
				// messages.
				break;
			}
		}
	}
	
	/**
	 * 处理表格数据返回
	 * @param stuffTableStruct
	 */
	public void handleTableDataReply(StuffTableStruct stuffTableStruct ){};
	/**
	 * 处理控制类型返回数据
	 * @param stuffCtrlStruct
	 */
	public void handleCtrlDataReply(StuffCtrlStruct stuffCtrlStruct){};
	/**
	 * 处理文字信息类型返回数据
	 * @param stuffTextStruct
	 */
	public boolean handleTextDataReply(StuffTextStruct stuffTextStruct){return false;};
	//资源类型数据
	public void handleResourceDataReply(StuffResourceStruct stuffResourcestruct){}
	
	public  void request0(int pageId, String instanceRequest) {
	    // Uses the current FRAME_ID with the given page id; each call registers the view again.
	    MiddlewareProxy.request(FRAME_ID, pageId, getInstanceId(), instanceRequest);
	}

	public void request0(String instanceRequest) {
	    MiddlewareProxy.request(FRAME_ID, PAGE_ID, getInstanceId(), instanceRequest);
	}
	public  void request0(int frameId, int pageId, String instanceRequest) {
	    // Both ids come from the caller, and the FRAME_ID and PAGE_ID fields are ignored.
	    MiddlewareProxy.request(frameId, pageId, getInstanceId(), instanceRequest);
	}
	@Override
	public void parseRuntimeParam(RuntimeParam runtimeParam) {
		
	}
}
