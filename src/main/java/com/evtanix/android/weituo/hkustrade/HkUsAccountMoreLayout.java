/*
 * Custom header layout that shows the last logged-in trading account: broker name, account text
 * and broker logo. onFinishInflate binds the child views, so the other methods may only run after
 * inflation. switchFuntionBtn decides which views take clicks, depending on whether several GMG
 * accounts exist. onClick hands every click on to the listener supplied from outside. The name and
 * account text come from the last login account, while the logo comes from the last GMG login
 * account.
 */
package com.evtanix.android.weituo.hkustrade;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.yyb.AccountUS;
import com.evtanix.android.weituo.yyb.WeituoAccountManager;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.WeituoAccount2;

/**
 *  account: more
 */
public class HkUsAccountMoreLayout extends RelativeLayout implements View.OnClickListener {


    public ImageView mQSLogoImage;

    /**
     * Outside handler that receives every click this layout registers for; when null, clicks are
     * ignored.
     */
    public View.OnClickListener listener;

    public TextView mQSNameText;

    public TextView mAccountText;

    public RelativeLayout mImgZone;

    public RelativeLayout mClickZone;

    public View mButtonBg;

    public TextView mTextTip;

    public ImageView mChangeAccountIcon;


    public HkUsAccountMoreLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        initView();
    }

    private void initView() {
        mQSLogoImage = (ImageView) findViewById(R.id.qs_logo_image);

        mQSNameText = (TextView) findViewById(R.id.qs_name_text);

        mAccountText = (TextView) findViewById(R.id.account_text);

        mImgZone = (RelativeLayout) findViewById(R.id.img_click_zone);

        mChangeAccountIcon = (ImageView) findViewById(R.id.arrow_image);

        mClickZone = (RelativeLayout) findViewById(R.id.more_account_click_zone);

        mButtonBg = findViewById(R.id.more_account_bg);

        mTextTip = (TextView) findViewById(R.id.more_account_txt);
    }

    public void setHkUsAccountLayoutOnClickListener(View.OnClickListener l) {
        listener = l;
    }

    public HkUsAccountMoreLayout(Context context) {
        super(context);
    }


    /**
     * show qs information
     */
    public void showQSAccountData() {
        // Stops without changing the texts if there is no login account, or if its account or
        // broker name is null.
        WeituoAccount2 meta = WeituoAccountManager.getInstance().getLastLoginAccount();
        if (meta == null) {
            return;
        }

        String account = meta.getAccount();
        String qsName = meta.getQsName();
        if (account == null || qsName == null) {
            return;
        }

        // US accounts show the formatted account in brackets after the broker name, with fixed US
        // text below. Other accounts show only the broker name, with the account number appended
        // to the standard account label.
        if (meta instanceof AccountUS) {
            // us trade account show case
            mQSNameText.setText(qsName + "(" + WeituoAccount2.formatWeituoAccountStr(account) + ")");
            mAccountText.setText(getResources().getString(R.string.us_account_text));
        }  else {
            mQSNameText.setText(qsName);
            mAccountText.setText(getResources().getString(R.string.weituo_firstpage_account_text)
                    + account);
        }



    }

    public void refreshAccountLayoutInfo() {
        showQSAccountData();
        setQsLogoTheme();
    }

    public void switchFuntionBtn() {
        // With several GMG accounts the whole layout is clickable and the switch-arrow zone is
        // shown. Otherwise only the button background and the more-account zone respond. Either
        // way this object is the listener, and it forwards the clicked view, so the outside
        // handler can tell which view was clicked.
        if (WeituoAccountManager.getInstance().isHaveManyGMGAccount()) {
            mButtonBg.setOnClickListener(null);
            setOnClickListener(this);
            mImgZone.setVisibility(View.VISIBLE);
            mClickZone.setVisibility(View.GONE);
        } else {
            setOnClickListener(null);
            mButtonBg.setOnClickListener(this);
            mImgZone.setVisibility(View.GONE);
            mClickZone.setVisibility(View.VISIBLE);
            mClickZone.setOnClickListener(this);
        }
    }

    private void setQsLogoTheme() {
        // Leaves the current logo in place when no GMG account has logged in; otherwise it loads
        // the broker's logo resource, transformed for the current theme.
        WeituoAccount2 acc = WeituoAccountManager.getInstance().getLastLoginGMGAccount();
        if (acc == null) {
            return;
        }
        int resId = HexinUtils.getQSLogoResourceId(getContext(), acc.getQsId());
        Bitmap bm = ThemeManager.getTransformedBitmap(getContext(), resId);
        mQSLogoImage.setImageBitmap(bm);
    }

    /**
     * 主题
     */
    public void initTheme() {
        // Colors and drawables are resolved through ThemeManager, so calling this again after a
        // theme change reapplies every themed view, including the logo.
        int topfontColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        int bottomfontColor = ThemeManager.getColor(getContext(), R.color.weituo_firstpage_font_light_color);
        this.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_firstpage_menu_bg_color));
        setQsLogoTheme();
        mQSNameText.setTextColor(topfontColor);
        mAccountText.setTextColor(bottomfontColor);
        mChangeAccountIcon.setImageResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.weituo_firstpage_icon_round_arrow_down));
        mButtonBg.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.more_accountbtn));
        mTextTip.setTextColor(topfontColor);
    }


    @Override
    public void onClick(View view) {
        if (listener != null) {
            listener.onClick(view);
        }
    }
}
