/*
 * Drives a warrant-exercise form: the user types a code, the name, price and available volume are
 * fetched, and the user then enters a volume. Typing a 6-character code sends request0(22500) with
 * that code, and handleCtrlDataReply fills the name, price and available volume from the reply.
 * The volume watcher enables the OK button only for a valid amount. OK opens a two-button confirm
 * dialog whose confirm button sends request0(22501) with the code, price and volume. A text reply
 * is shown in a one-button dialog whose button clears the form.
 */
package com.evtanix.android.weituo.component;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evtanix.android.view.base.MLinearLayout;
import com.evtanix.android.view.inputmethod.HexinCommonSoftKeyboard;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import unnamed.NumberParser;
import unnamed.RequestParamFactory;
import unnamed.RequestParams;

/**
 * 权证行权
 */
public class WeiTuoWarrant extends MLinearLayout implements View.OnClickListener {

    public TextView tv_warrant_name, tv_ky_warrant_volume;
    public EditText et_warrant_code, et_warrant_price, et_warrant_volume;
    public Button btn_ok;
    public HexinCommonSoftKeyboard mSoftKeyboard;
    /**
     * These hold the current order: warrantCode and warrantVolume mirror the inputs, the name and
     * price come from the ctrl reply, and getWarrantVolume holds the available amount as text.
     */
    public String warrantCode = "", warrantName = "", warrantPrice = "", warrantVolume = "",
            getWarrantVolume = "";

