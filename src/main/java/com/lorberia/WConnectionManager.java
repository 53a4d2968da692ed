/*
 * Manages the phone side of wearable request traffic, and registers itself with MiddlewareProxy as
 * an auth-process listener when it is built. The manager tracks request pages through
 * WRequestManager, plus an optional index instance id, and getAllRealtimeInstances merges the two
 * for requestForWear and requestForMaintainRealtimeData. sendRequest checks network and server
 * state first. It then either sends a node's client at once, only shows a tip on the wearable, or
 * shows a tip, starts CommunicationService or a reconnect, and parks a one-shot
 * AuthSuccessListener. onAuthSuccess runs that listener and clears it. Only one pending listener
 * is held, so a later deferred send replaces an earlier one.
 */
package com.lorberia;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.evtanix.android.HXNetworkManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.CommunicationService;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import java.util.Arrays;
import java.util.Vector;

import unnamed.AppLogger;
import unnamed.AuthProcessListener;
import unnamed.DataReceiver;
import unnamed.NetRequestClient;
import unnamed.RequestCallbackUtils;
import unnamed.WRequestManager;

/**
 * 
 * 可穿戴业务管理类
 */
public class WConnectionManager implements AuthProcessListener {
	public static final String TAG = "WConnectionManager";

	// WEAR对应的frameid
	public static final int FRAMEID = 9001;

	/**
	 * 更新索引页连接的Node id
	 */
	public int indexInstanceId; // 如果为0表示没有

	/**
	 * 成功监听接口对象
	 */
	public AuthSuccessListener mAuthSuccessListener; // 需要注意在使用完毕后置为空

	/**
	 * 穿戴连接管理器
	 */
	public WRequestManager mRequestManager = new WRequestManager();

	/**
	 * Registration happens in the constructor, so each instance receives onAuthSuccess callbacks
	 * from the moment it exists.
	 */
	public WConnectionManager() {
		addAuthProcessListener();
	}

	/**
	 * 是否已连接到服务器
	 * 
	 * @return 是否有连接
	 */
	private boolean isConnectedToServer() {
		// The service can be absent when it has not been started, and that case reports not
		// connected.
		CommunicationService mCommService = CommunicationService
				.getCommunicationService();
		if (mCommService != null) {
			return mCommService.isConnectToServer();
		}
		return false;
	}

	/**
	 * 重新连接服务器
	 */
	private void reConnectServer() {
		CommunicationService mCommService = CommunicationService
				.getCommunicationService();
		if (mCommService != null) {
			mCommService.reconnect();
		} else {
			AppLogger.error("AM_WEAR", TAG + "_reConnectServer():"
					+ "communication serice is null.");
		}
	}

	/**
	 * 维持实时数据
	 */
	private void requestForMaintainRealtimeData() {
		// Only the first instance id and its first client are used, and the request goes out with
		// an empty node id.
		int[] requestInstanceList = getAllRealtimeInstances();
		if (requestInstanceList != null && requestInstanceList.length > 0) {
			int instanceId = requestInstanceList[0];
			Vector<NetRequestClient> mNetClientList = RequestCallbackUtils
					.getClientsByInstance(instanceId);
			if (mNetClientList != null && mNetClientList.size() > 0) {
				sendRequest("", mNetClientList.get(0));
			} else {
				AppLogger.info("AM_WEAR", TAG
						+ "_requestFlush():can not find networkclient by instance["
						+ instanceId + "]");
			}
		} else {
			AppLogger.info("AM_WEAR", TAG
					+ "_requestFlush():no instance avaliable, so need not send request");
		}
	}

	/**
	 * 成功回调接口
	 * 
	 */
	public interface AuthSuccessListener {
		public void onAuthSuccess();
	}

	/**
	 * 
	 * 设置监听器
	 * 
	 * @param listener
	 */
	private void setAuthSuccessListener(AuthSuccessListener listener) {
		this.mAuthSuccessListener = listener;
	}

	public void addAuthProcessListener() {
		MiddlewareProxy.addAuthProcessListener(this);
	}

	/**
	 * 连接穿戴时获取穿戴连接的id值
	 * 
	 * @return
	 */
	public int[] getAllRealtimeInstances() {
		// Page ids come first and the index id is appended last. For example, pages [3,5] with
		// index 7 give [3,5,7], no pages with index 7 give [7], and no pages with index 0 give
		// null.
		int[] instanceList = mRequestManager.getPageLists();
		if (instanceList != null && instanceList.length > 0) {
			if (indexInstanceId > 0) {
				int newInstanceList[] = new int[instanceList.length + 1];
				System.arraycopy(instanceList, 0, newInstanceList, 0,
						instanceList.length);
				newInstanceList[newInstanceList.length - 1] = indexInstanceId;
				return newInstanceList;
			} else {
				return instanceList;
			}
		}

		if (indexInstanceId > 0) {
			return new int[] { indexInstanceId };
		}
		AppLogger.error("AM_WEAR", TAG
				+ "_getAllRealtimeInstances():there is no instances");
		return null;
	}

	/**
	 * 是否有已连接的穿戴节点
	 * 
	 * @return 是否有连接
	 */
	public boolean haveConnectedNodes() {
		boolean ret = false;
		// Any nonzero page count, including a negative one, counts as connected.
		if (mRequestManager.getPageCount() != 0) {
			ret = true;
		}
		return ret;
	}

