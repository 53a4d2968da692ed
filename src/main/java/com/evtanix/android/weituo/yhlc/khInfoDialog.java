/*
 * Shows a customer-information form dialog pre-filled from a query result, and sends the entered
 * values as one newline-separated ctrlid/ctrlvalue request. The constructor passes the query
 * struct to loadFromStruct, which sets mode and fills the static customerInfo and certTypeOptions.
 * createDialog then restores the found* fields cached for the current trading account and binds
 * every view. On confirm it copies the views back into customerInfo before submitRequest builds
 * and sends the body. In mode 1 the extra found* fields are shown, checked and cached in
 * preferences. setRequestParams must run before confirm, and submitRequest keeps the middle of the
 * body so buildRequest can rebuild it for another account.
 */
package com.evtanix.android.weituo.yhlc;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.evtanix.android.weituo.TransAutoReloginManager;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;

import unnamed.Logger2;
import unnamed.PreferenceHelper;
import unnamed.StuffBaseStruct;
import unnamed.ToastUtil;

/**
 * Instances share customerInfo and certTypeOptions through static fields, so a later
 * loadFromStruct overwrites what an earlier instance showed; the view fields stay null until
 * createDialog runs.
 */
public class khInfoDialog {

    // 为 1 时显示并提交法人/经办人信息
    public int mode;
    // 证件类型
    public static CertTypeOptions certTypeOptions;
    // 封装实体
    public static CustomerInfo customerInfo;
    public static final String LOG_TAG = "khDialogInfo";

    /**
     * These three ids are set by setRequestParams and passed unchanged to MiddlewareProxy.request;
     * they stay 0 if that method was not called.
     */
    public int functionId;
    public int requestType;
    public int requestVersion;

    public Context context;
    public EditText zjAccountEdit; // 金证账户
    public EditText certNumberEdit; // 证件编码
    public EditText jjAccountEdit; // 基金账号
    public EditText addressEdit;// 地址
    public EditText emailEdit;// 电子邮件
    public EditText postCodeEdit;// 邮政编码
    public EditText mobileEdit;// 手机
    public EditText telephoneEdit;// 固定电话
    public EditText workPhoneEdit;// 工作电话
    public EditText homePhoneEdit;// 住宅电话
    public EditText nameEdit;// 姓名

    public EditText fullNameEdit;// 姓名

    public EditText birthdayEdit;// 出生日期

    public Spinner sexSpinner;// 性别

    public Spinner certTypeSpinner; // 证件类型

    public Spinner billSortSpinner; // 对账单邮寄

    /**
     * Null until submitRequest first runs; after that it holds segments 1 to 11, plus 13 to 17 in
     * mode 1, so buildRequest can resend them under another account.
     */
    public StringBuffer requestBody; // 保存的通用数据。

    public LinearLayout jgLayout; //结构化数据保存的区域


    /**
     * These five views are looked up only in mode 1 and stay null otherwise, which is why
     * collectAndValidate is reached only when mode is 1.
     */
    public EditText foundNameEdit = null; //法人姓名
    public EditText foundJbrNameEdit = null; //经办人姓名
    public EditText foundJbrPhoneEdit = null; //经办人手机
    public EditText foundJbrIdEdit = null; //经办人证件号码
    public Spinner foundCertTypeSpinner = null; //经办人证件类型


    /**
     * accountId becomes the value of segment 0 and extraValue the value of segment 12 in
     * submitRequest.
     */
    public String accountId;
    public String extraValue;

    /**
     * Same labels in the same order as SexOptions.sexLabels, so the sexIndex found by matching
     * those labels selects the same entry in the spinner built from this array.
     */
    public String[] sexLabels={"男","女"};

    /**
     * Suffix of every preference key in saveCache and restoreCache, so cached found* values are
     * kept apart for each account returned by TransAutoReloginManager.
     */
    public String weituoAccount;
    public TextView sexLabel;
    public TextView fullNameLabel;

    public khInfoDialog(View verifView, CustomerInfo custmrInfo) {

    }

    /**
     * Parses the query result at once, so mode, customerInfo and certTypeOptions are ready before
     * createDialog is called.
     */
    public khInfoDialog(Context context, StuffBaseStruct data) {
        this.context = context;
        weituoAccount = TransAutoReloginManager.getInstance(context).getWeiTuoAccount();
        loadFromStruct(data);
    }


