/*
 * Draws one row of an account list: the broker logo and name, the formatted account number, an
 * optional margin-account icon, and on the right either a bind button or a status area.
 * onFinishInflate finds the child views, loads the account label pattern and sizes the icon;
 * initData then fills the row from an AccountItemModel and initTheme applies the theme colours.
 * The right side depends on the model's bind flags and on a checking flag, and a rotating icon is
 * shown while checking is in progress.
 */
package com.evtanix.android.weituo.ykfx.View;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.yyb.AccountRZRQStepTwo;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.AccountItemModel;
import unnamed.WeituoAccount2;

public class BindAccountItemView extends RelativeLayout {

    /**
     * Shown as the account when the model has no account object.
     */
    public static final String DEFAULTVALUE = "--";
    public TextView mQsNameTxt;
    public TextView mAccountTxt;
    public String mAccountFixString = "";
    public ImageView mLogoImg;
    public View mRightBindViewContainer;
    public Button mBindBtn;
    /**
     * Copied from the model in initData before updateAccountInfo reads it to decide the bind
     * button for type 2 or 6 accounts.
     */
    public boolean isShowBindView = true;
    public View mBottomLineView;
    public ImageView mBindingLogoImg;
    public TextView mBindingStatueTextView;
    public RotateAnimation mRefreshAnimation;
    /**
     * Initialised before any constructor body runs, so the context's resources and theme must
     * already be usable at construction.
     */
    public Drawable rzrqIcon = getResources().getDrawable(ThemeManager.getDrawableRes(getContext(), R.drawable.rzrq_index_logo));
    /**
     * Divisor for the icon bounds, parsed from a string resource; a non-numeric value throws
     * NumberFormatException during construction. For example, a 60-pixel icon with a value of 2 is
     * drawn at 30 pixels.
     */
    public float desnity = Float.valueOf(getResources().getString(R.string.img_magnification));

    public BindAccountItemView(Context context) {
        super(context);
    }

    public BindAccountItemView(Context context, AttributeSet atts) {
        super(context, atts);
    }

    public BindAccountItemView(Context context, AttributeSet atts, int defAtt) {
        super(context, atts, defAtt);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initView();
        mAccountFixString = getResources().getString(R.string.bind_login_list_item_accountstr);
        // Explicit bounds are needed because setCompoundDrawables draws the icon at the bounds
        // already set on it.
        rzrqIcon.setBounds(0, 0, (int) (rzrqIcon.getMinimumWidth() / desnity), (int) (rzrqIcon.getMinimumHeight() / desnity));
    }

    private void initView() {
        mLogoImg = (ImageView) findViewById(R.id.qs_img);
        mQsNameTxt = (TextView) findViewById(R.id.txt_qsname);
        mAccountTxt = (TextView) findViewById(R.id.txt_account);
        mRightBindViewContainer = findViewById(R.id.hasbindview);
        mBindBtn = (Button) findViewById(R.id.bindbtn);
        mBottomLineView = findViewById(R.id.bind_item_bottom_line);
        mBindingLogoImg = (ImageView) findViewById(R.id.check_icon);
        mBindingStatueTextView = (TextView) findViewById(R.id.check_txt);
        // Turns the status icon from 0 to 180 degrees about its centre in 250 ms at a constant
        // speed, and fillAfter keeps it at the final angle.
        mRefreshAnimation = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mRefreshAnimation.setInterpolator(new LinearInterpolator());
        mRefreshAnimation.setDuration(250);
        mRefreshAnimation.setFillAfter(true);

    }

    /**
     * A null model leaves the row unchanged. An AccountRZRQStepTwo shows its margin account
     * string; any other account shows getAccount, or "--" when the account is null.
     */
    public void initData(AccountItemModel model, boolean isCheckingAgreement) {
        if (model != null) {
            WeituoAccount2 accountModel =  model.account;
            String account = DEFAULTVALUE;
            if(accountModel instanceof AccountRZRQStepTwo){
                account = ((AccountRZRQStepTwo)accountModel).getRzrqAccountStr();
            }else {
                account = accountModel == null ? DEFAULTVALUE : accountModel.getAccount();
            }
            isShowBindView = model.isShowBindView;
            updateAccountInfo(model.qsName, model.qsId, account, model.accountNatureType);
            updateVisibledView(model.isBind, model.isShowBindView, isCheckingAgreement);
        }
    }

