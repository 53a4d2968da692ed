/*
 * Shows a risk-disclosure PDF for a margin-trading page and lets the user confirm it. request()
 * sends a page request, and its replies arrive in receive(). Text replies are passed to MyHandler.
 * Resource replies are decoded to an embedded PDF address, which PdfDownloadThread fetches into
 * the external cache directory. The download thread reports back only through MyHandler messages.
 * The volatile mIsStopDownloadPdf flag, set by onRemove(), suppresses those messages and the
 * display that would follow. The confirm button stays disabled until the check box is ticked, and
 * clicking it sends a further request.
 */
package com.evtanix.android.weituo.rzrq;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.view.HXProgressDialog;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.http.callback.BytesCallback;
import com.evtanix.lib.security.Base64Weituo;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffResourceStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import cx.hell.android.pdfview.PdfView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.DataReceiver;
import unnamed.HttpRequestFactory;
import unnamed.HttpResponse;
import unnamed.InstanceRegistry;
import unnamed.RuntimeParam;
import unnamed.StuffBaseStruct;
import unnamed.TitleStruct;

/**
 * 融资融券还允证券处理
 */
public class RzrqHyzqApplyPLDeal extends LinearLayout implements Component, ComponentContainer, View.OnClickListener, DataReceiver, CompoundButton.OnCheckedChangeListener {

    /**
     * Frame id sent with the confirm request, and the target of the jump MyHandler makes when a
     * text reply carries id 3004.
     */
    public static final int FRAME_ID = 2695;
    public static final int PAGEID_HYZQAPPLY = 2695;

    /**
     * 是否停止下载pdf
     */
    public volatile boolean mIsStopDownloadPdf;

    public Button mBtnConfirm; // 确认按钮
    public PdfView mPdfView; // pdfView
    public CheckBox mCheckBox; // 已同意有风险提示书复选框
    public HXProgressDialog mProgressDialog; // 下载pdf的时候显示的dialog
    /**
     * Created during construction with no looper argument, so its messages run on the constructing
     * thread's looper. The download thread posts here instead of touching views itself.
     */
    public MyHandler mHandler = new MyHandler(); // 消息处理类

    /**
     * pdf文件所在文件夹名称
     */
    public static final String PDF_DIR_NAME = "pdf";

    /**
     * pdf文件名称
     */
    public static final String PDF_FILE_NAME = "rzrq_hyzq_tip.pdf";

    /**
     * Used to find where the PDF address ends inside the decoded HTML.
     */
    public static final String PDF_FILE_EXTENSION = ".pdf";
    /**
     * 文件的mime类型
     */
    public static final String PDF_MIME_TYPE = "application/pdf";

    /**
     * 处理文本类型数据
     */
    public static final int HANDLE_TEXT_DATA = 1;
    /**
     * pdf下载成功
     */
    public static final int MSG_DOWNLOAD_SUCCESS = 6;
    /**
     * pdf下载失败
     */
    public static final int MSG_DOWNLOAD_FAILED = 7;
    /**
     * pdf下载出错
     */
    public static final int MSG_DOWNLOAD_ERROR = 8;
    /**
     * 显示pdf下载进度框
     */
    public static final int MSG_SHOW_PROGRESS_DIALOG = 9;

    public RzrqHyzqApplyPLDeal(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RzrqHyzqApplyPLDeal(Context context) {
        super(context);

    }

    @Override
    public void parseRuntimeParam(RuntimeParam arg0) {
    }

    @Override
    public TitleStruct getTitleStruct() {
        return null;
    }

    @Override
    public int OnNotifyProcess(String arg0) {
        return 0;
    }

    /**
     * Lifecycle hooks from Component that do no work here; all cleanup happens in onRemove().
     */
    @Override
    public void onActivity() {

    }

    @Override
    public void onPageFinishInflate(HXUIController arg0) {

    }

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }

    @Override
    public void onForeground() {

    }

    @Override
    public void onBackground() {

    }

    /**
     * The flag is set first so any download callback still running skips posting its result, and
     * handler cases already holding a message return before using the PdfView. Clearing the
     * handler queue then drops results that were already posted.
     */
    @Override
    public void onRemove() {
        // 设置标示停止下载pdf文件
        mIsStopDownloadPdf = true;
        // 移除掉显示的下载dialog
        dismissDownloadProgressBar();
        // 销毁pdfview
        mPdfView.destory();
        // 移除消息
        mHandler.removeCallbacksAndMessages(null);
        // 移除掉pdf文件
        deletePdfFile();

    }

