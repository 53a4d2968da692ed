/*
 * Downloads an upgrade package in a background service, shows its progress in a notification and
 * hands the finished APK to the system installer. A start intent either starts one download,
 * restarts a list of saved retry downloads, or requests opening-ad pictures on a thread pool. Each
 * download is recorded in the retry database before it starts; the listener then deletes or keeps
 * that record depending on the outcome. Listener callbacks post result codes to mHandler, which
 * shows a toast and installs the file or cleans up. Two counters, one for APK work and one for ad
 * requests, decide when the service stops itself.
 */
package com.evtanix.android.service.update;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import com.evtanix.android.component.ad.OpeningAdvertising;
import com.evtanix.plat.android.Hexin;
import com.evtanix.plat.android.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Vector;
import java.util.concurrent.Executor;

import unnamed.AppDownloadManager;
import unnamed.DownloadListener2;
import unnamed.FileRetryDbController;
import unnamed.Logger2;
import unnamed.NetworkUtils2;
import unnamed.NotificationChannelUtil;
import unnamed.ThreadPoolManager;

/**
 * 软件升级后台服务
 * 
 */
public class AppUpgradeService extends Service implements OpeningAdvertising.AdLoadFinishLister {

    public static final String TAG = "AppUpgradeService";
    public NotificationManager mNotificationManager = null;
    public static final int PROGRESS_MAX = 100;
    /**
     * The progress bar is redrawn only after progress has grown by at least this many percentage
     * points, or when the download reports it has stopped.
     */
    public static final int PROGRESS_INTERVAL = 5;
    /**
     * Result codes carried in Message.what from the download listener to mHandler.
     */
    public static final int DOWNLOAD_FAIL = -1;
    public static final int DOWNLOAD_SUCCESS = 0;
    public static final int DOWNLOAD_NOT_APK_FILE = -2;
    
    /**
     * Bundle keys used by the DOWNLOAD_SUCCESS message to pass the notification id and the APK
     * path to the handler.
     */
    public static final String NOTIFICATIONID = "id";
    public static final String NOTIFICATIONPATH = "path";
    
    /**
     * Static, so ids keep growing across downloads; downLoadFile increments it before use, so the
     * first download gets 101.
     */
    public static int mNotificationId = 100;
    public static final int APP_VERSION_OLDER = 1; // 当前版本较低,需要更新
    public static final int APP_VERSION_LATEST = 0; // 当前版本已是最新版本,无需更新

    /**
     * adCount counts ad requests in progress and loadApkCount counts downloads or installs in
     * progress; checkAndExecuteStop stops the service only when both are zero.
     */
    public int adCount = 0;
    public int loadApkCount = 0;
    
    /**
     * Keeps a second flag-1 start command from issuing another ad request, and from counting it
     * again, while one is running.
     */
    public boolean isOpeningAdRequesting = false;
    public OpeningAdvertising mOpeningAdvertising;


    /**
     * 当前网络类型
     */
    public int mCurrentNewWorkType = 0;
    /**
     * Beans received as a retry list; a later single-download command for a bean already in this
     * list is ignored.
     */
    public Vector<EQSiteInfoBean> mDownRetryLoadBeans = null;

    
    @Override
    public void onCreate() {
        super.onCreate();
        //初始化必备数据
        mDownRetryLoadBeans = new Vector<EQSiteInfoBean>();
        // Snapshot of the network type, stamped on every bean before it is downloaded or saved; a
        // retry command can overwrite it.
        mCurrentNewWorkType = NetworkUtils2.getNetworkType();
    }
    
    /**
     * Called after every counter decrement and on early exits, so the service ends once no
     * download, install or ad request is left.
     */
    private void checkAndExecuteStop() {
        
        Logger2.i(TAG, "checkAndExecuteStop loadApkCount="+loadApkCount+",adCount="+adCount);
        if ((loadApkCount > 0) || adCount > 0) {
        } else {
            stopSelf();
        }
    }
    
