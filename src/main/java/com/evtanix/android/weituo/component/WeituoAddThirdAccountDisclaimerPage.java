/*
 * Shows a disclaimer for a third-party trading app and lets the user tick an agreement box. On
 * agreement it registers the app as an account and launches ThirdQsAppTransitionActivity.
 * parseRuntimeParam supplies the QsAppInfo and fills the statement text, initView wires the views,
 * and initTheme colors them and matches the agree button to the box. initData and initTheme both
 * read view fields that only initView assigns.
 */
package com.evtanix.android.weituo.component;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.weituo.yyb.QsAppInfo;
import com.evtanix.android.weituo.yyb.WeituoAccountManager;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.plat.android.R;
import com.evtanix.plat.android.ThirdQsAppTransitionActivity;

import unnamed.RuntimeParam;
import unnamed.WeituoAccount2;

public class WeituoAddThirdAccountDisclaimerPage extends RelativeLayout implements Component {

    public TextView mStatementTextView;
    public CheckedTextView mCheckBox;
    public Button mAgreeBtn;
    /**
     * Set only by parseRuntimeParam; while it is null, tapping the agree button does nothing.
     */
    public QsAppInfo mQsAppInfo;

    public WeituoAddThirdAccountDisclaimerPage(Context context) {
        super(context);
    }

    public WeituoAddThirdAccountDisclaimerPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WeituoAddThirdAccountDisclaimerPage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    /**
     * Builds a new account of that nature type carrying this app info and adds it through the
     * WeituoAccountManager singleton.
     */
    private void insertQsAppInfo(QsAppInfo qsAppInfo) {
        // 7: account nature type of a third-party trading app
        WeituoAccount2 weituoAccount2 = WeituoAccount2.generateAccountByAccountNatureType(7);
        weituoAccount2.setWeituoYYBInfo(qsAppInfo);
        WeituoAccountManager.getInstance().addAccount(weituoAccount2);
    }

    private void initData(QsAppInfo qsAppInfo) {
        if (qsAppInfo != null) {
            String statementStr = getContext().getResources().getString(R.string.wt_third_qs_disclaimer_info);
            // The disclaimer resource is used as a format string, and the app name is passed for
            // two format arguments.
            mStatementTextView.setText(String.format(statementStr, qsAppInfo.qsName, qsAppInfo.qsName));
        }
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
    public void onPageFinishInflate(HXUIController paramHXUIController) {
        initView();
    }

    private void initTheme() {
        int backgroudResId = ThemeManager.getColor(getContext(), R.color.global_bg);
        int textColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);

        /* setbackgroud color */
        setBackgroundColor(backgroudResId);

        /* checkbox */
        mCheckBox.setBackgroundResource(
                ThemeManager.getDrawableRes(getContext(), R.drawable.checkbox_openmultiaccount));

        /* statement */
        mStatementTextView.setTextColor(textColor);

        /* login btn */
        mAgreeBtn.setTextColor(textColor);
        int textViewColor = textColor;
        TextView agreeTextView = (TextView) findViewById(R.id.agree_text);
        agreeTextView.setTextColor(textViewColor);

        // The button follows the box's current state when the theme is applied; initView checks it
        // first, and a box the user unchecked keeps the button disabled.
        changeLoginBtnState(mCheckBox.isChecked());
    }

    private void initView() {
        mStatementTextView = (TextView) findViewById(R.id.statement_content);

        mCheckBox = (CheckedTextView) findViewById(R.id.agree_checkbox);
        mCheckBox.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Toggles the box and enables or disables the agree button to match it; the label
                // below has the same handler, so tapping either one works.
                mCheckBox.setChecked(!mCheckBox.isChecked());
                changeLoginBtnState(mCheckBox.isChecked());
            }
        });
        findViewById(R.id.agree_text).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mCheckBox.setChecked(!mCheckBox.isChecked());
                changeLoginBtnState(mCheckBox.isChecked());
            }
        });
        mCheckBox.setChecked(true);
        mAgreeBtn = (Button) findViewById(R.id.agree_btn);
        mAgreeBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mQsAppInfo != null) {
                    // Records agreement as the string "1", which is the value loginQsApp on
                    // WeituoAddThirdAccountPage tests before skipping the disclaimer. It is set
                    // before insertQsAppInfo so the stored account carries it.
                    mQsAppInfo.isUserAgreeProtocal = String.valueOf(1);
                    insertQsAppInfo(mQsAppInfo);

                    Bundle b = new Bundle();
                    // The app info reaches the transition activity as a Serializable extra under
                    // the key "QSINFO".
                    b.putSerializable("QSINFO", mQsAppInfo);
                    Intent smsWXIntent = new Intent(getContext(), ThirdQsAppTransitionActivity.class);
                    smsWXIntent.putExtras(b);
                    getContext().startActivity(smsWXIntent);
                }
            }
        });

    }

    /**
     * Switches the button background between the themed enabled drawable and a fixed disabled one,
     * and sets clickability, so an unchecked box stops the agree listener from firing.
     */
    private void changeLoginBtnState(boolean enableState) {
        Context context = getContext();
        int btnRegourceId = enableState ? ThemeManager.getDrawableRes(context, R.drawable.jiaoyi_login_btn_bg)
                : R.drawable.feedback_jump_btn_bg;
        mAgreeBtn.setBackgroundResource(btnRegourceId);
        // setOnClickListener makes a view clickable again, so this call only holds if it runs
        // after the listener is attached, as the call from initTheme does.
        mAgreeBtn.setClickable(enableState);
    }

    @Override
    public int OnNotifyProcess(String event) {
        return 0;
    }

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }

    @Override
    public void parseRuntimeParam(RuntimeParam paramRuntimeParam) {
        if (paramRuntimeParam != null) {
            // Only a value of type 41 that holds a QsAppInfo is accepted; anything else leaves
            // mQsAppInfo and the statement unchanged.
            if (paramRuntimeParam.getValueType() == 41
                    && paramRuntimeParam.getValue() instanceof QsAppInfo) {
                mQsAppInfo = (QsAppInfo) paramRuntimeParam.getValue();
                initData(mQsAppInfo);
            }
        }

    }

    @Override
    public void onRemove() {

    }

}
