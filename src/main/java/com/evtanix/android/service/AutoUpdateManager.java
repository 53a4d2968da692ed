/*
 * Runs the app update check: it builds a request carrying the current app version, sends it
 * through the middleware, waits for the answer and passes it to FileListManager. checkAutoUpdate
 * decides whether to send: a foreground check shows a progress bar and sends unless a request is
 * already in flight, while a background check sends only when the last successful answer is at
 * least an hour old. request arms a 20 s timeout task and registers this object so that receive
 * gets the reply. receive, a cancelled progress dialog or the timeout clears isUpdate and stops
 * the timer, and a received answer is written to filelist.xml for FileListManager to parse.
 */
package com.evtanix.android.service;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;

import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.lib.utils.FileUtils;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffResourceStruct;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.BigEndianDataOutput;
import unnamed.ContainerComponent;
import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.Logger2;
import unnamed.SharedPrefUtils;
import unnamed.StuffBaseStruct;
import unnamed.ToastUtil;

public class AutoUpdateManager implements DataReceiver, ContainerComponent, DialogInterface.OnCancelListener {

	/**
	 * True from sending a request until receive, onCancel or the timeout clears it; while it is
	 * set, a foreground checkAutoUpdate sends nothing more.
	 */
	public boolean isUpdate = false;
	public boolean isBackGround = false;
	public int timeOut = 20000;// 更新超时：20s
	/**
	 * stopTimer cancels this and sets it to null, because a cancelled Timer cannot schedule again;
	 * request creates a new one when needed.
	 */
	public Timer myTimer = new Timer("timer_AutoUpdateManager");
	/**
	 * Shared instance returned by getAutoUpdateManagerInstance; onDestroy clears it, so the next
	 * call builds a new one.
	 */
	public static AutoUpdateManager autoUpdateService;
	public UpdateTimerTask myTimerTask;
	public FileListManager fileListManager = new FileListManager();
	/**
	 * Id under which request registers this receiver with InstanceRegistry.
	 */
	public static final int autoInstanceId = 8889;

	public class UpdateTimerTask extends TimerTask {

		@Override
		public void run() {
			// This fires timeOut milliseconds (20 s) after request if no answer has arrived.
			// receive and onCancel clear isUpdate and cancel the task. Background checks time out
			// silently. The fired task is dropped so the next request schedules a new one.
			stopTimer();
			if (isUpdate) {
				isUpdate = false;
				if (isBackGround) {
					return;
				}
				MiddlewareProxy.dismissProgressbar();
				final Context activity = MiddlewareProxy.getActivity();
				// The dialog is posted to the activity handler because the timer task runs on the
				// timer's own thread.
				Handler activityHandler = MiddlewareProxy.getActivityHandler();
				if (activity != null && activityHandler != null) {
					activityHandler.post(new Runnable() {
						public void run() {
							showUpdateDialog(activity);
						}
					});
				}
			}
		}

		// 提示更新超时。
		private void showUpdateDialog(Context context) {
			DialogFactory.createSimpleDialog(context, title, message, ok).show();
		}
	}

	public String checkUpdate;
	public String checkingWait;
	public String title;
	public String message;
	public String ok;
	/**
	 * Without a UI manager the constructor returns early, and all five strings stay null.
	 */
	public AutoUpdateManager() {
		if (MiddlewareProxy.getUiManager() == null) {
			return;
		}
		Activity activity = MiddlewareProxy.getActivity();
		checkUpdate = activity.getString(R.string.str_check_update);
		checkingWait = activity.getString(R.string.str_checking_wait);
		title = activity.getString(com.evtanix.qrcodelib.R.string.revise_notice);
		message = activity.getString(R.string.btn_request_no_message);
		ok = activity.getString(R.string.button_ok);

	}

	public static AutoUpdateManager getAutoUpdateManagerInstance() {
		if (autoUpdateService == null) {
			autoUpdateService = new AutoUpdateManager();
		}
		return autoUpdateService;
	}

	/**
	 * Content looks like
	 * app_version=V&app_versioncode=N&logo_version=500&protocol=P&app_packagename=NAME; the buffer
	 * is a big-endian 2-byte length followed by the content bytes. Returns null when
	 * fileListManager is null or writing fails.
	 */
	private byte[] getResourceUpdateRequestBuf() {
		if (fileListManager == null) {
			return null;
		}

		String app_version = fileListManager.getAppVersion();
		String app_versioncode =( "" + fileListManager.getAppVersionCode());
		String content = "app_version=" + app_version + "&app_versioncode="
				+ app_versioncode + "&logo_version=" + "500" + "&protocol=" + FileListManager.getProtocol()
				+ "&app_packagename=" + HexinApplication.getHxApplication().getPackageName();

		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		BigEndianDataOutput data = new BigEndianDataOutput(bos);

		try {
			data.writeShort(content.length());

			data.write(content.getBytes());

			return bos.toByteArray();
		} catch (IOException e) {
		} finally {
			try {
				data.close();
			} catch (IOException e) {

			}
		}

		return null;
	}

