/*
 * Shows a static register-help page of seven question and answer pairs with a back button and a
 * title-bar text button. onFinishInflate wires the click handlers first and then applies theme
 * colours, since theming reads the views that init finds. Back clicks call the activity's back and
 * the text button closes it, both only when the host is LoginAndRegisterActivity.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.LoginAndRegisterActivity;
import com.evtanix.plat.android.R;

public class RegisterHelp extends LinearLayout implements View.OnClickListener {


    /**
     * The left title-bar text; clicking it closes the whole activity instead of stepping back.
     */
    public TextView mJumpTextView;
    public ImageView mBackImg;
    public LoginAndRegisterActivity activity;

    public RegisterHelp(Context context) {
        super(context);
    }

    public RegisterHelp(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void init() {
        // The activity stays null when the context is some other type, which makes onClick ignore
        // every click.
        if (getContext() instanceof LoginAndRegisterActivity) {
            this.activity = (LoginAndRegisterActivity) this.getContext();
        }
        mBackImg = (ImageView) findViewById(R.id.backimg);
        // This class is the single listener for both views; onClick tells them apart by identity.
        mBackImg.setOnClickListener(this);

        mJumpTextView = (TextView) findViewById(R.id.titlebar_leftview_text);
        mJumpTextView.setOnClickListener(this);
    }

    /**
     * All seven question titles and answers get the same dark text colour; it must run after init
     * because it sets mJumpTextView and mBackImg directly.
     */
    private void initTheme() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        findViewById(R.id.page_title)
                .setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.titlebar_normal_bg_img));
        mJumpTextView.setTextColor(ThemeManager.getColor(getContext(), R.color.titlebar_title_color));
        mBackImg.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.titlebar_back_normal_img));
        ((TextView) findViewById(R.id.ask_one_title)).setTextColor(
                ThemeManager.getColor(getContext(), R.color.text_dark_color));
        ((TextView) findViewById(R.id.ask_one_ans)).setTextColor(
                ThemeManager.getColor(getContext(), R.color.text_dark_color));
        ((TextView) findViewById(R.id.ask_two_title)).setTextColor(
                ThemeManager.getColor(getContext(), R.color.text_dark_color));
        ((TextView) findViewById(R.id.ask_two_ans)).setTextColor(
                ThemeManager.getColor(getContext(), R.color.text_dark_color));
        ((TextView) findViewById(R.id.ask_three_title)).setTextColor(
                ThemeManager.getColor(getContext(), R.color.text_dark_color));
        ((TextView) findViewById(R.id.ask_three_ans)).setTextColor(
                ThemeManager.getColor(getContext(), R.color.text_dark_color));
        ((TextView) findViewById(R.id.ask_four_title)).setTextColor(
                ThemeManager.getColor(getContext(), R.color.text_dark_color));
        ((TextView) findViewById(R.id.ask_four_ans)).setTextColor(
                ThemeManager.getColor(getContext(), R.color.text_dark_color));
        ((TextView) findViewById(R.id.ask_five_title)).setTextColor(
                ThemeManager.getColor(getContext(), R.color.text_dark_color));
        ((TextView) findViewById(R.id.ask_five_ans)).setTextColor(
                ThemeManager.getColor(getContext(), R.color.text_dark_color));
        ((TextView) findViewById(R.id.ask_six_title)).setTextColor(
                ThemeManager.getColor(getContext(), R.color.text_dark_color));
        ((TextView) findViewById(R.id.ask_six_ans)).setTextColor(
                ThemeManager.getColor(getContext(), R.color.text_dark_color));
        ((TextView) findViewById(R.id.ask_seven_title)).setTextColor(
                ThemeManager.getColor(getContext(), R.color.text_dark_color));
        ((TextView) findViewById(R.id.ask_seven_ans)).setTextColor(
                ThemeManager.getColor(getContext(), R.color.text_dark_color));

        ((TextView) findViewById(R.id.login_tittle))
                .setTextColor(ThemeManager.getColor(getContext(), R.color.titlebar_title_color));
        ((ImageView) findViewById(R.id.title_bar_fenlineright_iv)).setBackgroundResource(
                ThemeManager.getDrawableRes(getContext(), R.drawable.title_bar_fenline));
    }

    @Override
    public void onClick(View v) {
        // Without a LoginAndRegisterActivity host both buttons do nothing.
        if (this.activity != null) {
            if (v == mBackImg) {
                activity.back();
            } else if (v == mJumpTextView) {
                activity.close();
            }
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // init before initTheme: initTheme dereferences the fields init assigns and would throw on
        // null otherwise.
        init();
        initTheme();
    }
}
