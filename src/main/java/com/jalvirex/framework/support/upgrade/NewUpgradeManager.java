/*
 * Checks a socket service for a new version, then takes the first result through prompt, download
 * and install, as a process-wide singleton. Each check refreshes the current activity and the
 * default dialog manager. startUpgradeProcessor and startUpgradeProcessorFromH5Info set the shared
 * fields (version bean, type, mode, URL), and the download and install callbacks read them later,
 * so those fields must be set before startDownload runs. A finished download either starts the
 * system installer for an apk, or unzips an H5 package into the app files directory on a worker
 * thread. Every dialog step first asks the pluggable OnUserDefineDialog and falls back to
 * UpgradeDefaultDialogManager when that returns true.
 */
package com.jalvirex.framework.support.upgrade;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;

import com.android.jalvirex.framework.JalvirexInitializer;
import com.android.jalvirex.framework.ThreadManager;
import com.android.jalvirex.framework.config.ConfigManager;
import com.android.jalvirex.framework.download.DownloadItemBean;
import com.android.jalvirex.framework.download.DownloadListener;
import com.android.jalvirex.framework.download.DownloadManager;
import com.android.jalvirex.framework.network.NetWorkService;
import com.android.jalvirex.framework.network.ProtocolType;
import com.android.jalvirex.framework.network.RequestBean;
import com.android.jalvirex.framework.network.ResponseListener;
import com.android.jalvirex.framework.network.socket.SocketRequestBean;
import com.android.jalvirex.framework.util.AppUtil;
import com.android.jalvirex.framework.util.FileUtil;
import com.android.jalvirex.framework.util.FormatUtil;
import com.android.jalvirex.framework.util.JsonParseUtil;
import com.android.jalvirex.framework.util.Log;
import com.android.jalvirex.framework.util.NetWorkUtil;
import com.android.jalvirex.framework.util.PreferencesUtil;
import com.jalvirex.framework.support.util.TKHeaderUtil;
import com.jalvirex.framework.support.util.TKNetReqParams;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import net.lingala.zip4j.exception.ZipException;

import org.json.JSONObject;

public class NewUpgradeManager implements UpgradeAction {

	/**
	 * Broadcast action sent through currentActivity after an H5 package is copied in, and only
	 * while isH5ShouldRefresh is true.
	 */
	public static final String BROADCAST_H5_UPGRADE_COMPLETE_NOTIFY_REFRESH = "com.jalvirex.android.h5.upgrade.complete.notify.refresh";

	public enum UpgradeType {
		H5, NATIVE
	}

	public enum UpgradeMode {
		TIP, FORCE, SILENCE
	}

	public enum DownLoadState {
		STARTED, DOWNLOADING, SUCCEED, FAILED, CANCEL
	}
	
	public enum InstallState{
		INSTALLING, SUCCEED, FAILED
	}

	public Activity currentActivity;

	public String mDownloadUrl;

	public UpgradeType mUpgradeType;

	public UpgradeMode mUpgradeMode;

	/**
	 * Starts true and is overwritten by the h5Refresh config value on each successful H5 install,
	 * so an absent config keeps the previous value.
	 */
	public boolean isH5ShouldRefresh = true;
	/**
	 * Volatile because setH5UpgradeWaiting is called from outside, while H5FileUpgradeThread polls
	 * this flag on a worker thread.
	 */
	public volatile boolean isH5UpgradeWaiting = false;
	public UpgradeInfoBean.VersionInfoBean mVersionInfoBean;

	/**
	 * Size taken from a "?content-length=" suffix in startUpgradeProcessorFromH5Info, used when
	 * the download item reports no total size.
	 */
	public long mDownloadFileTotalSize;

	/**
	 * Captures whatever activity is current at first access; checkUpgradeInfo(RequestBean, ...)
	 * and installApkFile replace it later with a fresh one.
	 */
	private NewUpgradeManager() {
		currentActivity = JalvirexInitializer.getInstance().getCurActivity();
		mDefaultDialogManager = new UpgradeDefaultDialogManager(currentActivity);
		mOnUserDefineDialog = mDefaultDialogManager.getDefaultDialog();
	}

