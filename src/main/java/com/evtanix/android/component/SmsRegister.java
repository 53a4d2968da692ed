/*
 * Shows a registration screen with three carrier buttons, each of which sends a text message to a
 * carrier-specific number. When the layout finishes inflating, init finds the views and resolves
 * the three numbers: first from runtime data, then from saved preferences, and otherwise from a
 * JSON request on a background thread. Results come back through the Handler, which sets the
 * button labels and switches clickability on the UI thread. A tap sends the message or navigates,
 * and then records a behavior string.
 */
package com.evtanix.android.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.LoginAndRegisterActivity;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.RuntimeDataManager;
import unnamed.RuntimeParam;
import unnamed.SharedPreferencesHelper;

/**
 * Of the Component callbacks, only onFinishInflate and parseRuntimeParam do any work; the lock,
 * lifecycle and notify hooks are left empty.
 */
public class SmsRegister extends RelativeLayout implements Component, View.OnClickListener {

    public RelativeLayout btnMobile;

    public RelativeLayout btnUnicom;

    public RelativeLayout btnTele;

    public ImageView mBackImage;

    public TextView mobileBtnText;

    public TextView unicomBtnText;

    public TextView teleBtnText;

    public TextView mHelpText;

    public static final String MOBILE_CODE_KEY = "MOBILE";

    public static final String UNICOM_CODE_KEY = "UNICOM";

    public static final String TELE_CODE_KEY = "TELE";

    public static final String SMS_CODE_KEY = "SMS";

    /**
     * These positions follow the order in which every code path adds numbers to phoneNums: mobile,
     * then unicom, then tele.
     */
    public static final int MOBILE_CODE_INDEX = 0;

    public static final int UNICOM_CODE_INDEX = 1;

    public static final int TELE_CODE_INDEX = 2;

    public LoginAndRegisterActivity activity;

    /**
     * 原本的标题栏的title
     */
    public TextView titleText;

    public static final String TAG = "SmsRegister";

    /**
     * The three what-codes read by mHanderl; the background thread posts these instead of touching
     * views directly.
     */
    public static final int MSG_SET_NUM_VALUE = 0;

    public static final int SET_BUTTON_CLICKABLE = 1;

    public static final int SET_BUTTON_DISCLICKABLE = 2;

    @SuppressLint("HandlerLeak")
    public Handler mHanderl = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SET_NUM_VALUE:
                    initNumBtnText();
                    break;
                case SET_BUTTON_CLICKABLE:
                    setBtnClickable(true);
                    break;
                case SET_BUTTON_DISCLICKABLE:
                    setBtnClickable(false);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Holds either nothing or exactly three numbers, in the order given by the *_CODE_INDEX
     * constants.
     */
    public Vector<String> phoneNums;

    public SmsRegister(Context context) {
        super(context);
    }

