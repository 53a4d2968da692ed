/*
 * Checks whether the remote payment package is installed at a usable version and, if it is not,
 * stages an installer archive in the cache directory and asks the user to install it.
 * installAlipayIfMissing copies the bundled asset apk, records its signatures and passes the path
 * to checkForApkUpdate. That method asks the server on a pool thread whether a newer version
 * exists and may download one over the same file. Background work reaches the UI only through
 * messageHandler on the main looper: what 7 creates the download dialog, 5 updates its progress,
 * and 6 closes the dialogs and opens the install prompt. The static latestApkReady flag and the
 * bundled signatures carry state between calls, and the install prompt verifies package name and
 * signature again before launching the installer.
 */
package com.evtanix.middleware.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.ContextThemeWrapper;

import com.evtanix.android.service.UserBehaviorAnalysis;
import com.evtanix.android.view.HXProgressDialog;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.BaseHelper;
import unnamed.Logger2;
import unnamed.ThreadPoolManager;

/**
 * 
 *<p/>
 * 类描述：检测安全支付服务及应用版本的控制类
 * 
 */
public class MobileSecurePayHelper {

    /**
     * TAG
     */
    public static final String LOG_TAG = "MobileSecurePayHelper";

    /**
     * 远程安全支付服务包名
     */
    public static final String ALIPAY_PACKAGE = "com.alipay.android.app";

    //将远程的apk序列化复制到本地的apk文件名字
    public static final String ALIPAY_PLUGIN_APK = "alipay_plugin.apk";

    /**
     * Passed to ProgressDialog.setProgressStyle in createDownloadDialog; the values 0 and 1 match
     * the platform's spinner and horizontal style values.
     */
    public static final int STYLE_SPINNER = 0;

    public static final int STYLE_HORIZONTAL = 1;

    /**
     * Context given at construction; used for package queries, the cache directory, dialogs and
     * the install prompt raised by message 6, which appears only if this is an Activity.
     */
    public Context context = null;
    


 
    /**
     * Spinner shown while the update check runs; dismissed and set to null when message 6 arrives.
     */
    public HXProgressDialog checkVersionDialog = null;
    /**
     * Progress dialog for the download; replaced by createDownloadDialog and set to null by
     * dismissDownloadDialog, and the progress case checks it before use.
     */
    public ProgressDialog downloadDialog = null;
    
