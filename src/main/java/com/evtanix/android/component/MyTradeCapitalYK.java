/*
 * A header row that shows a profit and loss figure with a rate, a last-update time, and a broker
 * logo with the account name. onFinishInflate binds the child views and wires the tips icon, so
 * every setter assumes inflation has finished, while initTheme must be called separately to apply
 * themed colors. Most setters wrap their view changes in View.post so the work runs on the UI
 * thread. notifyIfundAccountTime, notifyYkDefalutUI and clearUIData change the views directly.
 */
package com.evtanix.android.component;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.hangqing.AutoAdaptContentTwoTextView;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.StringUtils4;
import unnamed.AccountUtil2;

public class MyTradeCapitalYK extends RelativeLayout{

    public TextView mUpdateTime;//显示更新时间
    public TextView mYKText;//盈亏文本显示
    public AutoAdaptContentTwoTextView mYKValue;//盈亏数值显示


    public ImageView mRightArrow;//右箭头图片
    public ImageView mQsImg;//券商logo
    public TextView mTxtAccount;//额外显示的，帐户名称
    public ImageView mTimeImg;//时间logo
    public View mDivider;//分割
    /**
     * Captured by the field initializer from getContext(), and used by notifySetJRYKData for its
     * theme color lookups.
     */
    public Context mContext = getContext();

    public ImageView mYKTipsImageView;

    public String mUpdateTimeString;

    public MyTradeCapitalYK(Context context) {
        super(context);
    }

