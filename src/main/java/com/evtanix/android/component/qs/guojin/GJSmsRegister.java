/*
 * Shows a screen for registering by text message, with up to three carrier rows. Tapping a row
 * opens the device's messaging app addressed to a number from phoneNums, with a prefilled body.
 * onFinishInflate runs init, which reads "hq_double_authentication". For 0 the numbers come from
 * three string resources. For 10000 they come from a resource array or, when a "qs_name" code is
 * set, from a server request made through InfoUtils. handleStruct turns the reply into smsSetting
 * and posts initUIFormServerData to rebuild the rows, and statuses 4 and 5 show a dialog that
 * leaves the page.
 */
package com.evtanix.android.component.qs.guojin;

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
import com.evtanix.android.ui.Component;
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

public class GJSmsRegister extends RelativeLayout implements Component,
        View.OnClickListener, InfoUtils.OnInfoListener {

    /**
     * Index constants shared by phoneNums, the CarrierRow arrays and onClick, so position 0 is the
     * mobile row, 1 the unicom row and 2 the tele row.
     */
    public static final int MOBILE_CODE_INDEX = 0;

    public static final int UNICOM_CODE_INDEX = 1;

    public static final int TELE_CODE_INDEX = 2;

    public RelativeLayout btnMobile;

    public RelativeLayout btnUnicom;

    public RelativeLayout btnTele;

    public Button btnBack;

    public LoginAndRegisterActivity activity;

    /**
     * Destination numbers indexed by the *_CODE_INDEX constants; onClick checks the size before
     * reading, so a list shorter than three disables the later carrier buttons.
     */
    public Vector<String> phoneNums;

    /**
     * Stays null until handleStruct parses a server reply; while it is null, getBtnPhoneList falls
     * back to the resource array and initUIFormServerData only clears phoneNums.
     */
    public SmsSetting smsSetting = null;

    public TextView ydText;

    public TextView ltText;

    public TextView dxText;

    public TextView ydBtn;

    public TextView ltBtn;

    public TextView dxBtn;

    /**
     * Created only in the 10000 branch of init, right before the server request that uses it;
     * onRemove checks it for null because the other branches leave it unset.
     */
    public InfoUtils infoUtil;

    /**
     * Logo shown in the single united row; decoded only by the two-argument constructor and
     * recycled in onRemove.
     */
    public Bitmap qsLogo = null;

    public GJSmsRegister(Context context) {
        super(context);
    }

    /**
     * This is the constructor used when the view is inflated from XML, and it is the only one that
     * decodes qsLogo.
     */
    public GJSmsRegister(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (qsLogo == null) {
            qsLogo = BitmapFactory.decodeResource(getContext().getResources(),
                    R.drawable.qs_logo);
        }
    }

    public GJSmsRegister(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 开通运营商选择
     */
    private List<String> getBtnPhoneList(int currentQSCode) {
        List<String> result = new ArrayList<String>();
        // Server numbers are used only when a reply has been parsed and a nonzero code was passed,
        // and a blank number becomes the "#" marker. For example, "123", "  ", "456" yields
        // ["123", "#", "456"], three entries in carrier order.
        if (smsSetting != null && currentQSCode != 0) {
            if (!"".equals(smsSetting.mobileNum.trim())) {
                result.add(smsSetting.mobileNum);
            } else {
                result.add("#");
            }
            if (!"".equals(smsSetting.unicomNum.trim())) {
                result.add(smsSetting.unicomNum);
            } else {
                result.add("#");
            }
            if (!"".equals(smsSetting.teleNum.trim())) {
                result.add(smsSetting.teleNum);
            } else {
                result.add("#");
            }
        } else {
            // Without server data the list is the resource array as it stands, with empty strings
            // included.
            String[] tempStr = getContext().getResources().getStringArray(
                    R.array.register_phone_nums);
            for (String str : tempStr) {
                result.add(str);
            }
        }

        return result;
    }

    private void getQSInfoFromServer(int qsCode) {
        // Code 0 means no company is set, so no request is sent; otherwise, for code 12, the URL
        // ends in "?qs_name=12" and the reply is delivered to this object as the listener set in
        // init.
        if (qsCode != 0) {
            String url = getContext().getResources().getString(
                    R.string.xingye_sms_url)
                    + "?qs_name=" + qsCode;
            infoUtil.request(url, null, getContext().getResources()
                    .getString(R.string.qs_get_sms_registe_tip));
        }
    }

    /**
     * Must run after inflation because each findViewById here expects the child views to exist;
     * onFinishInflate calls it.
     */
    private void init() {
        phoneNums = new Vector<String>();
        activity = (LoginAndRegisterActivity) getContext();

        btnMobile = (RelativeLayout) this.findViewById(R.id.btn_mobile);
        btnMobile.setOnClickListener(this);

        btnUnicom = (RelativeLayout) this.findViewById(R.id.btn_link);
        btnUnicom.setOnClickListener(this);

        btnTele = (RelativeLayout) this.findViewById(R.id.btn_tele);
        btnTele.setOnClickListener(this);

        btnBack = (Button) findViewById(R.id.back);
        btnBack.setOnClickListener(this);

        // The value 10000 switches the two notice texts to the company wording; other values keep
        // the texts from the layout.
        int doubleAuthentiChoice = MiddlewareProxy.getFunctionManager().getInt(
                "hq_double_authentication", 0);

        if (doubleAuthentiChoice == 10000) {
            ((TextView) this.findViewById(R.id.sms_register_notice))
                    .setText(getContext().getResources().getString(
                            R.string.sms_register_notice_qs));
            ((TextView) this.findViewById(R.id.register_pwd_notice))
                    .setText(getContext().getResources().getString(
                            R.string.register_pwd_qs));
        }

        // Reads the same key again, so this branch matches the notice choice above. Values other
        // than 0 and 10000 leave phoneNums empty, so only the back button responds.
        int qsCode = MiddlewareProxy.getFunctionManager().getInt(
                "hq_double_authentication", 0);
        if (qsCode == 0) {
            phoneNums.clear();
            phoneNums.add(getContext().getResources().getString(
                    R.string.mobile_num));
            phoneNums.add(getContext().getResources().getString(
                    R.string.unicom_num));
            phoneNums.add(getContext().getResources().getString(
                    R.string.tele_num));
        } else if (qsCode == 10000) {
            ydText = (TextView) this.findViewById(R.id.yidong);
            ltText = (TextView) this.findViewById(R.id.liantong);
            dxText = (TextView) this.findViewById(R.id.dianxin);

            ydBtn = (TextView) this.findViewById(R.id.yidongNum);
            ltBtn = (TextView) this.findViewById(R.id.liantongNum);
            dxBtn = (TextView) this.findViewById(R.id.dianxinNum);

            // The number labels are cleared first so nothing stale shows while the server request
            // is pending.
            ydBtn.setText("");
            ltBtn.setText("");
            dxBtn.setText("");

            infoUtil = new InfoUtils(getContext(), "SmsRegister");
            infoUtil.setListener(this);

            // A nonzero code leaves phoneNums empty until the server reply is handled, so the
            // carrier buttons do nothing in the meantime.
            int currentQSCode = MiddlewareProxy.getFunctionManager().getInt(
                    "qs_name", 0);
            // 如果当前开户券商code为空，采用默认配置
            if (currentQSCode == 0) {
                CarrierRow carrier[] = new CarrierRow[3];
                carrier[MOBILE_CODE_INDEX] = new CarrierRow(btnMobile, ydText,
                        ydBtn);
                carrier[UNICOM_CODE_INDEX] = new CarrierRow(btnUnicom, ltText,
                        ltBtn);
                carrier[TELE_CODE_INDEX] = new CarrierRow(btnTele, dxText, dxBtn);

                String[] tempStr = getContext().getResources().getStringArray(
                        R.array.register_phone_nums);
                phoneNums.clear();
                // Entry i fills the carrier row at index i. An empty entry hides both the row and
                // its name label but is still added to phoneNums, which keeps later indexes
                // aligned.
                for (int i = 0; i < tempStr.length; i++) {
                    phoneNums.add(tempStr[i]);
                    if (tempStr[i] == null || tempStr[i].length() == 0) {
                        carrier[i].row.setVisibility(GONE);
                        carrier[i].nameText.setVisibility(GONE);
                    } else {
                        carrier[i].numberText.setText(tempStr[i]);
                    }
                }
            } else {
                // 向服务器请求当前券商的配置
                getQSInfoFromServer(currentQSCode);
            }

        }
    }

    /**
     * 根据服务器返回的数据填充UI
     */
    private void initUIFormServerData() {
        // Runs on the UI thread through the post in handleStruct; phoneNums is cleared first and
        // is refilled only when smsSetting exists.
        int currentQSCode = MiddlewareProxy.getFunctionManager().getInt(
                "qs_name", 0);
        List<String> buttonStrs = getBtnPhoneList(currentQSCode);
        phoneNums.clear();
        if (smsSetting != null) {
            // A united setup collapses the screen to the mobile row, retitled and showing the
            // logo. mobileNum is then the only entry in phoneNums, so onClick accepts only
            // btnMobile.
            if (smsSetting.isUnited) {
                // 合盟只显示一行button
                if (ydText != null) {
                    ydText.setText(getContext().getResources().getString(
                            R.string.sms_register_title));
                }
                if (ydBtn != null) {
                    ydBtn.setText(smsSetting.mobileNum);
                }
                btnUnicom.setVisibility(GONE);
                if (ltText != null) {
                    ltText.setVisibility(GONE);
                }
                if (btnTele != null) {
                    btnTele.setVisibility(GONE);
                }
                if (dxText != null) {
                    dxText.setVisibility(GONE);
                }
                ((ImageView) this.findViewById(R.id.img1))
                        .setImageBitmap(qsLogo);

                phoneNums.add(smsSetting.mobileNum);
            } else {
                CarrierRow carrier[] = new CarrierRow[3];
                carrier[MOBILE_CODE_INDEX] = new CarrierRow(btnMobile, ydText,
                        ydBtn);
                carrier[UNICOM_CODE_INDEX] = new CarrierRow(btnUnicom, ltText,
                        ltBtn);
                carrier[TELE_CODE_INDEX] = new CarrierRow(btnTele, dxText, dxBtn);
                // 根据当前券商获取更新后的按钮字符串
                for (int i = 0; i < buttonStrs.size(); i++) {
                    phoneNums.add(buttonStrs.get(i));
                    if ("#".equals(buttonStrs.get(i))) {
                        carrier[i].row.setVisibility(GONE);
                        carrier[i].nameText.setVisibility(GONE);
                    } else {
                        carrier[i].numberText.setText(buttonStrs.get(i));
                    }
                }

            }
        }

    }

    private void sendSMS2(String sender) {
        // ACTION_SENDTO with an sms: URI opens a messaging app addressed to sender. The body is
        // prefilled only for settings 0 and 10000, and any other value adds no body.
        Uri uri = Uri.parse("sms:" + sender);
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        int qsCode = MiddlewareProxy.getFunctionManager().getInt(
                "hq_double_authentication", 0);
        String smsBody = "";
        if (qsCode == 0) {
            smsBody = getContext().getResources().getString(
                    R.string.prefix_pwd);
            intent.putExtra("sms_body", smsBody);
        } else if (qsCode == 10000) {
            smsBody = getContext().getResources().getString(
                    R.string.prefix_pwd_qs);
            intent.putExtra("sms_body", smsBody);
        }
        ((Activity) this.getContext()).startActivityForResult(intent, 0);
    }

    private void showErrorDialog(final CharSequence title,
            final CharSequence message) {
        // Posted to this view's queue so the dialog is built on the UI thread; both the OK button
        // and cancelling leave the page through activity.back.
        post(new Runnable() {

            @Override
            public void run() {
                AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(
                        getContext());
                dlgBuilder.setTitle(title);
                dlgBuilder.setMessage(message);
                dlgBuilder.setPositiveButton(getContext().getResources()
                        .getString(R.string.button_ok),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                activity.back();
                            }
                        });
                dlgBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        activity.back();
                    }
                });
                AlertDialog alertdialog = dlgBuilder.create();
                alertdialog.show();

            }
        });
    }

    @Override
    public void parseRuntimeParam(RuntimeParam data) {

    }

    @Override
    public void onActivity() {

    }

    @Override
    public void onPageFinishInflate(HXUIController controller) {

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
        // Clearing the list makes the size checks in onClick skip every carrier button.
        if (phoneNums != null) {
            phoneNums.clear();
        }
    }

    @Override
    public void onRemove() {
        // Releases the logo bitmap and detaches this view as the InfoUtils listener.
        if (qsLogo != null) {
            qsLogo.recycle();
            qsLogo = null;
        }
        if (infoUtil != null) {
            infoUtil.removeListener(this);
            infoUtil = null;
        }
    }

    @Override
    public int OnNotifyProcess(String data) {
        return 0;
    }

    @Override
    public void onClick(View v) {
        String id = null;
        UserBehaviorAnalysis userBehaviorInstance = MiddlewareProxy.getUserBehaviorInstance();
        // Each size check guards the index read, so a button beyond the current list length falls
        // through without sending; a behavior id is recorded only when a branch has run.
        if (v == btnMobile && phoneNums.size() >= 1) {
            sendSMS2(phoneNums.get(MOBILE_CODE_INDEX));
            id = "smsregister.yidong";

        } else if (v == btnUnicom && phoneNums.size() >= 2) {
            sendSMS2(phoneNums.get(UNICOM_CODE_INDEX));
            id = "smsregister.liantong";
        } else if (v == btnTele && phoneNums.size() >= 3) {
            sendSMS2(phoneNums.get(TELE_CODE_INDEX));
            id = "smsregister.dianxin";
        } else if (v == btnBack) {
            activity.back();
            id = "smsregister.back";
        }
        if (userBehaviorInstance != null && id != null) {
            userBehaviorInstance.saveBehavior(id, 1,
                    UserBehaviorAnalysis.getActimeTime());
        }
    }

    @Override
    public void changeInfoStatus(int status) {
        statusChanged(status);
    }

    public void statusChanged(int newStatus) {
        // Statuses 4 and 5 show the load-error dialog, which then leaves the page; status 2 and
        // any other status are ignored.
        switch (newStatus) {
        case 4:
        case 5:
            showErrorDialog(
                    getContext().getResources().getString(R.string.notice),
                    getContext().getResources().getString(
                            R.string.qs_get_sms_register_err_info));
            break;
        case 2:
            break;
        }
    }

    /**
     * Groups one carrier's row layout, name label and number label, so init and
     * initUIFormServerData can hide or fill a carrier by index.
     */
    public class CarrierRow {
        public RelativeLayout row;

        public TextView nameText;

        public TextView numberText;

        public CarrierRow(RelativeLayout row, TextView nameText,
                TextView numberText) {
            this.row = row;
            this.nameText = nameText;
            this.numberText = numberText;
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        init();
    }

    @Override
    public void handleStruct(DataStruct struct) {
        // Only this struct type is handled. Each field takes the first element of its value array,
        // and a missing key leaves that SmsSetting field at its default.
        if (struct instanceof StuffLevelOneNewsStruct) {
            smsSetting = new SmsSetting();
            StuffLevelOneNewsStruct _struct = (StuffLevelOneNewsStruct) struct;
            String[] temp = _struct.getData("isUnited");
            // A missing isUnited key is treated as not united.
            if (temp != null && "true".equals(temp[0])) {
                smsSetting.isUnited = true;
            } else {
                smsSetting.isUnited = false;
            }
            if (_struct.getData("mobile_num") != null) {
                temp = _struct.getData("mobile_num");
                smsSetting.mobileNum = temp[0];
            }
            if (_struct.getData("unicom_num") != null) {
                temp = _struct.getData("unicom_num");
                smsSetting.unicomNum = temp[0];
            }
            if (_struct.getData("tele_num") != null) {
                temp = _struct.getData("tele_num");
                smsSetting.teleNum = temp[0];
            }
            // The UI update is posted because the views must be changed on the UI thread.
            post(new Runnable() {
                public void run() {
                    initUIFormServerData();
                }
            });
        }

    }

}
