/*
 * Shows an interaction prompt whose content, protocol checkbox and up to three buttons come from
 * an InteractManager.DialogConfig. After onPageFinishInflate binds and themes the views,
 * parseRuntimeParam stores the config and runs content, protocol, button and back-key setup in
 * that order. Content is plain text, HTML or a URL. A URL ending in .pdf is downloaded on a worker
 * thread into the external cache, and the result is reported through mainHandler, which opens the
 * file in the PdfView. The OK button stays dimmed during a one-second countdown and until the
 * checkbox is ticked with no special terms pending. Any button click forwards its action to
 * InteractManager and closes the page.
 */
package com.evtanix.android.weituo.component;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.component.TitleBarViewBuilder;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.view.ContentClickableSpan;
import com.evtanix.android.view.HXProgressDialog;
import com.evtanix.android.weituo.base.InteractManager;
import com.evtanix.app.event.action.EQBackAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.lib.http.callback.BytesCallback;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import cx.hell.android.pdfview.PdfView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import unnamed.ClickableStatusListener;
import unnamed.HttpRequestFactory;
import unnamed.HttpResponse;
import unnamed.KeyBackHandler;
import unnamed.RuntimeParam;
import unnamed.StringUtils2;
import unnamed.TitleStruct;

/**
 * Acts both as a page Component and as the click listener for its own three buttons. Most
 * lifecycle callbacks are empty; only onRemove does cleanup.
 */
public class WeituoInteractPage extends LinearLayout implements Component, ComponentContainer, View.OnClickListener {

    /**
     * Codes for mainHandler. The worker thread sends MSG_SHOW_PROGRESS_DIALOG first, then a result
     * code. FAILED comes from onError; ERROR comes from a response that is not a PDF or could not
     * be written. Both codes are handled the same way.
     */
    public static final int MSG_DOWNLOAD_SUCCESS = 1;
    public static final int MSG_DOWNLOAD_FAILED = 2;
    public static final int MSG_DOWNLOAD_ERROR = 3;
    public static final int MSG_SHOW_PROGRESS_DIALOG = 4;
    /**
     * The download always goes to one fixed path, <external cache>/pdf/interact_file.pdf, so each
     * new download replaces the previous file, and onRemove deletes it.
     */
    public static final String PDF_DIR_NAME = "pdf";
    /**
     * Matched case-insensitively by isPdfFileUrl, so ".../A.PDF" counts as a PDF, but
     * ".../a.pdf?x=1" does not.
     */
    public static final String PDF_FILE_EXTENSION = ".pdf";
    public static final String PDF_FILE_NAME = "interact_file.pdf";
    /**
     * Checked with contains against the Content-Type header, so "application/pdf; charset=..." is
     * also accepted.
     */
    public static final String PDF_MIME_TYPE = "application/pdf";

    /**
     * 内容显示布局
     */
    public ViewGroup contentLayout;
    /**
     * 文字内容布局
     */
    public ViewGroup textContentLayout;
    /**
     * 文字内容显示
     */
    public TextView textContentTv;
    /**
     * web页面显示
     */
    public WebView webView;
    /**
     * pdf内容显示
     */
    public PdfView pdfView;
    /**
     * 同意提示布局
     */
    public ViewGroup checkBoxLayout;
    /**
     * 同意勾选
     */
    public CheckBox checkBox;
    /**
     * 同意提示文字
     */
    public TextView checkBoxTv;
    /**
     * 特殊提示语
     */
    public ViewGroup specialTipLayout;
    /**
     * Shows protocolTips. Its layout is made visible only when mustClickProtocol is true at setup
     * time.
     */
    public TextView specialTipText;

    /**
     * Painted blue in initTheme, together with the two button separators.
     */
    public View bottomLine;
    /**
     * 取消按钮
     */
    public Button cancelBtn;
    /**
     * 按钮分割线
     */
    public View btnLine1;
    /**
     * 中间按钮
     */
    public Button middleBtn;
    /**
     * 另一个按钮分割线
     */
    public View btnLine2;
    /**
     * 确定按钮
     */
    public Button okBtn;