	/**
	 * Holder idiom: the JVM initializes INSTANCE once, on the first getInstance call, and class
	 * initialization is thread-safe.
	 */
	public static class HOLDER {
		@SuppressLint("StaticFieldLeak")
		public static final NewUpgradeManager INSTANCE = new NewUpgradeManager();
	}

	public static NewUpgradeManager getInstance() {
		return HOLDER.INSTANCE;
	}
	
	
	
	public UpgradeDefaultDialogManager mDefaultDialogManager;

	public OnUserDefineDialog mOnUserDefineDialog;

	/**
	 * Receives the version-check reply and posts parsing and the rest of the flow to the
	 * initializer's handler, so dialogs start from that handler's thread and not the network
	 * callback thread.
	 */
	public ResponseListener<JSONObject> mUpgradeInfoListener = new ResponseListener<JSONObject>() {

		@Override
		public void onResponse(final JSONObject jsonObject) {
			Log.d("upgrade version info = " + jsonObject);
			JalvirexInitializer.getInstance().getHandler().post(new Runnable() {

				@Override
				public void run() {
					UpgradeInfoBean upgradeInfoBean = JsonParseUtil.parseJsonToObject(jsonObject, UpgradeInfoBean.class);
					if (null == upgradeInfoBean) {
						Log.d("parse upgrage version info json data error !!!");
						return;
					}
					ArrayList<UpgradeInfoBean.VersionInfoBean> VIBeanList = upgradeInfoBean.getResults();
					if(VIBeanList!=null && VIBeanList.size() > 0){
						// Only the first entry is used; any further versions in the list are
						// ignored.
						UpgradeInfoBean.VersionInfoBean VIBean = VIBeanList.get(0);// 只取第一条
						startUpgradeProcessor(VIBean);
					} else {
						// No pending version means any prompt countdown from an earlier release is
						// cleared, so the next forced upgrade starts counting afresh.
						resetMdUpdateNumDatas();
					}
				}
			});

		}

		@Override
		public void onErrorResponse(Exception error) {

		}
	};

	/**
	 * 开启升级流程
	 * 
	 * @param info
	 */
	private void startUpgradeProcessor(UpgradeInfoBean.VersionInfoBean info) {
		mVersionInfoBean = info;
		mUpgradeType = initUpgradeType(mVersionInfoBean);// 升级类型 native/H5
		mUpgradeMode = initUpgradeMode(mVersionInfoBean);// 升级方式
		mDownloadUrl = initDownloadUrl(mVersionInfoBean);// 下载地址

		// Silent mode skips every dialog and goes straight to download; downloadDialog and
		// installH5Dialog also return early in this mode.
		if (mUpgradeMode == UpgradeMode.SILENCE) {// 静默升级
			startDownload();
			return;
		}
		mDefaultDialogManager.isHideBottomLayout = false;// 非静默升级时显示底部布局
		// Stays 0 for TIP mode, so the later setCurrentMdUpdateNum(-1) is ignored and stored
		// counters are untouched.
		int total_md_update_num = 0;
		if (mUpgradeMode == UpgradeMode.FORCE) {
			// May switch mUpgradeMode from FORCE to TIP while prompts remain, so the mode passed
			// to the dialog below is the adjusted one.
			total_md_update_num = adjustParamAndReturnCurNum(info);
		}
		if (null != mOnUserDefineDialog) {
			VersionBaseInfo versionBaseInfo = new VersionBaseInfo();
			versionBaseInfo.setDescription(info.getDescription());// 版本更新提示
			versionBaseInfo.setSoft_name(info.getSoft_name());// 名称
			versionBaseInfo.setSoft_no(info.getSoft_no());// 软件标识
			versionBaseInfo.setVersion_code(info.getVersion_code());// 版本号
			versionBaseInfo.setVersion_name(info.getVersion_name());// 版本名称
			versionBaseInfo.setmd_update_num(total_md_update_num);// 剩余提醒次数
			// A custom dialog returns true to ask for the default dialog as well; returning false
			// means it handled the display itself.
			if (mOnUserDefineDialog.onShowInfoDialog(versionBaseInfo, mUpgradeMode, this)) {
				mDefaultDialogManager.showDefaultInfoDialog(versionBaseInfo,  mUpgradeMode, this);
			}
			// Counted when the dialog is shown, not when the user acts, so each display uses up
			// one remaining TIP prompt.
			setCurrentMdUpdateNum(total_md_update_num - 1);// 展示弹窗时即扣减剩余次数
		}

	}

