/*
 * A RelativeLayout page that lets the user send a registration SMS by tapping one of up to three
 * number rows. After inflation, init wires the views and fills the shared phoneNums list from one
 * of three sources, chosen by the "hq_double_authentication" and "qs_name" settings: single string
 * resources, a string array, or a server request made through InfoUtils. A server reply reaches
 * handleStruct, is stored in smsSetting, and is applied on the UI thread by initUIFormServerData.
 * onClick sends an SMS intent to the phoneNums entry at the tapped row's fixed index, or handles
 * back and close, and then logs the action. Request statuses 4 and 5 show a dialog that leaves the
 * page.
 */
package com.evtanix.android.component;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.service.UserBehaviorAnalysis;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.app.FunctionManager;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.news.StuffLevelOneNewsStruct;
import com.evtanix.plat.android.LoginAndRegisterActivity;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import unnamed.DataStruct;
import unnamed.InfoUtils;
import unnamed.RuntimeParam;
import unnamed.SmsSetting;

public class SmsRegisterForJYZQ extends RelativeLayout implements Component, View.OnClickListener, InfoUtils.InfoListener {

    public Button btnBack;
    public Button btnClose;
    public RelativeLayout btnMobile;
    public RelativeLayout btnUnicom;
    public RelativeLayout btnTele;
    public TextView dxBtn, ydBtn, ltBtn, ydText, ltText, dxText;
    public Vector<String> phoneNums;// 电话数组
    public LoginAndRegisterActivity activity;
    /**
     * Stays null until handleStruct receives a StuffLevelOneNewsStruct, and while it is null
     * getBtnPhoneList falls back to the local string array.
     */
    public SmsSetting smsSetting = null;
    public InfoUtils infoUtil;
    /**
     * Positions in phoneNums for the three rows, in the same order in which init and
     * getBtnPhoneList add the numbers.
     */
    public final static int MOBILE_CODE_INDEX = 0;
    public final static int UNICOM_CODE_INDEX = 1;
    public final static int TELE_CODE_INDEX = 2;

    /**
     * Shown in the single image when the server reply sets united mode, and recycled in onRemove.
     */
    public Bitmap qsLogo = null;


    public SmsRegisterForJYZQ(Context context) {
        super(context);
    }

