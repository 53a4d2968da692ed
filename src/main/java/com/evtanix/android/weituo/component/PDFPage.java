/*
 * Opens a PDF named by a URL, first downloading it into a PDF folder under app storage when no
 * non-empty local copy exists. handlePDF builds the target path from the storage directory and a
 * file name made from the URL with a .PDF suffix. An existing file is opened at once; otherwise a
 * cancellable spinner dialog is shown and a download is started with this view as its listener.
 * The download callbacks then update the percentage label, dismiss the dialog, and on finish open
 * the file. mLoadDialog and mActivity are shared by all these paths, and mActivity is only set in
 * onFinishInflate.
 */
package com.evtanix.android.weituo.component;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtanix.android.service.update.EQSiteInfoBean;
import com.evtanix.android.view.base.MRelativeLayout;
import com.evtanix.lib.utils.FileUtils;
import com.evtanix.middleware.HxURLIntent;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.io.File;
import java.text.NumberFormat;

import unnamed.AppDownloadManager;
import unnamed.DownloadListener2;
import unnamed.ScreenUtils;
import unnamed.ToastUtil;

/**
 * 处理跳转的PDF文档
 *
 */
public class PDFPage extends MRelativeLayout implements DownloadListener2 {
    /*
     * 附件文件夹
     */
    public static final String  FOLDER = "PDF";
    
    public static final String FILETYPE_PDF = "PDF";
    
    public String title;
    
