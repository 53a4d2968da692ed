/*
 * Downloads a fund document into a FUND folder on external storage and opens it, acting as its own
 * download listener. handlePDF and handleTXT build the local path from the URL. If the file is
 * missing or empty they start a download through AppDownloadManager and show a spinner dialog;
 * otherwise they open the stored file at once. The progress, finish and error callbacks post to
 * the UI thread to update or dismiss mLoadDialog, and the finish callback calls openFile. openFile
 * sends text files to an in-app frame and everything else to the PDF opener. mActivity is set in
 * onFinishInflate and must exist before any of these run.
 */
package com.evtanix.android.component.anxin;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtanix.android.service.update.EQSiteInfoBean;
import com.evtanix.android.view.base.MRelativeLayout;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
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
 * 基金文件内容显示，可以是PDF可以是TXT，下载后直接显示文件内容
 * 显示时候请继承本类
 */

public class FundInfoFileDisplay extends MRelativeLayout implements DownloadListener2 {
    public static final String FILETYPE_TXT = "txt";
    /**
     * Joined after a dot and passed to FileUtils.getFileName as the extension, so handleTXT passes
     * ".txt" and handlePDF passes ".PDF".
     */
    public static final String FILETYPE_PDF = "PDF";
    public Activity mActivity;
    /**
     * The one progress dialog shared by both download paths; while it is showing, a new handleTXT
     * or handlePDF call returns early without starting anything.
     */
    public Dialog mLoadDialog;
    public static final String FOLDER = "FUND";

    public FundInfoFileDisplay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initRequest() {

    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The activity comes from the middleware, not from this view's context; every dialog and
        // runOnUiThread call below goes through it.
        mActivity = MiddlewareProxy.getHexin();
    }