    public MyTradeCapitalYK(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Every lookup needs the inflated children, which is why it runs from onFinishInflate and not
     * from the constructors.
     */
    private void init() {
        mUpdateTime = (TextView) findViewById(R.id.update_time);
        mYKText = (TextView) findViewById(R.id.yk_text);
        mYKValue = (AutoAdaptContentTwoTextView) findViewById(R.id.yk_value);

        mRightArrow = (ImageView) findViewById(R.id.right_arrow_image);

        mQsImg = (ImageView) findViewById(R.id.qs_image);
        mTxtAccount = (TextView) findViewById(R.id.account_name);
        mTimeImg = (ImageView) findViewById(R.id.time_image);
        mDivider = findViewById(R.id.divider1);
        mYKTipsImageView = (ImageView)findViewById(R.id.yingkui_tips);
        // Tapping the help icon opens a one-button prompt with the notice title and the profit and
        // loss explanation text.
        mYKTipsImageView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                showTipsDialog(getResources().getString(R.string.notice) ,getResources().getString(R.string.weituo_firstpage_yingkui_tips));
            }
        });

        // Shrinks the secondary half of the two-part value view, which shows the rate.
        mYKValue.setSubTextSize(getResources().getDimensionPixelSize(R.dimen.trade_capital_pk_text_font_size));

    }

    @Override
    public void onFinishInflate(){
        super.onFinishInflate();
        init();
    }



    /**
     * The class never calls this itself, and it dereferences every bound child, so the caller must
     * invoke it after inflation. The light color goes to the time, label and value, and the dark
     * color goes to the account name.
     */
    public void initTheme() {

        int txtDarkColor = ThemeManager.getColor(getContext(),
            R.color.weituo_firstpage_font_dark_color);

        int txtBrightColor = ThemeManager.getColor(getContext(),
            R.color.weituo_firstpage_font_light_color);

        setBackgroundColor(ThemeManager.getColor(getContext(),
                R.color.mytrade_yk_new_bg));

        mUpdateTime.setTextColor(txtBrightColor);
        mYKText.setTextColor(txtBrightColor);
        mYKValue.setTextColor(txtBrightColor);


        mTxtAccount.setTextColor(txtDarkColor);
        mDivider.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));
        mRightArrow.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.first_page_right_icon));
        mYKTipsImageView.setImageResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.chicang_help_icon));
    }

    /**
     * 设置是否显示时间
     *
     * @param hiddle true-》不显示时间及时间logo， false-》显示时间及时间logo
     */
    public void notifyHiddleByAccountShowTime(final boolean hiddle) {

        post(new Runnable() {

            @Override
            public void run() {
                // Skips the change if the posted runnable runs before init has bound the views.
                if (mUpdateTime != null && mTimeImg != null) {
                    // INVISIBLE keeps the space that the views take, so the rest of the row does
                    // not shift.
                    mUpdateTime.setVisibility(hiddle ? View.INVISIBLE : View.VISIBLE);
                    mTimeImg.setVisibility(hiddle ? View.INVISIBLE : View.VISIBLE);
                }
            }
        });
    }

    /**
     * Any date other than null, empty or the literal text "null" becomes the label prefix and
     * hides the help icon. Any other input restores the default label through notifyYkDefalutUI.
     */
    public void notifyIfundAccountTime(String dwjzrq) {
            //修改盈亏文本
            if(dwjzrq!=null && !"".equals(dwjzrq) && !"null".equals(dwjzrq)){
                mYKText.setText(dwjzrq + getContext().getString(R.string.trade_captial_fund_yk));
                mYKTipsImageView.setVisibility(View.GONE);;
            }else{
                notifyYkDefalutUI();
            }
    }

    public void notifySetJRYKData(final String value, final String rate){
        final String defStr = "--";
        post(new Runnable() {

            @Override
            public void run() {
                // Red is the default and blue is used only when the parsed value is below zero. A
                // non-numeric value counts as 0, so "--" stays red.
                int valueColor = ThemeManager.getColor(mContext, R.color.new_red);

                double ykvalue = 0d;
                double ykrate = 0d;
                if(StringUtils4.isNumber(value)){
                    ykvalue = Double.parseDouble(value);
                }
                if(StringUtils4.isNumber(rate)){
                    ykrate = Double.parseDouble(rate);
                }
                if(ykvalue < 0){
                    valueColor = ThemeManager.getColor(mContext, R.color.new_blue);
                }

                if(mYKValue != null){

                    mYKValue.setTextColor(valueColor);
                    // If either string is "--", both raw strings are shown unchanged. Otherwise
                    // the rate passes through a double, so "1.50" shows as "1.5%", and a
                    // non-numeric rate shows as "0.0%".
                    if(defStr.equals(value) || defStr.equals(rate)){
                        mYKValue.setText(value, rate);
                    }else{
                        mYKValue.setText(value, ykrate + "%");
                    }
                }
            }
        });
    }

    public void notifyUpdateTimeChange(long time) {
        // The text is built on the calling thread and stored in the field. Each posted runnable
        // reads the field when it runs, so two quick calls both display the latest time.
        mUpdateTimeString = getResources().getString(R.string.mycaptial_chicanggu_update) +
                AccountUtil2.formatTime(time);
        post(new Runnable() {
            @Override
            public void run() {
                mUpdateTime.setText(mUpdateTimeString);
            }
        });
    }

    /**
     * Reverses notifyIfundAccountTime by restoring the yesterday label and showing the help icon
     * again.
     */
    public void notifyYkDefalutUI() {
        mYKText.setText(getContext().getString(R.string.trade_captial_fund_yesterday_yk));
        mYKTipsImageView.setVisibility(View.VISIBLE);
    }

    public void clearUIData() {
        if(mYKValue != null){
            mYKValue.setText("--", "--");
        }
    }

    public void updateAccountInfo(String accountName, String qsCode, String showAccountCode) {
        final String code = qsCode;
        // Name and displayed code are joined by two spaces, for example "Main" and "1234" give
        // "Main  1234".
        final String account = accountName + "  " + showAccountCode;
        post(new Runnable() {

            @Override
            public void run() {
                if (mQsImg != null) {
                    mQsImg.setImageBitmap(ThemeManager.getTransformedBitmap(getContext(), HexinUtils.getQSLogoResourceId(getContext(), code)));
                }
                if (mTxtAccount != null) {
                    mTxtAccount.setText(account);
                }
            }
        });
    }

    public void updateIsSurportYKFX(final boolean isSurportYKFX) {

        // Clickability changes at once, and only the arrow visibility is posted. With no support
        // the arrow becomes INVISIBLE, so it keeps its space.
        setClickable(isSurportYKFX);
        post(new Runnable() {

            @Override
            public void run() {

                if (isSurportYKFX) {
                    mRightArrow.setVisibility(View.VISIBLE);
                } else {
                    mRightArrow.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    private void showTipsDialog(String title, String msg) {
        final HexinDialog dialog = DialogFactory.createPromptDialog(getContext(),title, msg, getResources().getString(R.string.button_ok));
        // When the factory returns no dialog, nothing is shown. Otherwise the OK button only
        // dismisses it.
        if(dialog != null){
            View okBtn = dialog.findViewById(R.id.ok_btn);
            okBtn.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }
}