    /**
     * Works in three steps. restoreCache runs first, so the cached found* values are in
     * customerInfo before they are copied into views. Then the views are bound and filled, and
     * then the button listeners are attached. Needs a non-null customerInfo, since restoreCache
     * writes into it.
     */
    public Dialog createDialog() {

        restoreCache(); //回显数据。
        Resources res = context.getResources();
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View dialogLayout = layoutInflater.inflate(R.layout.view_kfsjj_khxx_dialog_new, null);
        nameEdit = (EditText) dialogLayout.findViewById(R.id.form_name_et);
        zjAccountEdit = (EditText) dialogLayout.findViewById(R.id.form_zj_account_et);
        certTypeSpinner = (Spinner) dialogLayout.findViewById(R.id.form_cert_type_sp);
        certNumberEdit = (EditText) dialogLayout.findViewById(R.id.form_cert_number_et);
        billSortSpinner = (Spinner) dialogLayout.findViewById(R.id.form_bill_sort_sp);

        sexSpinner=(Spinner)dialogLayout.findViewById(R.id.form_sex_sp);

        jjAccountEdit = (EditText) dialogLayout.findViewById(R.id.form_jj_account_et);

        emailEdit = (EditText) dialogLayout.findViewById(R.id.form_emal_et);
        addressEdit = (EditText) dialogLayout.findViewById(R.id.form_address_et);
        postCodeEdit = (EditText) dialogLayout.findViewById(R.id.form_post_code_et);
        mobileEdit = (EditText) dialogLayout.findViewById(R.id.form_mobile_phone_et);
        telephoneEdit = (EditText) dialogLayout.findViewById(R.id.form_telephone_et);
        workPhoneEdit = (EditText) dialogLayout.findViewById(R.id.form_work_phone_et);
        homePhoneEdit = (EditText) dialogLayout.findViewById(R.id.form_home_phone_et);
        jgLayout = (LinearLayout) dialogLayout.findViewById(R.id.yhlc_kh_jg);

        fullNameEdit=(EditText)dialogLayout.findViewById(R.id.form_name_full_et);
        sexLabel = (TextView) dialogLayout.findViewById(R.id.form_sex_sp_tv);

        birthdayEdit=(EditText)dialogLayout.findViewById(R.id.form_birthday_et);
        fullNameLabel=(TextView)dialogLayout.findViewById(R.id.form_name_full_tv);

        // Mode 1 shows the extra block and hides the full-name and sex rows; this cert type
        // spinner is built from certTypeOptions, while certTypeSpinner below is built from
        // customerInfo.certType.
        if (mode == 1) {
            foundNameEdit = (EditText) dialogLayout.findViewById(R.id.found_kh_frxm);
            foundNameEdit.setText(customerInfo.foundName);
            foundJbrNameEdit = (EditText) dialogLayout.findViewById(R.id.found_kh_jbrxm);
            foundJbrNameEdit.setText(customerInfo.foundJbrName);
            foundJbrPhoneEdit = (EditText) dialogLayout.findViewById(R.id.found_kh_jbrsj);
            foundJbrPhoneEdit.setText(customerInfo.foundJbrPhone);
            foundJbrIdEdit = (EditText) dialogLayout.findViewById(R.id.found_kh_jbrzjhm);
            foundJbrIdEdit.setText(customerInfo.foundJbrId);
            foundCertTypeSpinner = (Spinner) dialogLayout.findViewById(R.id.found_kh_jbrzjlx);
            foundCertTypeSpinner.setAdapter(new ArrayAdapter(context, android.R.layout.simple_spinner_item
                    , certTypeOptions.labels));
            // Preselects the cached cert type by its key; an unknown or empty key falls back to
            // the first entry.
            foundCertTypeSpinner.setSelection(findCertTypeIndex());
            jgLayout.setVisibility(View.VISIBLE); //显示结构化数据的区域。
            fullNameEdit.setVisibility(View.GONE);
            sexLabel.setVisibility(View.GONE);
            fullNameLabel.setVisibility(View.GONE);
            sexSpinner.setVisibility(View.GONE);

        }


        if (customerInfo != null) {
            nameEdit.setText(customerInfo.name);
            zjAccountEdit.setText(customerInfo.zjAccount);
            // A list spinner gets an adapter only when its list was parsed in loadFromStruct;
            // setClickable(false) marks it as not meant for user choice.
            if (customerInfo.certType != null) {
                certTypeSpinner.setAdapter(new ArrayAdapter(context, android.R.layout.simple_spinner_item
                        , customerInfo.certType.labels));
                certTypeSpinner.setClickable(false); //不可选
            }
            certNumberEdit.setText(customerInfo.certNumber);
            if (customerInfo.billSort != null) {
                billSortSpinner.setAdapter(new ArrayAdapter(context, android.R.layout.simple_spinner_item
                        , customerInfo.billSort.labels));
                billSortSpinner.setClickable(false); //不可选
            }

            // A successful loadFromStruct always sets sexOptions, so this branch runs whenever
            // loading completed; the bound check keeps setSelection within the two labels.
            if(customerInfo.sexOptions!=null){

                sexSpinner.setAdapter(new ArrayAdapter(context, android.R.layout.simple_spinner_item
                        , sexLabels));
                if(customerInfo.sexIndex<sexLabels.length){
                    sexSpinner.setSelection(customerInfo.sexIndex);
                }
            }

            if (customerInfo.fundAccountOptions != null) {
            }
            jjAccountEdit.setText(customerInfo.jjAccount);
            emailEdit.setText(customerInfo.email);
            addressEdit.setText(customerInfo.address);
            postCodeEdit.setText(customerInfo.postCode);
            mobileEdit.setText(customerInfo.mobile);
            telephoneEdit.setText(customerInfo.telephone);
            workPhoneEdit.setText(customerInfo.workPhone);
            homePhoneEdit.setText(customerInfo.homePhone);
            fullNameEdit.setText(customerInfo.fullName);
            // Birthday is filled only when mode is 0; any other mode leaves the field empty.
            if(mode==0){
                birthdayEdit.setText(customerInfo.birthday);
            }
        }

        // The ok_btn and cancel_btn listeners below are looked up by id in the dialog this factory
        // returns, so its layout must contain both ids.
        final Dialog dialog = DialogFactory.createSwitchableViewDialog(context,
                res.getString(R.string.kfsjj_text_kh_kfxx),
                dialogLayout,
                context.getResources().getString(R.string.button_cancel), context.getResources()
                        .getString(R.string.kfsjj_button_kaihu), false);


        // Copies the views into customerInfo first, so submitRequest sends what is on screen; sex
        // and the two list spinners are stored as positions, not keys.
        dialog.findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                khInfoDialog.getCustomerInfo().name = khInfoDialog.getNameEdit(khInfoDialog.this).getText().toString();
                khInfoDialog.getCustomerInfo().zjAccount = khInfoDialog.getZjAccountEdit(khInfoDialog.this).getText().toString();
                khInfoDialog.getCustomerInfo().certTypeIndex = khInfoDialog.getCertTypeSpinner(khInfoDialog.this).getSelectedItemPosition();
                khInfoDialog.getCustomerInfo().certNumber = khInfoDialog.getCertNumberEdit(khInfoDialog.this).getText().toString();
                khInfoDialog.getCustomerInfo().billSortIndex = khInfoDialog.getBillSortSpinner(khInfoDialog.this).getSelectedItemPosition();

                khInfoDialog.getCustomerInfo().sexIndex =khInfoDialog.getSexSpinner(khInfoDialog.this).getSelectedItemPosition();

                khInfoDialog.getCustomerInfo().jjAccount = khInfoDialog.getJjAccountEdit(khInfoDialog.this).getText().toString();
                khInfoDialog.getCustomerInfo().address = khInfoDialog.getAddressEdit(khInfoDialog.this).getText().toString();
                khInfoDialog.getCustomerInfo().email = khInfoDialog.getEmailEdit(khInfoDialog.this).getText().toString();
                khInfoDialog.getCustomerInfo().postCode = khInfoDialog.getPostCodeEdit(khInfoDialog.this).getText().toString();
                khInfoDialog.getCustomerInfo().mobile = khInfoDialog.getMobileEdit(khInfoDialog.this).getText().toString();
                khInfoDialog.getCustomerInfo().telephone = khInfoDialog.getTelephoneEdit(khInfoDialog.this).getText().toString();
                khInfoDialog.getCustomerInfo().workPhone = khInfoDialog.getWorkPhoneEdit(khInfoDialog.this).getText().toString();
                khInfoDialog.getCustomerInfo().homePhone = khInfoDialog.getHomePhoneEdit(khInfoDialog.this).getText().toString();
                if (dialog != null) {

                    // In mode 1 the found* fields are checked first. On failure the input is still
                    // cached and the dialog stays open for correction; on success it is cached,
                    // sent and the dialog closed. Other modes send without checks.
                    if (khInfoDialog.getMode(khInfoDialog.this) == 1) {
                        if (khInfoDialog.isInputValid(khInfoDialog.this)) {
                            khInfoDialog.this.saveCache();
                            khInfoDialog.submitFromDialog(khInfoDialog.this);
                            dialog.dismiss();
                        } else {
                            khInfoDialog.this.saveCache();
                            return;
                        }
                    } else {
                        khInfoDialog.submitFromDialog(khInfoDialog.this);
                        dialog.dismiss();
                    }
                }
            }
        });
        dialog.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        return dialog;
    }


    /**
     * 解析以#分隔、再以|分隔的选项数据，返回索引和内容
     */
    public CertTypeOptions parseCertTypes(String strExtra) {
        // Expects text after the first '#'; that part is split on '|' into alternating key and
        // label. Without a second part, data[1] throws ArrayIndexOutOfBoundsException, which
        // loadFromStruct catches.
        String[] data = strExtra.split("#");
        String[] datapair = data[1].split("\\|");
        CertTypeOptions certTypeOptions = new CertTypeOptions();
        String[] keys;
        String[] labels;
        // Pairs, e.g. "x#1|A|2|B" gives keys [1, 2] and labels [A, B]; an odd trailing piece, such
        // as C in "x#1|A|2|B|C", is dropped because 5 / 2 = 2.
        if (datapair.length > 1) {
            keys = new String[datapair.length / 2];
            labels = new String[datapair.length / 2];
            int i, j;
            for (i = 0, j = 0; i < datapair.length / 2; i++, j = j + 2) {
                keys[i] = datapair[j];
                labels[i] = datapair[j + 1];
            }
            certTypeOptions.keys = keys;
            certTypeOptions.labels = labels;
        } else {
            keys = new String[datapair.length];
            keys[0] = "0";
            labels = new String[datapair.length];
            labels[0] = datapair[0];
            certTypeOptions.keys = keys;
            certTypeOptions.labels = labels;
        }

        return certTypeOptions;
    }

    /**
     * 解析id与label的对照关系数据
     */
    public OptionPairs parseOptionPairs(String strExtra) {

        // Splits on '|' and reads alternating key and value: "1|M|2|F" gives keys [1, 2] and
        // values [M, F]. With an odd count the last piece is dropped, and a single piece gives
        // empty arrays.
        String[] tmpQuestions = strExtra.split("\\|");
        OptionPairs sexOptions = new OptionPairs();
        String[] sexIndexes = new String[tmpQuestions.length / 2];
        String[] sexLabels = new String[tmpQuestions.length / 2];
        int i, j;
        for (i = 0, j = 0; i < tmpQuestions.length / 2; i++, j = j + 2) {
            sexIndexes[i] = tmpQuestions[j];
            sexLabels[i] = tmpQuestions[j + 1];
        }
        sexOptions.keys = sexIndexes;
        sexOptions.values = sexLabels;
        return sexOptions;
    }

    /**
     * Each SEG_CTRL constant opens one newline-separated ctrlid/ctrlvalue pair, and the value is
     * appended right after it; segment 0 also carries the ctrlcount header and has no leading
     * newline, so it must come first.
     */
    public static final String SEG_CTRL_0_HEAD = "ctrlcount=19" + "\n" +
            "ctrlid_0=36734" + "\n" +
            "ctrlvalue_0=";

    public static final String SEG_CTRL_1 = "\n" +
            "ctrlid_1=36833" + "\n" +
            "ctrlvalue_1=";

    public static final String SEG_CTRL_2 = "\n" +
            "ctrlid_2=36834" + "\n" +
            "ctrlvalue_2=";

    public static final String SEG_CTRL_3 = "\n" +
            "ctrlid_3=36835" + "\n" +
            "ctrlvalue_3=";

    public static final String SEG_CTRL_4 = "\n" +
            "ctrlid_4=36836" + "\n" +
            "ctrlvalue_4=";

    public static final String SEG_CTRL_5 = "\n" +
            "ctrlid_5=36837" + "\n" +
            "ctrlvalue_5=";

    public static final String SEG_CTRL_6 = "\n" +
            "ctrlid_6=36838" + "\n" +
            "ctrlvalue_6=";

    public static final String SEG_CTRL_7 = "\n" +
            "ctrlid_7=36839" + "\n" +
            "ctrlvalue_7=";

    public static final String SEG_CTRL_8 = "\n" +
            "ctrlid_8=36840" + "\n" +
            "ctrlvalue_8=";

    public static final String SEG_CTRL_9 = "\n" +
            "ctrlid_9=36841" + "\n" +
            "ctrlvalue_9=";

    public static final String SEG_CTRL_10 = "\n" +
            "ctrlid_10=36842" + "\n" +
            "ctrlvalue_10=";

    public static final String SEG_CTRL_11 = "\n" +
            "ctrlid_11=36843" + "\n" +
            "ctrlvalue_11=";

    public static final String SEG_CTRL_12 = "\n" +
            "ctrlid_12=36721" + "\n" +
            "ctrlvalue_12=";

    /**
     * Ext-data ids that loadFromStruct reads from the query struct; each value is used only when
     * it is a String.
     */
    public static final int KEY_MODE = 3096;
    public static final int KEY_CERT_TYPE_LIST = 3097;//证件类型列表
    public static final int KEY_NAME = 3107;//姓名
    public static final int KEY_ZJ_ACCOUNT = 3108;//金证账户
    public static final int KEY_CERT_NUMBER = 3098;
    public static final int KEY_BILL_SORT = 3099;//结算单方式
    public static final int KEY_EMAIL = 3100;//电子邮件
    public static final int KEY_ADDRESS = 3101;//地址
    public static final int KEY_MOBILE = 3102;//手机
    public static final int KEY_POST_CODE = 3103;//邮政编码
    public static final int KEY_TELEPHONE = 3104;//固定电话
    public static final int KEY_WORK_PHONE = 3105;//工作电话
    public static final int KEY_HOME_PHONE = 3106;//住宅电话

    public static final int KEY_SEX=3109;

    public static final int KEY_CERT_TYPE=3110;

    public static final int KEY_FULL_NAME=3111;

    public static final int KEY_BIRTHDAY=3112;

    /**
     * Segments 13 to 17 are appended only in mode 1, after segment 11 and before segment 12.
     */
    public static final String SEG_CTRL_13 = "\n" +
            "ctrlid_13=36774" + "\n" +
            "ctrlvalue_13=";

    public static final String SEG_CTRL_14 = "\n" +
            "ctrlid_14=36775" + "\n" +
            "ctrlvalue_14=";

    public static final String SEG_CTRL_15 = "\n" +
            "ctrlid_15=36776" + "\n" +
            "ctrlvalue_15=";

    public static final String SEG_CTRL_16 = "\n" +
            "ctrlid_16=36777" + "\n" +
            "ctrlvalue_16=";

    public static final String SEG_CTRL_17 = "\n" +
            "ctrlid_17=36778" + "\n" +
            "ctrlvalue_17=";

    /**
     * 解析查询数据
     */
    public void loadFromStruct(StuffBaseStruct data) {
        // The cast throws ClassCastException for any other struct type; the outer catch then
        // resets mode and certTypeOptions in the same way as the inner one.
        StuffTableStruct structData = (StuffTableStruct) data;
        try {

            if (customerInfo == null) {
                customerInfo = new CustomerInfo();
            }
            // An exception anywhere in here stops parsing at that point, so fields after the
            // failing one keep their earlier values, while mode is forced to 0 and certTypeOptions
            // cleared.
            try {
                Object pageId = structData.getExtData(KEY_MODE);
                Object questions = structData.getExtData(KEY_CERT_TYPE_LIST);
                Object certNumber = structData.getExtData(KEY_CERT_NUMBER);
                Object billSort = structData.getExtData(KEY_BILL_SORT);
                Object fxdj = structData.getExtData(KEY_EMAIL);
                Object address = structData.getExtData(KEY_ADDRESS);
                Object postCode = structData.getExtData(KEY_POST_CODE);
                Object mobile = structData.getExtData(KEY_MOBILE);
                Object telephone = structData.getExtData(KEY_TELEPHONE);
                Object workPhone = structData.getExtData(KEY_WORK_PHONE);
                Object homePhone = structData.getExtData(KEY_HOME_PHONE);
                Object name = structData.getExtData(KEY_NAME);
                Object zjAccount = structData.getExtData(KEY_ZJ_ACCOUNT);

                Object sex=structData.getExtData(KEY_SEX);

                Object certType=structData.getExtData(KEY_CERT_TYPE);
                Object fullName=structData.getExtData(KEY_FULL_NAME);

                Object birthday=structData.getExtData(KEY_BIRTHDAY);


                if (pageId instanceof String) {

                    // Integer.valueOf throws NumberFormatException on non-numeric text, which
                    // reaches the catch below before any customerInfo field is set.
                    mode = Integer.valueOf((String) pageId);
                }
                if (questions instanceof String) {

                    certTypeOptions = parseCertTypes((String) questions);

                }
                if (certNumber instanceof String) {

                    // These contact values drop ASCII spaces, since replaceAll uses a one-space
                    // pattern; name, zjAccount, fullName and birthday below are kept as received.
                    customerInfo.certNumber = ((String) certNumber).replaceAll(" ", "");

                }
                if (billSort instanceof String) {

                    // The bill sort list uses the same '#' and '|' format, so it is parsed by
                    // parseCertTypes too.
                    customerInfo.billSort = parseCertTypes((String) billSort); // 结算单邮寄方式列表

                }

                if (fxdj instanceof String) {

                    customerInfo.email = ((String) fxdj).replaceAll(" ", "");

                }

                if (address instanceof String) {

                    customerInfo.address = ((String) address).replaceAll(" ", "");

                }

                if (postCode instanceof String) {

                    customerInfo.postCode = ((String) postCode).replaceAll(" ", "");

                }

                if (mobile instanceof String) {

                    customerInfo.mobile = ((String) mobile).replaceAll(" ", "");

                }

                if (telephone instanceof String) {

                    customerInfo.telephone = ((String) telephone).replaceAll(" ", "");

                }

                if (workPhone instanceof String) {

                    customerInfo.workPhone = ((String) workPhone).replaceAll(" ", "");

                }

                if (homePhone instanceof String) {

                    customerInfo.homePhone = ((String) homePhone).replaceAll(" ", "");

                }

                if(name instanceof String){
                    customerInfo.name=(String)name;
                }

                if(zjAccount instanceof String){
                    customerInfo.zjAccount=(String)zjAccount;
                }

                // Matches the received text against the two labels. With a match the loop ends on
                // the last matching index; with none, sexIndex keeps its earlier value, 0 on a
                // fresh customerInfo.
                if(sex instanceof String){
                    //解析性别
                    customerInfo.sexOptions=new SexOptions();
                    for(int i=0;i<customerInfo.sexOptions.sexCodes.length;i++){
                        if(customerInfo.sexOptions.sexLabels[i].equals((String)sex)){
                            customerInfo.sexIndex=i;
                        }
                    }

                }

                if(certType instanceof String){
                    //解析证件类型

                    customerInfo.certType=parseCertTypes((String)certType);
                }

                if(fullName instanceof String){
                    customerInfo.fullName=(String)fullName;
                }

                if(birthday instanceof String){
                    customerInfo.birthday=(String)birthday;
                }

                // Both option holders are rebuilt on every successful load, which replaces the
                // sexOptions set above and gives createDialog a non-null sexOptions.
                customerInfo.sexOptions = new SexOptions(); // 性别列表
                customerInfo.fundAccountOptions = new FundAccountOptions(); // 基金账户列表
            } catch (Exception e) {
                // Falling back to mode 0 keeps createDialog and the confirm listener out of the
                // mode-1 branches that need certTypeOptions.
                mode = 0;
                certTypeOptions = null;
                Logger2.error(LOG_TAG, "账户类型查询失败或者证件类型获取失败");
                // 直接返回
            }
        } catch (Exception e) {
            // 直接返回
            try {

                mode = 0;
                certTypeOptions = null;
                Logger2.error(LOG_TAG, "账户类型查询失败或者证件类型获取失败");
            } catch (Exception e2) {
                // 直接返回;
            }
        }
    }

    /**
     * 保存结构化数据
     */
    public void saveCache() {

        // Writes each of the five found* values under its own preference file name, with a key
        // ending in weituoAccount. It runs after collectAndValidate has copied the views in, so
        // rejected input is also kept for the next createDialog.
        PreferenceHelper.saveString(context, "sb_xd_jgkh_frxm", "sb_key_xd_jgkh_frxm" + weituoAccount, customerInfo.foundName);
        PreferenceHelper.saveString(context, "sb_xd_jgkh_jbrxm", "sb_key_xd_jgkh_jbrxm" + weituoAccount, customerInfo.foundJbrName);
        PreferenceHelper.saveString(context, "sb_xd_jgkh_jbrsj", "sb_key_xd_jgkh_jbrsj" + weituoAccount, customerInfo.foundJbrPhone);
        PreferenceHelper.saveString(context, "sb_xd_jgkh_jbrzjhm", "sb_key_xd_jgkh_jbrzjhm" + weituoAccount, customerInfo.foundJbrId);
        PreferenceHelper.saveString(context, "sb_xd_jgkh_jbrzjlx", "sb_key_xd_jgkh_jbrzjlx" + weituoAccount, customerInfo.foundCertType);
    }

    /**
     * 读取保存的结构化数据
     */
    public void restoreCache() {
        // A null result is turned into "" below, so the found* fields are never null after this
        // call and the emptiness checks can compare with "".
        String frxm = PreferenceHelper.getString(context, "sb_xd_jgkh_frxm", "sb_key_xd_jgkh_frxm" + weituoAccount);
        String jbrxm = PreferenceHelper.getString(context, "sb_xd_jgkh_jbrxm", "sb_key_xd_jgkh_jbrxm" + weituoAccount);
        String jbrsj = PreferenceHelper.getString(context, "sb_xd_jgkh_jbrsj", "sb_key_xd_jgkh_jbrsj" + weituoAccount);
        String jbrzjhm = PreferenceHelper.getString(context, "sb_xd_jgkh_jbrzjhm", "sb_key_xd_jgkh_jbrzjhm" + weituoAccount);
        String jbrzjlx = PreferenceHelper.getString(context, "sb_xd_jgkh_jbrzjlx", "sb_key_xd_jgkh_jbrzjlx" + weituoAccount);

        if (frxm != null) {
            customerInfo.foundName = frxm;

        } else {
            customerInfo.foundName = "";
        }
        if (jbrxm != null) {
            customerInfo.foundJbrName = jbrxm;
        } else {
            customerInfo.foundJbrName = "";
        }
        if (jbrsj != null) {
            customerInfo.foundJbrPhone = jbrsj;
        } else {
            customerInfo.foundJbrPhone = "";
        }
        if (jbrzjhm != null) {
            customerInfo.foundJbrId = jbrzjhm;
        } else {
            customerInfo.foundJbrId = "";
        }
        if (jbrzjlx != null) {
            customerInfo.foundCertType = jbrzjlx;
        } else {
            customerInfo.foundCertType = "";
        }
    }

    /**
     * keys and labels are parallel arrays of equal length, and one spinner position indexes both.
     */
    public class CertTypeOptions {
        public String[] keys;
        public String[] labels;
    }

    /**
     * sexCodes and sexLabels are parallel; only sexLabels is read when matching the loaded sex
     * text.
     */
    public class SexOptions{
        public int[] sexCodes={0,1};
        public String[] sexLabels={"男","女"};

    }

    /**
     * 封装实体
     */
    public class CustomerInfo {
        /**
         * The found* values start as "" and are refreshed by restoreCache and collectAndValidate;
         * the other fields are filled by loadFromStruct and by the confirm listener.
         */
        public String foundName = "";
        public String foundJbrName = "";
        public String foundJbrPhone = "";
        public String foundJbrId = "";
        public String foundCertType = "";
        public String name;//姓名
        public String zjAccount;//金证账户
        public CertTypeOptions certType;// 证件类型
        /**
         * These indexes are spinner positions and are sent as numbers in segments 4, 5 and 11.
         */
        public int certTypeIndex = 0; // 选取索引
        public int billSortIndex = 0; // 选取索引
        public int sexIndex = 0;// 性别索引
        public int selOptionIndex = 0; // 选取索引
        public String certNumber; // 证件编码
        public CertTypeOptions billSort; // 对账单邮寄
        public String jjAccount; // 基金账户
        public String email; // 电子邮件
        public String address; // 地址
        public String postCode; // 邮政编码
        public String mobile; // 手机
        public String telephone; // 固定电话
        public String workPhone; // 工作电话
        public String homePhone; // 住宅电话

        public String fullName;//姓名

        public String birthday;//出生日期


        public SexOptions sexOptions;

        public FundAccountOptions fundAccountOptions;

        /**
         * Clears only the five found* fields; the loaded fields stay as they are.
         */
        public void reset() {
            foundName = "";
            foundJbrName = "";
            foundJbrPhone = "";
            foundJbrId = "";
            foundCertType = "";
        }

        /**
         * True when any of the five found* fields equals "", including foundCertType; a null field
         * does not count as empty, because "".equals(null) is false.
         */
        public boolean hasEmptyFoundField() {
            return "".equals(foundName) || "".equals(foundJbrName) || "".equals(foundJbrPhone) || "".equals(foundJbrId) || "".equals(foundCertType);
        }
    }

    /**
     * keys and values are parallel arrays built by parseOptionPairs.
     */
    public class OptionPairs {
        public String[] keys;
        public String[] values;
    }

    /**
     * 管理基金账户
     */
    public class FundAccountOptions{
        /**
         * codes and labels are parallel arrays of equal length.
         */
        public String[] codes={"0","1"};
        public String[] labels={"首次开设基金账号","已有基金账户"};
    }

    // 查找匹配证件类型
    private int findCertTypeIndex() {
        // Linear search for the first key equal to foundCertType: keys [1, 2] with "2" gives 1,
        // and "" or an unknown key gives 0, the first entry. Needs a non-null certTypeOptions.
        for (int i = 0; i < certTypeOptions.keys.length; i++) {
            if (certTypeOptions.keys[i].equals(customerInfo.foundCertType)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * These static accessors let the anonymous click listener reach instance fields through
     * khInfoDialog.this; each returns the field as it is, which is null before createDialog.
     */
    public static Spinner getCertTypeSpinner(khInfoDialog kfsjjkhxxDialog) {
        return kfsjjkhxxDialog.certTypeSpinner;
    }


    public static Spinner getSexSpinner(khInfoDialog khInfoDialog) {
        return khInfoDialog.sexSpinner;
    }

    public static int getMode(khInfoDialog kfsjjkhxxDialog) {
        return kfsjjkhxxDialog.mode;
    }

    /**
     * Delegates to collectAndValidate, which also copies the found* views into customerInfo.
     */
    public static boolean isInputValid(khInfoDialog khInfoDialog) {
        return khInfoDialog.collectAndValidate();
    }

    /**
     * Returns null every time; the Void type carries no result.
     */
    public static Void submitFromDialog(khInfoDialog kfsjjkhxxDialog) {
        return kfsjjkhxxDialog.submitRequest();
    }

    public static Spinner getBillSortSpinner(khInfoDialog kfsjjkhxxDialog) {
        return kfsjjkhxxDialog.billSortSpinner;
    }

    public static EditText getCertNumberEdit(khInfoDialog kfsjjkhxxDialog) {
        return kfsjjkhxxDialog.certNumberEdit;
    }

    public static EditText getJjAccountEdit(khInfoDialog kfsjjkhxxDialog) {
        return kfsjjkhxxDialog.jjAccountEdit;
    }

    public static EditText getZjAccountEdit(khInfoDialog kfsjjkhxxDialog) {
        return kfsjjkhxxDialog.zjAccountEdit;
    }

    public static EditText getNameEdit(khInfoDialog kfsjjkhxxDialog) {
        return kfsjjkhxxDialog.nameEdit;
    }

    public static EditText getAddressEdit(khInfoDialog kfsjjkhxxDialog) {
        return kfsjjkhxxDialog.addressEdit;
    }

    public static EditText getEmailEdit(khInfoDialog kfsjjkhxxDialog) {
        return kfsjjkhxxDialog.emailEdit;
    }

    public static EditText getPostCodeEdit(khInfoDialog kfsjjkhxxDialog) {
        return kfsjjkhxxDialog.postCodeEdit;
    }

    public static EditText getMobileEdit(khInfoDialog kfsjjkhxxDialog) {
        return kfsjjkhxxDialog.mobileEdit;
    }

    public static EditText getTelephoneEdit(khInfoDialog kfsjjkhxxDialog) {
        return kfsjjkhxxDialog.telephoneEdit;
    }

    public static EditText getWorkPhoneEdit(khInfoDialog kfsjjkhxxDialog) {
        return kfsjjkhxxDialog.workPhoneEdit;
    }

    public static EditText getHomePhoneEdit(khInfoDialog kfsjjkhxxDialog) {
        return kfsjjkhxxDialog.homePhoneEdit;
    }

    /**
     * Returns the static instance shared by all dialogs, which is null before the first
     * loadFromStruct.
     */
    public static CustomerInfo getCustomerInfo() {
        return customerInfo;
    }

    private boolean collectAndValidate() {

        // Reads the views before any check, so customerInfo holds the typed values even when a
        // check fails. The cert type key comes from certTypeOptions at the spinner's position;
        // this lines up because the spinner was built from certTypeOptions.labels.
        customerInfo.foundName = foundNameEdit.getText().toString();
        customerInfo.foundJbrName = foundJbrNameEdit.getText().toString();
        customerInfo.foundJbrPhone = foundJbrPhoneEdit.getText().toString();
        customerInfo.foundJbrId = foundJbrIdEdit.getText().toString();
        customerInfo.foundCertType = certTypeOptions.keys[foundCertTypeSpinner.getSelectedItemPosition()];
        // Checks run in order and stop at the first empty field, so only one toast shows at a
        // time; the cert type always has a key and is not checked.
        if ("".equals(customerInfo.foundName)) {
            ToastUtil.makeText(context,
                    context.getResources().getString(R.string.jhlc_text_frxmnote),
                    2000, 0).show();
            return false;
        }
        if ("".equals(customerInfo.foundJbrName)) {
            ToastUtil.makeText(context,
                    context.getResources().getString(R.string.jhlc_text_jbrxmnote),
                    2000, 0).show();
            return false;
        }
        if ("".equals(customerInfo.foundJbrPhone)) {
            ToastUtil.makeText(context,
                    context.getResources().getString(R.string.jhlc_text_jbrsjnote),
                    2000, 0).show();
            return false;
        }

        if ("".equals(customerInfo.foundJbrId)) {
            ToastUtil.makeText(context,
                    context.getResources().getString(R.string.jhlc_text_jbrzjhmnote),
                    2000, 0).show();
            return false;
        }
        return true;
    }

    /**
     * 执行发送请求
     */
    private Void submitRequest() {
        // A local buffer; the field of the same name is set from it further down.
        StringBuffer requestBody = new StringBuffer();

        requestBody.append(SEG_CTRL_0_HEAD).append(accountId);
        // headLength marks where the header ends. With accountId "A1" the header is 12 + 1 + 14 +
        // 1 + 12 + 2 = 42 characters, so the saved part starts at index 42.
        int headLength = requestBody.length();

        // StringBuffer.append writes "null" for a null String, so a field that was never loaded is
        // sent as that text; the index fields are written as decimal numbers.
        requestBody.append(SEG_CTRL_1).append(customerInfo.zjAccount);

        requestBody.append(SEG_CTRL_2).append(customerInfo.mobile);

        requestBody.append(SEG_CTRL_3).append(customerInfo.address);

        requestBody.append(SEG_CTRL_4).append(customerInfo.certTypeIndex); //证件类型序号

        requestBody.append(SEG_CTRL_5).append(customerInfo.billSortIndex);

        requestBody.append(SEG_CTRL_6).append(customerInfo.name);  //姓名

        requestBody.append(SEG_CTRL_7).append(customerInfo.certNumber); //证件号码

        requestBody.append(SEG_CTRL_8).append(customerInfo.email); //邮箱地址

        requestBody.append(SEG_CTRL_9).append(customerInfo.telephone); // 固定电话

        requestBody.append(SEG_CTRL_10).append(customerInfo.postCode); //邮政编码


        requestBody.append(SEG_CTRL_11).append(customerInfo.sexIndex); //性别索引

        // Mode 1 appends segments 13 to 17 here, so they come before segment 12 in the sent body.
        if (mode == 1) {

            requestBody.append(SEG_CTRL_13).append(customerInfo.foundName); //结构化数据_法人姓名
            requestBody.append(SEG_CTRL_14).append(customerInfo.foundJbrName); //经办人姓名
            requestBody.append(SEG_CTRL_15).append(customerInfo.foundJbrPhone); //经办人手机号码
            requestBody.append(SEG_CTRL_16).append(customerInfo.foundCertType); //经办人证件类型
            requestBody.append(SEG_CTRL_17).append(customerInfo.foundJbrId);  //经办人证件号码
        }

        // The fields after the header are copied before segment 12 is appended, so the stored
        // body holds neither the header nor segment 12.
        this.requestBody = new StringBuffer(requestBody.substring(headLength));
        // Segment 12 always goes last. It is left out of the saved copy so buildRequest(accountId,
        // rq) can supply a different value.
        requestBody.append(SEG_CTRL_12).append(extraValue);
        // The argument order here is functionId, requestType, requestVersion, while
        // setRequestParams takes requestVersion before requestType.
        MiddlewareProxy.request(this.functionId, this.requestType, this.requestVersion, requestBody.toString());
        return null;
    }

    /**
     * Returns the header for the given account followed by the saved fields; no segment 12 is
     * added here.
     */
    public StringBuffer buildRequest(String accountId) {

        StringBuffer requestBody = new StringBuffer();

        requestBody.append(SEG_CTRL_0_HEAD).append(accountId);

        // this.requestBody holds the fields after the header when it was built by
        // submitRequest, and it is null before that, when nothing is appended.
        if (this.requestBody != null) {
            requestBody.append(this.requestBody);
        }


        return requestBody;
    }

    /**
     * Gives the same layout that submitRequest sends (header, saved fields, then segment 12), but
     * with the given account and rq as the segment 12 value.
     */
    public StringBuffer buildRequest(String accountId, String rq) {
        StringBuffer requestBody = buildRequest(accountId);

        requestBody.append(SEG_CTRL_12).append(rq);

        return requestBody;
    }

    /**
     * 设置请求字段
     */
    public void setRequestParams(int functionId, int requestVersion, String accountId, String extraValue, int requestType) {
        // Parameter order is functionId, requestVersion, accountId, extraValue, requestType. Call
        // this before confirm; otherwise submitRequest sends ids of 0 and "null" for the account
        // and segment 12.
        this.accountId = accountId;
        this.extraValue = extraValue;
        this.requestType = requestType;
        this.functionId = functionId;
        this.requestVersion = requestVersion;

    }
}
