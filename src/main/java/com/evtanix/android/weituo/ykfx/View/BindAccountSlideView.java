/*
 * A swipeable list row that shows one bound brokerage account: logo, broker name, account type
 * label, formatted account number, and a button whose text depends on whether the account can be
 * bound. initData is the entry point. It chooses which account string to show, falls back to a
 * default type label, and hands everything to updateAccountInfo, which stores the account nature
 * type and shows or hides the margin-trading icon. Child views are looked up in onFinishInflate,
 * so initData and initTheme assume inflation has finished. initTheme reapplies colours and redraws
 * the icon from the stored nature type.
 */
package com.evtanix.android.weituo.ykfx.View;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.swipe.SlideView;
import com.evtanix.android.weituo.yyb.AccountRZRQStepTwo;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.AccountItemModel;
import unnamed.WeituoAccount2;

/**
 * 用来个性化 "账号绑定管理" 页面的item
 */
public class BindAccountSlideView extends SlideView {

    /**
     * Placeholder put into the broker name and account value fields when initData gets no model or
     * a model without an account.
     */
    public static final String DEFAULTVALUE = "--";
    public Button mBindBtn;
    public ImageView mLogoImg;
    public TextView mQsNameTxt;
    /** 显示账号类型 */
    public TextView mAccountTxt;
    /** 账号的值 */
    public TextView mAccountValueTxt;
    /** 当前账号的类型 */
    public int mAccountNatureType = -1;
    /**
     * Drawn only by initTheme, which gives it the list divider colour.
     */
    public View mTopLineView;//第一条分割线

    /**
     * Starts true and is replaced by the model's canBind in initData; the margin-icon method reads
     * it to decide whether the bind button is shown.
     */
    public boolean isShowBindView = true;

    public BindAccountSlideView(Context context) {
        super(context);
    }

    public BindAccountSlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // initView must run after super.onFinishInflate so the children exist; until then every
        // view field stays null.
        initView();
    }

    private void initView() {
        mBindBtn = (Button) findViewById(R.id.bindbtn);
        mLogoImg = (ImageView) findViewById(R.id.qs_img);
        mQsNameTxt = (TextView) findViewById(R.id.txt_qsname);
        mAccountTxt = (TextView) findViewById(R.id.txt_account);
        mAccountValueTxt = (TextView) findViewById(R.id.txt_account_value);
        mTopLineView = findViewById(R.id.bind_item_top_line);
    }

    /**
     * 根据账号类型显示融资融券标识
     */
    private void setRzrqTipsLogoByAccountType(int accountType) {
        // The icon is looked up on each call rather than cached, and a layout without it makes
        // this method a no-op.
        ImageView rzrqTipsImg = (ImageView)findViewById(R.id.rzrq_icon);
        if(rzrqTipsImg == null){
            return;
        }
        switch (accountType){
            // Only types 2 and 6 get the margin label, and they show the button as the inverse of
            // isShowBindView: canBind true gives GONE, false gives VISIBLE. The default branch
            // hides the icon and leaves the button's visibility as it was.
            case 2:
            case 6:
                rzrqTipsImg.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),R.drawable.label_rong));
                rzrqTipsImg.setVisibility(VISIBLE);
                mBindBtn.setVisibility(isShowBindView?GONE:VISIBLE);
                break;
            default:
                rzrqTipsImg.setVisibility(GONE);
                break;
        }
    }

    private void updateAccountInfo(String name, String qsid, String accountinfo, String  loginaccount,
                                   int accountType) {
        // Kept so initTheme can redraw the margin icon after a theme change without the model.
        this.mAccountNatureType = accountType;
        if (mLogoImg != null) {
            mLogoImg.setImageResource(HexinUtils.getQSLogoResourceId(getContext(), qsid));
        }
        if (mQsNameTxt != null) {
            mQsNameTxt.setText(name);
        }
        if (mAccountTxt != null) {
            mAccountTxt.setVisibility(VISIBLE);
            mAccountTxt.setText(accountinfo);
            mAccountValueTxt.setVisibility(VISIBLE);
            // The leading space separates the account number from the type label shown before it.
            mAccountValueTxt.setText(" " + loginaccount);
        }
        setRzrqTipsLogoByAccountType(accountType);
    }

    public Button getBindButton() {
        return mBindBtn;
    }

    public void initData(AccountItemModel accountItemModel) {
        if (accountItemModel != null && accountItemModel.account != null) {
            // canBind true shows the fingerprint-enable text, otherwise the login text.
            mBindBtn.setText(accountItemModel.canBind
                    ? getResources().getString(com.evtanix.biometric.R.string.fp_open) : getResources().getString(R.string.selfcodebar_login));
            isShowBindView = accountItemModel.canBind;
            WeituoAccount2 weituoAccount2 = accountItemModel.account;
            String accountStr;
            // Second-step margin accounts show the margin account string, which is "" when no
            // RzrqAccount is set; every other account uses getAccount.
            if(weituoAccount2 instanceof AccountRZRQStepTwo){
                accountStr = ((AccountRZRQStepTwo) weituoAccount2).getRzrqAccountStr();
            }else{
                accountStr = weituoAccount2.getAccount();
            }
            // A null or empty type name falls back to the generic account label.
            String accountType = TextUtils.isEmpty(accountItemModel.account.getAccountTypeName()) ?
                    getResources().getString(R.string.weituo_firstpage_account_text) :
                    accountItemModel.account.getAccountTypeName();
            updateAccountInfo(accountItemModel.qsName,
                    accountItemModel.qsId,
                    accountType,
                    WeituoAccount2.newFormatWeituoAccountStr(accountStr),
                    accountItemModel.accountNatureType);
        }else {
            // No model or no account: dashes for name and number, empty broker id and label,
            // nature type 1, which takes the default branch and hides the margin icon. Button text
            // and isShowBindView keep their earlier values.
            updateAccountInfo(DEFAULTVALUE,"",
                    "",
                    DEFAULTVALUE,
                    1);
        }
    }

    public void initTheme() {
        mGlobalColor = ThemeManager.getColor(getContext(), R.color.mytrade_list_item_color);
        setBackgroundColor(mGlobalColor);
        if (mAccountTxt != null) {
            mAccountTxt.setTextColor(ThemeManager.getColor(getContext(), R.color.text_light_color));
        }
        if (mAccountValueTxt != null) {
            mAccountValueTxt.setTextColor(ThemeManager.getColor(getContext(), R.color.text_light_color));
        }
        if (mQsNameTxt != null) {
            mQsNameTxt.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
            // Uses the stored type; before initData runs it is -1, so the icon is hidden.
            setRzrqTipsLogoByAccountType(mAccountNatureType);
        }
        if (mBindBtn != null) {
            mBindBtn.setTextColor(ThemeManager.getColor(getContext(), R.color.open_finger_print_or_login_color));
            mBindBtn.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_login_red_btn_bg));
        }
        mTopLineView.setBackgroundColor(ThemeManager.getColor(getContext(),R.color.list_divide_color));
    }
}