    @Override
    public void onDestroy() {
        
        Logger2.i(TAG, "onDestory");
        // Old retry records are pruned first, so the receiver below is enabled only if records
        // recent enough to retry are still present.
        FileRetryDbController.getInstance().deleteExpiredRecords();
        boolean isenable = FileRetryDbController.getInstance().hasRecentRecords();
        Logger2.i(TAG, "isenable:" + isenable);
        FileRetryConnectionChangeReceiver.enableReceiver(this, isenable);
        //释放放数据库链接和下载的资源
        FileRetryDbController.getInstance().release();
        AppDownloadManager.release();
        
        // Any download notifications still shown are removed, because the process is killed just
        // below.
        if (mNotificationManager != null) {
            mNotificationManager.cancelAll();
        }
        //释放list 
        if (mDownRetryLoadBeans != null) {
            mDownRetryLoadBeans.clear();
            mDownRetryLoadBeans = null;
        }
        //杀死本进程
        android.os.Process.killProcess(android.os.Process.myPid());
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * 开始下载时调用
     */
    public void onStartDownLoad(final int notificationId, final EQSiteInfoBean siteInfo, final MyOnNotifyDownloadListener downloadListener) {

        // Without mounted external storage, or if the target directory can neither be found nor
        // created, nothing is counted and the service may stop right away.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File file = new File(siteInfo.getFilePath());
            if (file.exists() || file.mkdirs()) {
                String filePath = file.getPath() + File.separator
                        + siteInfo.getFileName();
                file = new File(filePath);
                // A complete, parseable APK with the same name skips the download. The counter is
                // raised because install lowers it again.
                if (file.exists() && file.isFile() && checkApkFile(file.getPath())) {
                    Logger2.i(TAG, " file is already exist install apk file");
                    loadApkCount++;
                    install(file);
                    mNotificationManager.cancel(notificationId);
                } else {
                    try {
                        // The counter is raised before the download starts. If starting throws,
                        // the DOWNLOAD_FAIL message below lowers it again in the handler.
                        loadApkCount++;
                        downloadFiles(siteInfo, downloadListener);
                    } catch (Exception e) {
                        Message message = mHandler.obtainMessage();
                        message.what = DOWNLOAD_FAIL;
                        message.arg1 = notificationId;
                        mHandler.sendMessage(message);
                        e.printStackTrace();
                    }
                }
            } else {
                checkAndExecuteStop();
            }
        } else {
            checkAndExecuteStop();
        }
    }

