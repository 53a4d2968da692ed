/*
 * Shows a download's progress in a status-bar notification and reports the result back through the
 * given Handler. Each instance takes its own notification id from a class-wide counter. init must
 * run before the progress, retry and finish callbacks, because they use the builder and manager it
 * creates; init also registers this object as the FileListManager's friendly-upgrade listener.
 * Progress redraws are throttled to whole-percent steps. On finish the file is checked as an APK
 * and DOWNLOAD_SUCCESS is sent with its name and directory; on error DOWNLOAD_FAIL carries the
 * error code in arg1.
 */
package com.evtanix.android.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.core.app.NotificationCompat;

import com.evtanix.android.service.update.EQSiteInfoBean;
import com.evtanix.plat.android.Hexin;
import com.evtanix.plat.android.R;

import java.io.File;

import unnamed.DownloadListener2;
import unnamed.NotificationChannelUtil;
import unnamed.ProgressListener;

/**
 * 下载通知监听器，在通知栏显示下载进度
 */
public class HexinNotifyDownloadListener implements DownloadListener2, FileListManager.FriendlyUpgradeListener, ProgressListener{

	public EQSiteInfoBean mBean;

	public Context mContext;

	public Handler mHandler;

	/**
	 * Bundle key for the directory of the downloaded file in the success message.
	 */
	public static final String NOTIFICATIONPATH = "path";

	public int mlistenerNotificationId;

	public static final int PROGRESS_MAX = 100;

	/**
	 * Minimum rise in whole percent on the 0 to PROGRESS_MAX scale before the notification is
	 * redrawn.
	 */
	public static final int PROGRESS_INTERVAL = 1;

	/**
	 * Starts at -1 so the first callback, even at 0 percent, passes the threshold; reset to -1 on
	 * retry.
	 */
	public int preProgress = -1; 
	/**
	 * 通知的id
	 */
	public int listenerNotificationId;

	/**
	 * Shared by every instance in the process; the first listener gets 1001.
	 */
	private static int sNotificationIdCounter = 1000;

	public NotificationCompat.Builder mBuilder = null;

	public NotificationManager mNotificationManager = null;
	/**
	 * 下载成功的结果码
	 */
	public static final int DOWNLOAD_SUCCESS = 0;

	/**
	 * 下载失败的结果码
	 */
	public static final int DOWNLOAD_FAIL = -1;

	public static final String NOTIFICATIONID = "id";

	/**
	 * Progress is drawn by onNotifyProgress instead.
	 */
	@Override
	public void onDownloadProgress(String arg0, long arg1, long arg2) {
		
	}

