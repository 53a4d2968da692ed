/*
 * Bridges a web page's file requests to native handling. onEventAction parses the page's JSON
 * message into the URL, type and title fields. For HTML types it opens an in-app browser frame.
 * For PDF it opens a cached copy or starts a download that reports back through the
 * DownloadListener2 methods. The download is tracked by a progress dialog and mEQSiteInfoBean,
 * which must be read and written on the same instance. Each request is answered through callBack
 * with a JSON code and message; an OK answer means the file was opened or its download started,
 * not that it finished.
 */
package com.evtanix.android.component.webjs;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtanix.android.component.CommonBrowserLayout;
import com.evtanix.android.service.update.EQSiteInfoBean;
import com.evtanix.android.webviewjsinterface.BaseJavaScriptInterface;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.lib.utils.FileUtils;
import com.evtanix.middleware.HxURLIntent;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.io.File;
import java.text.NumberFormat;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppDownloadManager;
import unnamed.DownloadListener2;
import unnamed.ScreenUtils;
import unnamed.ToastUtil;

public class HXDownloadFile extends BaseJavaScriptInterface implements DownloadListener2 {
    public String mFileType;
    public String mUrl;
    public String mTitle;
    public Activity mActivity;
    /**
     * Built on the UI thread after a download starts, so it can still be null while the download
     * is already running.
     */
    public Dialog mLoadDialog;

    public static String URL = "url";
    public static String FILETYPE = "filetype";
    public static String FILETYPE_PDF = "PDF";
    public static String FILETYPE_SHTML = "shtml";
    public static String FILETYPE_HTML = "html";

    public static String FOLDER = "PDF";
    public static String TITLE = "title";
    /**
     * Names the download in progress; it is set before the download starts and cleared only when
     * the start fails or the interface is removed.
     */
    public EQSiteInfoBean mEQSiteInfoBean;

    public static final String RESPONSE_CODE = "responsecode";
    public static final String RESPONSE_MSG = "responsemsg";

    public static final int RESPONSE_VALUE_OK = 0;
    public static final String RESPONSE_MSG_OK = "请求成功";
    public static final int RESPONSE_VALUE_ERROR = -1;
    public static final String RESPONSE_MSG_ERROR = "请求失败";
    public static final int RESPONSE_FILETYPE_NOTSUPPORT = -2;
    public static final String RESPONSE_MSG_NOT_SUPPORT = "不支持的文件类型";
    public static final int RESPONSE_IN_DOWNLOADING = -3;
    public static final String RESPONSE_MSG_IN_DOWNLOADING = "下载中";


    @Override
    public void onEventAction(WebView webView, String eventName, String message) {
        super.onEventAction(webView, eventName, message);
        if (webView == null || eventName == null || message == null) {
            callBack(RESPONSE_VALUE_ERROR, RESPONSE_MSG_ERROR);
            return;
        }
        if (webView.getContext() instanceof Activity) {
            // When the context is not an Activity, the Activity kept from an earlier call is used
            // instead.
            mActivity = (Activity) webView.getContext();
        }
        if (mActivity == null || mActivity.isFinishing()) {
            // The request is dropped without any reply, because no dialog or screen could be
            // shown.
            return;
        }
        // A malformed message is answered with an error and goes no further, so data from an
        // earlier call is never acted on.
        try {
            JSONObject jsonObject = new JSONObject(message);
            // optString gives an empty string for a missing key, so an absent url or filetype is
            // caught later by handleException.
            mUrl = jsonObject.optString(URL);
            mFileType = jsonObject.optString(FILETYPE);
            mTitle = jsonObject.optString(TITLE);
        } catch (JSONException e) {
            e.printStackTrace();
            callBack(RESPONSE_VALUE_ERROR, RESPONSE_MSG_ERROR);
            return;
        }
        // The PDF type matches in any case, for example "pdf". The HTML types must match exactly,
        // so "HTML" is reported as unsupported.
        if (FILETYPE_PDF.equalsIgnoreCase(mFileType)) {
            handlePDF();
        } else if (FILETYPE_SHTML.equals(mFileType) || FILETYPE_HTML.equals(mFileType)) {
            handleHtml();
        } else {
            callBack(RESPONSE_FILETYPE_NOTSUPPORT, RESPONSE_MSG_NOT_SUPPORT);
        }
    }