    /**
     * Bound to the main looper so that messages sent from the pool thread in checkForApkUpdate,
     * and from the downloader it is passed to, touch dialogs only on the UI thread.
     */
    public Handler messageHandler = new Handler(Looper.getMainLooper())
    {
        @Override
        public void handleMessage(Message msg)
        {
            if (msg == null)
            {
                return;
            }

            switch (msg.what)
            {
                case 7:
                    Context dialogContext = context;
                    // Built on the helper's own context before the download starts, so that
                    // progress messages find a dialog.
                    createDownloadDialog(dialogContext);
                    break;
                case 6:
                    Object obj = msg.obj;
                    // Message 6 carries the apk path as a String; any other payload is ignored and
                    // the dialogs stay open.
                    if (obj instanceof String)
                    {
                        dismissCheckVersionDialog();
                        dismissDownloadDialog();
                        promptApkInstall(context, obj.toString());
                    }
                    break;
                case 5:
                    
                        if (downloadDialog == null)
                        {
                            return;
                        }
                        // Progress arrives as a percentage in arg1; a value outside 0 to 100 drops
                        // the message.
                        if (msg.arg1 < 0 || msg.arg1 > 100)
                        {
                            return;
                        }
                        // If the foreground Activity has changed since the dialog was built, a new
                        // dialog is built on it so progress shows over the current screen;
                        // createDownloadDialog reassigns downloadDialog, so the lines below act on
                        // the new dialog.
                        if(MiddlewareProxy.getActivity()!=null&&downloadDialog!=null){
                        	Context downloadDialogContext = downloadDialog.getContext();
                        	// A dialog's context is normally a theme wrapper around the Activity,
                        	// so the wrapped base context is what gets compared.
                        	if(downloadDialogContext instanceof ContextThemeWrapper)
                        	{
                        		// 这个地方要比较dialog的context和当前最上层的Activity的context是否相同
                        		if(((ContextThemeWrapper)downloadDialogContext).getBaseContext()!=MiddlewareProxy.getActivity()){
                        			createDownloadDialog(MiddlewareProxy.getActivity());
                        			Logger2.debug("MobileSecurePayHelper", "context与程序的上下文不是同一个");
                        		}
                        	}else if(downloadDialogContext!=null&&downloadDialogContext!=MiddlewareProxy. getActivity()){
                        		createDownloadDialog(MiddlewareProxy.getActivity());
                        		Logger2.debug("MobileSecurePayHelper", "context与程序的上下文不是同一个");
                        	}
                        }
                        
                        // For arg1 42 the message ends with 42%; show is called on each update,
                        // which also displays a dialog that was just recreated.
                        downloadDialog.setMessage("当前下载进度" + msg.arg1 + "%");                        
                        downloadDialog.show();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Static, so it lasts across helper instances in the process; true means the cached temp apk
     * is either the version the server called current or a verified download, letting
     * installAlipayIfMissing skip the copy and the check. The install prompt clears it when the
     * file does not match.
     */
    public static boolean latestApkReady;

    /**
     * assets中内置apk的签名，用于校验待安装的apk
     */
    private static Signature[] bundledApkSignatures;
    
    /**
     * 
     * <p>
     * 默认的构造函数
     * </p>
     * 
     * @param ctx
     *            onCreate中的context
     */
    public MobileSecurePayHelper(Context ctx)
    {
        context = ctx;
    }

    /**
	 * 
	 * @Description 方法描述：(判断是否安装了手机安全支付)
     * @return boolean true 为已经安装，false为未安装
	 */
    public boolean installAlipayIfMissing(){
    	// The return value is this installed state, taken before any install; installing happens
    	// later and only if the user confirms the prompt.
    	boolean isAlipayInstalled = isAlipayInstalled(context);
    	if(!isAlipayInstalled){
    		/** 从asset复制到本地并进行安装*/
        	final String alipay_temp_apk = context.getCacheDir().getAbsolutePath()+"/alipay_temp.apk";
        	boolean isLatestApkExistFlag = new File(alipay_temp_apk).exists();
        	// Both checks are needed: the file may remain from an earlier attempt that never
        	// finished, and the flag alone does not prove the file still exists.
        	if(isLatestApkExistFlag && latestApkReady)
        	{
        		promptApkInstall(context, alipay_temp_apk);
        	}
        	else
        	{
        		// The signatures are read from this fresh copy so later downloads can be compared
        		// with it; if the copy fails, the previous signatures stay and the update check
        		// still runs.
        		if(copyApkFromAssets(context,ALIPAY_PLUGIN_APK,alipay_temp_apk))
        		{
        			PackageInfo bundledInfo = context.getPackageManager().getPackageArchiveInfo(
        					alipay_temp_apk, PackageManager.GET_SIGNATURES);
        			// getPackageArchiveInfo yields null for a file it cannot parse, which leaves
        			// no signatures and makes every later verification fail.
        			bundledApkSignatures = bundledInfo == null ? null : bundledInfo.signatures;
        		}
        		checkForApkUpdate(alipay_temp_apk);
        	}

        
    	}
    	return isAlipayInstalled;
    	
    }
    /**
     * 
     * @Description 方法描述：（更新本地的apk）
     */
    private void checkForApkUpdate(final String alipay_temp_apk)
    {
    	// Shows the check dialog, then, on a pool thread, reads the cached apk's version, asks the
    	// server for an update URL, and either downloads over the same path or sends message 6 at
    	// once.
    	if(alipay_temp_apk!=null){
    		///show 检测版本提示相关
            checkVersionDialog = BaseHelper.showProgressDialog(context,
                    context.getString(R.string.check_version), true);
            ///后台异步检测版本更新
            ThreadPoolManager.getExecutor().execute(new Runnable(){
                @Override
                public void run()
                {
                	// If the file cannot be parsed, info is null, checkNewUpdateUrl returns null,
                	// and the copy is treated as current.
                	PackageInfo info = getArchiveInfo(context,alipay_temp_apk);  
                	//1 后台检测版本是否需要更新
                	String newApkdlUrl = checkNewUpdateUrl(info);
                	if(newApkdlUrl!=null)
                	{

                		// Message 7 is queued before the download starts; the handler processes
                		// messages in order, so the dialog exists before any progress message is
                		// handled.
                		Message msg = Message.obtain();
                		msg.what = 7;///创建下载对话框
                		messageHandler.sendMessage(msg);
                		//2	尝试从服务端下载新的apk（成功，置标志位）
                		boolean  isDownloadOk= downloadApkFromNet(context,newApkdlUrl, alipay_temp_apk, messageHandler); 
                		// The package name and signature must match the bundled apk before the
                		// file counts as ready. A finished download has its install message sent by
                		// downloadFile; a failed one sends it here, so the dialogs are dismissed.
                		if(isDownloadOk && isExpectedApk(context, alipay_temp_apk))
                		{
                			Logger2.info("AM_CHARGE", "MobileSecurePayHelper_doInBackground:Apk from assets is not latest, so download from newApkdlUrl");
                			///3 下载成功，更新标志
                			latestApkReady = true;
                			
                		}else{
                			Logger2.error("AM_CHARGE", "MobileSecurePayHelper_doInBackground:failed to download from newApkdlUrl");
                		}
                		// A failed download still closes the dialogs and offers the file at this
                		// path; the prompt's own verification decides whether it can be installed.
                		if(!isDownloadOk){
                			msg = Message.obtain();
                			msg.what = 6;///发送安装消息
                			msg.obj = alipay_temp_apk;
                			messageHandler.sendMessage(msg);
                		}
                	}else{
                		//可直接安装
                		latestApkReady = true;
                		// No update needed: the asset copy counts as latest, so it is marked ready
                		// and offered at once.
                		Message msg = Message.obtain();
                		msg.what = 6;///发送安装消息
                		msg.obj = alipay_temp_apk;
                		messageHandler.sendMessage(msg);
                	}
	                

                }
            });
    	}
  
    }

    /**
     * 
    * @Description 方法描述：(销毁下载的对话框)
     */
    private void dismissDownloadDialog(){
        try {
        	if(downloadDialog!=null){
                // If dismiss throws, the exception is printed and the field keeps its old value,
                // because the assignment below is skipped.
                downloadDialog.dismiss();
                downloadDialog = null;
        	}
        } catch (Exception e) {
			e.printStackTrace();
		}
    }
    
   

    /**
     *  调用PackageManager的getPackageArchiveInfo方法，得到未安装的Apk文件的相关信息。
     * @param context
     * @param archiveFilePath
     * @return
     */
	public static PackageInfo getArchiveInfo(Context context,  String archiveFilePath) {
		PackageManager pm = context.getPackageManager();
		// Requests only metadata, so the result carries name and version but no signatures; it is
		// null when the archive cannot be parsed.
		PackageInfo apkInfo = pm.getPackageArchiveInfo(archiveFilePath,
				PackageManager.GET_META_DATA);
		return apkInfo;
	}

	/**
	 * 校验apk的包名及签名与assets中内置的apk一致
	 */
	private static boolean isExpectedApk(Context context, String apkPath) {
		PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apkPath,
				PackageManager.GET_SIGNATURES);
		// Arrays.equals compares the signature arrays element by element and in order, so a file
		// signed with another key, or listing the same keys in a different order, fails, as does
		// an unparsable file or another package name.
		return info != null && ALIPAY_PACKAGE.equals(info.packageName)
				&& bundledApkSignatures != null && bundledApkSignatures.length > 0
				&& Arrays.equals(bundledApkSignatures, info.signatures);
	}
    
    /**
	 * 
	 * @Description 方法描述：（弹出安装对话框）
	 * @param context
	 * @param cachePath
	 */
	public void promptApkInstall(Context context,final String cachePath)
    {
        // Only an Activity hosts the AlertDialog here; any other context makes the call do
        // nothing.
        if (context instanceof Activity)
        {
            final Activity mContext = (Activity)context;
            ///主程序已销毁，则不弹出
            if (mContext.isFinishing())
            {
                return;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setTitle(mContext.getResources().getString(R.string.confirm_install_hint));
            builder.setMessage(mContext.getResources().getString(R.string.confirm_install));
            // When a behaviour tracker exists, 0 is recorded for confirm and 1 for cancel.
            final UserBehaviorAnalysis behaviorAnalysis = MiddlewareProxy.getUserBehaviorInstance();
            builder.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int whichButton)
                {
                    if(behaviorAnalysis!=null){
                        behaviorAnalysis.saveAliPayInstalledOrCancel(0);
                    }
                    // Verified again at click time because the file may have changed since it was
                    // marked ready; a mismatch clears the flag and deletes the file, so the next
                    // installAlipayIfMissing copies from assets again.
                    if (!isExpectedApk(mContext, cachePath))
                    {
                        Logger2.error("AM_CHARGE", "MobileSecurePayHelper_promptApkInstall:apk package or signature mismatch");
                        latestApkReady = false;
                        new File(cachePath).delete();
                        return;
                    }
                    // The installer reads the file through a file URI from this app's cache
                    // directory, so the file is first made readable by others.
                    BaseHelper.runChmod("644", cachePath);
                    //仅在有ok时进行安装
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setDataAndType(Uri.parse("file://" + cachePath),
                            "application/vnd.android.package-archive");
                    mContext.startActivity(intent);
                }
            });
            builder.setNegativeButton(mContext.getResources().getString(R.string.button_cancel), new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int whichButton)
                {
                    if(behaviorAnalysis!=null){
                        behaviorAnalysis.saveAliPayInstalledOrCancel(1);
                    }
                }
            });
            builder.show();
        }
    }
    
    /**
     * 
    * @Description 方法描述(从assets中复制apk到本地)
     * @param context context对象
     * @param alipayTempLocalPath 返回alipay apk本地文件路径
     */
    public boolean copyApkFromAssets(Context context,String assetsAlipayPluginApk,String alipayTempLocalPath)
    {	
    	// Starts as failed and flips only after the whole stream has been written and flushed, so
    	// an IOException before that point returns false.
    	boolean isCopyFailed = true;///标志复制失败
    	InputStream is = null;
    	FileOutputStream fos = null;
        try {
            AssetManager am = context.getAssets();   
            is = am.open(assetsAlipayPluginApk);
            File plugin = new File(alipayTempLocalPath);
            // createNewFile does nothing when the file exists, and FileOutputStream then truncates
            // it, so an older copy is fully replaced.
            plugin.createNewFile();
            fos = new FileOutputStream(plugin);
            int size = 0;
            byte[] buffer = new byte[1024];
            // read returns -1 at end of stream, which ends the loop; each chunk is at most 1024
            // bytes.
            while ((size = is.read(buffer)) > 0) {
                fos.write(buffer, 0, size);
            }
            fos.flush();
            isCopyFailed = false;///标志复制成功
        }
        catch (IOException e) 
        {
			Logger2.error("AM_CHARGE", "MobileSecurePayHelper_retrieveApkFromAssets:" + e.getMessage());

        }
        finally {
        	// Errors on close are logged but do not change the result, since the data was already
        	// flushed.
        	try 
        	{
				if (fos != null) {
					fos.close();
				}
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
				  Logger2.error("AM_CHARGE", "MobileSecurePayHelper_retrieveApkFromAssets:" + e.getMessage());
			}
        }   
        if(isCopyFailed)
        {
        	return false;
        }
        else
        {
        	return true;
        }
    } 

 
  

    /**
     * 
    * @Description 方法描述：检测新版本
     * @param info
     * @return
     */
    public String checkNewUpdateUrl(PackageInfo info)
    {
        // Null means no update: a false needUpdate ends here directly, while a missing key, a null
        // response or null info end here through the exception caught below.
        String newApkdlUrl = null;
        try
        {
            final JSONObject response = sendCheckUpdateRequest(info.versionName);
            // needUpdate is compared ignoring case, so TRUE or True also cause the update URL to
            // be read.
            if (response.getString("needUpdate").equalsIgnoreCase("true"))
            {
                newApkdlUrl = response.getString("updateUrl");
            }
        }
        catch (Exception e)
        {
			Logger2.error("AM_CHARGE", "MobileSecurePayHelpercheckNewUpdate:Error occur when checkNewUpdate_" + e.getMessage());

        }	
		return newApkdlUrl;
    }


	
    /**
     * 
    * @Description 方法描述：发送检测升级请求
     * @param version
     * @return
     */
    public JSONObject sendCheckUpdateRequest(String version)
    {
        JSONObject result = null;
        try
        {
            // The body takes the form
            // {"action":"update","data":{"platform":"android","version":<versionName>}} plus a
            // partner field inside data.
            JSONObject checkObject = new JSONObject();
            checkObject.put("action", "update");
            
            JSONObject dataObject = new JSONObject();
            dataObject.put("platform", "android");
            dataObject.put("version", version);
            dataObject.put("partner", "");

            checkObject.put("data", dataObject);

            result = sendRequest(checkObject.toString());
        }
        catch (JSONException e)
        {
			Logger2.error("AM_CHARGE", "MobileSecurePayHelper_sendCheckNewUpdate: JSONException_" + e.getMessage());

        }

        // Null when building the JSON fails or sendRequest returns null, which makes the caller
        // report no update.
        return result;
    }
	
	
	

    /**
     * 
    * @Description 方法描述：从服务器下载apk
     * @param ctx
     * @param urlStr
     * @return 成功：true；失败：false
     */
    public boolean downloadApkFromNet(Context ctx, String urlStr, String file, Handler handler)
    {
    	// True only when the downloader reports success; any exception is logged and gives false.
    	// The handler is passed on so the downloader can post its own messages to the UI.
    	boolean ret = false;
        try
        {
            //从服务器下载新的
            NetworkManager syncMan = new NetworkManager(context);
            if(syncMan.downloadFile(ctx,urlStr,file, handler)){
            	ret = true;
            }
        }
        catch (Exception e)
        {
			Logger2.error("AM_CHARGE", "MobileSecurePayHelper_retrieveApkFromNet: Exception_" + e.getMessage());
        }
        return ret;
    }
	

    
    /**
     * 
    * @Description 方法描述：销毁检测版本的对话框
     */
    public void dismissCheckVersionDialog(){
        
        try {
        	// Same pattern as dismissDownloadDialog: a failure is printed and the field is left
        	// set.
        	if(checkVersionDialog!=null){
        		checkVersionDialog.dismiss();
            	checkVersionDialog = null;
        	}
        } catch (Exception e) {
			e.printStackTrace();
		}
 
    }

    /**
     * 
    * @Description 方法描述：创建下载的dialog
     */
    private void createDownloadDialog(Context ctx) {

        // The previous dialog is dismissed first so only one progress dialog exists; the new one
        // is not shown until the first progress message.
        dismissDownloadDialog();
        downloadDialog = new ProgressDialog(ctx);  
        downloadDialog.setMax(100);     //设置进度条的最大刻度
        // Not cancelable, so the user cannot close it during the download; message 6 dismisses it.
        downloadDialog.setCancelable(false);       //设置该进度条是否可以被关闭
        downloadDialog.setProgressStyle(STYLE_SPINNER);    //设置类型
        
    }

    /**
     * 
    * @Description 方法描述：发送请求
     * @param content
     * @return
     */
    public JSONObject sendRequest(final String content)
    {
    	JSONObject jsonObject = null;
        NetworkManager uM = new NetworkManager(context);

        try
        {
            String url = "https://msp.alipay.com/x.htm";
            String response = "";
            synchronized (uM)
            {
                response = uM.buildQuery(content, url);
            }

            // Any failure, including a response that is not JSON, is logged and yields null, which
            // callers treat as no update.
            jsonObject = new JSONObject(response);
        }
        catch (Exception e)
        {
			Logger2.error("AM_CHARGE", "MobileSecurePayHelper_sendRequest: Exception_" + e.getMessage());
        }

        return jsonObject;
    }

    /**
     * 
     * 方法描述：(检测远程的alipay是否安装)
     * 
     * @return true为已经安装
     */
    public boolean isAlipayInstalled(Context context)
    {
        boolean isExist = false;

        final PackageManager packageManager = context.getPackageManager();
        // Flag 0 requests basic info only, which still includes the package name and version code.
        final List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        for (int i = 0, size = pinfo.size(); i < size; i++)
        {
            final PackageInfo packageInfo = pinfo.get(i);
            // Matches the package name ignoring case and requires versionCode 30 or higher; for
            // example, an installed versionCode 29 counts as not installed, so the bundled apk is
            // offered.
            if (packageInfo.packageName.equalsIgnoreCase(ALIPAY_PACKAGE)
                    && packageInfo.versionCode >= 30)
            {
                Logger2.info(LOG_TAG, "The device has installed the Alix,version="
                        + packageInfo.versionCode);
                isExist = true;
                break;
            }
        }

        if (!isExist)
        {
            Logger2.info(LOG_TAG, "The device has not installed the Alix.");
        }

        return isExist;
    }

	


}
