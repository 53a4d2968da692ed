/*
 * Shows a choice between two account paths for capital sync: using an existing trading account or
 * opening a new one. It then launches the matching action. After inflation, init binds the child
 * views, changeBackground applies theme colors and drawables, and every clickable view is routed
 * to this class's onClick. onForeground relabels the login button according to whether a
 * last-logged-in HS account with a non-empty account string exists. onClick branches on the view
 * id. The two tab headers swap highlight and panel visibility, two buttons jump to frames, and the
 * login button either starts a sync, shows a notice through showAlertNotSupportInfo, or jumps to a
 * trade login frame.
 */
package com.evtanix.android.component;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.android.weituo.yyb.QsAppInfo;
import com.evtanix.android.weituo.yyb.WeituoAccountManager;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.JumpToSupportThirdqsControl;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.AccountUtil2;
import unnamed.CbasTracker;
import unnamed.RuntimeParam;
import unnamed.WeituoAccount2;

public class MyTradeCapitalSelectInvest extends LinearLayout implements Component, View.OnClickListener{

    /*账户同步方式*/
    public LinearLayout switch_head_layout;
    /**
     * Clicking this header selects the existing-account tab; createnew_text_layout selects the
     * other tab.
     */
    public RelativeLayout getaccount_text_layout;
    public RelativeLayout createnew_text_layout;
    public LinearLayout getaccount_layout; /*账户已有*/
    /**
     * getaccount_layout and createnew_layout are toggled together in onClick, so after any tab
     * click exactly one of them is VISIBLE. Their state before the first click comes from the
     * layout.
     */
    public LinearLayout createnew_layout;  /*账户未有*/
    public ImageView getaccount_logo;
    public ImageView getaccount_logo2;
    public TextView getaccount_text;
    public TextView create_text;

    /*已有投顾用户按钮*/
    public Button mytrade_login_button;
    /*无投顾用户按钮*/
    public Button createnew_button;
    public RelativeLayout mytrade_service_layout;
    public TextView mytrade_service_text;
    public ImageView mytrade_service_image;
    /**
     * Divider view; changeBackground gives it only a background color.
     */
    public View mytrade_line;

    public TextView mytrade_tongbu_tip_text;
    public TextView mytrade_yingkui_tip_text;
    public ImageView jiaoyi_tongbu_img;
    public ImageView jiaoyi_yingkui_img;

    /**
     * View fields are bound only in onFinishInflate. This view therefore needs an inflated layout
     * containing all the looked-up ids before onForeground or onClick runs.
     */
    public MyTradeCapitalSelectInvest(Context paramContext) {
        super(paramContext);
    }

    public MyTradeCapitalSelectInvest(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
    }

    @Override
    public int OnNotifyProcess(String paramString) {
        return 0;
    }

    @Override
    public void lock() {

    }

    @Override
    public void onActivity() {

    }

    @Override
    public void onBackground() {

    }

