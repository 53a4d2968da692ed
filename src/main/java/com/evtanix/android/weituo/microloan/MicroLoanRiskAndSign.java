package com.evtanix.android.weituo.microloan;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQBackAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.security.Base64Weituo;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import java.io.UnsupportedEncodingException;

import unnamed.DataReceiver;
import unnamed.RuntimeParam;
import unnamed.InstanceRegistry;
import unnamed.StuffBaseStruct;

/**
 * Two-step page: first shows the risk notice, then the agreement, then sends the permission-open
 * request. currentPageMode tracks which text is on screen; receive() may run off the UI thread, so
 * all view updates go through handler.
 */
public class MicroLoanRiskAndSign extends LinearLayout
        implements DataReceiver, Component, View.OnClickListener {

    public static final String RISK_REQ_FLAG = "1";
    public static final String AGREEMENT_REQ_FLAG = "2";
    public static final String PERMISSION_OPEN_FLAG = "3";

    /**
     * Query for the risk notice or the agreement text: first value is the permission code, second
     * is RISK_REQ_FLAG or AGREEMENT_REQ_FLAG. Fields are separated by CRLF.
     */
    public static final String REQUEST_STR_1 = "ctrlcount=2\r\nctrlid_0=36676\r\nctrlvalue_0=%s\r\nctrlid_1=36732\r\nctrlvalue_1=%s";
    /**
     * Permission-open request: code, PERMISSION_OPEN_FLAG, market, then the three account values
     * in the order passed in onClick. The six %s must stay in step with ctrlcount=6.
     */
    public static final String REQUEST_STR_2 = "ctrlcount=6\r\nctrlid_0=36676\r\nctrlvalue_0=%s\r\n" +
            "ctrlid_1=36732\r\nctrlvalue_1=%s\r\nctrlid_2=36760\r\nctrlvalue_2=%s\r\nctrlid_3=36752\r\n" +
            "ctrlvalue_3=%s\r\nctrlid_4=36753\r\nctrlvalue_4=%s\r\nctrlid_5=36754\r\nctrlvalue_5=%s";
    public static final int PAGE_ID = 21521;
    public static final int RISK_PAGE_MODE = 1;
    public static final int AGREEMENT_PAGE_MODE = 2;
    public static final int UPDATE_BOOK_CONTENT = 1;
    public static final int SHOW_DIALOG = 2;
    public static final int SHOW_FXCP_DIALOG = 3;

    public ScrollView bookScro;
    public WebView xyContent;
    public Button nextStepBtn;
    public TextView bookTv;
    public CheckBox checkBox;//是否勾选
    public TextView tvTip;
    public MicroLoanPermissionOpen.PermissionItem permissionBean;
    public int currentPageMode = RISK_PAGE_MODE;
    public LinearLayout llNoticeLayout;
    public String riskContent;
    public MicroLoanPermissionOpenTopC topC;
    public View line;
    /**
     * Set once an empty text arrives and never reset here, so the next-step button stays blocked
     * for the life of this view.
     */
    public boolean noContentFlag = false;
    //文本内容是否是web网页
    public boolean isWebContent = false;
    /**
     * Created in init() and cleared in onRemove(); a reply arriving after removal would hit a null
     * handler.
     */
    public RishAndSignHandler handler;
    //xed_qxkt_succ_must_return_to_qxsq
    public boolean isMustReturnToQxsq = false;


    public MicroLoanRiskAndSign(Context context) {
        super(context);
    }

    public MicroLoanRiskAndSign(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void initTheme() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        int color = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        int dividerColor = ThemeManager.getColor(getContext(), R.color.list_divide_color);
        topC.setStep(3);
        topC.initTheme();
        line.setBackgroundColor(dividerColor);
        tvTip.setTextColor(color);
        bookTv.setTextColor(color);
    }


    @Override
    public int OnNotifyProcess(String content) {
        return 0;
    }

    @Override
    public void lock() {

    }

    @Override
    public void onActivity() {

    }

    @Override
    public void onBackground() {

    }

    @Override
    public void onForeground() {
        initTheme();
    }

    @Override
    public void onPageFinishInflate(HXUIController uictrl) {
        init();
    }

    @Override
    public void onRemove() {
        // Drops the registration made by every getInstanceId() call, so late replies are no longer
        // routed here.
        InstanceRegistry.unregister(this);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        riskContent = null;
    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {
        // Type 5 carries the permission item; without it request() sends a null body and the
        // next-step button does nothing.
        if (param != null && param.getValueType() == 5) {
            permissionBean = (MicroLoanPermissionOpen.PermissionItem) param.getValue();
        }
    }

    @Override
    public void receive(StuffBaseStruct stuffBaseStruct) {
        if (stuffBaseStruct instanceof StuffTextStruct) {
            StuffTextStruct textStuffStruct = (StuffTextStruct) stuffBaseStruct;
            int id = textStuffStruct.getId();
            // These ids are server messages shown in a dialog whose button navigates onward, not
            // page text.
            if (id == 3055 || id == 3056) {
                Message msg = Message.obtain();
                msg.what = SHOW_DIALOG;
                msg.obj = textStuffStruct.getContent();
                handler.sendMessage(msg);
            } else if (id == 3073) {
                //风险测评
                Message msg = Message.obtain();
                msg.what = SHOW_FXCP_DIALOG;
                msg.obj = textStuffStruct.getContent();
                handler.sendMessage(msg);
            } else {
                //风险提示和协议接口
                handleResponse(textStuffStruct);
            }
        }
    }

    public void handleResponse(StuffTextStruct stuf) {
        if (stuf == null) {
            return;
        }
        String content = stuf.getContent();
        // Page text arrives Base64-encoded and GB2312-encoded; an empty decode leaves modeValue as
        // "" and sets noContentFlag.
        byte[] contentByte = Base64Weituo.decode(content, 0);
        String modeValue;
        try {
            modeValue = new String(contentByte, "gb2312");
        } catch (UnsupportedEncodingException e) {
            modeValue = "文本内容解析错误";
            e.printStackTrace();
        }
        if ("".equals(modeValue)) {
            noContentFlag = true;
        }
        //记录风险提示文本内容
        if (currentPageMode == RISK_PAGE_MODE) {
            riskContent = modeValue;
        }
        showBookContent(modeValue);
    }

    private void showBookContent(String content) {
        // A reply that is only a URL is loaded in the WebView instead of the text view.
        isWebContent = content.startsWith("http://") || content.startsWith("https://");
        Message msg = Message.obtain();
        msg.obj = content;
        msg.what = UPDATE_BOOK_CONTENT;
        handler.sendMessage(msg);
    }

    public void init() {
        this.nextStepBtn = (Button) findViewById(R.id.next_step_btn);
        nextStepBtn.setOnClickListener(this);
        this.llNoticeLayout = (LinearLayout) findViewById(R.id.notice_layout);
        this.llNoticeLayout.setOnClickListener(this);
        this.checkBox = (CheckBox) findViewById(R.id.checkBox);
        this.tvTip = (TextView) findViewById(R.id.tvTip);
        this.bookTv = (TextView) findViewById(R.id.risk_and_sign_wv);
        this.bookScro = (ScrollView) findViewById(R.id.risk_and_sign_scroll);
        this.xyContent = (WebView) findViewById(R.id.risk_and_sign_web);
        if (xyContent != null) {
            // API 17 and below is Android 4.2 and earlier.
            if (Build.VERSION.SDK_INT <= 17) {
                //处理4.2以下的漏洞
                xyContent.getSettings().setSavePassword(false);
            }
            //移除没有权限访问的接口
            if ((Build.VERSION.SDK_INT >= 11) && (Build.VERSION.SDK_INT <= 16)) {
                xyContent.removeJavascriptInterface("searchBoxJavaBridge_");
                xyContent.removeJavascriptInterface("accessibility");
                xyContent.removeJavascriptInterface("accessibilityTraversal");
            }
        }
        //判断打开权限成功后是否回权限申请
        if (MiddlewareProxy.getFunctionManager().getFunctionValue(
                "xed_qxkt_succ_must_return_to_qxsq", 0) == 10000) {
            this.isMustReturnToQxsq = true;
        }
        topC = (MicroLoanPermissionOpenTopC) findViewById(R.id.microloan_open_permisssion_top);
        this.line = findViewById(R.id.separator);
        if (MiddlewareProxy.getFunctionManager().getFunctionValue(
                "xed_qxkt_is_show_top", 0) == 10000) {
            line.setVisibility(View.VISIBLE);
            topC.setVisibility(View.VISIBLE);
        }
        handler = new RishAndSignHandler();
    }

    public boolean isBookHasContent() {
        // Web content counts as shown; otherwise only empty text makes this false.
        return isWebContent || !"".equals(bookTv.getText());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.next_step_btn) {
            // All three must hold: box ticked, text or web content shown and no empty reply.
            if (checkBox.isChecked() && isBookHasContent() && (!noContentFlag)) {
                if (MiddlewareProxy.getFunctionManager().
                        getFunctionValue("microloan_sign_for_two_steps", 0) == 0) {
                    if (permissionBean == null) {
                        return;
                    }
                    if (currentPageMode == RISK_PAGE_MODE) {
                        currentPageMode = AGREEMENT_PAGE_MODE;
                        // The tick is cleared so the agreement needs its own confirmation.
                        checkBox.setChecked(false);
                        bookScro.scrollTo(0, 0);
                        //请求协议接口发送请求
                        MiddlewareProxy.request(2601, PAGE_ID, getInstanceId(),
                                String.format(REQUEST_STR_1, permissionBean.getCode(), AGREEMENT_REQ_FLAG));
                    } else if (currentPageMode == AGREEMENT_PAGE_MODE) {
                        //发送开通权限请求
                        MiddlewareProxy.request(2601, PAGE_ID, getInstanceId(),
                                String.format(REQUEST_STR_2, permissionBean.getCode(), PERMISSION_OPEN_FLAG,
                                        permissionBean.getMarket(), permissionBean.getGdzh(), permissionBean.getShGdzh(),
                                        permissionBean.getSzGdzh()));
                    }
                } else {
                    MiddlewareProxy.executorAction(new EQGotoFrameAction(0, 3417));
                }

            } else {
                if (noContentFlag) {
                    showRetMsgDialog("文本内容空，无法继续一下步");
                } else {
                    showMsgDialog("请确认打勾后,进行下一步",new NormalOnclieckListener());
                }
            }
        } else if (id == R.id.notice_layout){
            this.checkBox.setChecked(!this.checkBox.isChecked());
        } else if (id == R.id.btnBack){
            // Back on the agreement step returns to the risk step instead of leaving the page.
            if (currentPageMode == RISK_PAGE_MODE) {
                MiddlewareProxy.executorAction(new EQBackAction(1));
            } else {
                this.currentPageMode = RISK_PAGE_MODE;
                bookScro.scrollTo(0, 0);
                this.checkBox.setChecked(false);
                // riskContent is null once onRemove() has run or if no risk text arrived.
                if (riskContent != null) {
                    showBookContent(riskContent);
                }
            }
        }

    }

    @Override
    public void request() {
        if (permissionBean != null) {
            String content = String.format(REQUEST_STR_1, permissionBean.getCode(), RISK_REQ_FLAG);
            //风险提示接口发送请求
            MiddlewareProxy.request(2601, PAGE_ID, getInstanceId(),
                    content);
        } else {
            MiddlewareProxy.request(2601, PAGE_ID, getInstanceId(),
                    null);
        }
    }

    @Override
    public void unlock() {

    }


    /**
     * Registers on every call; the queue being full yields -1, which is still passed to the
     * request.
     */
    private int getInstanceId() {
        int instanceId;
        try {
            instanceId = InstanceRegistry.register(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
            instanceId = -1;
        }
        return instanceId;
    }

    public class NormalOnclieckListener implements DialogFactory.DialogClickListener {

        private NormalOnclieckListener() {
        }

        @Override
        public void onClick(View v, Dialog dialog) {
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }

    public class FxcpOnclieckListener implements DialogFactory.DialogClickListener {

        private FxcpOnclieckListener() {
        }

        @Override
        public void onClick(View v, Dialog dialog) {
            if (dialog != null) {
                dialog.dismiss();
            }
            //界面跳转
            EQAction action = new EQGotoFrameAction(0, 2642);
            action.setParam(new EQGotoParam(5, 2644));
            MiddlewareProxy.executorAction(action);
        }
    }

    /**
     * 前端弹框
     */
    public void showMsgDialog(String msg, @NonNull DialogFactory.DialogClickListener listener) {
        DialogFactory.createOneButtonDialog(getContext(),
                getResources().getString(com.evtanix.qrcodelib.R.string.revise_notice),
                msg, "确定", listener).show();
    }

    /**
     * 后台返回弹框
     */
    public void showRetMsgDialog(String msg) {
        DialogFactory.createOneButtonDialog(getContext(),
                getResources().getString(com.evtanix.qrcodelib.R.string.revise_notice),
                msg,
                "确定",
                new DialogFactory.DialogClickListener() {
                    @Override
                    public void onClick(View view, Dialog mDialog) {
                        if (permissionBean != null) {
                            // Already-navigated items go to 3423 unless the feature switch forces
                            // return to 3417; with no permission item the dialog only closes.
                            if (permissionBean.isNavigated() && (!isMustReturnToQxsq)) {//已导航过，且无需强制返回权限申请
                                MiddlewareProxy.executorAction(new EQGotoFrameAction(0, 3423));
                            } else {
                                MiddlewareProxy.executorAction(new EQGotoFrameAction(0, 3417));
                            }
                        }
                        if (mDialog != null) {
                            mDialog.dismiss();
                        }
                    }
                })
                .show();
    }

    public class RishAndSignHandler extends Handler {

        private RishAndSignHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            int msgCode = msg.what;
            switch (msgCode) {
                case UPDATE_BOOK_CONTENT:
                    // msg is never null here, as msg.what was already read above.
                    if (msg != null) {
                        //板块显示控制
                        if (!isWebContent) {
                            bookScro.setVisibility(View.VISIBLE);
                            xyContent.setVisibility(View.GONE);
                            MicroLoanRiskAndSign.this.bookTv.setText((String) msg.obj);
                        } else {
                            bookScro.setVisibility(View.GONE);
                            xyContent.setVisibility(View.VISIBLE);
                            xyContent.loadUrl((String) msg.obj);
                        }
                    }
                    break;
                case SHOW_DIALOG:
                    showRetMsgDialog((String) msg.obj);
                    break;
                case SHOW_FXCP_DIALOG:
                    showMsgDialog((String) msg.obj, new FxcpOnclieckListener());
                    break;
            }
        }
    }

}