    public void initTheme() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.mytrade_yk_bg));
        if (mAccountTxt != null) {
            mAccountTxt.setTextColor(ThemeManager.getColor(getContext(), R.color.text_light_color));
        }
        if (mQsNameTxt != null) {
            mQsNameTxt.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        }
        if (mBindBtn != null) {
            mBindBtn.setTextColor(ThemeManager.getColor(getContext(), R.color.open_finger_print_or_login_color));
            mBindBtn.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_login_red_btn_bg));
        }
        if (mBottomLineView != null) {
            mBottomLineView.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));
        }
    }

    /**
     * The logo is looked up by qsId and transformed for the theme, and the label is the resource
     * pattern filled with the account.
     */
    private void updateAccountInfo(String qsName, String qsId, String account, int accountNatureType) {
        if (mLogoImg != null) {
            Bitmap mLogoimg = ThemeManager.getTransformedBitmap(getContext(), HexinUtils.getQSLogoResourceId(getContext(), qsId));
            mLogoImg.setImageBitmap(mLogoimg);
        }
        if (mQsNameTxt != null) {
            mQsNameTxt.setText(qsName);
        }
        if (mAccountTxt != null) {
            mAccountTxt.setText(String.format(mAccountFixString, account));
        }
        // Types 2 and 6 get the margin icon to the right of the broker name and a bind button
        // shown only when isShowBindView is false. updateVisibledView runs afterwards and can
        // override that visibility.
        if (accountNatureType == 2 || accountNatureType == 6) {
            mQsNameTxt.setCompoundDrawables(null, null, rzrqIcon, null);
            mBindBtn.setVisibility(isShowBindView ? View.GONE : View.VISIBLE);
        } else {
            mQsNameTxt.setCompoundDrawables(null, null, null, null);
        }
    }

    /**
     * Produces three outcomes: with the bind view disabled, both sides are hidden. Otherwise a
     * bound or checking row shows the status area, with a rotating icon and a progress text while
     * checking or a static icon and text once bound. A row that is neither shows only the bind
     * button.
     */
    private void updateVisibledView(boolean isBind, boolean isShouldShowBindBtn, boolean isCheckingAgreement) {
        if (isShouldShowBindBtn) {
            boolean hasBindStatue = isBind || isCheckingAgreement;
            if (hasBindStatue) {
                mRightBindViewContainer.setVisibility(VISIBLE);
                mBindBtn.setVisibility(GONE);
                if (isCheckingAgreement) {
                    mBindingLogoImg.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.yingyebu_location_right_icon));
                    mBindingStatueTextView.setText(R.string.wtyk_weituo_binding_ing_btnstr);
                    mBindingStatueTextView.setTextColor(ThemeManager.getColor(getContext(), R.color.text_light_color));
                    mBindingLogoImg.startAnimation(mRefreshAnimation);
                } else {
                    mBindingLogoImg.clearAnimation();
                    mBindingLogoImg.setImageResource(R.drawable.switch_account_login_img);
                    mBindingStatueTextView.setText(com.evtanix.biometric.R.string.fp_has_open);
                    mBindingStatueTextView.setTextColor(ThemeManager.getColor(getContext(), R.color.open_finger_print_or_login_color));
                }
            } else {
                mRightBindViewContainer.setVisibility(GONE);
                mBindBtn.setVisibility(VISIBLE);
            }
        } else {
            mRightBindViewContainer.setVisibility(GONE);
            mBindBtn.setVisibility(GONE);
        }

    }

    /**
     * Gives callers the bind button, for example to attach a click listener; this class sets no
     * listener on it.
     */
    public Button getBindButton() {
        return mBindBtn;
    }

}
