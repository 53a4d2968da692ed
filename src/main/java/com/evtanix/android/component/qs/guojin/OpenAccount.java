/*
 * Launches a companion app named by string resources or, when that package is not installed,
 * downloads its APK into the app's files directory and opens the system installer on it.
 * getInstance lazily creates and returns one shared instance, and launchOrDownload is the entry
 * point. It chooses between a caller-supplied AppLauncher, a direct activity start, or a download.
 * The download path shows an indeterminate notification and fetches the file asynchronously. On
 * success it signals the handler to clear the notification before installing. The downloading flag
 * spans that whole sequence, so a repeated request only shows a tip toast.
 */
package com.evtanix.android.component.qs.guojin;

import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.evtanix.lib.http.callback.FileCallback;
import com.evtanix.plat.android.R;

import java.io.File;
import java.io.IOException;

import unnamed.HttpRequestFactory;
import unnamed.HttpResponse;
import unnamed.IoUtils;

/**
 *    开户封装类
 */
public class OpenAccount {
	public Context context;
	public AppLauncher appLauncher;
	public NotificationCompat.Builder notificationBuilder;
	public NotificationManager notificationManager;
	/**
	 * Set lazily by getInstance; the constructor is public, so other instances can still be
	 * created directly.
	 */
	public static OpenAccount instance = null;
	public String packageName;
	public String mainActivity;
	public String url;
	public String fileName;
	/**
	 * Set before a download starts and cleared in both callback outcomes; while it is true,
	 * launchOrDownload only posts MSG_SHOW_TIP.
	 */
	public boolean downloading = false; // 是否正在下载标志
	public static final int MSG_DOWNLOAD_FINISHED = 0;
	public static final int MSG_SHOW_TIP = 1;
	
