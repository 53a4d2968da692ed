/*
 * Shows a two-stage account information screen: the user first fetches their stored record, then
 * proves identity by re-entering name, ID type and ID number, and after that may edit and submit
 * contact details. A request for page 20281 is answered in handleCtrlDataReply, which fills
 * mUserInfo, the ID type code and name arrays, and the contact inputs, and sets isSearchSuccess.
 * The single action button is routed by isCanModifyNow and isSearchSuccess through three steps:
 * fetch, verify, then validate and submit to page 20283. ctrlViewVisableAndEnable switches between
 * query mode and edit mode, and the title bar back action is overridden while editing.
 */
package com.evtanix.android.weituo.component;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.TitleBar;
import com.evtanix.android.view.base.MLinearLayout;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.plat.android.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.RequestParamFactory;

public class UserInfoModify extends MLinearLayout implements View.OnClickListener, HexinSpinnerExpandView.SpinnerItemListener {
    /**
     * matches() must cover the whole input, so "13800000000" passes while a 10- or 12-digit string
     * fails.
     */
    public static final String PATTERN_STRING_PHONE_NUM = "^\\d{11}$"; // 11位的手机号码
    /**
     * Exactly six digits: one [0-9] followed by five more, so "100080" passes and "10008" fails.
     */
    public static final String PATTERN_STRING_POST_CODE = "^[0-9]\\d{5}$"; // 6位邮政编码
    public static final String PATTERN_STRING_EMAIL = "[0-9A-Za-z._-]+@([0-9a-zA-Z]+\\.){1,2}(com|net|cn|com\\.cn)"; // 电子邮件的正则表达式
    //控件
    public TextView userNameTV, IDTypeTv, IDNumberTv, phoneNumberTV, telNumberTV, postCodesTV, addressTV, EmailTV; //标题
    public EditText userName, IDNumber, editPhoneNumber, editTelNumber, editPostcodes, editAddress, editEmail; //可编辑项
    public HexinSpinnerView IDTypeSelect;
    public LinearLayout layout_UserNmae, layout_IDtype, layout_IDnumber; //可编辑的
    public LinearLayout layout_PhoneNumber, layout_TelNumber, layout_PostCodes, layout_Address, layout_Email;
    public TextView tipsInfoTV;
    public Button button;
    //extra
    public int globalColor; //设置主题时需要
    public int whiteColor;
    /**
     * Order matters: checkAndSubmitInfomation pairs these ids position by position with its values
     * array, and handleCtrlDataReply reads most fields by index into this array.
     */
    public final int[] definesId = {
            36838,// 姓名
            36836,// 证件类型
            36839,// 证件号码
            36834, // 手机号码
            36841, // 固定电话
            36842, // 邮政编码
            36835, // 联系地址
            36840 //电子邮箱
    };
    //结构体变量
    public UserInfo2 mUserInfo;

    /**
     * Written only by handleCtrlDataReply; it stays true after a complete reply, so later presses
     * go to verification instead of fetching again.
     */
    public boolean isSearchSuccess = false; //点查询按钮之后，根据后台数据来判断取值

    public boolean isCanModifyNow = false; //是否在修改状态，通过该值来控制可编辑和请求

    /**
     * 证件类型相关的一些东西
     */
    public String[] mIDtypeArray = null;//id
    /**
     * Parallel to mIDtypeArray: the same index gives a type code and its display name; both are
     * rebuilt by getIDtype on each reply that carries a list.
     */
    public String[] mIDtypeTextArray = null;
    /**
     * -1 means no type chosen; onItemClick sets it to the picked position and the edit-mode back
     * action resets it.
     */
    public int mCurrentTypeIndex = -1;