	public HexinNotifyDownloadListener(Handler mHandler, Context mContext,
			EQSiteInfoBean bean) {
		super();
		this.mHandler = mHandler;
		this.mContext = mContext;
		this.mBean = bean;
		// Locking on the class keeps two listeners built at the same time from getting the same
		// id.
		synchronized (HexinNotifyDownloadListener.class) {
			listenerNotificationId = ++sNotificationIdCounter;
		}
	}
	/**
	 * 设置阶段性文件升级监听器
	 */
	private void setOnFriendlyUpgaradeListener(){
		// Does nothing when the update manager has no FileListManager.
		AutoUpdateManager updater = AutoUpdateManager.getAutoUpdateManagerInstance();
		FileListManager fileListManager = updater.getFileListManager();
		if(null!=fileListManager){
			fileListManager.setOnFriendlyUpgradeListener(this);
		}
	}
	/**
	 * 检查下载文件是否为apk
	 * @param apkPath
	 * @return 文件为apk 返回true 否则返回false
	 */
	public boolean checkApkFile(String apkPath){
		// getPackageArchiveInfo gives null for a file that is not a readable package; any
		// exception also yields false.
		boolean result = false;
		try {
			PackageInfo packageInfo = mContext.getPackageManager()
					.getPackageArchiveInfo(apkPath,
							PackageManager.GET_ACTIVITIES);
			if (packageInfo != null) {
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 退出 - 删除通知栏图标
	 */
	public void exit() {
		// Does nothing if init was never called.
		if(null!=mNotificationManager){
			mNotificationManager.cancel(listenerNotificationId);
		}	
	}	

	/**
	 * 初始化通知
	 */
	public void init() {
		mlistenerNotificationId = listenerNotificationId;
		mBuilder=null;
		// From Android O on, a notification needs a channel id.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
	         mBuilder = new NotificationCompat.Builder(mContext, NotificationChannelUtil.getChannelId());
		}else{
			 mBuilder = new NotificationCompat.Builder(mContext);
		}
		mNotificationManager = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Resources resources = mContext.getResources();
		// The cast assumes this resource decodes to a BitmapDrawable; any other drawable type
		// throws ClassCastException.
		Drawable drawable = resources.getDrawable(R.drawable.downloadicon);
		mBuilder.setSmallIcon(R.drawable.download24)
		.setTicker(mContext.getResources().getString(R.string.app_start_loading))
		.setContentTitle(mContext.getText(com.evtanix.R.string.app_name))
		.setLargeIcon(((BitmapDrawable)drawable).getBitmap())
				.setProgress(PROGRESS_MAX, 0, false).build();
		// A non-empty name from the bean replaces the app name as title; a picture path that fails
		// to decode leaves the default large icon.
		if(null!=mBean.getNotificationName()&&!"".equals(mBean.getNotificationName())){
			String title = mBean.getNotificationName();
			mBuilder.setContentTitle(title);
		}
		if(null!=mBean.getNotificationPic()&&!"".equals(mBean.getNotificationPic())){
			Bitmap bitmap = BitmapFactory.decodeFile(mBean.getNotificationPic());
			if(null!=bitmap){
				mBuilder.setLargeIcon(bitmap);
			}
		}
		Intent intent=new Intent(mContext,Hexin.class);
		// FLAG_CANCEL_CURRENT replaces any earlier pending intent with request code 0, so tapping
		// opens the Hexin activity with this intent.
		PendingIntent  pendIntent=PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);			
		mBuilder.setContentIntent(pendIntent);
		mNotificationManager.notify(mlistenerNotificationId,
				mBuilder.build());
		setOnFriendlyUpgaradeListener();
	}

	@Override
	public void onDownloadfinish(String filepath, String fileName) {
		System.out.println("onDownloadfinish path="+filepath+",fileName="+fileName);
		AutoUpdateManager updater = AutoUpdateManager.getAutoUpdateManagerInstance();
		FileListManager fileListManager = updater.getFileListManager();
		if(null!=fileListManager){
			fileListManager.setOnFriendlyUpgradeListener(null);
			fileListManager.upgradeApp();
		}
	}

	@Override
	public void onNotifyDownLoadError(int arg0, EQSiteInfoBean bean) {
		// The notification is cancelled before the failure message with the code in arg1 is sent.
		Message localMessage = mHandler.obtainMessage();
		localMessage.what = DOWNLOAD_FAIL;
		localMessage.arg1 = arg0;
		mNotificationManager.cancel(listenerNotificationId);
		mHandler.sendMessage(localMessage);
	}

	@Override
	public void onNotifyProgress(String url, boolean isFinish, long downloadCount,
			long totalSize) {
		// Example: 2560 of 10240 bytes gives 25.0 and data 25, which redraws when preProgress is
		// 24; 24.9 truncates to 24 and is skipped. A finished download always redraws.
		double progress = downloadCount;
		progress = progress*1.0/totalSize*100;
		int data = (int) (progress);
		if(data>=(preProgress+PROGRESS_INTERVAL)||isFinish){
			mBuilder.setProgress(PROGRESS_MAX,data, false);
			mNotificationManager.notify(listenerNotificationId,
					mBuilder.build());
			preProgress = data;
		}
		if(isFinish){
			AutoUpdateManager updater = AutoUpdateManager.getAutoUpdateManagerInstance();
			FileListManager fileListManager = updater.getFileListManager();
			if(null!=fileListManager){
				fileListManager.setAllreadyInDownLoad(true);
			}
		}
	}

	@Override
	public void onNotifyStartToRetryDownload(EQSiteInfoBean bean) {
		if(null!=mNotificationManager&&null!=mBuilder){
			mNotificationManager.notify(listenerNotificationId,mBuilder.build());
		}
		preProgress = -1;
		AutoUpdateManager updater = AutoUpdateManager.getAutoUpdateManagerInstance();
		FileListManager fileListManager = updater.getFileListManager();
		if(null!=fileListManager){
			fileListManager.setAllreadyInDownLoad(true);
		}
	}

	@Override
	public void onNotifyStoped(boolean arg0) {
		
	}

	@Override
	public void onNotifyfinish(EQSiteInfoBean bean) {
		String filePath = bean.getFilePath();
		String fileName = bean.getFileName();
		mBuilder.setDefaults(Notification.DEFAULT_SOUND);
		mNotificationManager.notify(listenerNotificationId,mBuilder.build());
		String path = filePath + File.separator + fileName;
		File file = new File(path);
		boolean apkTrue = false;
		if (file.exists() && file.isFile()) {
			apkTrue = checkApkFile(file.getPath());
		}
		if (apkTrue) {// apk 写入通知
			Message localMessage = mHandler.obtainMessage();
			localMessage.what = DOWNLOAD_SUCCESS;
			Bundle bundle = new Bundle();
			bundle.putString("filename",fileName);
			bundle.putString(NOTIFICATIONPATH, filePath);
			localMessage.setData(bundle);
			mHandler.sendMessage(localMessage);
		}
		mNotificationManager.cancel(listenerNotificationId);
	}

}
