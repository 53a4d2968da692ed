/*
 * Drives an SMS code check before a pending trade request is sent again. request() queries the
 * user's info when logged in, and receive() binds the returned phone number to the view through
 * mHandler. Tapping the get-code text sends SendMsgClient, which copies the fields listed in
 * storedDataIds into storedDatas at the same index. Tapping OK sends ConfirMsgClient with the
 * phone, the typed code and those stored values, so the get-code step must come first. A success
 * reply runs checkSuccess, which replays InteractManager's current request and then goes back.
 * View changes from reply threads go through mHandler on the main looper or through post().
 */
package com.evtanix.android.weituo.sms;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.view.base.DialogHelper;
import com.evtanix.android.view.inputmethod.HexinCommonSoftKeyboard;
import com.evtanix.android.weituo.base.InteractManager;
import com.evtanix.app.event.action.EQBackAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import java.util.HashMap;

import unnamed.AppContext;
import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.Logger2;
import unnamed.RequestInfo;
import unnamed.RequestParams;
import unnamed.RuntimeParam;
import unnamed.StuffBaseStruct;
import unnamed.StringUtils4;
import unnamed.ToastUtil;

/**
 * 短信验证码验证页面
 */
public class SmsVerifyPage extends LinearLayout implements Component, DataReceiver, View.OnClickListener {

    public static final String TAG = "SmsVerifyPage";

    /**
     * 手机号码文本区获取资源ID
     */
    public static final int PHONE_ID = 36834;

    // wt_url 参数的键，需在其值后附加短信标记
    public static final String WT_URL_ANSWER_HEAD = "wt_url";

    /**
     * Appended to the wt_url value in checkSuccess only when the value is non-empty and does not
     * already contain it, so a replayed request is never marked twice.
     */
    public static final String WT_URL_ANSWER_HEAD_REPLACE = "%7CsmsFlag*1";

    /**
     * 需要存储的数据id
     */
    public int[] storedDataIds;

    /**
     * 获取存储数据的值
     */
    public String[] storedDatas;

    /**
     * 手机号码显示框
     */
    public TextView mPhoneNum;
    /**
     * The code input; it is registered with the soft keyboard, and its IME action clicks OK.
     */
    public EditText mYzmEdit;
    public TextView mGetYzmText;
    /**
     * Disabled at init, enabled once a code has been requested, and disabled again while a confirm
     * request is pending.
     */
    public Button mOkBtn;
    public Button mCancelBtn;

    /**
     * 身份验证码Tip1
     */
    public TextView mIdentifyingTip1;

    /**
     * 身份验证码Tip2
     */
    public TextView mIdentifyingTip2;

    /**
     * 获取验证码按钮显示字段
     */
    public String regButtonStr;

    /**
     * handler 标志常量
     */
    public static final int BIND_VIEW = 1;

    public static final int SHOW_RET_DIALOG = 2;

    public static final int BACK_LAST_PAGE = 3;

    /**
     * Makes mHandler show the login-first toast on the main thread.
     */
    public static final int HANDLER_LOGIN_FIRST = 4;

    /**
     * Created once in initSoftKeyBoard; hidden on background and on every click, and released in
     * onRemove.
     */
    public HexinCommonSoftKeyboard softKeyboard;

    /**
     * 查询用户信息请求号
     */
    public static final int QUERY_USERINFO_REQ = 20281;

    public SmsVerifyPage(Context context) {
        super(context);
    }