    @Override
    public void onForeground() {
        WeituoAccount2 hsAccount = WeituoAccountManager.getInstance().getLastLoginHSAccount(false);

        // A null account and an empty account string are both treated as not logged in. This is
        // the same test onClick uses, so the label always matches the branch a click will take.
        if (hsAccount == null || TextUtils.isEmpty(hsAccount.getAccount())) {
            mytrade_login_button.setText("请先登录委托交易");
        } else {
            mytrade_login_button.setText("开始同步");
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // init must run after super.onFinishInflate so that findViewById can see the inflated
        // children.
        init();
    }

    @Override
    public void onPageFinishInflate(HXUIController paramHXUIController) {

    }

    @Override
    public void onRemove() {

    }

    @Override
    public void parseRuntimeParam(RuntimeParam paramRuntimeParam) {

    }

    @Override
    public void unlock() {

    }

    private void init(){

        switch_head_layout = (LinearLayout) findViewById(R.id.switch_head_layout);
        getaccount_text_layout = (RelativeLayout)findViewById(R.id.getaccount_text_layout);
        createnew_text_layout = (RelativeLayout)findViewById(R.id.createnew_text_layout);
        getaccount_layout = (LinearLayout)findViewById(R.id.getaccount_layout);
        createnew_layout = (LinearLayout)findViewById(R.id.createnew_layout);
        getaccount_logo = (ImageView) findViewById(R.id.getaccount_logo);
        getaccount_logo2 = (ImageView)findViewById(R.id.getaccount_logo2);
        getaccount_text = (TextView) findViewById(R.id.getaccount_text);
        create_text = (TextView) findViewById(R.id.create_text);
        mytrade_login_button = (Button) findViewById(R.id.mytrade_login_button);
        createnew_button = (Button)findViewById(R.id.createnew_button);

        mytrade_service_layout = (RelativeLayout) findViewById(R.id.mytrade_service_layout);
        mytrade_service_text = (TextView) findViewById(R.id.mytrade_service_text);
        mytrade_service_image = (ImageView) findViewById(R.id.mytrade_service_image);
        mytrade_line = findViewById(R.id.mytrade_line);

        jiaoyi_tongbu_img = (ImageView) findViewById(R.id.jiaoyi_tongbu_img);
        jiaoyi_yingkui_img = (ImageView) findViewById(R.id.jiaoyi_yingkui_img);

        mytrade_tongbu_tip_text = (TextView) findViewById(R.id.mytrade_tongbu_tip_text);
        mytrade_yingkui_tip_text = (TextView) findViewById(R.id.mytrade_yingkui_tip_text);

        // Applies the theme before any click, leaving the existing-account tab highlighted, the
        // same look the getaccount_text_layout click branch sets.
        changeBackground();

        // All five listeners point to this instance, so onClick tells them apart by view id only.
        mytrade_login_button.setOnClickListener(this);
        getaccount_text_layout.setOnClickListener(this);
        createnew_text_layout.setOnClickListener(this);
        createnew_button.setOnClickListener(this);
        mytrade_service_layout.setOnClickListener(this);
    }

    private void changeBackground() {
        // One theme color is fetched once and reused for the service text and both tip texts.
        int color = ThemeManager.getColor(getContext(), R.color.weituo_firstpage_font_dark_color);
        getaccount_text.setTextColor(ThemeManager.getColor(getContext(), R.color.new_red));
        create_text.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        mytrade_service_text.setTextColor(color);
        mytrade_service_image.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.mytrade_service));
        switch_head_layout.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.mytrade_bar_bg));
        // The selected logo on the first tab and the unselected logo on the second make up the
        // default tab state.
        getaccount_logo.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.mytrade_getaccount_logo_select));
        getaccount_logo2.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.mytrade_create_logo_unselect));
        mytrade_login_button.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.button_mytrade_select));
        createnew_button.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.button_mytrade_select));

        mytrade_line.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));
        jiaoyi_yingkui_img.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.chicang_tongbu_yyingkui));
        jiaoyi_tongbu_img.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.chicang_tongbu_jiaoyi));

        mytrade_tongbu_tip_text.setTextColor(color);
        mytrade_yingkui_tip_text.setTextColor(color);
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if(vId == R.id.mytrade_login_button) {
            // When the runtime data manager is null, the whole login-button branch is skipped and
            // the click does nothing.
            if(MiddlewareProxy.getmRuntimeDataManager() != null) {
                CbasTracker.logCurrentPageEvent("kiashitongbu");
                WeituoAccount2 accountData = WeituoAccountManager.getInstance().getLastLoginHSAccount(false);
                //已有登录过的沪深账户
                if (accountData != null && !TextUtils.isEmpty(accountData.getAccount())) {
                    // The isCurrentAccountRzrq check comes before the account counting. Such an
                    // account always gets the rzrq notice, even when sync targets exist.
                    boolean rzrqFlag = WeituoAccountManager.getInstance().isCurrentAccountRzrq();
                    if (rzrqFlag) {
                        showAlertNotSupportInfo(getResources().getString(R.string.rzrq_no_support_chicang));
                        return;
                    }
                    // Sync starts when at least one capital sync target exists, synced already or
                    // not; zero shows a not-supported notice instead.
                    if (AccountUtil2.listUnsyncedAccounts().size() + AccountUtil2.listSyncedAccounts().size() > 0) {
                        AccountUtil2.syncAllHsAccounts();
                    } else {
                        showAlertNotSupportInfo(getResources().getString(R.string.mycaptial_sync_notsurport_tip));
                    }
                } else {
                    // Reached when no HS account with a non-empty account is found. If
                    // isQsLoggedIn is true, the user gets a notice instead of a jump to login.
                    if (JumpToSupportThirdqsControl.getInstance().isQsLoggedIn()) {
                        QsAppInfo qsInfo = WeituoAccountManager.getInstance().getCurrentQsAppInfo();
                        // A null QsAppInfo formats the notice with an empty name rather than
                        // failing.
                        String qsName = qsInfo != null ? qsInfo.qsName : "";
                        showAlertNotSupportInfo(String.format(getResources().getString(R.string.qs_chicang_notice), qsName));
                    } else {
                        CbasTracker.logCurrentPageEvent("dengluweituo");
                        // The tracking event is logged before the jump. The frame action carries
                        // an EQGotoParam built with 38 and a null value.
                        EQAction gotoTrade = new EQGotoFrameAction(1, 2602);
                        gotoTrade.setParam(new EQGotoParam(38, null));
                        MiddlewareProxy.executorAction(gotoTrade);
                    }
                }
            }
        }else if(vId == R.id.getaccount_text_layout) {
            // Mirrors the default state set in changeBackground: the first tab is highlighted red
            // and its panel is shown.
            getaccount_logo.setBackgroundResource(ThemeManager.getDrawableRes(
                    getContext(), R.drawable.mytrade_getaccount_logo_select));
            getaccount_logo2.setBackgroundResource(ThemeManager.getDrawableRes(
                    getContext(), R.drawable.mytrade_create_logo_unselect));
            getaccount_text.setTextColor(ThemeManager.getColor(getContext(), R.color.new_red));
            create_text.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));

            getaccount_layout.setVisibility(VISIBLE);
            createnew_layout.setVisibility(GONE);
        }
        else if(vId == R.id.createnew_text_layout) {
            // The inverse of the branch above: the second tab gets the select drawable and red
            // text, and its panel replaces the first.
            getaccount_logo.setBackgroundResource(ThemeManager.getDrawableRes(
                    getContext(), R.drawable.mytrade_getaccount_logo_unselect));
            getaccount_logo2.setBackgroundResource(ThemeManager.getDrawableRes(
                    getContext(), R.drawable.mytrade_create_logo_select));
            getaccount_text.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
            create_text.setTextColor(ThemeManager.getColor(getContext(), R.color.new_red));

            getaccount_layout.setVisibility(GONE);
            createnew_layout.setVisibility(VISIBLE);
        }
        else if(vId == R.id.createnew_button) {
            // Jumps to the frame without a param, unlike the login jump above.
            EQGotoFrameAction gotoWebPage = new EQGotoFrameAction(1, 2253);
            MiddlewareProxy.executorAction(gotoWebPage);
        }
        else if(vId == R.id.mytrade_service_layout) {
            // Same pattern as the create-new button, but targeting a different frame id.
            EQGotoFrameAction gotoWebPage = new EQGotoFrameAction(1, 2303);
            MiddlewareProxy.executorAction(gotoWebPage);
        }
    }

    /**
     * Builds a prompt dialog titled with the notice string, using the given message and the OK
     * label. It is shown after the OK button is wired to dismiss it.
     */
    private void showAlertNotSupportInfo(String contentInfo) {
        String btnContent = getResources().getString(R.string.label_ok_key);
        HexinDialog hexinDialog = DialogFactory.createPromptDialog(
                getContext(), getResources().getString(R.string.notice),
                contentInfo, btnContent);
        // A final local is needed because the anonymous listener below captures it.
        final Dialog tipDialog = hexinDialog;
        // Relies on the prompt dialog's layout containing a view with id ok_btn. The cast assumes
        // that view is a Button.
        Button btn = (Button) hexinDialog.findViewById(R.id.ok_btn);
        btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (tipDialog != null) {
                    tipDialog.dismiss();
                }
            }
        });
        // The dialog is shown only after the listener is attached, so the OK button works from the
        // moment the dialog appears.
        hexinDialog.show();
    }
}
