/*
 * A FrameLayout that fills four text views with connection details: the current network info from
 * CommunicationService, a token and an account kept by AMMiniHeadRequestManager, and a server info
 * string taken from RuntimeDataManager or fetched once through HangqingServerInfoNetwork.
 * onFinishInflate binds the views, registers the view as a receive listener and calls
 * updateViewData. When the token or account is still empty, frame 2200 or 2699 is requested.
 * notifyReceiveSucc stores each reply in the manager and reruns updateViewData, which then finds
 * the value and shows it. The owner calls onRemove to detach the listeners.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evtanix.android.component.webjs.HangqingServerInfoNetwork;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffResourceStruct;
import com.evtanix.middleware.session.AMMiniHeadRequestManager;
import com.evtanix.plat.android.CommunicationService;
import com.evtanix.plat.android.R;

import unnamed.InstanceRegistry;
import unnamed.RuntimeDataManager;
import unnamed.StuffBaseStruct;

/**
 * using for showing your connectting hangqing and weituo net 
 */
public class ConnectInfo extends FrameLayout implements AMMiniHeadRequestManager.ReceiveSuccListener{
	
	public final String HANGQING_TITLE_STR = "行情：";
	public final String WEITUO_TITLE_STR = "委托：";

	public HangqingServerInfoNetwork hqNetwork;
	public Handler mHandler;
	public TextView mHangQingInfo;
	public TextView mWeituoInfo;
	public TextView mCurrentConnectInfo;
	public TextView mAllHangqingInfo;
	public ConnectInfo(Context context) {
		super(context);
		// A main-looper handler lets notifyReceiveSucc update the text views whatever thread
		// delivers the data.
		mHandler = new Handler(Looper.getMainLooper());
	}

	public ConnectInfo(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHandler = new Handler(Looper.getMainLooper());
	}	

	/**
	 * 更新平均行情服务器信息
	 */
	private void updateTextviewServerInfo(final String hqInfo) {
		// The callback from hqNetwork is not tied to a thread, so the text is set through the
		// view's own queue. The null check covers a view that has not been inflated yet.
		post(new Runnable() {
			public void run() {
				if (mAllHangqingInfo != null) {
					mAllHangqingInfo.setText(hqInfo);
				}
			}
		});
	}
	
	/**
	 * Must run after onFinishInflate, because mCurrentConnectInfo, mHangQingInfo, mWeituoInfo and
	 * mAllHangqingInfo are used without null checks here.
	 */
	private void updateViewData(){
		CommunicationService service = CommunicationService.getCommunicationService();
		if(service != null){
			String currentConnectInfo = service.getNetworkInfo();
			mCurrentConnectInfo.setText(currentConnectInfo);

			String hq = AMMiniHeadRequestManager.getInstance().getToken();
			// An empty token asks for frame 2200 instead of showing a label. The reply comes back
			// through notifyReceiveSucc, which calls this method again.
			if(TextUtils.isEmpty(hq)){
				AMMiniHeadRequestManager.getInstance().requestFrame(2200);
			}else{
				mHangQingInfo.setText(HANGQING_TITLE_STR + hq);
			}

			// The account line is only touched while there is a current account. Otherwise
			// mWeituoInfo keeps whatever text it had.
			if(!TextUtils.isEmpty(MiddlewareProxy.getCurrentAccount())){
				String  wt = AMMiniHeadRequestManager.getInstance().getAccount();
				if(TextUtils.isEmpty(wt)){
					AMMiniHeadRequestManager.getInstance().requestFrame(2699);
				}else{
					mWeituoInfo.setText(WEITUO_TITLE_STR + wt);
				}
			}
		}
		
		RuntimeDataManager runtimeData =  MiddlewareProxy.getmRuntimeDataManager();
		if( runtimeData != null ){
			String hangqingServerInfo = runtimeData.getHangqingServerInfo();
			if(hangqingServerInfo == null || "".equals(hangqingServerInfo)){
				// Once hqNetwork exists, later calls make no second request while the runtime info
				// is still empty. This return is safe only because this is the last step of the
				// method.
				if (hqNetwork != null) {
					return;
				}
				// 平均行情请求服务器信息
				hqNetwork = new HangqingServerInfoNetwork();
				hqNetwork
						.setmHqInfoListener(new HangqingServerInfoNetwork.OnHangqingServerInfoReceiveListener() {
							/**
							 * 平均行情请求到服务器信息后的处理
							 */
							@Override
							public void onHangqingServerInfoReceive(
									final String nameStr) {
								updateTextviewServerInfo(nameStr);
							}
						});
				hqNetwork.requestHQServerInfo();
			}
			else{
				mAllHangqingInfo.setText(hangqingServerInfo);
			}
		}
	}
	
	@Override
	public void notifyReceiveSucc(final StuffBaseStruct data) {
		// Replies are handled on the main thread. Only StuffResourceStruct data with frame 2200 or
		// 2699 is used; anything else is ignored.
		mHandler.post(new Runnable() {
			public void run() {
				if(data instanceof StuffResourceStruct){
					StuffResourceStruct res = (StuffResourceStruct) data;
					int fid = res.getFrameId();
					byte[] rowData = res.getBuffer();
					if(fid == 2200){
						// The buffer is decoded with the platform default charset.
						String hq = new String(rowData);
						AMMiniHeadRequestManager.getInstance().setToken(hq);
						updateViewData();
					}else if (fid == 2699) {
						String wt = new String(rowData);
						AMMiniHeadRequestManager.getInstance().setAccount(wt);
						updateViewData();
					}
				}
			}
		});
	}	

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		mHangQingInfo = (TextView) findViewById(R.id.hangqing_info_detail);
		mWeituoInfo = (TextView) findViewById(R.id.weituo_info_detail);
		mCurrentConnectInfo = (TextView) findViewById(R.id.current_info_detail);
		mAllHangqingInfo = (TextView) findViewById(R.id.all_hangqing_info_detail);
		// The listener is registered before updateViewData, so replies to the requests made there
		// are received.
		AMMiniHeadRequestManager.getInstance().addListener(this);
		updateViewData();
	}

	public void onRemove() {
		// Clearing the listener and dropping hqNetwork means a late server-info reply can no
		// longer update this view.
		AMMiniHeadRequestManager.getInstance().removeListener(this);
		if (hqNetwork != null){
			hqNetwork.setmHqInfoListener(null);
			InstanceRegistry.unregister(hqNetwork);
			hqNetwork = null;
		}
	}

}