    private void handleHtml() {
        // The frame and parameter numbers select the in-app browser screen that receives the title
        // and URL.
        EQAction action = new EQGotoFrameAction(1, 2804);
        action.setParam(new EQGotoParam(19,
                CommonBrowserLayout.createCommonBrowserEnity(mTitle, mUrl,
                        "no", null, true)));
        MiddlewareProxy.executorAction(action);
        callBack(RESPONSE_VALUE_OK, RESPONSE_MSG_OK);
    }

    private void handlePDF() {
        File file = FileUtils.getExternalStorageDir();
        if (handleException(file)) {
            return;
        }

        // A visible dialog, or a started download whose dialog is not built yet, stands for a
        // download that is running, so a second request is refused instead of starting another one.
        if (mLoadDialog != null ? mLoadDialog.isShowing() : mEQSiteInfoBean != null) {
            callBack(RESPONSE_IN_DOWNLOADING, RESPONSE_MSG_IN_DOWNLOADING);
            return;
        }
        String folderPath = file.getPath() + File.separator + "10jqka" + File.separator + FOLDER;
        // The second argument is given as ".PDF" next to the URL when deriving the local file
        // name.
        String myFileName = FileUtils.getFileNameFromUrl(mUrl, "." + FILETYPE_PDF);
        String fullPath = folderPath + File.separator + myFileName;
        File dirPath = new File(folderPath);
        dirPath.mkdirs();

        File pdfFile = new File(fullPath);
        // A zero-length file counts as absent and is downloaded again, so an empty leftover file
        // is not opened.
        if (pdfFile.exists() && pdfFile.isFile() && pdfFile.length() > 0) {
            openPdfFile(fullPath);
        } else {
            // Clearing the old dialog makes the check above rely on mEQSiteInfoBean until the new
            // dialog is posted.
            mLoadDialog = null;
            mEQSiteInfoBean = new EQSiteInfoBean(mUrl, folderPath, myFileName);
            // false also comes when this file is already downloading; the running download then
            // reports to this listener, so only a download that is not running is a failure.
            if (!startLoadingPdf(mEQSiteInfoBean, this)
                    && !AppDownloadManager.getInstance().isDownloading(mEQSiteInfoBean)) {
                mEQSiteInfoBean = null;
                callBack(RESPONSE_VALUE_ERROR, RESPONSE_MSG_ERROR);
                return;
            }
            // The dialog is posted to the UI thread. Progress callbacks that arrive before it
            // exists are skipped because mLoadDialog is still null.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mLoadDialog = createLoaddingDialog();
                    mLoadDialog.show();
                }
            });
        }

        // Reached both when a cached file was opened and when a download was started.
        callBack(RESPONSE_VALUE_OK, RESPONSE_MSG_OK);
    }

    private Dialog createLoaddingDialog() {
        final Dialog mProgressDialog = new Dialog(mActivity, R.style.PriceDialog);
        mProgressDialog.setCanceledOnTouchOutside(false);
        // Back dismisses the dialog but a touch outside does not. Dismissing this way hides the
        // dialog without cancelling the download.
        mProgressDialog.setCancelable(true);
        mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(mActivity).inflate(R.layout.alert_dialog_download_loadding, null);
        View close = view.findViewById(R.id.close);
        if (null != close) {
            close.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                    }
                    //中断下载
                    AppDownloadManager.getInstance().cancelDownload(mEQSiteInfoBean);
                }
            });
        }

        ImageView progressView = (ImageView) view.findViewById(R.id.progress);
        RotateAnimation operatingAnim = (RotateAnimation) AnimationUtils.loadAnimation(mActivity, R.anim.progress_rotate_download);
        progressView.startAnimation(operatingAnim);
        // The repeat count is set after the animation has started, on the same animation object.
        operatingAnim.setRepeatCount(Animation.INFINITE);
        Window window = mProgressDialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Casting truncates, so on a 1080-pixel-wide screen 1080 * 0.76 = 820.8 gives a width of
        // 820.
        layoutParams.width = (int) (ScreenUtils.getScreenWidth() * 0.76);
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
        // A zero dim amount leaves the page behind the dialog undimmed.
        layoutParams.dimAmount = 0.00f;
        window.setAttributes(layoutParams);
        mProgressDialog.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        return mProgressDialog;
    }

    private void callBack(int responseCode, String responseMsg) {
        // Produces, for example, {"responsecode":-2,"responsemsg":...} for an unsupported type,
        // which is passed to the page through onActionCallBack.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(RESPONSE_CODE, responseCode);
            jsonObject.put(RESPONSE_MSG, responseMsg);
            onActionCallBack(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理比如sd卡不存在之类的问题
     */
    private boolean handleException(File dir) {
        if (TextUtils.isEmpty(mUrl)
                || TextUtils.isEmpty(mFileType)) {
            callBack(RESPONSE_VALUE_ERROR, RESPONSE_MSG_ERROR);
            return true;
        }

        if (dir == null) {
            if (mActivity != null) {
                ToastUtil.makeText(mActivity,
                        mActivity.getString(R.string.coule_not_find_sdcard),
                        2000, 3).show();
                callBack(RESPONSE_VALUE_ERROR, RESPONSE_MSG_ERROR);
                return true;
            }
        }
        return false;
    }

    public boolean openPdfFile(String filePath) {
        return HxURLIntent.openPdfFile(mActivity, filePath, mTitle);
    }

    public boolean startLoadingPdf(EQSiteInfoBean info, DownloadListener2 listener) {
        boolean ret;
        try {
            // Any exception from the download manager is turned into false, so handlePDF handles
            // it like a refused start.
            ret = AppDownloadManager.getInstance().startDownload(info, listener);
        } catch (Exception e) {
            e.printStackTrace();
            ret = false;
        }
        return ret;
    }

    @Override
    public void onNotifyStoped(boolean stoped) {
    }

    @Override
    public void onNotifyProgress(String filename, boolean isPause, long position, long all) {
        // The division is done in double, so 512 of 2048 bytes gives 0.25, which a percent format
        // shows as about 25% depending on locale. When all is zero the result is Infinity or NaN
        // instead of an exception.
        double value = position;
        value *= 1.0;
        value = value / all;
        final double progress = value;
        final NumberFormat percentFormat = NumberFormat.getPercentInstance();
        if (mLoadDialog != null && mActivity != null && !mActivity.isFinishing()) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The text view is looked up in the dialog on every update, so a layout
                    // without progress_percent just shows no number.
                    TextView textView = (TextView) mLoadDialog.findViewById(R.id.progress_percent);
                    if (textView != null) {
                        textView.setText(percentFormat.format(progress));
                    }
                }
            });
        }
    }

    @Override
    public void onNotifyfinish(final EQSiteInfoBean info) {
        // Nothing happens once the Activity is finishing, so the downloaded file is not opened
        // then.
        if (info != null && mActivity != null && !mActivity.isFinishing()) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mLoadDialog != null) {
                        mLoadDialog.dismiss();
                    }
                }
            });
            // The file is opened on the calling thread right away, without waiting for the posted
            // dismiss. mEQSiteInfoBean stays set, but the dismissed dialog lets the next request
            // through.
            openPdfFile(info.getFilePath() + File.separator + info.getFileName());
        }
    }

    @Override
    public void onNotifyDownLoadError(int detail, EQSiteInfoBean info) {
        // Only the dialog is closed. The page already got an OK reply when the download started
        // and is not told about the error.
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

    @Override
    public void onInterfaceRemoved() {
        super.onInterfaceRemoved();
        // Dismissed directly on the calling thread, unlike the notify callbacks, which post to the
        // UI thread.
        if (mLoadDialog != null) {
            mLoadDialog.dismiss();
        }
        if (mEQSiteInfoBean != null) {
            // Cancelling and clearing the info stops a pending download from reporting to this
            // removed interface.
            AppDownloadManager.getInstance().cancelDownload(mEQSiteInfoBean);
            mEQSiteInfoBean = null;
        }
    }
}