    public WeiTuoWarrant(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    /**
     * Drops focus and dismisses the soft keyboard when the frame goes to the background.
     */
    @Override
    public void onBackground() {
        super.onRemove();
        clearFocus();
        mSoftKeyboard.dismissKeyboard();
    }

    @Override
    public void onRemove() {
        // After this the keyboard is released and null, so onBackground and onClick rely on it not
        // being called again.
        super.onRemove();
        mSoftKeyboard.release();
        mSoftKeyboard = null;
    }

    /**
     * Setting the code to empty also fires the code watcher, which resets the stored name, price
     * and available volume, and clearing the volume fires the volume watcher, which disables OK.
     */
    private void clearInfo() {
        tv_warrant_name.setText("");
        tv_ky_warrant_volume.setText("可用0份");
        et_warrant_code.setText("");
        et_warrant_price.setText("0.00");
        et_warrant_volume.setText("");
    }

    @Override
    public boolean handleTextDataReply(StuffTextStruct data) {
        // Any text reply goes to a one-button dialog; returning true marks the reply as handled.
        showOneButtonDialog(data.getContent());
        return true;
    }

    @Override
    public void handleCtrlDataReply(StuffCtrlStruct data) {
        if (data == null) {
            return;
        }

        // Ids 38257, 38256 and 38255 fill the name, the price and the available volume, and each
        // value is both stored in a field and shown.
        warrantName = data.getCtrlContent(38257);
        tv_warrant_name.setText(warrantName);
        warrantPrice = data.getCtrlContent(38256);
        et_warrant_price.setText(warrantPrice);
        getWarrantVolume = data.getCtrlContent(38255);
        tv_ky_warrant_volume.setText("可用" + getWarrantVolume + "份");
    }


    @Override
    public void initRequest() {
        // Sets FRAME_ID only; no request is sent here.
        FRAME_ID = 3689;
    }

    private void initViews() {
        tv_warrant_name = (TextView) findViewById(R.id.tv_warrant_name);
        tv_ky_warrant_volume = (TextView) findViewById(R.id.tv_ky_warrant_volume);
        et_warrant_price = (EditText) findViewById(R.id.et_warrant_price);
        et_warrant_code = (EditText) findViewById(R.id.et_warrant_code);
        et_warrant_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String getWarrantCode = s.toString();
                warrantCode = getWarrantCode;
                // Only a full 6-character code starts the lookup, and any other length clears the
                // looked-up values. For example, typing "60000" clears the form, and the sixth
                // digit sends request0(22500) with the code under key 2016.
                if (getWarrantCode.length() == 6) {
                    RequestParams requestParams = RequestParamFactory.create();
                    requestParams.put(2016, getWarrantCode);
                    request0(22500, requestParams.parseString());
                } else {
                    warrantName = "";
                    warrantPrice = "";
                    getWarrantVolume = "";
                    tv_warrant_name.setText("");
                    tv_ky_warrant_volume.setText("可用0份");
                    et_warrant_price.setText("0.00");
                    // Clearing the volume fires the volume watcher, which then disables OK.
                    et_warrant_volume.setText("");
                }
            }
        });
        et_warrant_volume = (EditText) findViewById(R.id.et_warrant_volume);
        et_warrant_volume.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int input_volume = 0;
                int canuse_volume = 0;
                // Both the input and the available amount must be non-empty before parsing;
                // otherwise both stay 0 and OK is disabled. warrantVolume changes only on
                // non-empty input, so it keeps the last non-empty text.
                if (!TextUtils.isEmpty(s) && !TextUtils.isEmpty(getWarrantVolume)) {
                    warrantVolume = s.toString();
                    // Non-numeric or too-large input counts as 0.
                    input_volume = NumberParser.parseInt(s.toString(), 0);
                    canuse_volume = NumberParser.parseInt(getWarrantVolume, 0);
                }

                // For example, with "500" available, an input of "200" enables OK, while "600",
                // "0" or text that fails to parse disables it; the code and price must also be
                // non-empty.
                if (input_volume > 0 && input_volume <= canuse_volume && !TextUtils.isEmpty(warrantCode) && !TextUtils.isEmpty(warrantPrice)) {
                    btn_ok.setEnabled(true);
                    btn_ok.setBackgroundColor(getResources().getColor(R.color.new_blue));
                } else {
                    btn_ok.setEnabled(false);
                    btn_ok.setBackgroundColor(getResources().getColor(com.torvora.app.sjkh.R.color.gray));
                }
            }
        });
        btn_ok = (Button) findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(this);

        //注册软键盘
        mSoftKeyboard = new HexinCommonSoftKeyboard(getContext());
        // Both fields use the soft keyboard in mode 0x2; these locals shadow the String fields of
        // the same names, which stay unchanged.
        HexinCommonSoftKeyboard.EditState warrantCode = new HexinCommonSoftKeyboard.EditState(et_warrant_code, 0x2);
        mSoftKeyboard.registerEditState(warrantCode);
        HexinCommonSoftKeyboard.EditState warrantVolume = new HexinCommonSoftKeyboard.EditState(et_warrant_volume, 0x2);
        mSoftKeyboard.registerEditState(warrantVolume);
    }

    @Override
    public void onClick(View v) {
        // The keyboard is hidden after any click, not only after OK.
        int viewId = v.getId();
        if (viewId == R.id.btn_ok) {//行权
            // The confirmation text is built from the stored code, name, price and volume fields,
            // not from the edit fields.
            String str = "行权代码：" + warrantCode + warrantName + "\n行权价格：" + warrantPrice
                    + "\n行权数量：" + warrantVolume + "份" + "\n\n是否确认以上委托？";
            showTwoButtonDialog(str);
        }
        mSoftKeyboard.hideKeyboard();
    }

    /**
     * Confirming clears the whole form before the dialog closes.
     */
    private void showOneButtonDialog(String str) {
        final Dialog dialog;
        HexinDialog iosRedirectDialog = DialogFactory.createPromptDialog(getContext(), "系统提示", str, "确认");
        dialog = iosRedirectDialog;
        iosRedirectDialog.findViewById(R.id.ok_btn).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                clearInfo();
                dialog.dismiss();
            }
        });
        iosRedirectDialog.show();
    }

    /**
     * Cancel only closes the dialog; confirm sends the stored code, price and volume under keys
     * 2017 to 2019 with request0(22501), then closes.
     */
    private void showTwoButtonDialog(String str) {
        final Dialog dialog;
        HexinDialog iosRedirectDialog = DialogFactory.createMessageDialog(getContext(), "行权确认", (CharSequence) str, "取消", "确定");
        dialog = iosRedirectDialog;
        dialog.findViewById(R.id.ok_btn).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                RequestParams requestParams = RequestParamFactory.create();
                requestParams.put(2017, warrantCode);
                requestParams.put(2018, warrantPrice);
                requestParams.put(2019, warrantVolume);
                request0(22501, requestParams.parseString());
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.cancel_btn).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        iosRedirectDialog.show();
    }
}