	/**
	 * 供外部调用，进行升级
	 */
	public void checkUpgradeInfo() {
		checkUpgradeInfo("SOCKET_ZHYW_URL", null);

	}

	public void checkUpgradeInfo(String socketUrlName) {
		checkUpgradeInfo(socketUrlName, null);
	}
	
	public void checkUpgradeInfo(OnUserDefineDialog onUserDefineDialog) {
		checkUpgradeInfo("SOCKET_ZHYW_URL", onUserDefineDialog);
	}
	
	

	public void checkUpgradeInfo(String socketUrlName, OnUserDefineDialog onUserDefineDialog) {
		if (TextUtils.isEmpty(socketUrlName)) {
			Log.d("socket server urlName empty!!!,stop check upgrade info!!!");
			return;
		}
		String urlName;
		int schemeIndex = socketUrlName.indexOf("://");
		int nameStart = schemeIndex < 0 ? 0 : schemeIndex + 3;
		if (socketUrlName.indexOf('?', nameStart) >= 0) {
			urlName = socketUrlName.substring(nameStart, socketUrlName.indexOf('?', nameStart));

		} else {
			urlName = socketUrlName.substring(nameStart);

		}
		RequestBean requestBean = new SocketRequestBean();
		requestBean.setUrlName(urlName);
		requestBean.setProtocolType(ProtocolType.SOCKET);
		requestBean.setHeader(TKHeaderUtil.getZHYWHeader());
		// Requests function 1108001 with the gray-release control parameters attached.
		requestBean.setParam(TKNetReqParams.getInstance().initGrayControlParam("funcNo", "1108001").get());

		checkUpgradeInfo(requestBean, onUserDefineDialog);

	}

	public void checkUpgradeInfo(RequestBean requestBean) {
		checkUpgradeInfo(requestBean, null);
	}

	/**
	 * Refreshes the activity and the dialog manager on every check, then picks the dialog handler
	 * only when the network is up. With no connection nothing is requested and mOnUserDefineDialog
	 * keeps its earlier value.
	 */
	public void checkUpgradeInfo(RequestBean requestBean, OnUserDefineDialog onUserDefineDialog) {
		currentActivity = JalvirexInitializer.getInstance().getCurActivity();
		mDefaultDialogManager = new UpgradeDefaultDialogManager(currentActivity);
		if (NetWorkUtil.isNetworkConnected(JalvirexInitializer.getInstance().getContext())) {
			if(onUserDefineDialog==null){
				mOnUserDefineDialog = mDefaultDialogManager.getDefaultDialog();
			}else{
				mOnUserDefineDialog = onUserDefineDialog;
			}
			NetWorkService.getInstance().request(requestBean, mUpgradeInfoListener);

		} else {
			Log.d("net work  unavailable!!!,stop check upgrade info!!!");
		}

	}
	
	/**
	 * Lets callers swap the dialog handler without a check; null restores the default dialog of
	 * the current manager.
	 */
	public void creatUserDialog(OnUserDefineDialog onUserDefineDialog){
		if(onUserDefineDialog==null){
			mOnUserDefineDialog = mDefaultDialogManager.getDefaultDialog();
		}else{
			mOnUserDefineDialog = onUserDefineDialog;
		}
	}

	@Override
	public void startDownload() {
		DownloadManager.getInstance(JalvirexInitializer.getInstance().getContext()).startDownloadTask(mDownloadUrl,
				mDownloadListener);

		if(null != mOnUserDefineDialog){
			downloadDialog(null, DownLoadState.STARTED);
		}
	}

	@Override
	public void cancelDownload() {
		DownloadManager.getInstance(JalvirexInitializer.getInstance().getContext()).cancelDownload(mDownloadUrl);
	}

