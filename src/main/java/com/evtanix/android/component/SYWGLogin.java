/*
 * Runs one-tap activation and login by SMS inside the login activity. After inflation it wires a
 * phone-number field and a button and registers a receiver for SMS send results. A click with a
 * valid number sends an SMS, disables the button and starts a one-second countdown on the handler.
 * Every fifth tick the countdown sends an activation request through MiddlewareProxy. receive()
 * parses the XML reply; a result code of 1 opens the main activity and saves the phone number, and
 * the isActivated flag it sets ends the countdown. onRemove unregisters the receiver and cancels
 * the countdown.
 */
package com.evtanix.android.component;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Handler;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.util.TimeFormatException;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.evtanix.android.ui.Component;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffResourceStruct;
import com.evtanix.plat.android.Hexin;
import com.evtanix.plat.android.LoginAndRegisterActivity;
import com.evtanix.plat.android.R;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.Logger2;
import unnamed.PreferenceHelper;
import unnamed.RuntimeParam;
import unnamed.StringUtils4;
import unnamed.StuffBaseStruct;

/**
 * 通过短信一键开通并激活登录的控件
 */
public class SYWGLogin extends LinearLayout implements Component, View.OnClickListener, DataReceiver {

    public static final String TAG = "SYWGLogin";

    public EditText mPhoneNumberEt;

    public Button mActivateLoginBtn;

    public String mPhoneNumber = null;

    public LoginAndRegisterActivity mActivity;

    public Context mContext;

    public SmsSendBroadcastReceiver mSmsSendBroadcastReceiver;

    public int remainTime; // 用于判定是否需要继续递归

    /**
     * Length of the countdown in seconds, copied into remainTime on each valid click.
     */
    public int totalTime = 20;

    /**
     * Bound to the Looper of the thread that constructs the view, so the countdown runnable always
     * runs on that thread.
     */
    public Handler handler = new Handler();

    /**
     * The PendingIntent built in sendMessage broadcasts this action, and the receiver registered
     * in init listens for it, so both sides must use the same string.
     */
    public static final String ACTION_SEND_SMS = "HEXIN_SENDSMS_ACTION";

    public static final String TAG_CODE = "code";

    public static final String TAG_RET = "ret";

    /**
     * The same id is passed to InstanceRegistry.register and MiddlewareProxy.request.
     */
    public static final int ACTIVATE_INSTANCE_ID = 1000;

    public static final int ACTIVATE_FRAMEID = 2001;

    public static final int ACTIVATE_PAGEID = 1002;

    public boolean isActivated = false;

    public String regButtonStr;

    /**
     * Filled only by parserXML, and never reset between replies, so a reply without a ret code
     * attribute leaves the previous value in place.
     */
    public int resultCode;

    public SYWGLogin(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SYWGLogin(Context context) {
        super(context);
    }

    /**
     * Must run after the children are inflated, because findViewById only finds them then, which
     * is why onFinishInflate calls it.
     */
    private void init() {
        mContext = getContext();
        // The cast requires the view's context to be a LoginAndRegisterActivity, or it throws
        // ClassCastException.
        mActivity = (LoginAndRegisterActivity) mContext;
        mPhoneNumberEt = (EditText) findViewById(R.id.edit_phonenumber);
        mActivateLoginBtn = (Button) findViewById(R.id.btn_activate_the_login);
        mActivateLoginBtn.setOnClickListener(this);

        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_SEND_SMS);
        mSmsSendBroadcastReceiver = new SmsSendBroadcastReceiver();
        // Registered on the view's context, which is why onRemove must unregister it on the same
        // context.
        mContext.registerReceiver(mSmsSendBroadcastReceiver, filter);
        regButtonStr = getContext().getResources().getString(R.string.one_key_register);
        mActivateLoginBtn.setText(regButtonStr);
    }

    /**
     * 发送短信，参数：号码，短信内容
     */
    private void sendMessage(String phoneNumber, String message) {
        try {
            SmsManager sms = SmsManager.getDefault();
            // No delivery intent is given, so the receiver only learns whether the send itself
            // succeeded.
            sms.sendTextMessage(
                    phoneNumber,
                    null,
                    message,
                    PendingIntent.getBroadcast(getContext(), 0, new Intent(ACTION_SEND_SMS), 0),
                    null);
        }
        catch (IllegalArgumentException ex) {
        }
    }