	/**
	 * The timeout is scheduled only when no task is pending, so repeated calls do not stack
	 * timeouts.
	 */
	private void request(boolean isAutoCheckBackground) {
		if (myTimer == null) {
			myTimer = new Timer("AutoUpdateManager1");
		}
		if (myTimerTask == null) {
			myTimerTask = new UpdateTimerTask();
			myTimer.schedule(myTimerTask, timeOut);
		}
		isUpdate = true;
		
		request();
	}

	// 停止mytimer,mytimertask
	private void stopTimer() {
		if (myTimerTask != null) {
			myTimerTask.cancel();
			myTimerTask = null;
		}
		if (myTimer != null) {
			myTimer.cancel();
			myTimer = null;
		}
	}

	/**
	 * 获取更新信息列表
	 * 
	 * @param isbackground
	 *            是否为后台自动刷新
	 */
	public void checkAutoUpdate(boolean isbackground) {

		// A running download blocks the check in both modes: a toast is shown and nothing is sent.
		if (fileListManager.isAllreadyInDownload()) {
			HexinApplication app = HexinApplication.getHxApplication();
			if (app != null) {
				ToastUtil.makeText(HexinApplication.getHxApplication(),app.getResources().getString(R.string.check_update_is_download),2000,3).show();
			}
			Logger2.debug("sendlog", "AutoUpdateManager checkAutoUpdate fileListManager.isAllreadyInDownload()=true return, backGround="
				+ isbackground + ",isupdate=" + isUpdate);
			return;
		}
		long lastSynTime = SharedPrefUtils.getLong(MiddlewareProxy.getActivity(), "_sp_syn_time_after_auth_success",
				"syn_auto_update");
		// Example: a last answer 45 minutes ago gives 2,700,000 ms, less than 3,600,000, so a
		// background check sends nothing.
		boolean needRequest = System.currentTimeMillis() - lastSynTime >= 60 * 60 * 1000;
		Logger2.debug("sendlog", "AutoUpdateManager checkAutoUpdate backGround=" + isbackground
				+ ",isOverTime="+needRequest+",lastSynTime="+lastSynTime+",isUpdate="+isUpdate);

		// A background check while a request is in flight does nothing here; only the mode is
		// recorded below.
		if (!isbackground || isUpdate) {
			if (!isbackground) {
				MiddlewareProxy.showProgressbar(this, checkUpdate, checkingWait);
				fileListManager.setBackGround(false);
				if (!isUpdate) {
					request(false);
				}
			}
		} else {
			fileListManager.setBackGround(true);
			if (needRequest) {// 距上次同步超过1小时才请求
				request(true);
			}
		}
		
		// Recorded after the decision, so receive and the timeout task see the mode of the latest
		// call, even when the request in flight came from an earlier one.
		isBackGround = isbackground;
	}

	public FileListManager getFileListManager() {
		return fileListManager;
	}

	@Override
	public void onAppExit() {
		onDestroy();
	}

	@Override
	public void onCancel(DialogInterface arg0) {
		isUpdate = false;
		stopTimer();
	}

	public void onDestroy() {
		if (fileListManager != null) {
			fileListManager.onDestroy();
			fileListManager = null;
		}
		autoUpdateService = null;
	}

	@Override
	public void receive(StuffBaseStruct data) {
		// Unregistered before handling, so request must register again to get the next answer.
		InstanceRegistry.unregister(this);

		MiddlewareProxy.dismissProgressbar();
		isUpdate = false;
		stopTimer();
		if (!isBackGround && HexinApplication.getHxApplication() != null) {// 非后台请求时清除友好升级版本记录
			SharedPrefUtils.saveString(HexinApplication.getHxApplication(), "_sp_syn_time_after_auth_success",
					"syn_auto_update_friendly_version", "");
		}
		if (data instanceof StuffResourceStruct) {
			byte[] buffer = ((StuffResourceStruct) data).getBuffer();
			OutputStream out = null;
			Logger2.info("sendlog", "AutoUpdateManager receive " + new String(buffer));
			try {
				// The sync time is saved only for a resource reply; the one-hour check in
				// checkAutoUpdate reads this value.
				SharedPrefUtils.saveLong(MiddlewareProxy.getActivity(), "_sp_syn_time_after_auth_success",
						"syn_auto_update", System.currentTimeMillis());
				out = FileUtils.openOutputStream("filelist.xml");
				out.write(buffer);
				out.flush();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					if (out != null)
						out.close();
				} catch (IOException e) {

				}
			}
		}
		// Parsing runs even when data is not a resource reply, and then reads whatever
		// filelist.xml already holds.
		if (fileListManager != null) {
			fileListManager.parseFileListFile();
		}
	}

	/**
	 * 设置 fileListManager.
	 * 
	 * @param fileListManager
	 *            the fileListManager to set
	 */
	public void setFileListManager(FileListManager fileListManager) {
		this.fileListManager = fileListManager;
	}

	@Override
	public void request() {
		byte[] buf = getResourceUpdateRequestBuf();
		try {
			InstanceRegistry.register(this, autoInstanceId);
		} catch (com.evtanix.exception.Exception e) {
			e.printStackTrace();
		}
		MiddlewareProxy.request(0, 65280, 1114112, buf, 0, buf.length, true, true, true);

	}

}