    /**
     * Dialog for the current download, replaced on each new one; while it is showing, handlePDF
     * ignores further calls.
     */
    public Dialog mLoadDialog;
    public Activity mActivity;
    public PDFPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // All dialogs, toasts and UI-thread posts go through this activity, so handlePDF needs
        // inflation to have happened before it starts a download.
        mActivity = MiddlewareProxy.getHexin();
    }

    @Override
    public void initRequest() {
        
    }

    /**
     * Keeps the title, then takes the same path as the one-argument version.
     */
    public void handlePDF(String url,String title){
        this.title=title;
        handlePDF(url);
    }
    
    /**
     * PDF链接Pdf阅读的操作
     **/
    public void handlePDF(String url) {
        File folder = FileUtils.getStorageDir();
        // A missing storage directory ends the call here.
        boolean handleException=handleException(folder);
        if(handleException){
            return;
        }
        // Stops a second tap during a running download from starting another transfer and dialog.
        if(mLoadDialog!=null&&mLoadDialog.isShowing()){
            return;
        }
        String folderPath = folder.getPath() + File.separator + FOLDER;
        String mFileName = FileUtils.buildFileName(url, ".PDF");
        String mFilePath = folderPath + File.separator + mFileName;
        // 创建文件夹
        new File(folderPath).mkdirs();
        // 判断文件是否存在
        File file = new File(mFilePath);
        // A zero-length file counts as missing and is downloaded again.
        if (file.exists() && file.isFile() && file.length() > 0) {
            openPdfFile(mFilePath);
        } else {
            final EQSiteInfoBean siteInfo = new EQSiteInfoBean(url, folderPath,
                    mFileName);
            // The download starts on the UI thread once the dialog has been created and shown.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mLoadDialog = createLoaddingDialog(siteInfo);
                    mLoadDialog.show();
                    startLoadingPdf(siteInfo, PDFPage.this);
                }
            });
        }
    }
    
    private void startLoadingPdf(EQSiteInfoBean siteInfo, DownloadListener2 listener) {
         // Any exception from starting the download is printed and the loading dialog is
         // dismissed.
         try {
            // This view receives the progress, finish and error callbacks below.
            AppDownloadManager.getInstance().startDownload(siteInfo,listener);
        } catch (Exception e) {
            e.printStackTrace();
            if (mLoadDialog != null) {
                mLoadDialog.dismiss();
            }
        }
    }
    
    private Dialog createLoaddingDialog(final EQSiteInfoBean bean) {
        /*
         * loading界面
         */
        final Dialog mProgressDialog = new Dialog(mActivity, R.style.PriceDialog);
        mProgressDialog.setCanceledOnTouchOutside(false);
        // Back dismisses the dialog without calling cancelDownload; only the close button cancels
        // the transfer, while touches outside do nothing.
        mProgressDialog.setCancelable(true);
        mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View panel = LayoutInflater.from(mActivity).inflate(R.layout.alert_dialog_download_loadding, null);
        View close = panel.findViewById(R.id.close);
        if (close!=null) {
            close.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                    }
                    // Cancels by the same bean the download was started with.
                    AppDownloadManager.getInstance().cancelDownload(bean);
                }
            });
        }
        ImageView image = (ImageView) panel.findViewById(R.id.progress);
        RotateAnimation am = (RotateAnimation) AnimationUtils.loadAnimation(mActivity,
                R.anim.progress_rotate_download);
        
        image.startAnimation(am);
        // Makes the spinner repeat indefinitely.
        am.setRepeatCount(RotateAnimation.INFINITE);
        Window dialogWindow = mProgressDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Width is 76% of the screen, e.g. a 1080 px screen gives 820.8, truncated to 820.
        lp.width = (int) (ScreenUtils.getScreenWidth() * 0.76); // 新设置的宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 新设置的高度
        lp.gravity = Gravity.CENTER; // 设置属性
        // No dimming behind the dialog.
        lp.dimAmount = 0;
        dialogWindow.setAttributes(lp);
        mProgressDialog.addContentView(panel, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return mProgressDialog;
    }
    
    
    private void openPdfFile(String mFilePath) {
        HxURLIntent.openPdfFile(getContext(), mFilePath);
    }
    
    /**
     * 异常处理
     */
    private boolean handleException(File folder) {
        boolean handleException=false;
        // Returns true only when the folder is null and an activity exists to show the toast; a
        // null folder with a null mActivity returns false.
        if (folder == null&&mActivity!=null) {
            handleException=true;
            ToastUtil.makeText(mActivity, mActivity.getString(R.string.coule_not_find_sdcard),
                    2000, 3).show();
        }
        return handleException;
    }
    
    @Override
    public void onNotifyStoped(boolean arg0) {
        
    }
    @Override
    public void onNotifyProgress(String siteUrl, boolean isStart,long compeleted, long total) {
        // Fraction of bytes done, e.g. 512 of 2048 is 0.25, shown as "25%". Without a known total
        // no percentage is shown.
        if (total <= 0) {
            return;
        }
        final double mPercent=compeleted*1.0/total;
        // The percent format multiplies by 100 and, by default, rounds to a whole number with the
        // locale's percent sign.
        final NumberFormat format=NumberFormat.getPercentInstance();
        // Skipped when no dialog exists or the activity is finishing, so late callbacks leave a
        // closing screen alone.
        if (mLoadDialog!=null&&mActivity!=null&&!mActivity.isFinishing()) {
            mActivity.runOnUiThread(new Runnable() {
                
                @Override
                public void run() {
                    // The label is looked up in the dialog's content on each update.
                    TextView mView=(TextView) mLoadDialog.findViewById(R.id.progress_percent);
                    if(mView!=null){
                        mView.setText(format.format(mPercent));
                    }
                }
            });
        }
    }
    
    @Override
    public void onNotifyfinish(final EQSiteInfoBean bean) {
        if(bean!=null&&mActivity!=null&&!mActivity.isFinishing()){
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Checked again because the runnable runs later on the UI thread.
                    if (mLoadDialog != null) {
                        mLoadDialog.dismiss();
                    }
                }
            });
            // The path is the bean's folder plus its file name, matching the path handlePDF built;
            // the open call runs on the callback's thread, not inside the posted runnable.
            openPdfFile(bean.getFilePath() +File.separator+ bean.getFileName());
        }
    }
    
    @Override
    public void onNotifyDownLoadError(int arg0, EQSiteInfoBean bean) {
        // The error code is not used; the dialog is only dismissed and no message is shown.
        if (mLoadDialog!=null&&mLoadDialog.isShowing()&&mActivity!=null&&!mActivity.isFinishing()) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mLoadDialog != null) {
                        mLoadDialog.dismiss();
                    }
                }
            });
        }
    }
}
