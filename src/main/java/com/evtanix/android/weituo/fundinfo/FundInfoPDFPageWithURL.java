/*
 * Shows a fund document from a URL passed in runtime parameters: a URL ending in .pdf is
 * downloaded to a cache folder and rendered in the PdfView, and any other URL is loaded in the
 * embedded Browser. Downloads the Browser starts are sent down the same PDF path when they look
 * like PDFs. A PdfDownloadThread does the download and posts start, success or failure messages to
 * a main-looper Handler, which calls mPdfDownloadListener to show or hide the progress dialog,
 * swap the Browser for the PdfView, or show an error dialog. onPageFinishInflate must run before
 * parseRuntimeParam, because init() looks up the browser and pdfView fields that parseRuntimeParam
 * uses.
 */
package com.evtanix.android.weituo.fundinfo;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.webkit.DownloadListener;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.evtanix.android.component.Browser;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.view.HXProgressDialog;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.lib.http.callback.FileCallback;
import com.evtanix.lib.http.request.base.Request;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.lib.utils.FileUtils;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import cx.hell.android.lib.pdf.PDF;
import cx.hell.android.pdfview.PdfView;

import java.io.File;

import unnamed.HttpRequestFactory;
import unnamed.HttpResponse;
import unnamed.Logger2;
import unnamed.RuntimeParam;
import unnamed.TitleStruct;

/**
 * 基金页面打开PDF
 *
 */

public class FundInfoPDFPageWithURL extends LinearLayout implements ComponentContainer, Component {
    public final static String TAG = "FundInfoPDFPageWithURL";
    public final static String PDF_MIME_TYPE = "application/pdf";
    public final static String PDF_FILE_EXTENSION = ".pdf";
    public final static String PDF_DIR_NAME = "pdf";//pdf文件目录

    public PdfView pdfView;
    public Browser browser;
    public PdfDownloadThread mDownloadThread;
    public HXProgressDialog mProgressDialog;
    /**
     * Set to true in onRemove and reset to false at the start of each downloadPdf; the listener
     * checks it so that a download finishing after removal does not touch the page's views.
     */
    public volatile boolean isStopDownloadPdf;//是否停止下载pdf文件（在界面销毁时调用）
    /**
     * Read by getTitleStruct; stays null until parseRuntimeParam handles a type-108 parameter.
     */
    public String mTitle;

    public FundInfoPDFPageWithURL(Context context) {
        super(context);
    }