    public SmsVerifyPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * init must run before initTheme and initSoftKeyBoard, because both use the views that init
     * looks up.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        init();
        initTheme();
        initSoftKeyBoard();
    }

    private void initSoftKeyBoard() {
        // Guards against creating and registering a second keyboard if this is called again.
        if (softKeyboard != null) {
            return;
        }
        softKeyboard = new HexinCommonSoftKeyboard(getContext());
        softKeyboard.setHexinListener(new HexinCommonSoftKeyboard.HexinEditAndSoftKeyboardListener() {
            @Override
            public void onHexinImeAction(int id, View view) {
                if (view == mYzmEdit) {
                    mOkBtn.performClick();
                }
            }
        });

        HexinCommonSoftKeyboard.EditState editState = new HexinCommonSoftKeyboard.EditState(mYzmEdit, 7);
        softKeyboard.registerEditState(editState);
        MiddlewareProxy.registeHexinKeyboardToCurrentPage(softKeyboard);
    }

    @Override
    public void onForeground() {

    }

    @Override
    public void onBackground() {
        if (softKeyboard != null) {
            softKeyboard.hideKeyboard();
        }
    }

    @Override
    public void onRemove() {
        if (softKeyboard != null) {
            softKeyboard.release();
        }
        // Removes this page from the registry; request() registers it through getInstanceId(this).
        InstanceRegistry.unregister(this);
    }

    @Override
    public int OnNotifyProcess(String arg0) {
        return 0;
    }

    @Override
    public void parseRuntimeParam(RuntimeParam arg0) {
    }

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

    private void init() {
        mPhoneNum = (TextView) findViewById(R.id.tv_phone_value);
        mYzmEdit = (EditText) findViewById(R.id.tv_yzm_value);
        mGetYzmText = (TextView) findViewById(R.id.tv_yzm_btn);
        mGetYzmText.setOnClickListener(this);
        mOkBtn = (Button) findViewById(R.id.tv_msg_ok);
        mOkBtn.setOnClickListener(this);
        // OK stays unusable until the user has asked for a code.
        mOkBtn.setEnabled(false);
        mCancelBtn = (Button) findViewById(R.id.tv_msg_cancel);
        mCancelBtn.setOnClickListener(this);

        mIdentifyingTip1 = (TextView) findViewById(R.id.identifying_code_tip_1);
        mIdentifyingTip1.setText(getContext().getString(R.string.identifying_code_tip_1));
        mIdentifyingTip2 = (TextView) findViewById(R.id.identifying_code_tip_2);
        regButtonStr = getResources().getString(R.string.button_register_get_authcode);
        storedDataIds = getResources().getIntArray(R.array.sms_store_data_id);
        // Sized to match storedDataIds so that index i pairs the two arrays. Entries stay null
        // until a get-code reply arrives.
        storedDatas = new String[storedDataIds.length];
    }

    /**
     * 初始化主题颜色
     */
    private void initTheme() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));

        int textColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        int lineColor = ThemeManager.getColor(getContext(), R.color.list_divide_color);
        ((TextView) findViewById(R.id.tv_phone_text)).setTextColor(textColor);
        mPhoneNum.setTextColor(textColor);
        ((TextView) findViewById(R.id.tv_yzm_text)).setTextColor(textColor);
        mGetYzmText.setTextColor(textColor);
        findViewById(com.evtanix.R.id.line1).setBackgroundColor(lineColor);
        findViewById(R.id.line2).setBackgroundColor(lineColor);
        findViewById(com.evtanix.R.id.line3).setBackgroundColor(lineColor);
        findViewById(R.id.line4).setBackgroundColor(lineColor);
        findViewById(R.id.line5).setBackgroundColor(lineColor);
        mYzmEdit.setTextColor(textColor);
        mYzmEdit.setHintTextColor(ThemeManager.getColor(getContext(), R.color.text_light_color));

        mOkBtn.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_btn_blue_bg));

        mCancelBtn.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        mCancelBtn.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_btn_cancel_bg));

        mIdentifyingTip1.setTextColor(ThemeManager.getColor(getContext(), R.color.new_red));
        mIdentifyingTip2.setTextColor(textColor);
    }

    @Override
    public void onClick(View v) {
        if (softKeyboard != null) {
            softKeyboard.hideKeyboard();
        }
        // The login check runs before any button is matched, so when logged out even Cancel goes
        // to login instead of going back.
        if (!AppContext.getInstance().getRuntimeDataManager().isLoginState()) {
            gotoWeituoLoginFirst();
            return;
        }
        if (v == mGetYzmText) {
            // Only emptiness is checked here; the number's format is checked when it is bound in
            // handleCtrlStruct.
            if (TextUtils.isEmpty(mPhoneNum.getText().toString())) {
                showRetDialog("您的手机号为空或手机号格式错误");
            } else {
                SendMsgClient client = new SendMsgClient();
                client.request();
                // Enabled as soon as the request is sent, without waiting for its reply.
                mOkBtn.setEnabled(true);
            }
        } else if (v == mOkBtn) {
            if (TextUtils.isEmpty(mYzmEdit.getText().toString())) {
                showRetDialog("短信验证码不能为空!");
            } else {
                ConfirMsgClient client = new ConfirMsgClient();
                client.request();
                // Blocks repeat submissions; ConfirMsgClient.receive enables the button again when
                // any reply arrives.
                mOkBtn.setEnabled(false);
            }
        } else if (v == mCancelBtn) {// 点击取消按钮，返回上一页
            goBackLastPage();
        }

    }

    /**
     * 发送验证码短信的请求客户端
     */
    public class SendMsgClient implements DataReceiver {

        /**
         * Instances are created only in onClick, one per tap.
         */
        private SendMsgClient() {
        }

        @Override
        public void receive(StuffBaseStruct stuffBaseStruct) {
            // Replies that are not control structs store nothing, but the client is still
            // unregistered below.
            if (stuffBaseStruct instanceof StuffCtrlStruct) {
                StuffCtrlStruct ctrl = (StuffCtrlStruct) stuffBaseStruct;
                saveData(ctrl);
            }

            // Each client is registered once per request by getInstanceId, so it frees its
            // registry entry after its single reply.
            InstanceRegistry.unregister(this);
        }

        private void saveData(StuffCtrlStruct ctrl) {
            for (int i = 0; i < storedDataIds.length; i++) {
                // Reads the value of each id in storedDataIds and stores it trimmed at the same
                // index, for ConfirMsgClient to send back.
                storedDatas[i] = ctrl.getCtrlContent(storedDataIds[i]).trim();
            }
        }

        @Override
        public void request() {
            RequestParams params = new RequestParams();
            // Field 36786 carries the phone text shown on the page.
            params.put(36786, mPhoneNum.getText().toString());
            // getInstanceId registers this client and passes its id with the request. The id is -1
            // if the registry is full.
            MiddlewareProxy.request(3031, 20480, getInstanceId(this), params.parseString());
            //开启定时器
            MiddlewareProxy.getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    startCountTime();
                }
            });
        }

    }

    /**
     * 提交验证码确认的请求客户端
     */
    public class ConfirMsgClient implements DataReceiver {
        private ConfirMsgClient() {
        }

        @Override
        public void receive(StuffBaseStruct params) {
            // Only text replies are acted on. Id 3004 means success; any other id shows its
            // content, or a fallback message when the content is empty.
            if (params instanceof StuffTextStruct) {
                StuffTextStruct strut = (StuffTextStruct) params;
                if (strut.getId() == 3004) {
                    checkSuccess();
                } else {
                    if (!TextUtils.isEmpty(strut.getContent())) {
                        mHandler.obtainMessage(SHOW_RET_DIALOG, strut.getContent()).sendToTarget();
                    } else {
                        mHandler.obtainMessage(SHOW_RET_DIALOG, "请求失败，请稍后重试").sendToTarget();
                    }
                }
            }
            InstanceRegistry.unregister(this);
            // Runs after every reply, including success, so OK becomes usable again on the view's
            // thread.
            post(new Runnable() {
                public void run() {
                    mOkBtn.setEnabled(true);
                }
            });
        }

        @Override
        public void request() {
            RequestParams params = new RequestParams();
            params.put(36789, mPhoneNum.getText().toString());
            params.put(36807, mYzmEdit.getText().toString());
            // Sends the values saved by SendMsgClient under their own ids. If no get-code reply
            // came, the values are null.
            for (int i = 0; i < storedDataIds.length; i++) {
                params.put(storedDataIds[i], storedDatas[i]);
            }
            MiddlewareProxy.request(3031, 20481, getInstanceId(this), params.parseString());

        }

    }

    /**
     * 验证成功后，执行上一页请求
     */
    private void checkSuccess() {
        // Runs on the reply thread, so navigation is sent through mHandler. With no current
        // request, it only goes back.
        RequestInfo info = InteractManager.getInstance().getCurrentRequest();
        if (info != null) {
            try {
                RequestParams params = InteractManager.getInstance().buildRequestParams(info.getRequestData(), InteractManager.getInstance().getInstanceId());
                // Requests of type 1245184 are sent to frame 3640, page 2050 with that type, after
                // wt_url is marked. For example, a url "x" becomes "x" followed by the marker.
                // Other types get field 36807 set to "1" and go back to their own frame and first
                // page id.
                if (info.getRequestType() == 1245184) {// 此类请求需在 wt_url 后附加短信标记
                    HashMap<String, String> extParams = params.getExtParams();
                    if (extParams != null) {
                        String url = extParams.get(WT_URL_ANSWER_HEAD);
                        if (!TextUtils.isEmpty(url) && !url.contains(WT_URL_ANSWER_HEAD_REPLACE)) {
                            url = url + WT_URL_ANSWER_HEAD_REPLACE;
                            extParams.put(WT_URL_ANSWER_HEAD, url);
                        }
                    }
                    MiddlewareProxy.request(3640,
                            2050,
                            InteractManager.getInstance().getInstanceId(),
                            1245184,
                            params.parseString());
                } else {
                    params.put(36807, "1");
                    MiddlewareProxy.request(info.getFrameId(),
                            info.getPageIdList().get(0),
                            InteractManager.getInstance().getInstanceId(),
                            params.parseString());
                }
            } catch (Exception e) {
                // Any failure while building or sending is only logged; the page still goes back
                // below.
                Logger2.error(TAG, "requestText pares exception");
                e.printStackTrace();
            }
        }
        // Always reached, whether the replay succeeded, failed or was skipped.
        mHandler.obtainMessage(BACK_LAST_PAGE, "").sendToTarget();

    }

    /**
     * 请求用户信息
     */
    @Override
    public void request() {
        // The user-info reply comes back to this page's receive(), which binds the phone number.
        if (AppContext.getInstance().getRuntimeDataManager().isLoginState()) {
            MiddlewareProxy.request(3031,
                    QUERY_USERINFO_REQ,
                    getInstanceId(this),
                    null);
        } else {
            gotoWeituoLoginFirst();
        }

    }

    /**
     * 返回上一页
     */
    private void goBackLastPage() {
        MiddlewareProxy.executorAction(new EQBackAction(1));
    }

    /**
     * 去登录
     */
    private void gotoWeituoLoginFirst() {
        // The toast is queued on the main thread before the frame action runs.
        mHandler.sendMessage(mHandler.obtainMessage(HANDLER_LOGIN_FIRST));
        MiddlewareProxy.executorAction(new EQGotoFrameAction(0, 2602));

    }

    /**
     * 在主线程中处理界面更新
     */
    public Handler mHandler = new Handler(Looper.getMainLooper()) {
        // BIND_VIEW and SHOW_RET_DIALOG call toString on msg.obj, so senders must pass a non-null
        // object. BACK_LAST_PAGE is sent with an empty string that is never read.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case BIND_VIEW:
                    bindView(msg.obj.toString());
                    break;

                case SHOW_RET_DIALOG:
                    showRetDialog(msg.obj.toString());
                    break;

                case BACK_LAST_PAGE:
                    goBackLastPage();
                    break;
                case HANDLER_LOGIN_FIRST:
                    ToastUtil.makeText(getContext(), getContext().getResources().getString(R.string.login_first), 4000, 1).show();
                    break;
                default:
                    break;
            }
        };
    };

    /**
     * 绑定数据
     */
    private void bindView(String val) {
        mPhoneNum.setText(val);
    }

    /**
     * Shows the server's text reply to the user-info query in a dialog.
     */
    private void handleTextStruct(StuffTextStruct textStruct) {
        // 以提示框显示返回内容
        mHandler.obtainMessage(SHOW_RET_DIALOG, textStruct.getContent()).sendToTarget();
    }

    private void handleCtrlStruct(StuffCtrlStruct ctrl) {
        // The phone is bound only when it is non-empty and passes StringUtils4.isPhoneNumber.
        // Otherwise the error dialog is shown, and the empty phone later blocks get-code.
        String phoneNum = ctrl.getCtrlContent(PHONE_ID);
        if (!TextUtils.isEmpty(phoneNum) && StringUtils4.isPhoneNumber(phoneNum)) {
            mHandler.obtainMessage(BIND_VIEW, phoneNum).sendToTarget();
        } else {
            mHandler.obtainMessage(SHOW_RET_DIALOG, "未获取手机号，或手机号格式有误！").sendToTarget();
        }
        // Field 36846 fills the second tip and makes it visible only when non-empty. Otherwise the
        // tip keeps its layout state.
        final String tipText = ctrl.getCtrlContent(36846);
        if (!TextUtils.isEmpty(tipText)) {
            post(new Runnable() {
                @Override
                public void run() {
                    mIdentifyingTip2.setText(tipText);
                    mIdentifyingTip2.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    public void showRetDialog(String emsg) {
        DialogHelper.showMessage(getContext(), emsg);
    }

    /**
     * 开始倒计时
     */
    private void startCountTime() {
        // The total comes from a resource integer, with one tick per second. With 60000 the text
        // reads about "60秒后重试" and counts down, disabled, then reverts to regButtonStr in
        // onFinish.
        new CountDownTimer(getResources().getInteger(R.integer.smsVerify_startCountTime), 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mGetYzmText.setText(String.format("%s秒后重试", millisUntilFinished / 1000));
                mGetYzmText.setEnabled(false);
            }

            @Override
            public void onFinish() {
                mGetYzmText.setEnabled(true);
                mGetYzmText.setText(regButtonStr);
            }
        }.start();
    }

    @Override
    public void receive(StuffBaseStruct struct) {
        // Handles the reply to this page's own user-info request; other struct types are ignored.
        if (struct instanceof StuffCtrlStruct) {
            handleCtrlStruct((StuffCtrlStruct) struct);
        } else if (struct instanceof StuffTextStruct) {
            handleTextStruct((StuffTextStruct) struct);
        }
    }

    /**
     * Returns the registry id of client, or -1 when the registry throws QueueFullException. The
     * request is then still sent with -1.
     */
    private int getInstanceId(DataReceiver client) {
        int insId = -1;

        try {
            insId = InstanceRegistry.register(client);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }

        return insId;
    }
}