    public SmsRegister(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SmsRegister(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 初始化控件
     */
    private void init() {
        // The list must exist before initNumberFromNet runs, because that method clears it and
        // fills it.
        phoneNums = new Vector<String>();
        // The cast throws ClassCastException unless the view is inflated inside a
        // LoginAndRegisterActivity.
        activity = (LoginAndRegisterActivity) getContext();
        btnMobile = (RelativeLayout) findViewById(R.id.btn_mobile);
        btnMobile.setOnClickListener(this);
        btnUnicom = (RelativeLayout) findViewById(R.id.btn_link);
        btnUnicom.setOnClickListener(this);
        btnTele = (RelativeLayout) findViewById(R.id.btn_tele);
        btnTele.setOnClickListener(this);
        mBackImage = (ImageView) findViewById(R.id.backimg);
        mBackImage.setOnClickListener(this);
        mHelpText = (TextView) findViewById(R.id.title_help);
        mHelpText.setOnClickListener(this);
        mobileBtnText = (TextView) findViewById(R.id.yidongNum);
        unicomBtnText = (TextView) findViewById(R.id.liantongNum);
        teleBtnText = (TextView) findViewById(R.id.dianxinNum);
        // The number lookup runs before theming, but its label update arrives as a queued message,
        // so the labels are set after init returns.
        initNumberFromNet();
        initTheme();
    }

    private void initNumBtnText() {
        // Labels are set only when at least three numbers exist; with an empty list, the layout's
        // own text stays.
        if (phoneNums != null && phoneNums.size() > 2) {
            mobileBtnText.setText("移动" + phoneNums.get(MOBILE_CODE_INDEX));
            unicomBtnText.setText("联通" + phoneNums.get(UNICOM_CODE_INDEX));
            teleBtnText.setText("电信" + phoneNums.get(TELE_CODE_INDEX));
        }
    }


    private void initNumberFromNet() {
        String mobileNum = null;
        String unicomNum = null;
        String teleNum = null;
        RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
        // Runtime data is used only when it holds more than two entries. If one of the three keys
        // is still missing, its value is null and the check below falls through to the network.
        if (runtimeDataManager != null && runtimeDataManager.getRegisterNums().size() > 2) {
            mobileNum = runtimeDataManager.getRegisterNums().get(MOBILE_CODE_KEY);
            unicomNum = runtimeDataManager.getRegisterNums().get(UNICOM_CODE_KEY);
            teleNum = runtimeDataManager.getRegisterNums().get(TELE_CODE_KEY);
        }
        else {
        	// These preference entries are the ones parseJSONData2Vector saves, so after one
        	// successful request, later screens skip the network.
        	mobileNum = SharedPreferencesHelper.getStringValue(getContext(), "sp_register_forgetpassword", "sp_key_mobile_num");
            unicomNum = SharedPreferencesHelper.getStringValue(getContext(), "sp_register_forgetpassword", "sp_key_unicom_num");
            teleNum = SharedPreferencesHelper.getStringValue(getContext(), "sp_register_forgetpassword", "sp_key_tele_num");
			
		}
        final String registerNumUrl = getContext().getResources().getString(R.string.loginAndRegister_req_number_url);
        // All three numbers must be non-null to use them right away. A single missing one triggers
        // a fresh request for all three.
        if (mobileNum != null && unicomNum != null && teleNum != null) {
            phoneNums.clear();
            phoneNums.add(mobileNum);
            phoneNums.add(unicomNum);
            phoneNums.add(teleNum);
            mHanderl.sendEmptyMessage(MSG_SET_NUM_VALUE);
        } else {
            //请求网络数据前，一直设置为不可点击；
            mHanderl.sendEmptyMessage(SET_BUTTON_DISCLICKABLE);
            // The request runs off the UI thread, and the buttons stay disabled until it finishes,
            // so a tap cannot find an empty list.
            new Thread() {
                @Override
                public void run() {
                    String responseStr = HexinUtils.requestJsonString(registerNumUrl);
                    //数据为空，phoneNums中设置手机号为默认值
                    if (responseStr == null || "".equals(responseStr)) {
                        phoneNums.clear();
                        phoneNums.add(getContext().getResources().getString(R.string.mobile_num));
                        phoneNums.add(getContext().getResources().getString(R.string.unicom_num));
                        phoneNums.add(getContext().getResources().getString(R.string.tele_num));
                    } else {
                        //解析返回的数据
                        parseJSONData2Vector(responseStr);
                    }
                    // Messages are handled in order, so the labels update before the buttons
                    // become clickable again; both happen on the handler's thread.
                    mHanderl.sendEmptyMessage(MSG_SET_NUM_VALUE);
                    mHanderl.sendEmptyMessage(SET_BUTTON_CLICKABLE);
                }
            }.start();
        }
    }

    private void initTheme() {
        // Every color and drawable goes through ThemeManager, so the current theme decides them
        // rather than fixed resources.
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));

        // 标题栏的字体颜色，背景颜色以及底部的分割线
        findViewById(com.evtanix.R.id.title).setBackgroundResource(
                ThemeManager.getDrawableRes(getContext(), R.drawable.titlebar_normal_bg_img));
        titleText = (TextView) findViewById(R.id.navi_title);
        titleText.setTextColor(ThemeManager.getColor(getContext(), R.color.titlebar_title_color));
        ((ImageView) findViewById(R.id.title_bar_fenlineright_iv)).setBackgroundResource(ThemeManager.getDrawableRes(
                getContext(), R.drawable.title_bar_fenline));
        // 页面上文字字体的颜色
        ((TextView) findViewById(R.id.register_pwd_notice)).setTextColor(ThemeManager.getColor(getContext(),
                R.color.text_dark_color));
        ((TextView) findViewById(R.id.register_info2)).setTextColor(ThemeManager.getColor(getContext(),
                R.color.text_dark_color));
        ((TextView) findViewById(R.id.register_info3)).setTextColor(ThemeManager.getColor(getContext(),
                R.color.ths_register_pd_textcolor));
        ((TextView) findViewById(R.id.register_info4)).setTextColor(ThemeManager.getColor(getContext(),
                R.color.text_dark_color));
        ((TextView) findViewById(R.id.register_info5)).setTextColor(ThemeManager.getColor(getContext(),
                R.color.ths_register_pd_textcolor));
        // 页面上按钮的样式和字体颜色
        btnMobile.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.login_qt_btn_bg));
        // Each of the three carrier buttons gets the same background drawable and text color.
        mobileBtnText.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        btnUnicom.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.login_qt_btn_bg));

        unicomBtnText.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        btnTele.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.login_qt_btn_bg));
        teleBtnText.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        ((ImageView) findViewById(R.id.img_mobile)).setImageResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.mobile_register));
        ((ImageView) findViewById(R.id.img_unicom)).setImageResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.unicom_register));
        ((ImageView) findViewById(R.id.img_tele)).setImageResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.tele_register));

        ((TextView) findViewById(R.id.tips)).setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));

        // 标题栏
        mHelpText.setTextColor(ThemeManager.getColor(getContext(), R.color.titlebar_title_color));
        mHelpText.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.titlebar_item_bg));
        mBackImage.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.titlebar_item_bg));
        mBackImage.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.titlebar_back_normal_img));

    }

    /**
     * 解析一段JSON字符串，存到vector中
     *
     * @param jsonStr
     */
    private void parseJSONData2Vector(String jsonStr) {
        // Expects a body shaped like {"SMS":{"MOBILE":"a","UNICOM":"b","TELE":"c"}}, which yields
        // phoneNums [a, b, c]. A missing inner key gives an empty string from optString, and that
        // empty string is stored and saved.
        try {
            if (jsonStr != null && !"".equals(jsonStr)) {
                JSONObject obj = new JSONObject(jsonStr);
                // getJSONObject throws when "SMS" is absent, before the list is touched, so the
                // catch block starts from the list's previous contents.
                JSONObject jsonValue = obj.getJSONObject(SMS_CODE_KEY);
                String mobileNum = jsonValue.optString(MOBILE_CODE_KEY);
                String unicomNum = jsonValue.optString(UNICOM_CODE_KEY);
                String teleNum = jsonValue.optString(TELE_CODE_KEY);
                if (phoneNums == null) {
                    phoneNums = new Vector<String>();
                }
                phoneNums.clear();
                phoneNums.add(mobileNum);
                phoneNums.add(unicomNum);
                phoneNums.add(teleNum);
                // Saving here lets initNumberFromNet read the numbers from preferences on a later
                // visit when runtime data is unavailable.
                SharedPreferencesHelper.saveStringValue(getContext(), "sp_register_forgetpassword",
                        "sp_key_mobile_num", mobileNum);
                SharedPreferencesHelper.saveStringValue(getContext(), "sp_register_forgetpassword",
                        "sp_key_unicom_num", unicomNum);
                SharedPreferencesHelper.saveStringValue(getContext(), "sp_register_forgetpassword",
                        "sp_key_tele_num", teleNum);
            }
        } catch (JSONException e) {
            // Malformed JSON resets the list to the resource defaults, the same as an empty
            // response.
            phoneNums.clear();
            phoneNums.add(getContext().getResources().getString(R.string.mobile_num));
            phoneNums.add(getContext().getResources().getString(R.string.unicom_num));
            phoneNums.add(getContext().getResources().getString(R.string.tele_num));
            e.printStackTrace();
        }
    }

    @Override
    public void lock() {
    }


    @Override
    public int OnNotifyProcess(String notifyMsg) {
        return 0;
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
    public void onPageFinishInflate(HXUIController ctrl) {
    }


    @Override
    public void onRemove() {
    }


    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        init();
    }


    @Override
    public void unlock() {
    }

    /**
     * 发送注册短信
     *
     * @param contact：联系人
     */
    private void sendSMS(String contact) {
        // Passes the chosen number, the R.string.prefix_pwd text and 0 to
        // HexinUtils.sendMessageForResult, and does nothing when no context is attached.
        if (getContext() != null) {
            HexinUtils.sendMessageForResult(getContext(), contact, getContext().getResources().getString(
                    R.string.prefix_pwd), 0);
        }
    }

    /**
     * 设置按钮的显示状态
     *
     * @param isClickable
     */
    private void setBtnClickable(boolean isClickable) {
        // Applies one state to all three carrier buttons; the back and help controls are not
        // affected.
        btnMobile.setClickable(isClickable);
        btnUnicom.setClickable(isClickable);
        btnTele.setClickable(isClickable);
    }

    @Override
    public void onClick(View v) {
        String behaviorStr = null;
        // The size checks keep an index lookup from running on a list that is too short; in that
        // case the tap falls through to the later branches.
        if (v == btnMobile && phoneNums.size() >= 1) {
            sendSMS(phoneNums.get(MOBILE_CODE_INDEX));
            behaviorStr = "smsregister.yidong";

        } else if (v == btnUnicom && phoneNums.size() >= 2) {
            sendSMS(phoneNums.get(UNICOM_CODE_INDEX));
            behaviorStr = "smsregister.liantong";
        } else if (v == btnTele && phoneNums.size() >= 3) {
            sendSMS(phoneNums.get(TELE_CODE_INDEX));
            behaviorStr = "smsregister.dianxin";
        } else if (v == mBackImage) {
            activity.back();
            behaviorStr = "smsregister.back";
        } else if (v == mHelpText) {
            activity.gotoPage(R.layout.page_register_help, 0);
            behaviorStr = "smsregister.help";
        }

        // Runs on every click. When no branch matched, behaviorStr is still null when it is passed
        // on.
        MiddlewareProxy.saveBehaviorStr(behaviorStr);
    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {
    	// Only a parameter of value type 26 that holds an Integer changes anything. Value 1 and
    	// value 2 each pick a title string, and any other value leaves the title as it is.
    	if (param != null && param.getValueType() == 26) {
        		Object obj = param.getValue();
        		if (obj instanceof Integer) {
        			Integer value= (Integer) obj;
        			if (value == 1) {
        				//快速注册
        				titleText.setText(getResources().getString(R.string.btn_kszc_str));
        			}else if (value == 2) {
						//忘记密码
        				titleText.setText(getResources().getString(R.string.btn_forget_password_str));
					}
        		}
            }
	}
}