	/**
	 * Uses the looper of the thread that creates this object; MSG_DOWNLOAD_FINISHED clears the
	 * notification, and MSG_SHOW_TIP posts a toast back onto this same handler.
	 */
	public Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_DOWNLOAD_FINISHED:
				completeNotification();
				break;
			case MSG_SHOW_TIP:
				post(new Runnable() {
					@Override
					public void run() {
						Toast toast = Toast.makeText(context, context.getResources().getString(R.string.tip_isdownload), Toast.LENGTH_SHORT);
						toast.show();
					}
				});
				break;
			}
		}
	};
	/**
	 * 启动监听回调接口
	 *
	 */
	public interface AppLauncher{
		void startApp();
	}
	
	/**
	 * 构造方法 
	 * @param context
	 */
    public OpenAccount(Context context){
    	this.context = context;
    	notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    	// initStrings reads resources through context, so context must be assigned first.
    	initStrings();
    }
    
    /**
     * 获取实例对象  单例模式
     * @param context
     * @return
     */
    public static synchronized OpenAccount getInstance(Context context){
    	if(instance == null){
    		// Only the context from the first call is kept; contexts passed in later calls are
    		// ignored.
    		instance = new OpenAccount(context);
    	}
    	return instance;
    }
	/**
	 * 初始化开户的相关数据
	 */
	private void initStrings(){
		packageName = context.getResources().getString(R.string.packagename_openaccount);
		mainActivity = context.getResources().getString(R.string.main_openaccount);
		url = context.getResources().getString(R.string.url_openaccount);
		fileName = context.getResources().getString(R.string.name_openaccount);
	}
	
    /**
     * 如果没安装该应用 启动notification提示用户下载
     */
	public void showNotification(){
		Resources res = context.getResources();
        Bitmap bitmap = BitmapFactory.decodeResource(res, R.drawable.notification_icon);
        notificationBuilder = new NotificationCompat.Builder(context);
        notificationBuilder.setContentTitle(res.getString(R.string.notification_contexttitle));
        notificationBuilder.setTicker(res.getString(R.string.notification_first_tip));
        notificationBuilder.setContentText(res.getString(R.string.notification_contexttext));
        notificationBuilder.setLargeIcon(bitmap);
        notificationBuilder.setSmallIcon(R.drawable.notification_icon);
        // A max and progress of 0 with indeterminate true shows a moving bar with no percentage.
        notificationBuilder.setProgress(0, 0, true ); //设置是否显示进度条有false 和true
        // Notification id 0 is shared with completeNotification, which updates and then cancels
        // this same entry.
        notificationManager.notify(0,notificationBuilder.build());
	}
	public void completeNotification(){
		// Depends on showNotification having run first, because notificationBuilder is only
		// created there; the full bar is posted and then removed at once.
		notificationBuilder.setProgress(100,100,false);
		notificationManager.notify(0,notificationBuilder.build());
		notificationManager.cancel(0);
	}
	
	/**
	 * 检查手机上是否已安装该应用
	 * @return
	 */
	public boolean isAppInstalled() {
        boolean installed = false;
        // A null or empty package name yields false without querying PackageManager.
        if(packageName != null && !"".equals(packageName)){
        	PackageInfo packageInfo = null;
            try {
                // A missing package throws NameNotFoundException, which leaves packageInfo null
                // and the result false.
                packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            if (packageInfo == null) {
                installed = false;
            } else {
                installed = true;
            }	
        }
		return installed;
	}
	
	/**
	 * 如果应用已安装 启动应用;如果未安装该应用 启动notification提示用户下载
	 */
	public void launchOrDownload(){
		// url, mainActivity and packageName must all be non-empty; otherwise the call does
		// nothing.
		if(url != null && !"".equals(url) && mainActivity != null && !"".equals(mainActivity) && packageName != null && !"".equals(packageName)){
			if(isAppInstalled()){
				if(appLauncher != null){
					appLauncher.startApp();
				}else{
					launchApp();	
				}
			}else{
				// Example: the first call sets downloading to true and starts the fetch, and a
				// second call before any callback runs only queues the toast.
				if(downloading == false){
					downloading = true;
					showNotification();
					downloadApp();
				}else{
					if(handler != null){
						handler.sendEmptyMessage(MSG_SHOW_TIP);
					} 
				}
			}	
		}
	}
	
	/**
	 * 启动应用
	 */
	private void launchApp() {
        Intent mIntent = new Intent();
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a context that may not be an
        // Activity.
        mIntent.setComponent(new ComponentName(packageName,mainActivity));
        context.startActivity(mIntent);
    }
	
	/**
	 * 调用者可以通过该方法控制应用启动方式
	 * @param appLauncher
	 */
	public void setAppLauncher(AppLauncher appLauncher){
		this.appLauncher = appLauncher;
	}
	

	/**
	 * 下载应用
	 */
	public void downloadApp() {
		// The file is saved as fileName under getFilesDir, which is the same path onSuccess
		// rebuilds for installApk.
		HttpRequestFactory.get(url).execute(new FileCallback(context.getFilesDir().getPath(), fileName){

			@Override
			public void onSuccess(HttpResponse<File> response) {
				//先让通知消失 然后再安装apk
				handler.sendEmptyMessage(MSG_DOWNLOAD_FINISHED);
				installApk(context, new File(context.getFilesDir().getPath(), fileName).getPath());
				downloading = false; //重置为false
			}
			@Override
			public void onError(HttpResponse<File> response) {
				super.onError(response);
				downloading = false; //重置为false
				Toast.makeText(context, "请求不到数据请检测网络!", Toast.LENGTH_SHORT).show();
			}
			
		});
	}
	
	/**
	 * 安装应用
	 * @param context
	 * @param path
	 */
	public void installApk(Context context, String path) {
		// 修改权限操作时候，需要运行runtime 执行chmod 644 命令
		chmodFile("644",path);
		
		// 安装文件代码
		Intent install = new Intent(Intent.ACTION_VIEW);
		install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The path becomes a file URI tagged with the APK MIME type, so the package installer
		// handles the view intent.
		install.setDataAndType(Uri.parse("file://" + path), "application/vnd.android.package-archive");
		context.startActivity(install);
		
	}
	/**
	 * 修改apk权限
	 * @param permission
	 * @param path
	 */
	public void chmodFile(String permission, String path) {
		try {
			String command = null;
			// Example: permission "644" and path p give the command "chmod 644 p".
			command = "chmod " + permission + " " + path;
			Process process = Runtime.getRuntime().exec(command);
			try {
				// Waits for chmod to finish before the install intent is sent; an interrupt
				// restores the thread's interrupted flag.
				process.waitFor();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			} finally {
				// The process streams are closed whether or not the wait completed.
				IoUtils.close(process.getOutputStream(), process.getInputStream(),
						process.getErrorStream());
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	
}
