/*
 * Shows one account-opening protocol page: a runtime parameter picks the protocol, a request
 * fetches its description, and the GBK reply is parsed as JSON to get a content URL. An HTML URL
 * is loaded into the WebView, while a PDF URL is downloaded on a worker thread, written to the
 * external cache and opened in the PdfView. Every view change goes through the main-looper
 * handler, so the download thread and HTTP callbacks only post messages. The volatile stop flag is
 * shared between threads: downloadPdf clears it, and onRemove sets it so that late callbacks and
 * queued messages skip their UI work before the cached file is deleted.
 */
package com.evtanix.android.weituo.cash;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.HXProgressDialog;
import com.evtanix.android.view.base.MLinearLayout;
import com.evtanix.android.weituo.cash.view.PdfView;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.app.event.action.EQBackAction;
import com.evtanix.lib.http.callback.BytesCallback;
import com.evtanix.lib.security.Base64Weituo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffResourceStruct;
import com.evtanix.plat.android.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.RuntimeParam;
import unnamed.HttpRequestFactory;
import unnamed.TitleBarHelper;
import unnamed.TitleStruct;
import unnamed.HttpResponse;
import unnamed.RequestParamFactory;
import unnamed.RequestParams;

/**
 * 开通权限说明及协议
 */

public class CashOpenPermissionProtocolPage extends MLinearLayout {

    public WebView contentWeb;                                 //控件，内容
    public PdfView pdfView;                                     //控件，pdf视图

    /**
     * Set by parseRuntimeParam and matched against the parameter array in getTitleStruct to choose
     * the title.
     */
    public String protocolParamStr;                            //页面参数（协议类型）
    /**
     * Holds the decoded content URL; the HANDLER_INIT_VIEW case loads it, so it must be set before
     * that message is sent.
     */
    public String content;                                     //数据，内容

    /**
     * Created lazily by showDownloadProcessBar and set back to null once dismissed, so each
     * download gets a fresh dialog.
     */
    public HXProgressDialog mProgressDialog;                   //组件，加载框

    /**
     * Volatile because the UI thread writes it in downloadPdf and onRemove, while the download
     * thread and its HTTP callbacks read it.
     */
    public volatile boolean isStopDownloadPdf;             //数据，是否停止下载pdf（true、停止下载；false、不停止下载）

    public static final String PDF_DIR_NAME = "pdf";           //文件夹名称（pdf）
    public static final String PDF_FILE_NAME = "cash_protocol_file.pdf";             //文件名称（pdf）

    public static final String PDF_FILE_EXTENSION = ".pdf";       //文件扩展名（pdf）
    public static final String HTM_FILE_EXTENSION = ".htm";       //文件扩展名（htm）
    public static final String HTML_FILE_EXTENSION = ".html";     //文件扩展名（html）

    public static final String JSON_CONTENT = "content";          //json数据，内容
    public static final String JSON_EXTEND_DATA = "extend_data";  //json数据，扩展数据
    public static final String JSON_ENCODE = "encode";            //json数据，编码
    /**
     * Compared with the string value of the "encode" key; any other value, or a missing key, means
     * the content is used as plain text.
     */
    public static final String MSG_IS_ENCODE_BY_BASE64 = "1";  //数据，json数据中的编码（1、base64编码；其他、非base64编码）
    public static final String PDF_MIME_TYPE = "application/pdf";  //pdf文件类型

    public static final int HANDLER_INIT_VIEW = 0;                     //HANDLER，初始化视图
    public static final int MSG_DOWNLOAD_SUCCESS = 1;              //HANDLER，下载成功
    public static final int MSG_DOWNLOAD_FAILED = 2;               //HANDLER，下载失败
    public static final int MSG_DOWNLOAD_ERROR = 3;                //HANDLER，下载错误
    public static final int MSG_SHOW_PROGRESS_DIALOG = 4;          //HANDLER，显示进程框