    /**
     * Only this constructor decodes qsLogo, and it is the one Android's layout inflater calls for
     * views declared in XML.
     */
    public SmsRegisterForJYZQ(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (null == qsLogo) {
            qsLogo = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.qs_logo);
        }
    }

    public SmsRegisterForJYZQ(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    // 简单配置初始化
    private void init() {
        // phoneNums is created here, so it is null until onFinishInflate has run; onBackground
        // checks for that.
        phoneNums = new Vector<String>();
        // 强转
        activity = (LoginAndRegisterActivity) this.getContext();
        btnMobile = (RelativeLayout) findViewById(R.id.btn_mobile);
        btnMobile.setOnClickListener(this);
        btnUnicom = (RelativeLayout) findViewById(R.id.btn_link);
        btnUnicom.setOnClickListener(this);
        btnTele = (RelativeLayout) findViewById(R.id.btn_tele);
        btnTele.setOnClickListener(this);
        btnBack = (Button) findViewById(com.weldera.R.id.back);
        btnBack.setOnClickListener(this);

        btnClose = (Button) findViewById(R.id.close);
        btnClose.setOnClickListener(this);

        // The setting value 10000 swaps the title-bar button texts and the notice texts for their
        // "qs" resource variants, and every other value keeps the texts from the layout.
        FunctionManager fm = MiddlewareProxy.getFunctionManager();
        int dType = fm.getInt("hq_double_authentication", 0);
        if (dType == 10000) {
            btnBack.setText(getContext().getResources().getString(R.string.selfcodebar_login));
            btnClose.setText(getContext().getResources().getString(R.string.btn_exit_str));
        }

        TextView smsNotice = (TextView) findViewById(R.id.sms_register_notice);
        TextView pwdNotice = (TextView) findViewById(R.id.register_pwd_notice);

        if (dType == 10000) {
            smsNotice.setText(getContext().getResources().getString(R.string.sms_register_notice_qs));
            pwdNotice.setText(getContext().getResources().getString(R.string.register_pwd_qs));
        }

        // This reads the same setting as dType. A value of 0 loads three single number strings,
        // 10000 uses the layout's label and number views, and any other value leaves phoneNums
        // empty, so onClick's size checks then ignore taps on the three rows.
        int flag = MiddlewareProxy.getFunctionManager().getInt("hq_double_authentication", 0);
        if (flag == 0) {
            phoneNums.clear();
            phoneNums.add(getContext().getResources().getString(R.string.mobile_num));
            phoneNums.add(getContext().getResources().getString(R.string.unicom_num));
            phoneNums.add(getContext().getResources().getString(R.string.tele_num));
        } else if (flag == 10000) {
            ydText = (TextView) findViewById(R.id.yidong);
            ltText = (TextView) findViewById(R.id.liantong);
            dxText = (TextView) findViewById(R.id.dianxin);
            ydBtn = (TextView) findViewById(R.id.yidongNum);
            ltBtn = (TextView) findViewById(R.id.liantongNum);
            dxBtn = (TextView) findViewById(R.id.dianxinNum);

            // Clears the number texts so that no value is shown until the local array or the
            // server reply fills them in.
            ydBtn.setText("");
            ltBtn.setText("");
            dxBtn.setText("");

            // Registers this view to receive changeInfoStatus and handleStruct callbacks for its
            // request, and onRemove later detaches it.
            infoUtil = new InfoUtils(getContext(), "SmsRegister");
            infoUtil.addListener(this);

            int qsType = MiddlewareProxy.getFunctionManager().getInt("qs_name", 0);
            if (qsType == 0) {// 使用本地配置的号码
                PhoneButton[] btns = { new PhoneButton(btnMobile, ydText, ydBtn), new PhoneButton(btnUnicom, ltText, ltBtn),
                        new PhoneButton(btnTele, dxText, dxBtn) };

                // The array must have at most three entries, matched by position to btns. An empty
                // or null entry hides that row and its label, but it is still added to phoneNums
                // so that the later indices stay aligned.
                String[] numbers = getContext().getResources().getStringArray(R.array.register_phone_nums);
                phoneNums.clear();
                for (int i = 0; i < numbers.length; i++) {
                    phoneNums.add(numbers[i]);
                    if (numbers[i] != null && numbers[i].length() != 0) {
                        btns[i].number.setText(numbers[i]);
                    } else {
                        btns[i].button.setVisibility(View.GONE);
                        btns[i].label.setVisibility(View.GONE);
                    }
                }
            } else {// 其它渠道
                getQSInfoFromServer(qsType);
            }
        }
    }

    /**
     * Applies the theme's colours and title-bar drawables. It runs after init because it relies on
     * btnBack and btnClose having been assigned there.
     */
    private void initTheme() {
        this.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        findViewById(com.evtanix.R.id.title).setBackgroundResource(
                ThemeManager.getDrawableRes(getContext(), R.drawable.titlebar_normal_bg_img));

        int darkColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        int buttonColor = ThemeManager.getColor(getContext(), R.color.titlebar_title_color);

        btnClose.setTextColor(buttonColor);
        btnClose.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.titlebar_item_bg));

        TextView btn = (TextView) findViewById(R.id.yidong);
        btn.setTextColor(darkColor);
        btn = (TextView) findViewById(R.id.liantong);
        btn.setTextColor(darkColor);
        btn = (TextView) findViewById(R.id.dianxin);
        btn.setTextColor(darkColor);

        btnBack.setTextColor(buttonColor);
        btnBack.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.titlebar_item_bg));
        ((TextView) findViewById(R.id.navi_title)).setTextColor(buttonColor);

        TextView smsNotice = (TextView) findViewById(R.id.sms_register_notice);
        TextView pwdNotice = (TextView) findViewById(R.id.register_pwd_notice);
        smsNotice.setTextColor(darkColor);
        pwdNotice.setTextColor(darkColor);
    }

    /**
     * Returns exactly three entries in the server case, using "#" for any number that is blank
     * after trimming. For example, mobile "123", unicom "  " and tele "456" give ["123", "#",
     * "456"]. In the local case it copies the string array unchanged.
     */
    private List<String> getBtnPhoneList(int qsType) {

        List<String> btnPhoneList = new ArrayList<String>();
        if (null == smsSetting || qsType == 0) {
            String[] numbers = getContext().getResources().getStringArray(R.array.register_phone_nums);
            for (String s : numbers) {
                btnPhoneList.add(s);
            }
        } else {

            if (!"".equals(smsSetting.mobileNum.trim())) {
                btnPhoneList.add(smsSetting.mobileNum);
            } else {
                btnPhoneList.add("#");
            }

            if (!"".equals(smsSetting.unicomNum.trim())) {
                btnPhoneList.add(smsSetting.unicomNum);
            } else {
                btnPhoneList.add("#");
            }

            if (!"".equals(smsSetting.teleNum.trim())) {
                btnPhoneList.add(smsSetting.teleNum);
            } else {
                btnPhoneList.add("#");
            }

        }
        return btnPhoneList;
    }

    private void getQSInfoFromServer(int qsType) {
        // The zero value means local numbers, so no request is sent. Otherwise the id is passed as
        // a query parameter, so a qsType of 7 appends "?qs_name=7" to the base URL resource, and
        // the tip string is handed over with the request.
        if (qsType != 0) {
            String request = this.getContext().getResources().getString(R.string.xingye_sms_url) + "?qs_name=" + qsType;
            infoUtil.request(request, null, getContext().getResources().getString(R.string.qs_get_sms_registe_tip));
        }
    }

    /**
     * Runs from a posted Runnable, so it touches the views on the UI thread. phoneNums is cleared
     * first and refilled only when smsSetting exists, so without a reply it stays empty.
     */
    private void initUIFormServerData() {
        FunctionManager fm = MiddlewareProxy.getFunctionManager();
        int qsType = fm.getInt("qs_name", 0);
        List<String> btnPhoneList = getBtnPhoneList(qsType);
        phoneNums.clear();
        if (smsSetting != null) {
            // In united mode the first row shows a common title and the mobile number, the other
            // rows and labels are hidden, and phoneNums holds only that one number, so only the
            // btnMobile index check in onClick can pass.
            if (smsSetting.isUnited) {
                if (null != ydText) {
                    ydText.setText(getContext().getResources().getString(R.string.sms_register_title));
                }
                if (null != ydBtn) {
                    ydBtn.setText(smsSetting.mobileNum);
                }
                btnUnicom.setVisibility(View.GONE);
                if (null != ltText) {
                    ltText.setVisibility(View.GONE);
                }
                if (null != btnTele) {
                    btnTele.setVisibility(View.GONE);
                }
                if (null != dxText) {
                    dxText.setVisibility(View.GONE);
                }
                ((ImageView) findViewById(R.id.img1)).setImageBitmap(qsLogo);
                phoneNums.add(smsSetting.mobileNum);
            } else {
                PhoneButton[] btns = { new PhoneButton(btnMobile, ydText, ydBtn), new PhoneButton(btnUnicom, ltText, ltBtn),
                        new PhoneButton(btnTele, dxText, dxBtn) };
                for (int i = 0; i < btnPhoneList.size(); i++) {
                    phoneNums.add(btnPhoneList.get(i));
                    // "#" is the marker that getBtnPhoneList puts in for a blank number, and it
                    // hides the row while it still takes up its index in phoneNums.
                    if ("#".equals(btnPhoneList.get(i))) {
                        btns[i].button.setVisibility(View.GONE);
                        btns[i].label.setVisibility(View.GONE);
                    } else {
                        btns[i].number.setText(btnPhoneList.get(i));
                    }
                }
            }
        }
    }

    @Override
    public int OnNotifyProcess(String msg) {
        return 0;
    }

    @Override
    public void onActivity() {

    }

    @Override
    public void onBackground() {
        // Emptying the list makes the three rows inactive in onClick, and in this class only init
        // and initUIFormServerData refill it.
        if (null != phoneNums) {
            phoneNums.clear();
        }
    }

    @Override
    public void onForeground() {

    }

    @Override
    public void onPageFinishInflate(HXUIController arg0) {
    }

    @Override
    public void onRemove() {
        // Recycling frees the bitmap's pixel memory, and the reference is cleared so it is not
        // used after that.
        if (null != qsLogo) {
            qsLogo.recycle();
            qsLogo = null;
        }

        if (null != infoUtil) {
            infoUtil.removeListener(this);
            infoUtil = null;
        }
    }

    @Override
    public void parseRuntimeParam(RuntimeParam arg0) {

    }

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }

    /**
     * Child views can be found only after inflation is done, so init and initTheme run here, with
     * init first.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        init();
        initTheme();
    }

    /**
     * send sms message to phone number with it declare
     */
    private void sendSMS2(String phoneNum) {

        // ACTION_SENDTO with an "sms:" URI opens a messaging app addressed to phoneNum, and the
        // "sms_body" extra pre-fills the text. Setting values other than 0 and 10000 leave the
        // body empty.
        Intent it = new Intent(Intent.ACTION_SENDTO, Uri.parse("sms:" + phoneNum));

        int dType = MiddlewareProxy.getFunctionManager().getInt("hq_double_authentication", 0);
        if (dType == 0) {
            it.putExtra("sms_body", getContext().getResources().getString(R.string.prefix_pwd));
        } else if (dType == 10000) {
            it.putExtra("sms_body", getContext().getResources().getString(R.string.prefix_pwd_qs));
        }

        // Without a matching activity the intent is not started and nothing happens. The cast
        // requires the hosting context to be an Activity.
        if (null != it.resolveActivity(getContext().getPackageManager())) {
            ((Activity) getContext()).startActivityForResult(it, 0);
        }
    }

    private void showErrorDialog(final CharSequence title, final CharSequence message) {
        // Posting puts the dialog on the view's message queue, so it is built on the UI thread
        // whatever thread calls this method.
        post(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle(title);
                builder.setMessage(message);
                builder.setPositiveButton(getContext().getResources().getString(R.string.button_ok),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Confirming the dialog and cancelling it both leave the page
                                // through activity.back().
                                activity.back();
                            }
                        });
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        activity.back();
                    }
                });
                builder.create().show();
            }
        });
    }

    @Override
    public void changeInfoStatus(int status) {
        statusChanged(status);
    }

    @Override
    public void handleStruct(DataStruct ds) {
        // Any other struct type is ignored. A number field that is absent from the reply is left
        // at its SmsSetting default, and the UI update is posted so that it runs on the UI thread.
        if (ds instanceof StuffLevelOneNewsStruct) {
            smsSetting = new SmsSetting();
            StuffLevelOneNewsStruct data = (StuffLevelOneNewsStruct) ds;
            // An absent "isUnited" field disables united mode; only the exact string "true"
            // enables it.
            if (data.getData("isUnited") != null && "true".equals(data.getData("isUnited")[0])) {
                smsSetting.isUnited = true;
            } else {
                smsSetting.isUnited = false;
            }

            if (data.getData("mobile_num") != null) {
                smsSetting.mobileNum = data.getData("mobile_num")[0];
            }

            if (data.getData("unicom_num") != null) {
                smsSetting.unicomNum = data.getData("unicom_num")[0];
            }

            if (data.getData("tele_num") != null) {
                smsSetting.teleNum = data.getData("tele_num")[0];
            }

            post(new Runnable() {

                @Override
                public void run() {
                    initUIFormServerData();
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        UserBehaviorAnalysis uba = MiddlewareProxy.getUserBehaviorInstance();
        String actionName = null;
        // The size checks keep the fixed indices within phoneNums, so a row does nothing when the
        // list is empty or shorter, as after onBackground or in united mode.
        if (v == btnMobile && phoneNums.size() >= 1) {
            sendSMS2(phoneNums.get(MOBILE_CODE_INDEX));
            actionName = "smsregister.yidong";
        } else if (v == btnUnicom && phoneNums.size() >= 2) {
            sendSMS2(phoneNums.get(UNICOM_CODE_INDEX));
            actionName = "smsregister.liantong";
        } else if (v == btnTele && phoneNums.size() >= 3) {
            sendSMS2(phoneNums.get(TELE_CODE_INDEX));
            actionName = "smsregister.dianxin";
        } else if (v == btnBack) {
            activity.back();
            actionName = "smsregister.back";
        } else if (v == btnClose) {
            // Close reads the same setting as init does: 0 closes the activity, 10000 opens the
            // exit page, and any other value does nothing except log the action.
            int dType = MiddlewareProxy.getFunctionManager().getInt("hq_double_authentication", 0);
            if (dType == 0) {
                activity.close();
            } else if (dType == 10000) {
                activity.gotoPage(R.layout.page_exit_app_qs, 2);
            }
            actionName = "smsregister.close";
        }
        // A behaviour is saved only when a button branch above ran and the analytics instance
        // exists.
        if (uba != null && actionName != null) {
            uba.saveBehavior(actionName, 1, UserBehaviorAnalysis.getActimeTime());
        }
    }

    public void statusChanged(int status) {
        // Status 2 and any unlisted status are ignored, while 4 and 5 both show the error dialog,
        // which sends the user back.
        switch (status) {
        case 2:
            break;
        case 4:
        case 5:
            showErrorDialog(getContext().getResources().getString(R.string.notice), getContext().getResources().getString(R.string.qs_get_sms_register_err_info));
            break;
        default:
            break;
        }
    }

    /**
     * Holds one row's clickable area, label and number text together, so that index i of btns
     * matches index i of phoneNums and of the number list.
     */
    public class PhoneButton {
        public RelativeLayout button;
        public TextView label;
        public TextView number;

        public PhoneButton(RelativeLayout button, TextView label, TextView number) {
            this.button = button;
            this.label = label;
            this.number = number;
        }

    }
}