	/**
	 * Progress and results from DownloadManager are turned into ProgressInfo and passed to
	 * downloadDialog; a finished file is handed to installUpgradeFile before the SUCCEED dialog.
	 */
	public DownloadListener mDownloadListener = new DownloadListener() {
		@Override
		public void onDownLoadFinished(DownloadItemBean item) {
			String filePath = item.getSavePath();
			Log.d("upgrade file path = " + filePath);
			installUpgradeFile(filePath);
			if (null != mOnUserDefineDialog) {
				ProgressInfo progressInfo = new ProgressInfo();
				progressInfo.progressValue = 100;
				progressInfo.percent = "100%";
				downloadDialog(progressInfo, DownLoadState.SUCCEED);
			}
		}

		@Override
		public void onDownloadPaused(DownloadItemBean item) {

		}

		@Override
		public void onProgressUpdate(DownloadItemBean item) {
			// Falls back to the size parsed from the URL suffix when the server gives no length.
			if(item.getTotalSize() <= 0 && mDownloadFileTotalSize>0){
				item.setTotalSize(mDownloadFileTotalSize);
			}
			// Integer percent for the progress bar, e.g. 512 of 2048 bytes gives 51200/2048 = 25;
			// an unknown total gives 0 and avoids division by zero.
			int value = item.getTotalSize() > 0 ? (int)(item.getFinishedSize()*100/item.getTotalSize()) : 0;
			long finishedSize = item.getFinishedSize();
			long totalSize = item.getTotalSize();
			if (null != mOnUserDefineDialog) {
				ProgressInfo progressInfo = new ProgressInfo();
				progressInfo.totalSize = FormatUtil.getAppSize(totalSize);
				progressInfo.finishedSize = FormatUtil.getAppSize(finishedSize);
				progressInfo.progressValue = value;
				progressInfo.percent = FormatUtil.getPercent(finishedSize, totalSize);
				downloadDialog(progressInfo, DownLoadState.DOWNLOADING);
			}
		}

		@Override
		public void onDownloadStarted(DownloadItemBean item) {
			
		}

		@Override
		public void onDownloadResumed(DownloadItemBean item) {
			
		}

		@Override
		public void onDownloadFailed(DownloadItemBean item, String errorMsg) {
			if (null != mOnUserDefineDialog) {
				downloadDialog(null, DownLoadState.FAILED);
			}
		}

		@Override
		public void onDownloadCanceled(DownloadItemBean item) {
			if (null != mOnUserDefineDialog) {
				downloadDialog(null, DownLoadState.CANCEL);
			}
		}
		
	};
	
	
	/**
	 * Single gate for download dialogs, used by every listener callback: silent mode shows
	 * nothing, and the default manager draws only when the custom handler returns true.
	 */
	private void downloadDialog(ProgressInfo progressInfo, DownLoadState downLoadState){
		if (mUpgradeMode == UpgradeMode.SILENCE) return;
		if (mOnUserDefineDialog != null && mOnUserDefineDialog.onDownloadDialog(progressInfo, downLoadState, mUpgradeMode, this)) {
			mDefaultDialogManager.downloadDialog(progressInfo, downLoadState, mUpgradeMode, this);
		}
	}