    /**
     * pdf下载时弹出的进度条
     */
    public HXProgressDialog mProgressDialog;

    /**
     * 弹窗内各类数据
     */
    public InteractManager.DialogConfig interactParamInfo;

    /**
     * 按钮文字倒计时剩余时间
     */
    public int remainTime;

    /**
     * 是否是pdf文件
     */
    public boolean isPdfFile;

    /**
     * 是否停止下载pdf文件
     */
    public volatile boolean isStopDownloadPdf;

    /**
     * Only calls the LinearLayout constructor. Child view fields stay null until
     * onPageFinishInflate binds them.
     */
    public WeituoInteractPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * initViews must run before initTheme, because initTheme reads the views it binds.
     */
    @Override
    public void onPageFinishInflate(HXUIController hxUIController) {
        initViews();
        initTheme();
    }

    /**
     * Hides the left title slot and uses a scrolling caption. If this is called before
     * parseRuntimeParam has stored a config, the caption is empty.
     */
    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct titleStruct = new TitleStruct();
        titleStruct.setLeftVisible(false);
        TextView mMiddle = createMiddleTitleView();
        titleStruct.setMiddleView(mMiddle);

        return titleStruct;
    }

    /**
     * Falls back to an empty string when there is no config or caption. A marquee repeat limit of
     * -1 repeats without end, and setSelected(true) is what lets a single-line marquee TextView
     * actually scroll.
     */
    private TextView createMiddleTitleView() {
        String text = "";
        if (interactParamInfo != null && !TextUtils.isEmpty(interactParamInfo.caption)) {
            text = interactParamInfo.caption;
        }
        TextView textView = (TextView) TitleBarViewBuilder.buildMiddleTextView(getContext(), text);
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        textView.setMarqueeRepeatLimit(-1);
        textView.setSelected(true);

        return textView;
    }

    /**
     * Binds every child by id. All three buttons share this page as their listener, and onClick
     * tells them apart by view id.
     */
    private void initViews() {
        contentLayout = (ViewGroup) findViewById(R.id.content_layout);
        textContentLayout = (ViewGroup) findViewById(R.id.text_content_layout);
        textContentTv = (TextView) findViewById(R.id.prompt_content);
        webView = (WebView) findViewById(R.id.webview);
        pdfView = (PdfView) findViewById(R.id.pdfview);

        checkBoxLayout = (ViewGroup) findViewById(R.id.checkbox_layout);
        checkBox = (CheckBox) findViewById(R.id.check_box);
        checkBoxTv = (TextView) findViewById(R.id.checkbox_text);
        specialTipLayout = (ViewGroup) findViewById(R.id.special_tip_layout);
        specialTipText = (TextView) findViewById(R.id.special_tip_text);
        bottomLine = findViewById(R.id.bottom_line);
        cancelBtn = (Button) findViewById(R.id.cancel_btn);
        btnLine1 = findViewById(R.id.btn_line1);
        middleBtn = (Button) findViewById(R.id.middle_btn);
        btnLine2 = findViewById(R.id.btn_line2);
        okBtn = (Button) findViewById(R.id.ok_btn);

        cancelBtn.setOnClickListener(this);
        middleBtn.setOnClickListener(this);
        okBtn.setOnClickListener(this);

        WebSettings webSettings = webView.getSettings();
        // 设置能被手势缩放
        webSettings.setSupportZoom(true);
        // 设置显示缩放控制工具
        webSettings.setBuiltInZoomControls(true);
    }

    /**
     * Colors come from ThemeManager so they follow the current theme. OK and middle use blue text,
     * while cancel uses the light text color.
     */
    private void initTheme() {
        int globalBg = ThemeManager.getColor(getContext(), R.color.global_bg);
        int dialogBtnBg = ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_dialog_btn_bg);
        int textDarkColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        int textLightColor = ThemeManager.getColor(getContext(), R.color.text_light_color);
        int blueColor = ThemeManager.getColor(getContext(), R.color.new_blue);

        setBackgroundColor(globalBg);
        contentLayout.setBackgroundColor(globalBg);
        textContentTv.setTextColor(textDarkColor);

        checkBoxTv.setTextColor(textDarkColor);

        okBtn.setBackgroundResource(dialogBtnBg);
        okBtn.setTextColor(blueColor);
        middleBtn.setBackgroundResource(dialogBtnBg);
        middleBtn.setTextColor(blueColor);
        cancelBtn.setBackgroundResource(dialogBtnBg);
        cancelBtn.setTextColor(textLightColor);

        bottomLine.setBackgroundColor(blueColor);
        btnLine1.setBackgroundColor(blueColor);
        btnLine2.setBackgroundColor(blueColor);
    }

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }

    /**
     * Ignores the notification and always returns 0.
     */
    @Override
    public int OnNotifyProcess(String s) {
        return 0;
    }

    /**
     * Only a param of value type 96 whose value is a DialogConfig replaces the config and resets
     * remainTime to countdownSeconds. The four setup steps run either way, and each returns early
     * if no config was ever stored. Their order matters: setupContentLayout sets isPdfFile, which
     * setupButtonLayout then reads to decide whether the countdown starts now or after the PDF
     * opens.
     */
    @Override
    public void parseRuntimeParam(RuntimeParam runtimeParam) {
        if (runtimeParam.getValueType() == 96) {
            Object value = runtimeParam.getValue();
            if (value instanceof InteractManager.DialogConfig) {
                interactParamInfo = (InteractManager.DialogConfig) value;
                remainTime = interactParamInfo.countdownSeconds;
            }
        }

        setupContentLayout();
        setupProtocolLayout();
        setupButtonLayout();
        dealShowModel();
    }

    /**
     * messageType "1" means HTML and "2" means a URL. Any other value, including null, falls
     * through to plain text.
     */
    private void setupContentLayout() {
        if (interactParamInfo == null) {
            return;
        }

        if ("1".equals(interactParamInfo.messageType)) {
            //html格式
            textContentLayout.setVisibility(GONE);
            pdfView.setVisibility(GONE);
            webView.setVisibility(VISIBLE);

            String content = interactParamInfo.content;
            //按当前主题调整网页内容的色值
            content = HexinUtils.changeHtmlContentTheme(content);
            // Loads the themed HTML string directly with no base URL, instead of fetching it from
            // the network.
            webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
        } else if ("2".equals(interactParamInfo.messageType)) {
            //url格式
            String url = interactParamInfo.content;
            // The PDF decision rests only on the URL suffix. isPdfFile is set here before
            // setupButtonLayout reads it.
            if (isPdfFileUrl(url)) {
                //如果是pdf文件的url地址
                textContentLayout.setVisibility(GONE);
                webView.setVisibility(GONE);
                pdfView.setVisibility(VISIBLE);
                isPdfFile = true;
                // Starts the worker thread. Success or failure comes back later through
                // mainHandler.
                downloadPdf(url);
            } else {
                //如果是网页url地址
                textContentLayout.setVisibility(GONE);
                pdfView.setVisibility(GONE);
                webView.setVisibility(VISIBLE);
                webView.loadUrl(url);
            }
        } else {
            //文字格式，默认
            pdfView.setVisibility(GONE);
            webView.setVisibility(GONE);
            textContentTv.setVisibility(VISIBLE);
            textContentTv.setText(interactParamInfo.content);
        }
    }

    /**
     * The checkbox row appears only when showCheck text is non-empty. The listener is attached
     * before setChecked, so restoring checkStatus triggers it if the state changes. While the
     * countdown is running, that call has no effect on OK.
     */
    private void setupProtocolLayout() {
        if (interactParamInfo == null) {
            return;
        }

        if (!TextUtils.isEmpty(interactParamInfo.showCheck)) {
            showProtocol(checkBoxTv, interactParamInfo.showCheck);
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // During the countdown, check changes are ignored here. Once remainTime
                    // reaches zero, the runnable re-evaluates OK itself through
                    // setOkBtnEnable(true).
                    if (remainTime == 0) {
                        setOkBtnEnable(b);
                    }
                }
            });
            checkBox.setChecked(interactParamInfo.checkStatus);
            checkBoxLayout.setVisibility(VISIBLE);
        }

        // This flag is also read by setOkBtnEnable and overwritten by each protocol span's click
        // listener, so it gates OK after setup as well.
        if (interactParamInfo.mustClickProtocol) {
            specialTipLayout.setVisibility(VISIBLE);
            specialTipText.setText(interactParamInfo.protocolTips);
        }
    }

    /**
     * 针对协议后面可以跟上“《》”格式，这里单独刷新处理，如果协议描述中含有“《》”。把描述处理为点击后跳转处理
     */
    public void showProtocol(TextView tv, String protocol) {

        // protocol is split on ';' into segments and protocolFlag on ',' into ids. Ids are paired
        // with segments by index only when both counts match, so with two segments and two ids,
        // segment i links to id i. Otherwise every link gets an empty id.
        String[] protocolIds = StringUtils2.split(interactParamInfo.protocolFlag, ",");
        String[] strs = StringUtils2.split(protocol, ";");

        for (int i = 0; i < strs.length; i++) {
            String str = strs[i];
            // Text before the first 《 is appended as plain text. Everything from that 《 to the end
            // of the segment, including any text after 》, becomes one clickable span.
            if (str.contains("《") && str.contains("》")) {
                String prefix = StringUtils2.substring(str, 0, str.indexOf("《"));
                String suffix = str.substring(str.indexOf("《"));
                tv.append(prefix);
                if (protocolIds != null && protocolIds.length == strs.length) {
                    tv.append(getSpannableString(suffix, protocolIds[i]));
                } else {
                    tv.append(getSpannableString(suffix, ""));
                }
            } else {
                tv.append(str);
            }
        }
        tv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return true;//屏蔽长按，不弹出系统复制
            }
        });
        // LinkMovementMethod is required for the ClickableSpan objects in the appended text to
        // receive clicks.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Every span is clickable, even with an empty id; an empty id only switches its color from
     * blue to the light text color. A single span covers the whole string, brackets included.
     */
    private SpannableString getSpannableString(String content, String protocolId) {
        SpannableString spanableInfo = new SpannableString(content);
        int color;
        if (TextUtils.isEmpty(protocolId)) {
            //不跳转
            color = ThemeManager.getColor(getContext(), R.color.text_light_color);
        } else {
            color = ThemeManager.getColor(getContext(), R.color.new_blue);
        }

        ContentClickableSpan clickableSpan = new ContentClickableSpan(color, getAction(content, protocolId));
        clickableSpan.setClickProtocolStatusListener(new ClickableStatusListener() {
            @Override
            public void handleClickableStatus(boolean isChecked) {
                // The span's click reports whether special terms are still pending. Once the
                // countdown has ended, the OK state is recomputed from the current checkbox state.
                interactParamInfo.mustClickProtocol = isChecked;
                if (remainTime == 0) {
                    setOkBtnEnable(checkBox.isChecked());
                }
            }
        });
        spanableInfo.setSpan(clickableSpan, 0, spanableInfo.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanableInfo;
    }

    /**
     * Builds a frame jump that carries a ProtocolPage.ProtocolParam holding the bracket-free title
     * and the protocol id. The numeric frame and param codes are passed as they stand.
     */
    private EQGotoFrameAction getAction(String content, String protocolId) {
        EQGotoFrameAction action = new EQGotoFrameAction(0, 6000);
        ProtocolPage.ProtocolParam param = new ProtocolPage.ProtocolParam(null, rejectBookMark(content),protocolId);
        EQGotoParam p = new EQGotoParam(
                70, param);
        action.setParam(p);
        return action;
    }

    /**
     * Strips every 《 and 》, so "《Risk Terms》" becomes "Risk Terms". Null or empty input returns
     * "".
     */
    private String rejectBookMark(String bookmark) {
        if (TextUtils.isEmpty(bookmark)) {
            return "";
        }
        if (bookmark.contains("《") || bookmark.contains("》")) {
            bookmark = bookmark.replace("《", "").replace("》", "");
        }
        return bookmark;
    }

    /**
     * showYesNo "2" gives cancel, middle and OK; "1" gives cancel and OK; any other value gives OK
     * alone. A null noText or midText hides that button just as the single-button case does.
     */
    private void setupButtonLayout() {
        if (interactParamInfo == null) {
            return;
        }

        String okText;
        String cancelText = null;
        String middleText = null;
        if ("2".equals(interactParamInfo.showYesNo)) {
            //取消、中间、确定三个按钮
            cancelText = interactParamInfo.noText;
            middleText = interactParamInfo.midText;
            okText = interactParamInfo.yesText;
        } else if ("1".equals(interactParamInfo.showYesNo)) {
            //取消、确定两个按钮
            cancelText = interactParamInfo.noText;
            okText = interactParamInfo.yesText;
        } else {
            //仅确定按钮
            okText = interactParamInfo.yesText;
        }

        // Cancel and its separator are only ever hidden here. A visible cancel button keeps
        // whatever visibility the layout gives it.
        if (cancelText != null) {
            cancelBtn.setText(cancelText);
        } else {
            cancelBtn.setVisibility(GONE);
            btnLine1.setVisibility(GONE);
        }

        if (middleText != null) {
            middleBtn.setVisibility(VISIBLE);
            btnLine2.setVisibility(VISIBLE);
            middleBtn.setText(middleText);
        } else {
            middleBtn.setVisibility(GONE);
            btnLine2.setVisibility(GONE);
        }

        // A null yesText leaves the OK button's existing label in place.
        if (okText != null) {
            okBtn.setText(okText);
        }

        // Only a positive countdown changes the OK state here. For a PDF the button is just
        // dimmed, and mainHandler starts the runnable after the file opens.
        if (interactParamInfo.countdownSeconds > 0) {
            if (isPdfFile) {
                //pdf类型在pdf显示之后再开始倒计时
                setOkBtnEnable(false);
            } else {
                mainHandler.post(remainTimeRunnable);
            }
        }
    }

    /**
     * showModal "1" installs a back-key listener that consumes every back press. onRemove calls
     * KeyBackHandler.reset(), which clears the listener.
     */
    private void dealShowModel() {
        // 1：强制阅读，禁用返回键
        if (interactParamInfo != null && "1".equals(interactParamInfo.showModal)) {
            KeyBackHandler.getInstance().setKeyListener(new KeyBackHandler.OnKeyBackListener() {
                @Override
                public boolean onKeyDownBack(int keyCode, KeyEvent event) {
                    return true;//禁用返回键
                }
            });
        }
    }

    /**
     * 刷新确定按钮是否可点击
     * @param enable 是否允许点击
     */
    private void setOkBtnEnable(boolean enable) {
        //需勾选协议且无待处理的特殊条款时，按钮才可点击
        okBtn.setEnabled(enable && checkBox.isChecked() && !interactParamInfo.mustClickProtocol);
        okBtn.setClickable(enable && checkBox.isChecked() && !interactParamInfo.mustClickProtocol);

        // Only the enabled path restores the plain yesText label. The dimmed path keeps the
        // current label, such as the countdown text, and only changes its color. interactParamInfo
        // must be non-null here.
        if (enable && checkBox.isChecked() && !interactParamInfo.mustClickProtocol) {
            okBtn.setText(interactParamInfo.yesText);
            okBtn.setTextColor(ThemeManager.getColor(getContext(), R.color.new_blue));
        } else {
            okBtn.setTextColor(ThemeManager.getColor(getContext(), com.evtanix.biometric.R.color.new_blue_60));
        }
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public void onForeground() {

    }

    @Override
    public void onBackground() {

    }

    /**
     * Setting isStopDownloadPdf first makes the worker thread and any queued result messages skip
     * their work. Removing all handler callbacks also stops remainTimeRunnable. The cached PDF is
     * deleted last, after the PdfView is released.
     */
    @Override
    public void onRemove() {
        isStopDownloadPdf = true;
        dismissDownloadProgressBar();
        KeyBackHandler.getInstance().reset();
        mainHandler.removeCallbacksAndMessages(null);
        pdfView.destory();
        deletePdfFile();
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
    public void onActivity() {

    }

    @Override
    public boolean onMenuItemSelected(MenuItem menuItem) {
        return false;
    }

    /**
     * Each button forwards its action to InteractManager when a config exists, then always closes
     * the page, even if there is no config.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ok_btn) {
            if (interactParamInfo != null) {
                InteractManager.getInstance().handleCommand(interactParamInfo.yesAction);
            }
            closePage();
        } else if (id == R.id.middle_btn) {
            if (interactParamInfo != null) {
                InteractManager.getInstance().handleCommand(interactParamInfo.midAction);
            }
            closePage();
        } else if (id == R.id.cancel_btn) {
            if (interactParamInfo != null) {
                InteractManager.getInstance().handleCommand(interactParamInfo.noAction);
            }
            closePage();
        }
    }

    /**
     * Issues a back action through the middleware; the numeric argument is passed as is.
     */
    private void closePage() {
        MiddlewareProxy.executorAction(new EQBackAction(1));
    }

    /**
     * Bound to the main looper so that worker-thread results reach the views on the UI thread.
     * Both kinds of result message dismiss the progress dialog before checking the stop flag, so
     * the dialog is closed even after removal.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case MSG_DOWNLOAD_SUCCESS:
                    dismissDownloadProgressBar();
                    if (isStopDownloadPdf) {
                        return;
                    }
                    // The PDF countdown starts only here, once the file is opened, so it measures
                    // time from when the document is shown.
                    pdfView.startPDF(getPdfFilePath());
                    if (interactParamInfo.countdownSeconds > 0) {
                        mainHandler.post(remainTimeRunnable);
                    }
                    break;
                case MSG_DOWNLOAD_FAILED:
                case MSG_DOWNLOAD_ERROR:
                    dismissDownloadProgressBar();
                    if (isStopDownloadPdf) {
                        return;
                    }
                    // A failed download shows a single-button dialog whose confirm closes this
                    // page.
                    showPdfDownloadErrorDialog();
                    break;
                case MSG_SHOW_PROGRESS_DIALOG:
                    showDownloadProcessBar();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 按钮文字倒计时，按钮不可点击并显示倒计时，倒计时结束后按钮可点击
     */
    public Runnable remainTimeRunnable = new Runnable() {
        // Each tick shows "yesText(n)", decrements remainTime and reposts itself one second later.
        // At zero it shows yesText and calls setOkBtnEnable(true), which still requires the
        // checkbox. Example: with a countdown of 3 the label shows (3), (2), (1), then OK is
        // re-evaluated on the fourth run, three seconds after the first. The first run dims OK
        // because remainTime still equals countdownSeconds.
        @Override
        public void run() {
            if (remainTime == interactParamInfo.countdownSeconds) {
                //在一开始的时候设置按钮不可点击
                setOkBtnEnable(false);
            }
            if (remainTime == 0) {
                okBtn.setText(interactParamInfo.yesText);
                setOkBtnEnable(true);
            } else {
                okBtn.setText(interactParamInfo.yesText + "(" + remainTime + ")");
                remainTime--;
                mainHandler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * pdf文件下载进度框
     */
    private void showDownloadProcessBar() {
        // A new dialog is built when there is none or when the cached one belongs to a different
        // activity than the current one. A dialog that is already showing is dismissed and shown
        // again.
        if (mProgressDialog == null || mProgressDialog.getContext() != MiddlewareProxy.getActivity()) {
            mProgressDialog = new HXProgressDialog(MiddlewareProxy.getActivity(), R.style.HXNoMessageDialogStyle);
        }
        if (mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        mProgressDialog.show();
    }

    /**
     * Also releases the dialog through onRemove and clears the field, so the next show builds a
     * fresh one.
     */
    private void dismissDownloadProgressBar() {
        if (mProgressDialog != null) {
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            mProgressDialog.onRemove();
            mProgressDialog = null;
        }
    }

    /**
     * pdf下载失败错误提示
     */
    private void showPdfDownloadErrorDialog() {

        // The button is looked up by R.id.ok_btn inside the dialog's own view tree, not this
        // page's.
        final Dialog dialog;
        String title = getResources().getString(R.string.dialog_title_tishi);
        String content = getResources().getString(R.string.interact_download_error_msg);
        String cancelText = getResources().getString(R.string.confirm_button);
        dialog = DialogFactory.createConfirmDialog(getContext(), title, content, cancelText);
        Button okButton = (Button) dialog.findViewById(R.id.ok_btn);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击确定按钮，关闭当前页面
                closePage();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * The stop flag is cleared before the thread starts, so a stop request from earlier does not
     * cancel this download.
     */
    private void downloadPdf(String url) {
        isStopDownloadPdf = false;
        new PdfDownloadThread(url).start();
    }

    /**
     * Creates the pdf folder under the external cache on demand. Both the writer thread and
     * deletePdfFile use this path.
     */
    private String getPdfFilePath() {
        //就放到当前应用的缓存目录下面
        String pdfDirPath = getContext().getExternalCacheDir() + File.separator + PDF_DIR_NAME;
        File pdfDirFile = new File(pdfDirPath);
        if (!pdfDirFile.exists()) {
            pdfDirFile.mkdirs();
        }
        return pdfDirPath + File.separator + PDF_FILE_NAME;
    }

    private void deletePdfFile() {
        File pdfFile = new File(getPdfFilePath());
        if (pdfFile.exists()) {
            pdfFile.delete();
        }
    }

    private boolean isPdfFileUrl(String url) {
        return !TextUtils.isEmpty(url) && url.toLowerCase().endsWith(PDF_FILE_EXTENSION);
    }

    /**
     * Runs the HTTP GET away from the UI and reports only through mainHandler messages. It checks
     * the volatile stop flag that onRemove sets.
     */
    public class PdfDownloadThread extends Thread {

        public String pdfUrl;

        private PdfDownloadThread(String pdfUrl) {
            this.pdfUrl = pdfUrl;
        }

        @Override
        public void run() {
            // Exits early if the page was removed before this thread began.
            if (isStopDownloadPdf) {
                return;
            }

            //显示下载进度框
            mainHandler.sendEmptyMessage(MSG_SHOW_PROGRESS_DIALOG);

            HttpRequestFactory.get(pdfUrl).execute(new BytesCallback() {

                @Override
                public void onError(HttpResponse<byte[]> response) {
                    super.onError(response);
                    if (!isStopDownloadPdf) {
                        Message message = Message.obtain();
                        message.what = MSG_DOWNLOAD_FAILED;
                        mainHandler.sendMessage(message);
                    }
                }

                @Override
                public void onSuccess(HttpResponse<byte[]> response) {
                    // Starts as an error and becomes a success only after all bytes are written. A
                    // missing or non-PDF Content-Type, a null body or an IOException all leave the
                    // error code in place.
                    Message message = Message.obtain();
                    //默认按下载失败处理
                    message.what = MSG_DOWNLOAD_ERROR;
                    String contentType = response.getHeaders().get("Content-Type");
                    if (contentType != null && contentType.contains(PDF_MIME_TYPE)) {
                        byte[] bytes = response.getBody();
                        if (bytes != null) {
                            File file = new File(getPdfFilePath());
                            try {
                                // Any leftover file is deleted first so the new download fully
                                // replaces it.
                                if (file.exists()) {
                                    file.delete();
                                }
                                file.createNewFile();
                                FileOutputStream fos = new FileOutputStream(file);
                                // The finally block closes the stream even if write throws. That
                                // IOException then reaches the outer catch, and the message stays
                                // an error.
                                try {
                                    fos.write(bytes, 0, bytes.length);
                                    fos.flush();
                                } finally {
                                    fos.close();
                                }
                                //下载成功
                                message.what = MSG_DOWNLOAD_SUCCESS;
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    // Once the stop flag is set, no message is sent, so a removed page never opens
                    // a PDF or shows an error dialog.
                    if (!isStopDownloadPdf) {
                        mainHandler.sendMessage(message);
                    }
                }
            });
        }
    }

}