    /**
     * Bound to the main looper so messages sent from the download thread update views on the UI
     * thread.
     */
    public Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // HTML content: the PDF view is hidden and the WebView loads the URL stored in
                // content.
                case HANDLER_INIT_VIEW:
                    pdfView.setVisibility(GONE);
                    contentWeb.setVisibility(VISIBLE);
                    contentWeb.loadUrl(content);
                    break;
                case MSG_DOWNLOAD_FAILED:
                case MSG_DOWNLOAD_ERROR:
                    dismissDownloadProgressBar();

                    //用户已经取消下载
                    if (isStopDownloadPdf) {
                        return;
                    }

                    showPdfDownloadErrorDialog();
                    break;
                case MSG_DOWNLOAD_SUCCESS:
                    dismissDownloadProgressBar();

                    //用户已经取消下载
                    if (isStopDownloadPdf) {
                        return;
                    }

                    // The path is rebuilt here, but it always resolves to the same fixed file the
                    // download callback wrote.
                    pdfView.startPDF(getPdfFilePath());
                    break;
                case MSG_SHOW_PROGRESS_DIALOG:
                    showDownloadProcessBar();
                    break;
            }
        }
    };

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct titleStruct = new TitleStruct();

        String[] nameArray = getContext().getResources().getStringArray(R.array.cash_open_protocol_list_name);
        String[] paramArray = getContext().getResources().getStringArray(R.array.cash_open_protocol_list_param);

        // Compares against the first three parameter entries only; if nothing matches, including a
        // null parameter, the title is left unset.
        if (paramArray[0].equals(protocolParamStr)) {
            titleStruct.setTitle(nameArray[0]);
        } else if (paramArray[1].equals(protocolParamStr)) {
            titleStruct.setTitle(nameArray[1]);
        } else if (paramArray[2].equals(protocolParamStr)) {
            titleStruct.setTitle(nameArray[2]);
        }

        return titleStruct;
    }

    public CashOpenPermissionProtocolPage(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
    }

    /**
     * 初始化
     */
    private void initView() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.new_while));

        pdfView = (PdfView) findViewById(R.id.pdfview);
        contentWeb = (WebView) findViewById(R.id.view_browser);

        // On API 17 and below the WebView is told not to save passwords.
        if (Build.VERSION.SDK_INT <= 17) {
            contentWeb.getSettings().setSavePassword(false);
        }

        // On API 16 and below, the three JavaScript interfaces that the system registers by
        // default are removed from the WebView.
        if (Build.VERSION.SDK_INT <= 16) {
            contentWeb.removeJavascriptInterface("searchBoxJavaBridge_");
            contentWeb.removeJavascriptInterface("accessibility");
            contentWeb.removeJavascriptInterface("accessibilityTraversal");
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        // Called here because findViewById can only find the child views once inflation has
        // finished.
        initView();
    }

    @Override
    public void initRequest() {
        FRAME_ID = 3729;
    }

    /**
     * 解析页面传参
     */
    @Override
    public void parseRuntimeParam(RuntimeParam tParam) {
        // Only value type 92 is accepted; any other parameter leaves protocolParamStr unset and
        // sends no request.
        if (tParam == null || tParam.getValueType() != 92) {
            return;
        }

        protocolParamStr = (String) tParam.getValue();

        RequestParams jsonParams = RequestParamFactory.create();
        jsonParams.put(36721, protocolParamStr);
        String json_data = jsonParams.parseString();
        // The reply comes back asynchronously through handleResourceDataReply.
        request0(20477, json_data);
    }

    /**
     * 数据处理
     */
    @Override
    public void handleResourceDataReply(StuffResourceStruct data) {
        // Only type 5 replies are handled; other types are ignored.
        if (data.getType() != 5) {
            return;
        }

        byte[] binary_data = data.getBuffer();
        try {
            // The bytes are decoded as GBK; a null buffer throws NullPointerException, which is
            // caught, so nothing is shown.
            String data_content = new String(binary_data, "GBK");
            paresInteractData(data_content);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onForeground() {
        super.onForeground();
        TitleBarHelper.limitTitleWidth(MiddlewareProxy.getTitleBar());
    }

    /**
     * 下载pdf
     */
    private void downloadPdf(String url) {
        // Cleared before starting, so a new download can run even if an earlier one was cancelled.
        isStopDownloadPdf = false;
        new PdfDownloadThread(url).start();
    }

    public class PdfDownloadThread extends Thread {

        public String url;

        private PdfDownloadThread(String url) {
            this.url = url;
        }

        @Override
        public void run() {
            //用户已经取消下载
            if (isStopDownloadPdf) {
                return;
            }

            // Posted to the handler because this code runs off the UI thread.
            mHandler.sendEmptyMessage(MSG_SHOW_PROGRESS_DIALOG);
            HttpRequestFactory.buildRequest(url).execute(new BytesCallback() {
                @Override
                public void onError(HttpResponse<byte[]> response) {
                    super.onError(response);

                    // A failure is reported only while the page is still active.
                    if (!isStopDownloadPdf) {
                        Message message = Message.obtain();
                        message.what = MSG_DOWNLOAD_FAILED;
                        mHandler.sendMessage(message);
                    }
                }

                @Override
                public void onSuccess(HttpResponse<byte[]> response) {
                    // Starts as ERROR and becomes SUCCESS only after the file has been written, so
                    // a non-PDF Content-Type, a null body or an IOException all end in the error
                    // dialog.
                    Message message = Message.obtain();
                    message.what = MSG_DOWNLOAD_ERROR;

                    String contentType = response.headers().get("Content-Type");
                    if (contentType != null && contentType.contains(PDF_MIME_TYPE)) {
                        byte[] body = response.body();

                        if (body != null) {
                            File file = new File(getPdfFilePath());
                            try {
                                // Any earlier copy is deleted and a new empty file created before
                                // the body is written over it.
                                if (file.exists()) {
                                    file.delete();
                                }
                                file.createNewFile();

                                FileOutputStream outStream = new FileOutputStream(file);
                                try {
                                    outStream.write(body, 0, body.length);
                                    outStream.flush();
                                } finally {
                                    outStream.close();
                                }

                                message.what = MSG_DOWNLOAD_SUCCESS;
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    // After removal the result is dropped, although the file may already be on
                    // disk; onRemove deletes it.
                    if (!isStopDownloadPdf) {
                        mHandler.sendMessage(message);
                    }
                }
            });
        }
    }

    /**
     * 获取PDF文件路径
     */
    private String getPdfFilePath() {
        // Builds a path such as <external cache>/pdf/cash_protocol_file.pdf and creates the pdf
        // folder as a side effect, so callers can write to the path straight away.
        String dir = getContext().getExternalCacheDir() + File.separator + PDF_DIR_NAME;
        File file = new File(dir);
        if (!file.exists()) {
            file.mkdirs();
        }
        return dir + File.separator + PDF_FILE_NAME;
    }

    /**
     * 解析交互数据
     */
    private void paresInteractData(String data) {
        if (TextUtils.isEmpty(data)) {
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(data);
            String extendData = null;

            // When extend_data is a non-empty string, it is parsed and replaces the outer object,
            // so content and encode are then read from the nested JSON.
            if (jsonObject.has(JSON_EXTEND_DATA)) {
                extendData = jsonObject.optString(JSON_EXTEND_DATA);
            }

            if (!TextUtils.isEmpty(extendData)) {
                jsonObject = new JSONObject(extendData);
            }

            if (jsonObject.has(JSON_CONTENT)) {
                // Base64 decoding happens only when encode equals "1"; otherwise content is taken
                // as it is.
                if (jsonObject.has(JSON_ENCODE) && MSG_IS_ENCODE_BY_BASE64.equals(jsonObject.optString(JSON_ENCODE))) {
                    content = base64Decode(jsonObject.optString(JSON_CONTENT));
                } else {
                    content = jsonObject.optString(JSON_CONTENT);
                }

                // Matching is case-insensitive, so "X.PDF" downloads; content ending in neither
                // .pdf, .html nor .htm leaves both views untouched.
                if (isPdfFileUrl(content)) {
                    downloadPdf(content);
                } else if (content.toLowerCase().endsWith(HTML_FILE_EXTENSION) || content.toLowerCase().endsWith(HTM_FILE_EXTENSION)) {
                    mHandler.sendEmptyMessage(HANDLER_INIT_VIEW);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断是否是pdf 的url
     */
    private boolean isPdfFileUrl(String url) {
        return (!TextUtils.isEmpty(url)) && (url.toLowerCase().endsWith(PDF_FILE_EXTENSION));
    }

    /**
     * 显示下载进度条
     */
    private void showDownloadProcessBar() {
        if (MiddlewareProxy.getUiManager() == null) {
            return;
        }

        // A new dialog is created when the stored one belongs to a different activity than the
        // current one.
        if (mProgressDialog == null || mProgressDialog.getContext() != MiddlewareProxy.getActivity()) {
            mProgressDialog = new HXProgressDialog(MiddlewareProxy.getActivity(), R.style.HXNoMessageDialogStyle);
        }

        // An already showing dialog is dismissed and shown again rather than stacked.
        if (mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }

        mProgressDialog.show();
    }

    /**
     * 隐藏下载进度框
     */
    private void dismissDownloadProgressBar() {
        if (mProgressDialog != null) {
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            // The dialog is released and the field cleared, so a later download builds a new one.
            mProgressDialog.onRemove();
            mProgressDialog = null;
        }
    }

    /**
     * pdf下载失败提示框
     */
    private void showPdfDownloadErrorDialog() {
        String title = getResources().getString(R.string.dialog_title_tishi);
        String content = getResources().getString(R.string.tv_cash_open_download_pdf_error_msg);
        String btnTest = getResources().getString(R.string.confirm_button);

        // Confirm dialog with one button; clicking it below closes the page as well as the dialog.
        final HexinDialog dialog = DialogFactory.createConfirmDialog(getContext(), title, content, btnTest);

        Button btnConfirm = (Button) dialog.findViewById(R.id.ok_btn);
        btnConfirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The page is closed before the dialog is dismissed, so the error always leaves
                // this page.
                closePage();

                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * 关闭页面
     */
    private void closePage() {
        // Sends a back action through the middleware to leave this page.
        EQBackAction backAction = new EQBackAction(1);
        MiddlewareProxy.executorAction(backAction);
    }

    /**
     * Base64解码
     */
    public static String base64Decode(String info) {
        if (TextUtils.isEmpty(info)) {
            return info;
        }
        // URL-escaped padding, slash and plus signs are restored in both letter cases before
        // decoding, for example "ab%2Bc%3D" becomes "ab+c=".
        info = reductionStr(info, "%3D", "=");
        info = reductionStr(info, "%3d", "=");
        info = reductionStr(info, "%2F", "/");
        info = reductionStr(info, "%2f", "/");
        info = reductionStr(info, "%2B", "+");
        info = reductionStr(info, "%2b", "+");
        // The decoded bytes are read as gb2312; if that charset is unsupported, an empty string is
        // returned instead.
        byte[] infoByte = Base64Weituo.decode(info, 0);
        String strBody = "";
        try {
            strBody = new String(infoByte, "gb2312");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return strBody;
    }

    /**
     * 替换特殊字符
     */
    public static String reductionStr(String source, String oldstr, String newstr) {
        // Returns the source unchanged when oldstr does not occur; a null source throws
        // NullPointerException.
        if (source.contains(oldstr)) {
            return source.replace(oldstr, newstr);
        }
        return source;
    }

    /**
     * 删除pdf文件
     */
    private void deletePdfFile() {
        File file = new File(getPdfFilePath());
        if (file.exists()) {
            file.delete();
        }
    }

    @Override
    public void onRemove() {
        super.onRemove();

        // Set first so that in-flight HTTP callbacks and any message handled later skip their UI
        // work.
        isStopDownloadPdf = true;

        dismissDownloadProgressBar();
        // A null token removes every pending message, including a queued progress-dialog request.
        mHandler.removeCallbacksAndMessages(null);

        pdfView.destroy();

        // Removes the cached PDF so the fixed file name does not keep the previous protocol after
        // the page is gone.
        deletePdfFile();
    }

}