	/**
	 * 调用系统安装器安装apk文件。
	 * 
	 * @param filePath
	 */
	private void installApkFile(String filePath) {
		try {
			Intent intent = AppUtil.getInstallIntent(filePath);
			currentActivity = JalvirexInitializer.getInstance().getCurActivity();
			if(currentActivity != null){
				currentActivity.startActivity(intent);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}

	}

	// 下载完成，开始处理安装逻辑
	private void installUpgradeFile(String filePath) {
		if (mUpgradeType == UpgradeType.H5) {
			installH5File(filePath);
			if(mOnUserDefineDialog!=null){
				installH5Dialog(InstallState.INSTALLING);
			}
		} else if (mUpgradeType == UpgradeType.NATIVE) {
			installApkFile(filePath);
		}

	}
	
	/**
	 * Install callbacks arrive both from the caller and from the H5 worker thread, so off-main
	 * calls are posted to the initializer's handler before touching dialogs.
	 */
	private void installH5Dialog(final InstallState installState){
		if(mUpgradeMode == UpgradeMode.SILENCE) return;
		if(!isMainThread()){//子线程
			JalvirexInitializer.getInstance().getHandler().post(new Runnable() {
				@Override
				public void run() {
					if (null != mOnUserDefineDialog) {
						if (mOnUserDefineDialog.onInstallDialog(installState)) {
							mDefaultDialogManager.installDialog(installState);
						}
					}
				}
			});
		} else{//主线程下执行
			if (null != mOnUserDefineDialog) {
				if (mOnUserDefineDialog.onInstallDialog(installState)) {
					mDefaultDialogManager.installDialog(installState);
				}
			}
		}
	}

	private void installH5File(String filePath) {
		ThreadManager.getInstance().submit(new H5FileUpgradeThread(filePath));
	}

	private String initDownloadUrl(UpgradeInfoBean.VersionInfoBean info) {
		return info.getDownload_url();
	}

	/**
	 * Order sets priority: server flag 2 or the silenceUpdate config forces silent mode before
	 * flags 0 (TIP) and 1 (FORCE) are read, and any other flag falls back to TIP.
	 */
	private UpgradeMode initUpgradeMode(UpgradeInfoBean.VersionInfoBean info) {
		if (2 == info.getUpdate_flag()) {
			return UpgradeMode.SILENCE;
		} else if (initSilenceUpdate()) {
			return UpgradeMode.SILENCE;
		} else if (info.getUpdate_flag() == 0) {
			return UpgradeMode.TIP;
		} else if (1 == info.getUpdate_flag()) {// 升级提醒，需要在升级弹窗中做单选按钮统计
			return UpgradeMode.FORCE;
		} else {
			return UpgradeMode.TIP;
		}
	}

	private boolean initSilenceUpdate() {
		String silence_update = ConfigManager.getInstance().getSystemConfigValue("silenceUpdate");
		if (TextUtils.isEmpty(silence_update)) {
			return false;
		}
		// Exact, case-sensitive match: only "true" turns silent mode on.
		return "true".equals(silence_update);
	}

	/**
	 * isH5 0 means apk and 1 means H5 package; other values give null, and installUpgradeFile then
	 * ignores the download.
	 */
	private UpgradeType initUpgradeType(UpgradeInfoBean.VersionInfoBean info) {
		if (info.getIsH5() == 0) {
			return UpgradeType.NATIVE;
		} else if (info.getIsH5() == 1) {
			return UpgradeType.H5;
		}
		return null;
	}

	/**
	 * Runs a countdown of tip prompts before a forced upgrade. Server "3" differing from stored
	 * "0" stores total "3" and current 3, returns 3 in TIP mode, and the caller saves 2. Later
	 * checks give 2 then 1, saving 1 then 0, and at 0 the mode stays FORCE.
	 */
	private int adjustParamAndReturnCurNum(UpgradeInfoBean.VersionInfoBean info) {
		String newUpdateNumStr;
		if (!TextUtils.isEmpty(info.getMd_update_num())) {
			newUpdateNumStr = info.getMd_update_num();
		} else {
			newUpdateNumStr = "0";
		}
		String oldUpdateNumStr = PreferencesUtil.getString(JalvirexInitializer.getInstance().getContext(), "total_md_update_num", "0");
		int curUpdateNum;
		// The counter is reset only when the server total changes; repeating the same value keeps
		// counting down from the stored current count.
		if (!oldUpdateNumStr.equals(newUpdateNumStr)) {
			PreferencesUtil.putString(JalvirexInitializer.getInstance().getContext(), "total_md_update_num", newUpdateNumStr);
			PreferencesUtil.putInt(JalvirexInitializer.getInstance().getContext(), "current_md_update_num", strToInt(newUpdateNumStr));
		}
		curUpdateNum = getCurrentMdUpdateNum();
		if (curUpdateNum > 0) {// 将升级模式切换成正常模式
			mUpgradeMode = UpgradeMode.TIP;
		}
		return curUpdateNum;
	}

	private void resetMdUpdateNumDatas() {
		PreferencesUtil.putString(JalvirexInitializer.getInstance().getContext(), "total_md_update_num", "0");
		setCurrentMdUpdateNum(0);
	}

	private int getCurrentMdUpdateNum() {
		int curUpdateNum = PreferencesUtil.getInt(JalvirexInitializer.getInstance().getContext(), "current_md_update_num", 0);
		return curUpdateNum;
	}

	private void setCurrentMdUpdateNum(int num) {
		int curNum = num;
		// Negative values are dropped, which keeps the counter at 0 once prompts run out.
		if (curNum >= 0) {
			PreferencesUtil.putInt(JalvirexInitializer.getInstance().getContext(), "current_md_update_num", curNum);
		}
	}

	/**
	 * Non-numeric text from the server counts as zero remaining prompts.
	 */
	private int strToInt(String numStr) {
		int curNum = 0;
		try {
			curNum = Integer.parseInt(numStr);
		} catch (Exception e) {
			// 非法数字按 0 处理
		}
		return curNum;
	}

	/**
	 * Runnable given to ThreadManager; it blocks its worker until no apk-side package unzip is
	 * pending, then runs upgradeProcess.
	 */
	public class H5FileUpgradeThread implements Runnable {

		public String h5FileDownloadPath;

		private H5FileUpgradeThread(String filePath) {
			h5FileDownloadPath = filePath;
		}

		@Override
		public void run() {
			// Polls once a second; an interrupt is printed and the loop keeps waiting while the
			// flag stays true.
			while (isH5UpgradeWaiting) {// 等待应用升级完成之后才进行m.zip包的升级
				try {
					Thread.sleep(1000);
					Log.i("H5FileUpgradeThread，正在等待apk中的m.zip解压完成。");
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			upgradeProcess(h5FileDownloadPath);

		}
	}

	/**
	 * 进行文件升级过程
	 * 
	 * @param localDownLoadPath
	 */
	private void upgradeProcess(String localDownLoadPath) {
		File zipFile = new File(localDownLoadPath);
		if (zipFile.exists()) {// 解压下载的压缩包，并复制到应用 files 目录下
			try {
				String inputPath = zipFile.getParent();
				// The unZipPwd config chooses between plain and password-protected extraction.
				String inputZipPwd = ConfigManager.getInstance().getSystemConfigValue("unZipPwd");// 为空表示压缩包未加密
				if(TextUtils.isEmpty(inputZipPwd)){
					FileUtil.upZipFile(zipFile, inputPath);
				} else {
					// 加密的压缩包需要用密码解压
					FileUtil.unZip(zipFile,inputPath,inputZipPwd);
				}
				File wwwFile = new File(inputPath, "www");
				FileUtil.copyDirectoryToDirectory(wwwFile, JalvirexInitializer.getInstance().getContext().getFilesDir());// /data/data/packagename/www文件夹
				// Recorded only after the copy succeeds, so a failed install leaves the stored
				// version unchanged.
				saveVersionInfo(mVersionInfoBean);
				if(null != mOnUserDefineDialog){
					installH5Dialog(InstallState.SUCCEED);
				}
				initH5Refresh();//设置是否进行刷新页面
				if (isH5ShouldRefresh == true) {// 当前版本刷新
					Intent intent = new Intent();
					intent.setAction(BROADCAST_H5_UPGRADE_COMPLETE_NOTIFY_REFRESH);
					if(currentActivity!=null){
						currentActivity.sendBroadcast(intent);
					}
					

				}
				FileUtil.deleteFile(wwwFile);
			} catch (IOException e) {
				e.printStackTrace();
				if(null != mOnUserDefineDialog){
					installH5Dialog(InstallState.FAILED);
				}
			} catch (ZipException e) {
				e.printStackTrace();
				if(null != mOnUserDefineDialog){
					installH5Dialog(InstallState.FAILED);
				}
			}
		}else{
			if(null != mOnUserDefineDialog){
				installH5Dialog(InstallState.FAILED);
			}
		}

	}

	/**
	 * The same code and name are written under both the native and the h5 keys.
	 */
	private void saveVersionInfo(UpgradeInfoBean.VersionInfoBean versionInfoBean) {
		if (versionInfoBean == null) {
			return;
		}
		int versionCode = versionInfoBean.getVersion_code();
		String versionName = versionInfoBean.getVersion_name();
		Log.d("save versionCode = " + versionCode + " versionName = " + versionName);
		PreferencesUtil.putInt(JalvirexInitializer.getInstance().getContext(), "native_version_code", versionCode);
		PreferencesUtil.putInt(JalvirexInitializer.getInstance().getContext(), "h5_version_code", versionCode);
		PreferencesUtil.putString(JalvirexInitializer.getInstance().getContext(), "native_version_name", versionName);
		PreferencesUtil.putString(JalvirexInitializer.getInstance().getContext(), "h5_version_name", versionName);
	}

	private void initH5Refresh() {
		String h5RefreshConfig = ConfigManager.getInstance().getSystemConfigValue("h5Refresh");
		if (TextUtils.isEmpty(h5RefreshConfig)) {
			return;
		}
		// parseBoolean gives true only for "true" in any letter case; any other non-empty text
		// turns refresh off.
		isH5ShouldRefresh = Boolean.parseBoolean(h5RefreshConfig);
	}


	/**
	 * 提供外部设置，当前使用H5升级管理类来实现m.zip/apk包解压成功情况的控制
	 * 
	 * @param isWaiting
	 */
	public void setH5UpgradeWaiting(boolean isWaiting) {
		this.isH5UpgradeWaiting = isWaiting;
	}

	public boolean isH5UpgradeWaiting() {
		return this.isH5UpgradeWaiting;
	}

	/**
	 * Entry point for a version already known to the H5 side: no prompt and no counter logic,
	 * download starts at once with the bottom layout hidden. A "?content-length=N" suffix is
	 * removed from the URL and N kept, e.g. ".../m.zip?content-length=2048" becomes ".../m.zip"
	 * with size 2048.
	 */
	public void startUpgradeProcessorFromH5Info(UpgradeInfoBean.VersionInfoBean info) {
		mVersionInfoBean = info;
		mUpgradeType = initUpgradeType(mVersionInfoBean);// 升级类型 native/H5
		mUpgradeMode = initUpgradeMode(mVersionInfoBean);// 升级方式
		mDownloadUrl = initDownloadUrl(mVersionInfoBean);// 下载地址
		mDefaultDialogManager.isHideBottomLayout = true;//H5升级时隐藏底部布局
		if(mDownloadUrl.contains("?content-length=")){
			String[] split = mDownloadUrl.split("\\?content-length=");
			mDownloadUrl = split[0];
			mDownloadFileTotalSize = Long.parseLong(split[1]);
		}
		startDownload();
	}
	
	
	/**
	 * True only when the calling thread's looper is the main looper; threads without a looper give
	 * null and so false.
	 */
	private boolean isMainThread() {
		if(Looper.getMainLooper() == Looper.myLooper()){
			return true;
		}
		return false;
	}
	
	
	/**
	 * Runs the prompt flow with a built-in H5 version in tip mode (flag 0) and zero remaining
	 * prompts, using the given or the default dialog, and skips the network check.
	 */
	public void testUpgrade(OnUserDefineDialog onUserDefineDialog){
		if (null == onUserDefineDialog) {//默认弹窗
			mOnUserDefineDialog = mDefaultDialogManager.getDefaultDialog();
		} else {//自定义弹窗
			mOnUserDefineDialog = onUserDefineDialog;
		}
		UpgradeInfoBean.VersionInfoBean versionInfo = new UpgradeInfoBean.VersionInfoBean();
		// 提醒升级
		versionInfo.setUpdate_flag(0);
		versionInfo.setDownload_url("http://203.0.113.10:8181/download_h5/m.zip");
		versionInfo.setDescription("版本更新测试！");
		versionInfo.setIsH5(1);
		versionInfo.setmd_update_num("0");//指示用户多选几次后不再弹窗复选框
		startUpgradeProcessor(versionInfo);
	}

}