    public boolean checkApkFile(String apkFilePath) {
        boolean result = false;
        try {
            // getPackageArchiveInfo returns null for a file that cannot be parsed as a package, so
            // a partial or corrupt download yields false; any exception also yields false.
            PackageInfo info = getPackageManager().getPackageArchiveInfo(apkFilePath, PackageManager.GET_ACTIVITIES);
            if (info != null) {
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 创建更新需要展示的notificatin.
     */
    private void downLoadFile(EQSiteInfoBean siteInfo) {
        if (siteInfo != null) {
            // A bean already queued in the download manager is skipped, so repeated commands do
            // not start a second download or post a second notification.
            if (AppDownloadManager.getInstance().isDownloading(siteInfo)) { // 校验是否已经放入下载队列
                return;
            }
            NotificationCompat.Builder mBuilder = null;
            // API 26 and later require a notification channel, so the builder takes the default
            // channel id there.
            if (Build.VERSION.SDK_INT >= 26) {
                mBuilder = new NotificationCompat.Builder(this, NotificationChannelUtil.getDefaultChannelId());
            } else {
                mBuilder = new NotificationCompat.Builder(this);
            }
            if (mNotificationManager == null) {
                mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            }
            // If the notification manager cannot be obtained, no download starts for this bean.
            if (mNotificationManager != null) {
                Drawable d = getResources().getDrawable(R.drawable.downloadicon);
                mBuilder.setSmallIcon(R.drawable.download24).setTicker(getResources().getString(R.string.app_start_loading)).setContentTitle(getText(com.evtanix.R.string.app_name))
                        .setLargeIcon(((BitmapDrawable) d).getBitmap()).setProgress(PROGRESS_MAX, 0, false).build();
                
                // The app name and built-in icon are defaults. A non-empty notification name or a
                // decodable picture path on the bean replaces them; decodeFile returns null for an
                // unreadable file, which keeps the default icon.
                if (siteInfo.getNotificationName() != null && !"".equals(siteInfo.getNotificationName())) {
                    mBuilder.setContentTitle(siteInfo.getNotificationName());
                }
                if (siteInfo.getNotificationPic() != null && !"".equals(siteInfo.getNotificationPic())) {
                    Bitmap bp = BitmapFactory.decodeFile(siteInfo.getNotificationPic());
                    if (bp != null) {
                        mBuilder.setLargeIcon(bp);
                    }
                }
                // A fresh id per download lets several progress notifications exist side by side;
                // the listener keeps the same id to update and cancel its own notification.
                mNotificationId ++ ;
                final MyOnNotifyDownloadListener downloadListener = new MyOnNotifyDownloadListener(mNotificationId);
                downloadListener.setBuilder(mBuilder);
              //此处加入点击事件
                Intent mainIntent = new Intent(this, Hexin.class);
                mBuilder.setContentIntent(PendingIntent.getActivity(this, 0,
                        mainIntent, 268435456));
                // The notification is shown at zero progress before onStartDownLoad, which may
                // install an existing file and cancel it at once.
                mNotificationManager.notify(mNotificationId, mBuilder.build());
                onStartDownLoad(mNotificationId, siteInfo, downloadListener);
            }
        }
    }
    
    /**
     * 处理notification事件
     */
    public class MyOnNotifyDownloadListener implements DownloadListener2 {

        /**
         * Starts at -1, so the first redraw happens as soon as progress reaches 4 percent.
         */
        public int preProgress = -1;
        public int listenerNotificationId = 100;
        public NotificationCompat.Builder mBuilder = null;

        public MyOnNotifyDownloadListener(int notificationId) {

            this.listenerNotificationId = notificationId;
        }

        public void setBuilder(NotificationCompat.Builder builder) {

            this.mBuilder = builder;
        }

        // 下载进度
        @Override
        public void onNotifyProgress(String url, boolean stoped, long currentLength, long length) {

            // Percentage of bytes received, truncated to an int: 512 of 1024 bytes gives 50, and
            // 1023 of 1024 gives 99.
            int progress = (int) (currentLength * 1.0 / length * 100);
            // With preProgress at 10, progress 14 is skipped and 15 redraws and becomes the new
            // baseline.
            if (progress >= preProgress + PROGRESS_INTERVAL || stoped) {
                mBuilder.setProgress(PROGRESS_MAX, progress, false);
                mNotificationManager.notify(listenerNotificationId,
                        mBuilder.build());
                preProgress = progress;
            }
        }

        // 下载完成时
        @Override
        public void onNotifyfinish(EQSiteInfoBean siteInfo) {

            // A finish without bean data is treated as a failed download, so the counter is still
            // lowered through the handler.
            if (siteInfo != null) {
                Logger2.i(TAG, "download file finished");
                siteInfo.setmDownLoadType(1);
                FileRetryDbController.getInstance().deleteRetryInfo(siteInfo);
            } else {
                // The retry record is deleted once the download has finished, so the file is not
                // fetched again later.
                Message message = mHandler.obtainMessage();
                message.what = DOWNLOAD_FAIL;
                message.arg1 = listenerNotificationId;
                mHandler.sendMessage(message);
                return;
            }
            
            String filePath = siteInfo.getFilePath();
            String fileName = siteInfo.getFileName();
            
            
            // Reposts the notification with the default sound to signal completion, before the
            // file is checked.
            mBuilder.setDefaults(NotificationCompat.DEFAULT_SOUND);
            
            mNotificationManager.notify(listenerNotificationId,
                    mBuilder.build());
            
            String apkFilePath = filePath + File.separator
                    + fileName;
            
            File file = new File(apkFilePath);
            // The finished file must also parse as a package; otherwise the handler reports an
            // install failure instead of starting the installer.
            if (file.exists() && file.isFile() && checkApkFile(file.getPath())) {
                Message message = mHandler.obtainMessage();
                message.what = DOWNLOAD_SUCCESS;
                Bundle b = new Bundle();
                b.putInt(NOTIFICATIONID, listenerNotificationId);
                b.putString(NOTIFICATIONPATH, apkFilePath);
                message.setData(b);
                mHandler.sendMessage(message);
            } else {
                Logger2.i(TAG, "file is not apk file");
                Message message = mHandler.obtainMessage();
                message.what = DOWNLOAD_NOT_APK_FILE;
                mHandler.sendMessage(message);
            }
            // The notification is cancelled here in both cases; success or failure is shown
            // through the handler's toast.
            mNotificationManager.cancel(listenerNotificationId);
        }

        @Override
        public void onNotifyStoped(boolean stoped) {
        }

        @Override
        public void onNotifyDownLoadError(int err, EQSiteInfoBean siteInfo) {

            // Every error is reported to the handler, which cancels the notification and lowers
            // the counter.
            Message message = mHandler.obtainMessage();
            message.what = DOWNLOAD_FAIL;
            message.arg1 = listenerNotificationId;
            mHandler.sendMessage(message);
            // 下载出错时,弹出提示,让用户重新触发下载动作
            if (siteInfo != null) {
                // Only error code 5 keeps the bean in the retry database for a later attempt; any
                // other code deletes its record.
                if (err == 5) {// 下载过程出错,则添加到下载重试列表中
                    siteInfo.setmDownLoadType(5);
                    FileRetryDbController.getInstance().saveRetryInfo(siteInfo);
                } else {// 下载失败时直接删除该下载记录
                    siteInfo.setmDownLoadType(7);
                    FileRetryDbController.getInstance().deleteRetryInfo(siteInfo);
                }
            }
        }
    }

    /**
     * 调用系统安装程序进行软件升级安装
     */
    public void install(File file) {

        // A missing file returns without lowering loadApkCount.
        if(file == null || !file.exists()) {
            Logger2.e(TAG, "install(File apkFile) --> apkFile == null || !apkFile.exists()");
            return;
        }

        Intent installIntent = new Intent(Intent.ACTION_VIEW);
        installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri mUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mUri = FileProvider.getUriForFile(this,
                    "com.evtanix.plat.android.JianghaiSecurity.fileprovider", file);
            installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            mUri = Uri.fromFile(file);
        }
        String type = "application/vnd.android.package-archive";
        installIntent.setDataAndType(mUri, type);
        startActivity(installIntent);
        // The counter is lowered once the installer activity has been launched, not when
        // installation completes, so the service can stop while the installer is still open.
        loadApkCount--;
        checkAndExecuteStop();
    }
    
    public void downloadFiles(EQSiteInfoBean eQSiteInfoBean, MyOnNotifyDownloadListener downloadListener) {
        
        eQSiteInfoBean.setmDownLoadType(0);
        eQSiteInfoBean.setmNetWorkType(mCurrentNewWorkType);
        //在开始做下载之前，首先做一次数据库操作 以便 下次重试下载
        FileRetryDbController.getInstance().saveRetryInfo(eQSiteInfoBean);
        AppDownloadManager.getInstance().startDownload(eQSiteInfoBean, downloadListener);
    }

    /**
     * A Handler built without a Looper uses the creating thread's looper, here the main thread, so
     * toasts and the installer launch run there even when listener callbacks come from download
     * threads.
     */
    public Handler mHandler = new Handler() {

        @Override
        public void handleMessage(android.os.Message msg) {

            switch (msg.what) {
            // 下载成功后通知安装
            case DOWNLOAD_SUCCESS:
                // On success the APK path from the message bundle is installed, and install lowers
                // the counter.
                Toast toast = Toast.makeText(getApplicationContext(),
                        R.string.app_upgrade_download_sucess, Toast.LENGTH_LONG);
                toast.show();
                Bundle b = msg.getData();
                String path = (String) b.get(NOTIFICATIONPATH);
                File file = new File(path);
                install(file);
                break;
            // 下载失败
            case DOWNLOAD_FAIL:
                Toast failtoast = Toast.makeText(getApplicationContext(),
                        R.string.app_upgrade_download_fail, Toast.LENGTH_LONG);
                failtoast.show();
                mNotificationManager.cancel(msg.arg1);
                // arg1 holds the notification id of the failed download, so only its notification
                // is removed before the counter is lowered.
                loadApkCount--;
                checkAndExecuteStop();
                break;
            case DOWNLOAD_NOT_APK_FILE:
                Logger2.i(TAG, "handler file is not apk file");
                // The file was downloaded but does not parse as an APK; the counter is lowered and
                // the user is told installation failed.
                loadApkCount--;
                Toast toast1 = Toast.makeText(getApplicationContext(),
                        R.string.app_upgrade_file_install_fail,
                        Toast.LENGTH_LONG);
                toast1.show();
                checkAndExecuteStop();
            default:
                break;
            }
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        
        int flag = 0;
        // A null intent, as when the system restarts a service, starts no work.
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        // ad_flag 0 means a download command carried in the extras; 1 means an opening-ad request.
        flag = intent.getIntExtra("ad_flag", 0);
        Logger2.i(TAG, "onStartCommand flag="+flag);
        //所有的初始化操作均放在了oncreate中完成
        if (flag == 0  && intent.getExtras() != null) {
            Bundle bb = intent.getExtras();
            //表示不是重试下载,而是直接下载
            if (!bb.getBoolean("retrydownload_key", false)) {
                // For a direct download the bean is read from the extras under the key
                // "notifacation_id".
                EQSiteInfoBean siteInfo = (EQSiteInfoBean) bb.getSerializable("notifacation_id");
                //如果该下载信息不存在与全局变量中，则开始下载，否则不做处理
                if (!mDownRetryLoadBeans.contains(siteInfo)) {
                    siteInfo.setmNetWorkType(mCurrentNewWorkType);
                    downLoadFile(siteInfo);
                }
            } else {
                // A retry command brings the network type it was created for, which replaces the
                // value taken in onCreate.
                mCurrentNewWorkType = bb.getInt("retrydownload_network_type_key");
                ArrayList<EQSiteInfoBean> array = (ArrayList<EQSiteInfoBean>) bb.getSerializable("retrydownload_list_key");
                if (array != null && array.size() > 0) {
                    // Retry beans are remembered before being started, so a later direct command
                    // for the same bean is ignored; downLoadFile still skips beans the download
                    // manager is already handling.
                    mDownRetryLoadBeans.addAll(array);
                    for (int i = 0; i < array.size(); i++) {
                        EQSiteInfoBean bean = array.get(i);
                        downLoadFile(bean);
                    }
                } else {
                    Logger2.i(TAG, "no file need to retry!");
                }
            }
        } else if (flag == 1) {
            if (mOpeningAdvertising == null) {
                mOpeningAdvertising = new OpeningAdvertising(this);
            }
            if (!isOpeningAdRequesting) {
                mOpeningAdvertising.addListener(this);
                isOpeningAdRequesting = true;
                // Counted before the work is queued, so the service cannot stop while the request
                // waits for a pool thread; loadFinish lowers it again.
                adCount++;
                Executor tpExcecutor = ThreadPoolManager.getExecutor();
                // The ad picture request runs on a pool thread rather than on the main thread that
                // handles start commands.
                tpExcecutor.execute(new Runnable() {

                    @Override
                    public void run() {
                        if (mOpeningAdvertising != null) {
                            mOpeningAdvertising.requestAdListPic();
                        }
                    }
                });
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void loadFinish() {
        Logger2.i(TAG, "ad loadFinish");
        // Ends the ad request: lowers the counter, allows a new request, detaches this listener,
        // then checks whether the service can stop.
        adCount--;
        isOpeningAdRequesting = false;
        mOpeningAdvertising.clearListener();
        checkAndExecuteStop();
    }
}