    public UserInfoModify(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * post() queues the dialog work on the view's message queue, so callers need not be on the UI
     * thread; the dialog is rebuilt on each call and its OK button only dismisses it.
     */
    private void showAlertDialog(final String title, final String content) {
        post(new Runnable() {
            @Override
            public void run() {
                String ok_str = getResources().getString(R.string.ok_str);
                final Dialog dialog = DialogFactory.createPromptDialog(getContext(), title, content, ok_str);
                final Button okBtn = (Button) dialog.findViewById(R.id.ok_btn);
                okBtn.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        dialog.dismiss();
                    }
                });

                dialog.show();
            }
        });
    }

    /**
     * get user information from handle data reply
     */
    @Override
    public void handleCtrlDataReply(StuffCtrlStruct data) {
        // Each field falls back to "" when the reply lacks that control, so later equals() checks
        // on userName and idNumber do not meet null.
        mUserInfo.userName = data.getCtrlContent(definesId[0]) != null ? data.getCtrlContent(definesId[0]) : "";
        // This control holds the user's type code and the list of choices, separated by "#": in
        // "X#A|a|B|b" the code is X and "A|a|B|b" goes to getIDtype; without a "#" neither idType
        // nor the arrays change.
        String mIdTypeAndArray = data.getCtrlContent(36772) != null ? data.getCtrlContent(36772) : "";
        if (mIdTypeAndArray != null) {
            String[] mIDtypeS = mIdTypeAndArray.split("#");
            if (mIDtypeS != null && mIDtypeS.length > 1) {
                mUserInfo.idType = mIDtypeS[0];
                getIDtype(mIDtypeS[1]);
            }

        }
        // The ID number is read from its own control id, not definesId[2], which is the id it is
        // sent under when submitting.
        mUserInfo.idNumber = data.getCtrlContent(36818) != null ? data.getCtrlContent(36818) : "";
        mUserInfo.phoneNumber = data.getCtrlContent(definesId[3]) != null ? data.getCtrlContent(definesId[3]) : "";
        // Only the contact fields are pushed into their inputs; the name and ID number inputs are
        // left for the user to type for verification.
        editPhoneNumber.setText(mUserInfo.phoneNumber);
        mUserInfo.telNumber = data.getCtrlContent(definesId[4]) != null ? data.getCtrlContent(definesId[4]) : "";
        editTelNumber.setText(mUserInfo.telNumber);
        mUserInfo.postCodes = data.getCtrlContent(definesId[5]) != null ? data.getCtrlContent(definesId[5]) : "";
        editPostcodes.setText(mUserInfo.postCodes);
        mUserInfo.address = data.getCtrlContent(definesId[6]) != null ? data.getCtrlContent(definesId[6]) : "";
        editAddress.setText(mUserInfo.address);
        mUserInfo.email = data.getCtrlContent(definesId[7]) != null ? data.getCtrlContent(definesId[7]) : "";
        editEmail.setText(mUserInfo.email);
        //判断是否查询成功
        if (TextUtils.isEmpty(mUserInfo.userName) || TextUtils.isEmpty(mUserInfo.idNumber)
                || TextUtils.isEmpty(mUserInfo.idType)) {
            // A null or empty name, ID number or ID type marks the query as failed, e.g. a reply
            // without a "#" segment leaves idType null.
            isSearchSuccess = false;
        } else {
            isSearchSuccess = true;
        }
    }

    // 解析以“|”分隔、代码与名称交替出现的证件类型列表
    private void getIDtype(String idtypesData) {
        String split = "\\|";
        // Pairs are taken two at a time: "A|a|B|b" gives realLength 2, codes {A, B} and names {a,
        // b}; an odd count such as "A|a|B" gives realLength 1 and drops the trailing B.
        String[] data = idtypesData.split(split);
        if (data != null) {
            int realLength = data.length / 2;
            mIDtypeArray = new String[realLength];
            mIDtypeTextArray = new String[realLength];
            for (int index = 0; index < realLength; index++) {
                mIDtypeArray[index] = data[index * 2];
                mIDtypeTextArray[index] = data[index * 2 + 1];
            }

        }

    }

    /**
     * 设置请求的帧和页面ID
     */
    @Override
    public void initRequest() {
        // These inherited ids identify the request target for this page; request0 is later called
        // with 20281 to query and 20283 to submit.
        FRAME_ID = 3892;
        PAGE_ID = 20281;
    }

    @Override
    public void onClick(View v) {
        if (v == IDTypeSelect) {
            // Clicking the spinner shows the server-provided names, whose positions match the
            // codes in mIDtypeArray used in the match check.
            if (mIDtypeTextArray != null) {
                IDTypeSelect.updateSpinner(mIDtypeTextArray, 0, this);
            }
        } else if (v == button) {
            // In edit mode the button submits; otherwise it either queries or verifies, depending
            // on whether the last reply was complete.
            if (isCanModifyNow) {
                //保存数据提交修改
                checkAndSubmitInfomation();
            } else {
                // Before a successful query this branch re-sends the 20281 request with an empty
                // parameter string; after one, the typed identity must be filled and match the
                // fetched record.
                if (isSearchSuccess) {
                    boolean isEmpty = false;
                    String toastString = "";
                    // Checks run in form order and stop at the first gap, so only one prompt is
                    // shown per press.
                    if (TextUtils.isEmpty(userName.getText().toString())) {
                        isEmpty = true;
                        toastString = "请先输入姓名！";
                    } else if (mIDtypeArray == null || mCurrentTypeIndex == -1) {
                        // The type check also covers a reply that supplied no type list, because
                        // without mIDtypeArray there is no code to compare.
                        isEmpty = true;
                        toastString = "请先选择证件类型！";
                    } else if (TextUtils.isEmpty(IDNumber.getText().toString())) {
                        isEmpty = true;
                        toastString = "请先输入证件号码！";
                    }
                    if (isEmpty) {
                        showAlertDialog(getResources().getString(R.string.tip_str), toastString);
                        return;
                    }
                    //下面开始校验用户输入信息是否准确
                    boolean isMatch = (mUserInfo.userName.equals(userName.getText().toString()))
                            && (mUserInfo.idType.equals(mIDtypeArray[mCurrentTypeIndex]))
                            && (mUserInfo.idNumber.equals(IDNumber.getText().toString()));
                    // All three must be exactly equal with no trimming: the typed name, the typed
                    // ID number, and the code at mIDtypeArray[mCurrentTypeIndex] against
                    // mUserInfo.idType; a trailing space in the name fails.
                    if (isMatch) {
                        ctrlViewVisableAndEnable(true);
                    } else {
                        showAlertDialog(getResources().getString(R.string.tip_str), "您输入的信息不正确！");
                    }

                } else {
                    //未点击查询按钮
                    request0(20281, "");
                }
            }

        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Views exist only after inflation finishes, so every findViewById lookup and listener
        // setup waits until here.
        init();
    }

    private void init() {
        mUserInfo = new UserInfo2();
        layout_UserNmae = (LinearLayout) findViewById(R.id.layout_user_name);
        layout_IDtype = (LinearLayout) findViewById(R.id.layout_ID_type);
        layout_IDnumber = (LinearLayout) findViewById(R.id.layout_ID_number);
        layout_PhoneNumber = (LinearLayout) findViewById(R.id.layout_phoneNumber);
        layout_TelNumber = (LinearLayout) findViewById(R.id.layout_telNumber);
        layout_PostCodes = (LinearLayout) findViewById(R.id.layout_postcodes);
        layout_Address = (LinearLayout) findViewById(R.id.layout_address);
        layout_Email = (LinearLayout) findViewById(R.id.layout_Email);
        tipsInfoTV = (TextView) findViewById(R.id.view_tips_info);
        userNameTV = (TextView) findViewById(R.id.name_tv_title);
        IDTypeTv = (TextView) findViewById(R.id.zjlx_tv_title);
        IDNumberTv = (TextView) findViewById(R.id.zjhm_tv_title);
        phoneNumberTV = (TextView) findViewById(R.id.phonenumber_title);
        telNumberTV = (TextView) findViewById(R.id.tel_number_title);
        postCodesTV = (TextView) findViewById(R.id.postcodes_title);
        addressTV = (TextView) findViewById(R.id.address_title);
        EmailTV = (TextView) findViewById(R.id.Emial_tv_title);
        userName = (EditText) findViewById(R.id.edit_name);
        IDTypeSelect = (HexinSpinnerView) findViewById(R.id.edit_zjlx);
        // The placeholder stays until onItemClick replaces it with a chosen name.
        IDTypeSelect.updateSpinnerText("请选择");
        IDTypeSelect.setOnClickListener(this);
        IDNumber = (EditText) findViewById(R.id.edit_zjhm);
        editPhoneNumber = (EditText) findViewById(R.id.edit_phonenumber);
        editTelNumber = (EditText) findViewById(R.id.edit_telnumber);
        editPostcodes = (EditText) findViewById(R.id.edit_postcodes);
        editAddress = (EditText) findViewById(R.id.edit_address);
        editEmail = (EditText) findViewById(R.id.edit_Email);
        button = (Button) findViewById(R.id.action_btn);
        button.setOnClickListener(this);

        // initTheme must run first because ctrlViewVisableAndEnable(false) paints the identity
        // rows with whiteColor, which is still 0 until initTheme sets it.
        initTheme();
        ctrlViewVisableAndEnable(false); //初始化控件状态

    }

    private void initTheme() {
        // globalColor marks the locked identity rows in edit mode and colors the button text,
        // while whiteColor is used for query-mode rows and the contact rows.
        globalColor = ThemeManager.getColor(getContext(), R.color.global_bg);//别的控件可能会用
        whiteColor = ThemeManager.getColor(getContext(), R.color.new_while);
        int textColor = ThemeManager.getColor(getContext(), R.color.new_black);
        int inputTextColor = ThemeManager.getColor(getContext(), R.color.text_input_light_color);
        layout_PhoneNumber.setBackgroundColor(whiteColor);
        layout_TelNumber.setBackgroundColor(whiteColor);
        layout_PostCodes.setBackgroundColor(whiteColor);
        layout_Address.setBackgroundColor(whiteColor);
        layout_Email.setBackgroundColor(whiteColor);
        tipsInfoTV.setTextColor(ThemeManager.getColor(getContext(), R.color.text_gray_color));
        userNameTV.setTextColor(textColor);
        IDTypeTv.setTextColor(textColor);
        IDNumberTv.setTextColor(textColor);
        phoneNumberTV.setTextColor(textColor);
        telNumberTV.setTextColor(textColor);
        postCodesTV.setTextColor(textColor);
        addressTV.setTextColor(textColor);
        EmailTV.setTextColor(textColor);
        userName.setTextColor(textColor);
        userName.setHintTextColor(inputTextColor);
        IDNumber.setTextColor(textColor);
        IDNumber.setHintTextColor(inputTextColor);
        editPhoneNumber.setTextColor(textColor);
        editPhoneNumber.setHintTextColor(inputTextColor);
        editTelNumber.setTextColor(textColor);
        editTelNumber.setHintTextColor(inputTextColor);
        editPostcodes.setTextColor(textColor);
        editPostcodes.setHintTextColor(inputTextColor);
        editAddress.setTextColor(textColor);
        editAddress.setHintTextColor(inputTextColor);
        editEmail.setTextColor(textColor);
        editEmail.setHintTextColor(inputTextColor);

        button.setTextColor(globalColor);
    }

    /**
     * check userInfo and submit the modification if everything is correct
     */
    private void checkAndSubmitInfomation() {
        // The mobile number is required, unlike the postcode and email, which are checked only
        // when non-empty; the fixed-line number and address are not checked.
        String user_phone = editPhoneNumber.getText().toString();
        if ("".equals(user_phone)) {
            showAlertDialog("提示", "手机号不可为空，请重新输入");
            return;
        }
        if (!"".equals(user_phone) && !checkWithPattern(user_phone, PATTERN_STRING_PHONE_NUM)) {
            showAlertDialog("提示", "手机号格式输入错误，请重新输入");
            return;
        }
        String user_postCode = editPostcodes.getText().toString();
        if (!"".equals(user_postCode) && !checkWithPattern(user_postCode, PATTERN_STRING_POST_CODE)) {
            showAlertDialog("提示", "邮政编码格式输入错误，请重新输入");
            return;
        }
        String user_email = editEmail.getText().toString();
        if (!"".equals(user_email) && !checkWithPattern(user_email, PATTERN_STRING_EMAIL)) {
            showAlertDialog("提示", "邮箱格式输入错误，请重新输入");
            return;
        }
        // Contact values are copied into mUserInfo only after every check passes, so a rejected
        // input leaves the fetched record unchanged.
        mUserInfo.phoneNumber = editPhoneNumber.getText().toString();
        mUserInfo.telNumber = editTelNumber.getText().toString();
        mUserInfo.postCodes = editPostcodes.getText().toString();
        mUserInfo.address = editAddress.getText().toString();
        mUserInfo.email = editEmail.getText().toString();

        // Values follow the definesId order exactly; the identity values come from the fetched
        // record, which the verification step has already matched to the typed input.
        String[] values = new String[]{mUserInfo.userName, mUserInfo.idType, mUserInfo.idNumber, mUserInfo.phoneNumber,
                mUserInfo.telNumber, mUserInfo.postCodes, mUserInfo.address, mUserInfo.email};
        int pageId = 20283;
        // createRequestParam pairs each id with the value at the same index, giving eight pairs
        // here.
        String requstStr = RequestParamFactory.createRequestParam(definesId, values).parseString();
        request0(pageId, requstStr);
    }

    /**
     * 通过使用正则表达式进行判断
     */
    private boolean checkWithPattern(String source, String patternString) {
        // Empty or null input counts as a mismatch, which is why callers test optional fields for
        // "" before calling.
        if (source == null || source.length() == 0) {
            return false;
        }
        Pattern p = null;
        Matcher m = null;
        boolean b = false;
        // The pattern is compiled on every call; with three short fields per submit this stays
        // cheap.
        p = Pattern.compile(patternString); // 此处使用正则表达式中的字符串
        m = p.matcher(source);
        b = m.matches();
        return b;
    }

    /**
     * 改变view状态
     *
     * @param isEditMode 是否进入修改状态
     */
    private void ctrlViewVisableAndEnable(boolean isEditMode) {
        TitleBar tempTitleBar = MiddlewareProxy.getTitleBar();
        if (isEditMode) {
            tipsInfoTV.setVisibility(View.GONE); //隐藏功能说明提示
            layout_UserNmae.setBackgroundColor(globalColor);
            layout_IDtype.setBackgroundColor(globalColor);
            layout_IDnumber.setBackgroundColor(globalColor);
            layout_PhoneNumber.setVisibility(VISIBLE); //可编辑的模拟选项项
            layout_TelNumber.setVisibility(VISIBLE);
            layout_PostCodes.setVisibility(VISIBLE);
            layout_Address.setVisibility(VISIBLE);
            layout_Email.setVisibility(VISIBLE);
            // Identity inputs are locked while editing so the submitted name, type and number stay
            // the verified ones.
            userName.setEnabled(false);
            IDTypeSelect.setEnabled(false);
            IDNumber.setEnabled(false);

            button.setText("修改信息");
            isCanModifyNow = true;
            if (tempTitleBar != null) {
                // The listener returns true to consume back, so the first back press leaves edit
                // mode and clears the identity inputs instead of leaving the screen.
                tempTitleBar.setBackListener(new TitleBar.BackActionListener() {

                    @Override
                    public boolean onBackAction() {
                        ctrlViewVisableAndEnable(false);
                        userName.setText(""); //clear history data
                        IDTypeSelect.updateSpinnerText("请选择");
                        mCurrentTypeIndex = -1;
                        IDNumber.setText("");
                        return true;
                    } //返回时改变
                });
            }
        } else {
            tipsInfoTV.setVisibility(View.VISIBLE);
            layout_UserNmae.setBackgroundColor(whiteColor);
            layout_IDtype.setBackgroundColor(whiteColor);
            layout_IDnumber.setBackgroundColor(whiteColor);
            layout_PhoneNumber.setVisibility(GONE);
            layout_TelNumber.setVisibility(GONE);
            layout_PostCodes.setVisibility(GONE);
            layout_Address.setVisibility(GONE);
            layout_Email.setVisibility(GONE);
            userName.setEnabled(true);
            IDTypeSelect.setEnabled(true);
            IDNumber.setEnabled(true);
            button.setText("查询我的信息");
            isCanModifyNow = false;
            if (tempTitleBar != null) {
                // Removing the listener in query mode lets back behave normally again.
                tempTitleBar.setBackListener((TitleBar.BackActionListener) null);
            }
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id, int spinnerId) {
        // Only spinner id 0 is handled; position indexes the server-provided name list.
        if (spinnerId == 0) {
            // The position indexes mIDtypeTextArray, the list passed to updateSpinner in onClick,
            // so it also selects the matching code in mIDtypeArray.
            mCurrentTypeIndex = position;
            IDTypeSelect.updateSpinnerText(mIDtypeTextArray[position]);
            IDTypeSelect.dismissPop();
        }

    }

    //内部结构体类
    public class UserInfo2 {
        public String userName; //姓名
        public String idType; //证件类型
        public String idNumber; //证件号码
        public String phoneNumber; //手机号
        public String telNumber; //固定电话
        public String postCodes; //邮政编码
        public String address; //联系地址
        public String email; //电子邮箱

        /**
         * The constructor is private, so only the enclosing UserInfoModify creates the instance,
         * in init.
         */
        private UserInfo2() {}
    }
}