	/**
	 * 获取授权成功后回调
	 */
	@Override
	public void onAuthSuccess(boolean isFull) {
		// The listener fires once and is then cleared, so later auth successes do not resend the
		// same request. isFull is not used.
		if (mAuthSuccessListener != null) {
			mAuthSuccessListener.onAuthSuccess();
			mAuthSuccessListener = null;
		}
	}

	/**
	 * 重新发送已经连接的节点的消息
	 * 
	 * 简单的实现方法就是清除wearnode对应的所有的requestclient
	 * 
	 * 重新维持data
	 */
	public void reSendConnectedNodeRequests(String nodeId) {

		// A null or empty node id skips both the removal and the re-request.
		if (TextUtils.isEmpty(nodeId)) {
			return;
		}

		// Removal runs first, so the maintenance request that follows is built after this node's
		// clients are dropped.
		mRequestManager.removeRequestClients(nodeId);

		requestForMaintainRealtimeData();

	}

	/**
	 * 更新穿戴消息链接
	 * 
	 * 
	 * @param nodeId
	 *            节点id
	 * @param path
	 *            消息路径
	 * @param data
	 *            消息内容
	 */

	public NetRequestClient refreshRequestInfo(String nodeId, String path,
			byte[] data) {
		// This can return null, and the caller must check for that before calling sendRequest.
		return mRequestManager.refreshRequestInfo(nodeId, path, data);
	}

	/**
	 * 
	 * 发送请求给手机
	 * 
	 * @param instanceId
	 * @param subFrameId
	 * @param requestText
	 *            请求的内容
	 */
	public void requestForWear(int instanceId, int subFrameId, String requestText) {

		// This is null when neither pages nor an index id exist, and it is passed on unchanged.
		int[] requestInstanceList = getAllRealtimeInstances();

		MiddlewareProxy.requestWearable(FRAMEID, instanceId, subFrameId,
				requestInstanceList, requestText);

		AppLogger.info("AM_WEAR", TAG
				+ "_requestForWear():instancelist="
				+ Arrays.toString(requestInstanceList) + ", requestText=\n"
				+ requestText);

	}

	/**
	 * 发送请求
	 * 
	 * @param nodeId
	 *            节点id
	 */
	public void sendRequest(String nodeId, NetRequestClient netWorkClinet) {

		// Cases are tried in order: no network, no service, connected, and not connected. Only the
		// connected case sends at once.
		if (!HXNetworkManager.isNetworkAvailable()) {
			// 检测连接的手机
			MiddlewareProxy.sendWearMessage(nodeId, "/hx/msgtip",
					HexinApplication.getHxApplication().getString(
							R.string.check_mobile_connect));

		} else if (CommunicationService.getCommunicationService() == null) {
			AppLogger.info("AM_WEAR", TAG
					+ "_sendRequest():CommunicationService is null");

			MiddlewareProxy.sendWearMessage(nodeId, "/hx/msgtip",
					HexinApplication.getHxApplication().getString(
							R.string.start_network_connecting));
			// The listener is stored before the service is started, so an auth success after
			// startup finds the request waiting.
			setAuthSuccessListener(new AuthSuccessListener() {

				@Override
				public void onAuthSuccess() {
					AppLogger.info("AM_WEAR", TAG
							+ "_sendRequest()_onAuthSuccess():send request");
					netWorkClinet.request();
				}

			});
			Context mContext = HexinApplication.getHxApplication()
					.getBaseContext();
			Intent intent = new Intent(mContext, CommunicationService.class);
			intent.putExtra("hexin_connect_hangqing_watch_flag_key",
					"hexin_connect_hangqing_watch_flag");
			mContext.startService(intent);
		} else if (isConnectedToServer()) {
			AppLogger
					.info("AM_WEAR", TAG
							+ "_sendRequest():connect to server, send request, nodeid="
							+ nodeId);
			// The server is connected, so the request goes out immediately and no listener is
			// stored.
			netWorkClinet.request();
		} else {
			AppLogger.info("AM_WEAR", TAG
					+ "_sendRequest():server is not connected");

			MiddlewareProxy.sendWearMessage(nodeId, "/hx/msgtip",
					HexinApplication.getHxApplication().getString(
							R.string.connecting_server));

			// 授权成功后再发送请求
			setAuthSuccessListener(new AuthSuccessListener() {

				@Override
				public void onAuthSuccess() {
					AppLogger.info("AM_WEAR", TAG
							+ "_sendRequest()_onAuthSuccess():send request");
					netWorkClinet.request();
				}
			});
			// The listener is set before the reconnect begins, so an auth success that arrives
			// quickly is not missed.
			reConnectServer();
		}
	}

	/**
	 * A value of 0 or less makes getAllRealtimeInstances leave the index id out.
	 */
	public void setIndexInstanceId(int indexInstanceId) {
		this.indexInstanceId = indexInstanceId;
	}

	/**
	 * This overload hands a DataReceiver to the request manager and returns nothing.
	 */
	public void refreshRequestInfo(String nodeId, String path,
			DataReceiver netClient) {
		mRequestManager.refreshRequestInfo(nodeId, path, netClient);
	}

}