    public FundInfoPDFPageWithURL(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FundInfoPDFPageWithURL(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onComponentContainerForeground() {
    }

    @Override
    public void onComponentContainerBackground() {

    }

    @Override
    public void onComponentContainerRemove() {

    }

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct titleStruct = new TitleStruct();
        titleStruct.setTitle(mTitle);
        return titleStruct;
    }

    @Override
    public int OnNotifyProcess(String message) {
        return 0;
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public void onForeground() {
        // Hands the browser to the shared title bar while the page is in front; onBackground
        // detaches it again, and both skip the call when there is no title bar.
        if (MiddlewareProxy.getTitleBar() != null) {
            MiddlewareProxy.getTitleBar().attachBrowser(browser);
        }
    }

    @Override
    public void onBackground() {
        if (MiddlewareProxy.getTitleBar() != null) {
            MiddlewareProxy.getTitleBar().detachBrowser();
        }
    }

    @Override
    public void onRemove() {
        // The flag is set first so no queued success or failure callback acts. cancel() also
        // clears the thread's listener and drops its pending messages before the PDF view is
        // destroyed.
        isStopDownloadPdf = true;
        dismissDownloadProgressBar();
        if (mDownloadThread != null) {
            mDownloadThread.cancel();
        }
        pdfView.destory();
    }

    @Override
    public void onActivity() {

    }

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }

    @Override
    public void onPageFinishInflate(HXUIController hxuiController) {
        init();
        initTheme();
    }

    @Override
    public void parseRuntimeParam(RuntimeParam runtimeParam) {
        // Only value type 108 is handled; other parameter types leave the page empty. For example,
        // a URL ending in "a.PDF" passes isPdfFileUrl and is downloaded, while "a.html" is loaded
        // in the browser.
        if (runtimeParam.getValueType() == 108) {
            String url = (String) runtimeParam.getExtraValue("fund_info_url");
            mTitle = (String) runtimeParam.getExtraValue("fund_info_pdf_title");
            if (isPdfFileUrl(url)) {
                downloadPdf(url);
            } else {
                browser.loadUrl(url);
            }
        }
    }

    private void init() {
        pdfView = (PdfView) findViewById(R.id.pdfview);
        browser = (Browser) findViewById(R.id.browser);
        browser.setIsUseDefaultGoBack(true);
        // These three named JavaScript interfaces are removed only on API level 16 and below;
        // newer levels keep the browser's defaults.
        if (Build.VERSION.SDK_INT <= 16) {
            browser.removeJavascriptInterface("searchBoxJavaBridge_");
            browser.removeJavascriptInterface("accessibility");
            browser.removeJavascriptInterface("accessibilityTraversal");
        }
        // The callback answers true for every URL the Browser asks about.
        browser.setOnBrowserShouldOverrideUrlLoading(new Browser.OnBrowserShouldOverrideUrlLoadingListener() {
            @Override
            public boolean browserShouldOverrideUrlLoading(Browser view, String url) {
                return true;
            }
        });
        browser.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
                // A download counts as a PDF by URL suffix or by its reported MIME type, so a
                // ".pdf" link served under another type still goes through downloadPdf. Everything
                // else goes back to the Browser's own download handling.
                if (isPdfFileUrl(url) || "application/pdf".equals(mimeType)) {
                    downloadPdf(url);
                } else {
                    browser.onDownloadStart(url, userAgent, contentDisposition, mimeType, contentLength);
                }
            }
        });
    }

    private void initTheme() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
    }

    /**
     * 判断url是否是pdf文件
     */
    private boolean isPdfFileUrl(String url) {
        // The check ignores case but looks only at the raw end of the string, so "x/a.pdf?v=1"
        // fails and is treated as a web page.
        return !TextUtils.isEmpty(url) && url.toLowerCase().endsWith(PDF_FILE_EXTENSION);
    }

    /**
     * 下载PDF
     */
    private void downloadPdf(String url) {
        // Resetting the flag keeps an earlier onRemove from silencing this download. Cancelling
        // the previous thread clears its listener and queued messages, so only the newest download
        // reports back.
        isStopDownloadPdf = false;
        if (mDownloadThread != null) {
            mDownloadThread.cancel();
        }
        // getExternalCacheDir can return null when external storage is unavailable, so the internal
        // cache directory is used instead.
        File cacheFile = HexinApplication.getHxApplication().getExternalCacheDir();//缓存文件目录
        // Falls back to internal cache storage, so the target folder is always <cache>/pdf.
        if (cacheFile == null) {
            cacheFile = HexinApplication.getHxApplication().getCacheDir();
        }
        String saveDir = cacheFile.getPath() + File.separator + PDF_DIR_NAME;
        // run() serves a file that already exists under this name without touching the network.
        String saveName = FileUtils.createFileName(url, PDF_FILE_EXTENSION);//由url生成文件名
        // The result of mkdirs is ignored; it is also false when the folder already exists.
        new File(saveDir).mkdirs();//pdf目录创建
        mDownloadThread = new PdfDownloadThread(url, saveDir, saveName, mPdfDownloadListener);
        mDownloadThread.start();
    }

    /**
     * Its methods are called from PdfDownloadThread's handler, so they run on the main thread.
     */
    public PdfDownloadThread.PdfDownloadListener mPdfDownloadListener = new PdfDownloadThread.PdfDownloadListener() {
        @Override
        public void onStart() {
            showDownloadProcessBar();

        }

        @Override
        public void onSuccess(String pdfPath) {
            // The dialog is dismissed before the stop check, so it never lingers after the page is
            // removed.
            dismissDownloadProgressBar();
            if (isStopDownloadPdf) {
                return;
            }
            // Only a file that opens is shown, with the browser hidden. An unreadable or
            // password-protected file loads the no-data page in the browser, which stays visible.
            if (isPDFValid(pdfPath)) {
                browser.setVisibility(GONE);
                pdfView.setVisibility(VISIBLE);
                pdfView.startPDF(pdfPath);
            } else {//pdf 文件无效，加载无数据页面
                String url = getContext().getResources().getString(R.string.fund_info_no_pdf_data_url);
                browser.loadUrl(url);
            }
        }

        @Override
        public void onFailed() {
            dismissDownloadProgressBar();
            if (isStopDownloadPdf) {
                return;
            }
            showPdfDownloadErrorDialog();
        }
    };

    /**
     * 判断PDF文档是否有效
     */
    private boolean isPDFValid(String pdfPath) {
        // Password protection is told apart from other failures only for the log message; both
        // cases return false.
        PDF pdf = new PDF(new File(pdfPath), 2);
        if (!pdf.isValid()) {
            if (pdf.isInvalidPassword()) {
                Logger2.e(TAG, "PDF文档需要密码");
            } else {
                Logger2.e(TAG, "无效的PDF文档");
            }
            return false;
        }
        return true;
    }

    /**
     * 显示PDF下载出错对话框
     */
    private void showPdfDownloadErrorDialog() {
        String title = getContext().getResources().getString(R.string.dialog_title_tishi);
        String message = getContext().getResources().getString(R.string.interact_download_error_msg);
        String confirmStr = getContext().getResources().getString(R.string.confirm_button);
        // The confirm button only dismisses the dialog; no retry is offered.
        final HexinDialog dialog = DialogFactory.createPromptDialog(getContext(), title, message, confirmStr);
        View confirmBtn = dialog.findViewById(R.id.ok_btn);
        confirmBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void showDownloadProcessBar() {
        // run() can post MSG_START twice (once itself, once from the HTTP callback). Reusing one
        // dialog and dismissing it before showing again keeps only one dialog on screen.
        if (mProgressDialog == null) {
            mProgressDialog = new HXProgressDialog(getContext(), R.style.HXNoMessageDialogStyle);
        }
        if (mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        mProgressDialog.show();
    }

    private void dismissDownloadProgressBar() {
        if (null != mProgressDialog) {
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            // After onRemove the dialog is dropped, so the next showDownloadProcessBar builds a
            // fresh one.
            mProgressDialog.onRemove();
            mProgressDialog = null;
        }
    }

    public static class PdfDownloadThread extends Thread {
        public static final int MSG_START = 0;
        public static final int MSG_SUCCESS = 1;
        public static final int MSG_FAILED = 2;

        public PdfDownloadListener listener;
        public String url;
        public String saveDir;
        public String fileName;

        /**
         * Volatile because cancel() writes it on the main thread while run() and the HTTP
         * callbacks read it on other threads.
         */
        public volatile boolean cancelled = false;

        private PdfDownloadThread(String url, String saveDir, String fileName, PdfDownloadListener listener) {
            this.url = url;
            this.saveDir = saveDir;
            this.fileName = fileName;
            this.listener = listener;
        }

        /**
         * Does not interrupt the request; the callbacks in run() check the flag and stop posting.
         * Clearing the listener and removing queued messages stops results that were already
         * posted.
         */
        public void cancel() {
            cancelled = true;
            listener = null;
            handler.removeCallbacksAndMessages(null);
        }

        /**
         * Bound to the main looper, so the listener always runs on the UI thread whichever thread
         * posts. Each case checks for null because cancel() clears the listener.
         */
        public Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case MSG_SUCCESS:
                        String pdfPath = (String) msg.obj;
                        if (listener != null) {
                            listener.onSuccess(pdfPath);
                        }
                        break;
                    case MSG_START:
                        if (listener != null) {
                            listener.onStart();
                        }
                        break;
                    case MSG_FAILED:
                        if (listener != null) {
                            listener.onFailed();
                        }
                        break;
                }
            }
        };

        @Override
        public void run() {
            // Posted before the cancel check. After a cancel, the listener is null and the message
            // is ignored.
            handler.sendEmptyMessage(MSG_START);

            if (cancelled) {
                return;
            }

            File file = new File(saveDir, fileName);
            // An existing file is reported as a success at once; whether it is a readable PDF is
            // decided later by isPDFValid in the listener.
            if (file.exists()) {//已存在
                try {
                    handler.obtainMessage(MSG_SUCCESS, file.getAbsolutePath()).sendToTarget();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
            // FileCallback saves the response under saveDir/fileName. The success path passes the
            // saved file's absolute path from the response body.
            HttpRequestFactory.createRequest(url).execute(new FileCallback(saveDir, fileName) {
                @Override
                public void onStart(Request<File, ? extends Request> request) {
                    super.onStart(request);
                    if (cancelled) {
                        return;
                    }
                    handler.sendEmptyMessage(MSG_START);
                }

                @Override
                public void onError(HttpResponse<File> response) {
                    // The superclass handler runs first; a failure message is posted only if the
                    // thread was not cancelled.
                    super.onError(response);
                    if (cancelled) {
                        return;
                    }
                    handler.sendEmptyMessage(MSG_FAILED);
                }

                @Override
                public void onSuccess(HttpResponse<File> response) {
                    if (cancelled) {
                        return;
                    }
                    try {
                        handler.obtainMessage(MSG_SUCCESS, response.getBody().getAbsolutePath()).sendToTarget();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        /**
         * Called on the main thread through the handler. onStart may fire more than once for one
         * download.
         */
        public interface PdfDownloadListener {
            void onStart();

            void onSuccess(String pdfPath);

            void onFailed();
        }
    }
}