    @Override
    public boolean onMenuItemSelected(MenuItem arg0) {
        return false;
    }

    /**
     * 请求数据
     */
    @Override
    public void request() {
        // The reply is tied to this view through getInstanceId() and comes back through receive().
        MiddlewareProxy.request(PAGEID_HYZQAPPLY, 20514, getInstanceId(), 1245184, "wt_url=param*html/zqyhxy.html|cmd*ajax_html|&cmd=cmd_generic_dt&");
    }

    /**
     * Registers this view with InstanceRegistry each time it is called and returns the resulting
     * id. When the registry throws QueueFullException, the trace is printed and -1 is returned.
     */
    private int getInstanceId() {
        try {
            return InstanceRegistry.register(this);
        }
        catch (QueueFullException e) {
            e.printStackTrace();
        }
        return -1;
    }

    @Override
    public void onFinishInflate() {
        // Views exist only after inflation, so init() must run before initTheme(), which styles
        // the button and check box that init() finds.
        super.onFinishInflate();
        // 初始化view和添加点击事件
        init();
        // 初始化主题
        initTheme();
    }

    /**
     * 初始化view和添加点击事件
     */
    private void init() {
        mBtnConfirm = (Button) findViewById(R.id.btn_confirm);
        mBtnConfirm.setOnClickListener(this);
        // Stays disabled until onCheckedChanged sees the risk check box ticked.
        mBtnConfirm.setEnabled(false);
        mPdfView = (PdfView) findViewById(R.id.pdfview);
        mCheckBox = (CheckBox) findViewById(R.id.check_box);
        mCheckBox.setOnCheckedChangeListener(this);

    }

    /**
     * 初始化主题
     */
    private void initTheme() {
        Context context = getContext();
        setBackgroundColor(ThemeManager.getColor(context, R.color.global_bg));
        mBtnConfirm.setBackgroundResource(ThemeManager.getDrawableRes(context, R.drawable.jiaoyi_btn_blue_bg));
        mBtnConfirm.setTextColor(ThemeManager.getColor(context, R.color.btn_text_color));
        mCheckBox.setTextColor(ThemeManager.getColor(context, R.color.text_dark_color));

    }

    /**
     * Only the confirm button is given this listener. The reply to its request comes back through
     * receive(), like the page request.
     */
    @Override
    public void onClick(View v) {
        // 如果是确认按钮
        if (v.getId() == R.id.btn_confirm) {
            // 发送风险提示书请求
            MiddlewareProxy.request(FRAME_ID, 20037, getInstanceId(), "ctrlcount=1\r\nctrlid_0=1011\r\nctrlvalue_0=fxts");
        }
    }

    /**
     * Text replies are posted to mHandler so dialogs and frame jumps run on its thread. Resource
     * replies are parsed right here; that only starts a background download and touches no views.
     * Other reply types are ignored.
     */
    @Override
    public void receive(StuffBaseStruct stuffBaseStruct) {

        // 如果返回的是文本类型数据
        if (stuffBaseStruct instanceof StuffTextStruct) {
            Message message = Message.obtain();
            message.what = HANDLE_TEXT_DATA;
            message.obj = stuffBaseStruct;
            mHandler.sendMessage(message);
        }
        // 如果返回的是资源类型数据
        else if (stuffBaseStruct instanceof StuffResourceStruct) {
            // 处理资源结构
            handleResourceStruct((StuffResourceStruct) stuffBaseStruct);
        }
    }