    /**
     * Only SIM_STATE_ABSENT counts as no card, so unknown, locked and not-ready states all return
     * true.
     */
    public boolean hasSimCard() {

        TelephonyManager telephonyMgr = (TelephonyManager) MiddlewareProxy.getActivity()
                .getSystemService(Context.TELEPHONY_SERVICE);

        int simState = telephonyMgr.getSimState();
        boolean result = true;

        switch (simState) {
            case TelephonyManager.SIM_STATE_ABSENT:
                result = false;
                break;
        }
        return result;
    }

    public class SmsSendBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String message = null;
            int result = getResultCode();
            switch (result) {
                case Activity.RESULT_OK:
                    message = context.getString(R.string.text_message_sent);
                    break;
                case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
                case SmsManager.RESULT_ERROR_NO_SERVICE:
                case SmsManager.RESULT_ERROR_RADIO_OFF:
                    message = context.getString(R.string.text_message_send_error);
                    break;
                case SmsManager.RESULT_ERROR_NULL_PDU:
                    message = "RESULT_ERROR_NULL_PDU";
                    break;
                default:
                    if (!hasSimCard()) {
                        message = "无SIM卡,请插入SIM卡后重试.";
                    }
                    break;
            }

            if (message != null) {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void parseRuntimeParam(RuntimeParam arg0) {
    }

    @Override
    public void onActivity() {

    }

    @Override
    public void onBackground() {

    }

    @Override
    public void onForeground() {

    }

    @Override
    public void onPageFinishInflate(HXUIController paramHXUIController) {
    }

    @Override
    public void onRemove() {
        // The null check and reset make a second removal skip the unregister, which would
        // otherwise throw for a receiver that is no longer registered.
        if (mSmsSendBroadcastReceiver != null) {
            this.getContext().unregisterReceiver(mSmsSendBroadcastReceiver);
            mSmsSendBroadcastReceiver = null;
        }
        // Queued posts of the countdown runnable are removed, and the runnable is dropped so it
        // can be collected with the view.
        handler.removeCallbacks(callback);
        callback = null;

        // Removes the registration made by requestActivateTheLogin, so replies stop being routed
        // to this view.
        InstanceRegistry.unregister(this);
    }

    @Override
    public void lock() {
    }

    @Override
    public void onClick(View v) {
        if (v == mActivateLoginBtn) {
            mPhoneNumber = mPhoneNumberEt.getText().toString();
            // An invalid number shows a dialog and starts nothing, so the button stays enabled.
            if (StringUtils4.isPhoneNumber(mPhoneNumber)) {
                sendMessage("5550100", "8");
                // Disabling the button stops a second click from restarting the countdown while
                // one is running.
                mActivateLoginBtn.setEnabled(false);
                mActivateLoginBtn.setTextColor(Color.GRAY);

                // Reset before posting, so each countdown starts over at totalTime.
                remainTime = totalTime;
                handler.post(callback);
            }
            else {
                mActivity.showTipDialog(com.evtanix.qrcodelib.R.string.revise_notice,
                        R.string.sp_account_error_info);
            }
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        init();
    }

    @Override
    public void request() {

    }

    @Override
    public void unlock() {
    }

    private void requestActivateTheLogin() {
        try {
            // A failed registration is only printed, and the request is still sent.
            InstanceRegistry.register(this, ACTIVATE_INSTANCE_ID);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        MiddlewareProxy.request(ACTIVATE_FRAMEID, ACTIVATE_PAGEID, ACTIVATE_INSTANCE_ID,
                getRequestText());
    }

    private String getRequestText() {
        // Sends one control whose value is the entered phone number, with one key=value pair per
        // line.
        return "ctrlcount=1\nctrlid_0=34338\nctrlvalue_0=" + mPhoneNumber;
    }

    @Override
    public void receive(StuffBaseStruct data) {

        if (data instanceof StuffResourceStruct) {

            StuffResourceStruct structData = ((StuffResourceStruct) data);
            // Other structure types and other data classes are ignored, and in that case no state
            // is saved.
            if (structData.getType() == 4) {

                byte[] datas = structData.getBuffer();

                try {
                    String tmp = new String(datas, "gbk");
                    Logger2.log(TAG, tmp);
                    // The GBK-decoded text is encoded again and read back with the platform
                    // default charset, which is the same on both sides.
                    ByteArrayInputStream is = new ByteArrayInputStream(tmp.getBytes());

                    parserXML(new InputStreamReader(is));
                }
                catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                if (resultCode == 1) { // 1成功，其他均为不成功
                    // The activity switch is skipped if the activity is already finishing, but the
                    // activation is still recorded.
                    if (!mActivity.isFinishing()) {
                        Intent intent = new Intent(mContext, Hexin.class);
                        mActivity.startActivity(intent);
                        mActivity.close();
                    }
                    // Setting this flag makes the next countdown tick stop without re-enabling the
                    // button.
                    isActivated = true;
                    saveActivePhoneNum(mPhoneNumber); // 记录已开通用户的手机号
                }
                else {
                    mActivity.showTipDialog(mContext.getString(R.string.text_sywg_activate_failed));
                    isActivated = false;
                }
                // Runs for every parsed reply, so a failure reply overwrites an earlier saved
                // success.
                saveActivateState(isActivated);
            }
        }
    }

    public Runnable callback = new Runnable() {
        public void run() {
            // Once activated, the runnable returns without posting itself again, which ends the
            // loop.
            if (!isActivated) {
                // With totalTime 20 the runnable runs 21 times. The run at 0 restores the button,
                // so it shows "(20)" down to "(1)" for about twenty seconds.
                if (remainTime == 0) {
                    mActivateLoginBtn.setText(regButtonStr);
                    mActivateLoginBtn.setEnabled(true);
                    mActivateLoginBtn.setTextColor(Color.WHITE);
                }
                else {
                    // With totalTime 20, requests go out at 20, 15, 10 and 5, so one countdown
                    // sends at most four requests.
                    if (remainTime % 5 == 0) {
                        requestActivateTheLogin();
                    }
                    mActivateLoginBtn.setText(regButtonStr + "(" + remainTime + ")");
                    remainTime--;
                    // Posting this same object lets removeCallbacks in onRemove cancel the pending
                    // tick.
                    handler.postDelayed(this, 1000);
                }
            }
        }
    };

    @Override
    public int OnNotifyProcess(String errorstr) {
        return 0;
    }

    private void parserXML(Reader reader) {
        try {
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            parser.setInput(reader);
            int eventType = parser.getEventType(); // 开始
            // Reads events until END_DOCUMENT, so the END_DOCUMENT case in the switch is never
            // reached.
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.END_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        // 开始解析某个结点
                        if (TAG_RET.equals(parser.getName())) {
                            int count = parser.getAttributeCount();

                            if (count > 0) {
                                for (int i = 0; i < count; i++) {
                                    // The attribute name is lowercased before the comparison, so
                                    // "CODE" or "Code" also match.
                                    if (TAG_CODE.equals(parser.getAttributeName(i).toLowerCase())) {
                                        resultCode = Integer.parseInt(parser.getAttributeValue(i));
                                    }

                                }

                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // 完成解析某个节点
                        break;
                    default:
                        break;
                }
                eventType = parser.next();
            }
        }
        catch (IOException e) {

        }
        catch (XmlPullParserException e) {

        }
        catch (TimeFormatException e) {

        }
        finally {
            // Closes the reader here in all cases, so receive does not close the stream it builds.
            try {
                if (reader != null) {
                    reader.close();
                }
            }
            catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 保存已开通用户的手机号
     */
    private void saveActivePhoneNum(String phoneNum) {
        // Called only after a successful activation, with the number typed when the countdown
        // started.
        PreferenceHelper.saveString(mContext,
                "_sp_sywg_login_phone_num",
                "_key_sywg_active_phone_num", phoneNum);
    }

    /**
     * 保存登录激活的状态
     */
    private void saveActivateState(boolean activateState) {
        // Stores true or false after each parsed reply, under a file and key kept apart from the
        // phone number.
        PreferenceHelper.saveBoolean(mContext, "is_sywg_login_activated",
                "_key_sywg_activate", activateState);
    }

}