    public void handleTXT(String url) {
        File file = FileUtils.getSdcardDir();
        // A null storage directory with an activity present shows a toast and ends the call here.
        if (handleException(file)) {
            return;
        }
        if (mLoadDialog != null && mLoadDialog.isShowing()) {
            return;
        }

        String folderName = "FUND";
        String folderPath = file.getPath() + File.separator + folderName;
        String fileName = FileUtils.getFileName(url, "." + FILETYPE_TXT);
        String filePath = folderPath + File.separator + fileName;
        File folderFile = new File(folderPath);
        // Creates the folder on every call before the file check; if the folder already exists,
        // nothing changes.
        folderFile.mkdirs();
        File proDataFile = new File(filePath);
        // A stored copy is used only if it exists, is a regular file and is longer than zero
        // bytes, so an empty file left by an earlier download is fetched again.
        if (!proDataFile.exists()
                || !proDataFile.isFile()
                || proDataFile.length() <= 0) {
            EQSiteInfoBean info = new EQSiteInfoBean(url, folderPath, fileName);
            // The download starts before the dialog is created on the UI thread, so a progress
            // callback can arrive while mLoadDialog is still null; onNotifyProgress checks for
            // that case.
            startLoadingFile(info, this);
            final EQSiteInfoBean inner_info = info;
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mLoadDialog = createLoaddingDialog(inner_info);
                    mLoadDialog.show();
                }
            });
        } else {
            // A stored text file is passed as a file URI to frame 6212 with parameter type 19 and
            // pushed directly onto the stack, the same jump that openFile makes.
            String txtPath = Uri.fromFile(proDataFile).toString();
            EQGotoFrameAction action = new EQGotoFrameAction(1, 6212);
            action.setParam(new EQGotoParam(19, txtPath));
            action.setAddToStackDirect(true);
            MiddlewareProxy.executorAction(action);
        }
    }

    private void openFile(String path) {
        // Routing is by substring of the path: ".txt" or ".TXT" goes to the text frame, and
        // anything else, including the ".PDF" names built by handlePDF, goes to openPdfFile.
        if (path.contains(".txt") || path.contains(".TXT")) {
            File proDataFile = new File(path);
            String txtPath = Uri.fromFile(proDataFile).toString();
            // The text frame opens only if the file exists and an activity is present; otherwise
            // the call does nothing.
            if (proDataFile.exists() && mActivity != null) {
                EQGotoFrameAction action = new EQGotoFrameAction(1, 6212);
                action.setParam(new EQGotoParam(19, txtPath));
                action.setAddToStackDirect(true);
                MiddlewareProxy.executorAction(action);
            }
        } else {
            HxURLIntent.openPdfFile(mActivity, path);
        }
    }

    /**
     * 本类实现了PDF打开方式
     */
    public void handlePDF(String url) {
        File dir = FileUtils.getSdcardDir();
        if (handleException(dir)) {
            return;
        }
        if (mLoadDialog != null && mLoadDialog.isShowing()) {
            return;
        }
        String folderName = "FUND";
        String folderPath = dir.getPath() + File.separator + folderName;
        String fileName = FileUtils.getFileName(url, "." + FILETYPE_PDF);
        String filePath = folderPath + File.separator + fileName;
        File folderFile = new File(folderPath);
        folderFile.mkdirs();
        File proDataFile = new File(filePath);
        if (!proDataFile.exists()
                || !proDataFile.isFile()
                || proDataFile.length() <= 0) {
            EQSiteInfoBean info = new EQSiteInfoBean(url, folderPath, fileName);
            startLoadingFile(info, this);
            final EQSiteInfoBean inner_info = info;
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mLoadDialog = createLoaddingDialog(inner_info);
                    mLoadDialog.show();
                }
            });
        } else {
            // A usable stored copy opens straight away, with no download and no dialog.
            openFile(filePath);
        }
    }

    @Override
    public void onNotifyProgress(String spContentKey, boolean isStop, long finished, long complete) {
        // Computed in double: finished 512 and complete 2048 give 0.25, which the percent
        // formatter shows as 25% in the default locale. A complete of 0 gives Infinity or NaN
        // rather than an exception.
        final double extent = finished * 1.0 / complete;
        final NumberFormat format = NumberFormat.getPercentInstance();
        // Updates are dropped while there is no dialog or the activity is finishing; the text
        // itself is changed on the UI thread through runOnUiThread.
        if (mLoadDialog != null && mActivity != null
                && !mActivity.isFinishing()) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    TextView progress = (TextView) mLoadDialog.findViewById(R.id.progress_percent);
                    if (progress != null) {
                        progress.setText(format.format(extent));
                    }
                }
            });
        }
    }

    @Override
    public void onNotifyfinish(final EQSiteInfoBean info) {
        if (info != null && mActivity != null && !mActivity.isFinishing()) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mLoadDialog != null) {
                        mLoadDialog.dismiss();
                    }
                }
            });
            // openFile runs on the calling thread right after the dismiss is posted, not inside
            // the posted runnable; the path joins the info's file path and file name with a
            // separator.
            openFile(info.getFilePath()+File.separator+info.getFileName());
        }
    }

    @Override
    public void onNotifyStoped(boolean arg0) {

    }

    @Override
    public void onNotifyDownLoadError(int requestCode, EQSiteInfoBean info) {
        // Only a dialog that is currently showing is dismissed; requestCode and info are not read.
        if (mLoadDialog != null && mLoadDialog.isShowing() && mActivity != null && !mActivity.isFinishing()) {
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

    /**
     * 创建下载进度弹出框
     */
    public Dialog createLoaddingDialog(final EQSiteInfoBean info) {
        final Dialog mProgressDialog = new Dialog(mActivity, R.style.PriceDialog);
        mProgressDialog.setCanceledOnTouchOutside(false);
        // The back key can dismiss this dialog, but only the close view also calls cancelDownload.
        mProgressDialog.setCancelable(true);
        mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = LayoutInflater.from(mActivity);
        View loadView = inflater.inflate(R.layout.alert_dialog_download_loadding, null);
        View closeView = loadView.findViewById(R.id.close);
        if (closeView != null) {
            closeView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mProgressDialog != null)
                        mProgressDialog.dismiss();
                    AppDownloadManager.getInstance().cancelDownload(info);
                }
            });
        }
        ImageView proImg = (ImageView) loadView.findViewById(R.id.progress);
        RotateAnimation tpAnim = (RotateAnimation) AnimationUtils.loadAnimation(mActivity, R.anim.progress_rotate_download);
        proImg.startAnimation(tpAnim);
        tpAnim.setRepeatCount(Animation.INFINITE);
        Window window = mProgressDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // The dialog takes 76% of the screen width: a 1080 px screen gives 820.8, which the cast
        // truncates to 820 px. dimAmount 0 leaves the screen behind it undimmed.
        lp.width = (int) (ScreenUtils.getScreenWidth() * 0.76);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        lp.dimAmount = 0;
        window.setAttributes(lp);
        mProgressDialog.addContentView(loadView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return mProgressDialog;
    }

    public void startLoadingFile(EQSiteInfoBean info, DownloadListener2 listener) {
        // Any exception from starting the download is printed and swallowed, so the caller still
        // goes on to show the loading dialog.
        try {
            AppDownloadManager.getInstance().startDownload(info,
                    listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when the directory is null and an activity is available for the toast; a
     * non-null directory always gives false.
     */
    public boolean handleException(File dir) {
        if (dir == null) {
            if (mActivity != null) {
                ToastUtil.makeText(mActivity, mActivity.getString(R.string.coule_not_find_sdcard), 2000, 3).show();
                return true;
            }
        }
        return false;
    }
}