    /**
     * 处理资源结构
     */
    private void handleResourceStruct(StuffResourceStruct resourceStruct) {
        // 获取资源的二进制数组
        byte[] bytes = resourceStruct.getBuffer();
        // Decoding chain: GBK text, then the JSON field extend_return.data, then Base64, then
        // UTF-8 HTML. Any exception along the chain is printed and no download starts.
        try {
            // 获取返回数据的html部分
            String htmlPart = parseHTMlData(new String(bytes, "GBK"));
            byte[] decodeBytes = Base64Weituo.decode(htmlPart, 0);
            String result = new String(decodeBytes, "utf-8");
            // 取出返回数据中的html部分
            String htmlString = result.substring(0, result.indexOf("</html>") + "</html>".length());
            int indexStart = htmlString.indexOf("http://");
            int indexEnd = htmlString.indexOf(PDF_FILE_EXTENSION) + PDF_FILE_EXTENSION.length();
            // http协议地址
            String httpUrl = htmlString.substring(indexStart, indexEnd);
            downloadPdf(httpUrl);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 下载pdf
     */
    private void downloadPdf(final String urlStr) {
        // Cleared before each start, so a download begun after an earlier onRemove() can report
        // its result again.
        mIsStopDownloadPdf = false;
        new PdfDownloadThread(urlStr).start();
    }

    /**
     * 下载pdf的线程
     */
    public class PdfDownloadThread extends Thread {
        public String pdfUrl;

        private PdfDownloadThread(String url) {
            this.pdfUrl = url;
        }

        @Override
        public void run() {
            // Returns before the progress dialog is requested if onRemove() has already run.
            if (mIsStopDownloadPdf) {
                return;
            }
            // 发送显示进度Dialog信息
            mHandler.sendEmptyMessage(MSG_SHOW_PROGRESS_DIALOG);
            // The callbacks only read the response, write the file and post one message; all
            // dialog and PdfView work is left to mHandler.
            HttpRequestFactory.get(pdfUrl).execute(new BytesCallback() {

                @Override
                public void onSuccess(HttpResponse<byte[]> response) {

                    // Starts as MSG_DOWNLOAD_ERROR and becomes success only after the whole body
                    // is written. A wrong Content-Type, a null body or an IOException therefore
                    // all end as the error message.
                    Message msg = Message.obtain();
                    // 默认下载出错
                    msg.what = MSG_DOWNLOAD_ERROR;
                    // 获取返回数据的Content-Type
                    String mimeType = response.getHeaders().get("Content-Type");

                    // 如果pdf下载成功--即返回的是pdf文件数据
                    if (mimeType != null && mimeType.contains(PDF_MIME_TYPE)) {
                        byte[] bytes = response.getBody();
                        if (bytes != null) {
                            // 获取pdf文件路径, 并创建文件
                            File outFile = new File(getPdfFilePath());
                            try {
                                // The same fixed path is reused for every download, so an older
                                // copy is removed before the new body is written.
                                if (outFile.exists()) {
                                    outFile.delete();
                                }
                                outFile.createNewFile();
                                // If write throws, the stream is still closed and the message stays
                                // MSG_DOWNLOAD_ERROR.
                                FileOutputStream outputStream = new FileOutputStream(outFile);
                                try {
                                    outputStream.write(bytes, 0, bytes.length);
                                    outputStream.flush();
                                }
                                finally {
                                    outputStream.close();
                                }
                                // 设置pdf下载成功标识
                                msg.what = MSG_DOWNLOAD_SUCCESS;

                            }
                            catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // 如果没有停止pdf的下载--并发送下载结果信息
                    if (!mIsStopDownloadPdf) {
                        mHandler.sendMessage(msg);
                    }

                }

                @Override
                public void onError(HttpResponse<byte[]> response) {
                    // MSG_DOWNLOAD_FAILED marks a request the HTTP layer reported as failed,
                    // unlike the ERROR case above; MyHandler treats both the same way.
                    super.onError(response);
                    // 如果没有停止pdf的下载--并发送下载结果信息
                    if (!mIsStopDownloadPdf) {
                        Message msg = Message.obtain();
                        msg.what = MSG_DOWNLOAD_FAILED;
                        mHandler.sendMessage(msg);
                    }
                }
            });
        }
    }

    /**
     * 显示进度框
     */
    private void showDownloadProcessBar() {

        // Without a UI manager no dialog is shown.
        if (MiddlewareProxy.getUiManager() == null) {
            return;
        }
        Activity activity = MiddlewareProxy.getActivity();
        // A dialog bound to a different activity is replaced, and a showing one is dismissed
        // before show(), so repeated MSG_SHOW_PROGRESS_DIALOG messages leave a single dialog
        // visible.
        if (mProgressDialog == null || mProgressDialog.getContext() != activity) {
            mProgressDialog = new HXProgressDialog(MiddlewareProxy.getActivity(), R.style.HXNoMessageDialogStyle);
        }
        if (mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        mProgressDialog.show();
    }

    /**
     * 对进度框进行dismiss并onRemove
     */
    private void dismissDownloadProgressBar() {
        // Does nothing when no dialog exists. Otherwise it releases the dialog and clears the
        // field, so the next show creates a new one.
        if (mProgressDialog != null) {
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            mProgressDialog.onRemove();
            mProgressDialog = null;
        }
    }

    /**
     * 解析返回数据
     */
    private String parseHTMlData(String src) {
        // Returns the data string under extend_return, or null when src is empty or is not valid
        // JSON.
        String result = null;
        if (!TextUtils.isEmpty(src)) {
            try {
                JSONObject jsonObject = new JSONObject(src);
                JSONObject extend_return = jsonObject.optJSONObject("extend_return");
                result = extend_return.optString("data");
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 获取pdf文件的路径
     */
    private String getPdfFilePath() {
        // Builds the path in the app's external cache directory and creates the pdf folder when
        // needed. Download, display and delete all call this, so they always agree on one file.
        String pdfDir = getContext().getExternalCacheDir() + File.separator + PDF_DIR_NAME;
        File pdfFileDir = new File(pdfDir);
        if (!pdfFileDir.exists()) {
            pdfFileDir.mkdirs();
        }

        return pdfDir + File.separator + PDF_FILE_NAME;
    }

    /**
     * 删除pdf文件
     */
    private void deletePdfFile() {
        // Called from onRemove() so the downloaded file does not outlive the page.
        String filePath = getPdfFilePath();
        File file = new File(filePath);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * All view changes for this page run here: download results from the background thread and
     * text replies from receive().
     */
    public class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            // 处理文本类型数据
                case HANDLE_TEXT_DATA:
                    StuffTextStruct textStruff = (StuffTextStruct) msg.obj;
                    // Id 3004 leads to a frame jump instead of a dialog; every other text id shows
                    // its content in a dialog.
                    if (textStruff.getId() == 3004) {
                        // 3004时跳转到FRAME_ID对应的界面
                        MiddlewareProxy.executorAction(new EQGotoFrameAction(0, FRAME_ID));

                    }
                    else {
                        // 显示提示框
                        showMsgDialog(textStruff);
                    }
                    break;
                // 下载pdf成功
                case MSG_DOWNLOAD_SUCCESS: {
                    // 取消显示进度框
                    dismissDownloadProgressBar();

                    // 如果pdf的下载停止了---则停止进行下而操作
                    if (mIsStopDownloadPdf) {
                        // The progress dialog is closed even when stopped, but after onRemove()
                        // the PdfView has been destroyed, so the file is not opened.
                        return;
                    }
                    // 下载pdf成功--开始显示pdf
                    mPdfView.startPDF(getPdfFilePath());
                }
                    break;

                // pdf下载出错
                case MSG_DOWNLOAD_ERROR:
                // pdf下载失败
                case MSG_DOWNLOAD_FAILED: {
                    // 取消显示进度框
                    dismissDownloadProgressBar();
                    if (mIsStopDownloadPdf) {
                        return;
                    }
                    // 显示下载错误提示框
                    showPdfDownloadErrorDialog();
                }
                    break;
                // 显示下载提示框
                case MSG_SHOW_PROGRESS_DIALOG:
                    showDownloadProcessBar();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 显示pdf下载错误提示框
     */
    private void showPdfDownloadErrorDialog() {

        // Builds a one-button dialog whose ok button only dismisses it; no retry is offered.
        String title = getResources().getString(R.string.dialog_title_tishi);
        String message = getResources().getString(R.string.interact_download_error_msg);
        String ensureBtnstring = getResources().getString(R.string.confirm_button);
        final HexinDialog dialog = DialogFactory.createSingleButtonDialog(getContext(), title, message, ensureBtnstring);
        Button cancel_btn = (Button) dialog.findViewById(R.id.ok_btn);
        cancel_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 显示弹框
     */
    private void showMsgDialog(final StuffTextStruct textStruct) {
        String content = textStruct.getContent();
        String caption = textStruct.getCaption();
        // Falls back to a default caption when the reply has none.
        if (TextUtils.isEmpty(caption)) {
            caption = "提示";
        }
        final Dialog dialog = DialogFactory.createSingleButtonDialog(getContext(), caption, content, "确定");
        View cancel_btn = dialog.findViewById(R.id.ok_btn);
        cancel_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only id 3116 jumps to frame 3052 with parameter (5, 5040) before the dialog
                // closes; every other id just closes it.
                if (textStruct.getId() == 3116) {
                    // 跳转到3052界面
                    EQAction eqAction = new EQGotoFrameAction(0, 3052);
                    eqAction.setParam(new EQGotoParam(5, 5040));
                    MiddlewareProxy.executorAction(eqAction);
                }
                dialog.dismiss();

            }
        });
        dialog.show();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Ticking enables confirm and unticking disables it, so the button always matches the box.
        if (isChecked) {
            mBtnConfirm.setEnabled(true);
        }
        else {
            mBtnConfirm.setEnabled(false);
        }

    }

    @Override
    public boolean getBottomVisiable() {
        return false;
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
}
