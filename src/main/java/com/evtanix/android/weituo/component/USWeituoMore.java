/*
 * Shows a menu page with a fund entry that carries a red tip, plus rows for changing the trading
 * password, feedback and customer service, and an exit button. initView binds the rows and makes
 * this page the click listener for all of them. onForeground reapplies the theme and sets the red
 * tip from a shared-preference flag keyed by the current broker id. onClick reads that broker id
 * again, does nothing when it is empty, and otherwise tracks the click and opens the matching
 * frame, browser page or dialog. Clicking the fund entry sets the flag that onForeground later
 * reads.
 */
package com.evtanix.android.weituo.component;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evtanix.android.component.CommonBrowserLayout;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.view.ListMenuItem;
import com.evtanix.android.view.RedTipTextView;
import com.evtanix.android.weituo.hkustrade.HKUSTradeUtils;
import com.evtanix.android.weituo.hkustrade.RequestCookieClient;
import com.evtanix.android.weituo.hkustrade.WeiTuoActionbarFrame;
import com.evtanix.android.weituo.yyb.AccountHK;
import com.evtanix.android.weituo.yyb.AccountUS;
import com.evtanix.android.weituo.yyb.WeituoAccountManager;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.AccountTypeUtils;
import unnamed.BrokerAccountHelper;
import unnamed.CbasTracker;
import unnamed.BrokerInfo;
import unnamed.BrowserParam;
import unnamed.RuntimeParam;
import unnamed.SharedPrefUtils;
import unnamed.TitleBarStructBuilder;
import unnamed.TitleStruct;
import unnamed.WeituoAccount2;

public class USWeituoMore extends WeiTuoActionbarFrame implements Component, View.OnClickListener {
    public ListMenuItem mChangejyPassword;
    public RedTipTextView mFundCQText;
    public ListMenuItem mFeedback;
    public ListMenuItem mCall;
    public Button mExitBtn;
    public RelativeLayout mFundcq;
    public View mLine0;
    public View mLine1;
    public View mLine2;

    public USWeituoMore(Context context) {
        super(context);
    }

    public USWeituoMore(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }

    /**
     * This runs on every onForeground rather than once at inflation, so the theme colours are
     * reapplied each time the page is shown. The arrow image and split line are looked up inside
     * the fund row and skipped if that layout lacks them.
     */
    private void initTheme() {
        mFundCQText.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        ImageView indicator = (ImageView) mFundcq.findViewById(com.evtanix.R.id.image);
        if (indicator != null) {
            indicator.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_chaxun_arrow));
        }
        View split = mFundcq.findViewById(R.id.split);
        if (split != null) {
            split.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));
        }
        mFundcq.setVisibility(View.VISIBLE);
        mFundcq.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.apply_item_bg));

        mChangejyPassword.initDisplayAndBg();
        mFeedback.initDisplayAndBg();
        mCall.initDisplayAndBg();
        
        int dividerColor = ThemeManager.getColor(getContext(), R.color.list_divide_color);
        mLine0.setBackgroundColor(dividerColor);
        mLine1.setBackgroundColor(dividerColor);
        mLine2.setBackgroundColor(dividerColor);
        
        mExitBtn.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.red_btn_bg));
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
    }

    /**
     * All rows and the exit button share this page as their OnClickListener, so onClick tells them
     * apart by view identity and, for ListMenuItem rows, by view id.
     */
    private void initView() {
        mFundcq = (RelativeLayout) findViewById(R.id.us_more_fundcq);
        mFundcq.setOnClickListener(this);
        mFundCQText = (RedTipTextView) mFundcq.findViewById(R.id.menu_name);
        mFundCQText.setText(R.string.weituo_firstpage_crj_text);
        
        mChangejyPassword = (ListMenuItem) findViewById(R.id.us_more_changejyPassword);
        mChangejyPassword.setOnClickListener(this);
        mChangejyPassword.setValue(R.string.wt_menu_modify_jiaoyipasswd, 2797);

        mFeedback = (ListMenuItem) findViewById(R.id.us_more_feedback);
        mFeedback.setOnClickListener(this);
        mFeedback.setValue(R.string.wt_menu_freeback, 2369);
        mCall = (ListMenuItem) findViewById(R.id.us_more_call);
        mCall.setOnClickListener(this);
        mCall.setValue(R.string.wt_menu_contact_customer_service, 2609);
        
        mLine0 = findViewById(R.id.us_more_line0);
        mLine1 = findViewById(R.id.us_more_line1);
        mLine2 = findViewById(R.id.us_more_line2);
        mExitBtn = (Button) findViewById(R.id.exit_btn);
        mExitBtn.setOnClickListener(this);
    }

    /**
     * The tip shows while the stored flag is false or missing, and hides once it is true. For
     * broker id "90001" the key is "sp_key_hkus_rt_crj_status90001". Before the fund row is
     * clicked, the read returns the default false and the tip is VISIBLE; after a click saves
     * true, the next onForeground makes it INVISIBLE. With no broker id the flag stays false and
     * the tip shows.
     */
    @Override
    public void onForeground() {
        initTheme();
        String rtCunqu = AccountTypeUtils.getCurrentBrokerId();
        boolean isShowRability = false;
        if (!TextUtils.isEmpty(rtCunqu)) {
            String key = "sp_key_hkus_rt_crj_status" + rtCunqu;
            isShowRability = SharedPrefUtils.getDefaultBoolean("sp_status", key, false);
        }
        mFundCQText.setRedTipVisibility(isShowRability ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * The remaining Component callbacks are empty; the page does its work in onForeground and
     * onClick, and this method returns 0 for every notification.
     */
    @Override
    public int OnNotifyProcess(String data) {
        return 0;
    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {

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
    public void onPageFinishInflate(HXUIController hxuiController) {

    }

    @Override
    public void onRemove() {

    }

    @Override
    public void unlock() {

    }

    @Override
    public TitleStruct getTitleStruct() {
        TitleBarStructBuilder mBuilder = new TitleBarStructBuilder();
        return mBuilder.buildNaviTitleBarWithRefresh(1, 1, getContext());
    }

    /**
     * Without a current broker id no control responds: the early return skips tracking, navigation
     * and dialogs. The fund row is checked first, then ListMenuItem rows by id, then the exit
     * button.
     */
    @Override
    public void onClick(View v) {
        String rtCunqu = AccountTypeUtils.getCurrentBrokerId();
        if (TextUtils.isEmpty(rtCunqu)) {
            return;
        }

        // The flag is saved before navigating, so the red tip only disappears on the next
        // onForeground. Tracking names append the broker id, for example "cunquzijin.90001". If
        // the goto action is null, only the flag and the tracking event are recorded.
        if (v == mFundcq) {
            EQAction action = BrokerAccountHelper.buildGotoAction();
            if (!TextUtils.isEmpty(rtCunqu)) {
                String key = "sp_key_hkus_rt_crj_status" + rtCunqu;
                SharedPrefUtils.saveBoolean(getContext(), "sp_status", key, true);
            }
            CbasTracker.trackEvent(new Object[]{String.format("cunquzijin.%s", rtCunqu)});

            if (action != null) {
                MiddlewareProxy.executorAction(action);
            }
        } else if (v instanceof ListMenuItem) {
            ListMenuItem menuItem = (ListMenuItem) v;
            int viewId = menuItem.getId();
            // This needs BrokerInfo for the current broker; if none is found, nothing is tracked
            // or opened. The URL comes from the broker's resource id. For any broker id other than
            // the three handled below, the click is tracked but no page opens.
            if (viewId == R.id.us_more_changejyPassword) {
                BrokerInfo brokerInfo = BrokerAccountHelper.getBrokerInfo(rtCunqu);
                if (brokerInfo == null)
                    return;
                CbasTracker.trackClick(String.format("xiugaijiaoyimima.%s", rtCunqu));
                String mUrl = getResources().getString(brokerInfo.getForgetPassUrlId());
                String title = getResources().getString(R.string.wt_menu_modify_jiaoyipasswd);
                EQAction action;

                // Broker 90004 opens its own frame and does not use the URL. Broker 90001 opens
                // the generic browser with the URL. Broker 90005 opens the browser through a
                // cookie client, with the default go-back.
                if (rtCunqu.equals("90004")) {
                    action = new EQGotoFrameAction(1, 2922);
                    MiddlewareProxy.executorAction(action);
                } else if ("90001".equals(rtCunqu)) {
                    action = new EQGotoFrameAction(1, 2613);
                    action.setParam(new EQGotoParam(19,
                            CommonBrowserLayout.createCommonBrowserEnity(title, mUrl)));
                    MiddlewareProxy.executorAction(action);
                } else if ("90005".equals(rtCunqu)) {
                    action = new EQGotoFrameAction(1, 2928);
                    RequestCookieClient cookie = new RequestCookieClient(mUrl);
                    BrowserParam entity = new BrowserParam(CommonBrowserLayout.createCommonBrowserEnity(title, mUrl), cookie);
                    entity.useDefaultGoBack = true;
                    action.setParam(new EQGotoParam(19, entity));
                    MiddlewareProxy.executorAction(action);
                }
            } else if (viewId == R.id.us_more_feedback) {
                CbasTracker.trackEvent(new Object[]{String.format("yijianfankui.%s", rtCunqu)});
                EQAction action = new EQGotoFrameAction(1, 1726);
                MiddlewareProxy.executorAction(action);

            } else if (viewId == R.id.us_more_call) {
                CbasTracker.trackEvent(new Object[]{String.format("lianxikefu.%s", rtCunqu)});
                showCallServiceDialog();
            }
        } else if (v == mExitBtn) {
            showExitWeituoDialog();
            CbasTracker.trackClick(String.format("tuichuweituo.%s", rtCunqu));
        }
    }

    /**
     * Picks the exit message resource for an AccountHK or AccountUS last-login account; for any
     * other type, or no account, the message stays empty. Both buttons cancel the dialog, and OK
     * first calls exitHkUsWeituoTrade on the account manager. The button lookups rely on the
     * confirm dialog's layout containing cancel_btn and ok_btn.
     */
    private void showExitWeituoDialog() {
        String title = getResources().getString(R.string.system_info);
        StringBuffer message = new StringBuffer();
        WeituoAccount2 account = WeituoAccountManager.getInstance().getLastLoginAccount();
        if (account instanceof AccountHK) {
            message.append(getResources().getString(R.string.hkustrade_transaction_exit_hk_account));
        } else if (account instanceof AccountUS) {
            message.append(getResources().getString(R.string.hkustrade_transaction_exit_us_account));
        }
        String mentName = getResources().getString(R.string.button_cancel);
        String okName = getResources().getString(R.string.button_ok);

        final Dialog dialog = DialogFactory
                .createConfirmDialog(getContext(), title, (CharSequence) message.toString(), mentName, okName);
        Button cancel = (Button) dialog.findViewById(R.id.cancel_btn);
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (dialog != null) {
                    dialog.cancel();
                }
            }
        });
        Button ok = (Button) dialog.findViewById(R.id.ok_btn);
        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                WeituoAccountManager accountManager = WeituoAccountManager.getInstance();
                if (accountManager != null){
                    accountManager.exitHkUsWeituoTrade();
                }

                if (dialog != null) {
                    dialog.cancel();
                }
            }
        });

        if (dialog != null) {
            dialog.show();
        }
    }

    /**
     * Reads the broker id again instead of taking it from onClick. It records a second click
     * event, named through HKUSTradeUtils.qualifyWithLastAccountQsId, on top of the event onClick
     * already tracked, then leaves building the dialog to HKUSTradeUtils.
     */
    private void showCallServiceDialog() {
        String rtCunqu = AccountTypeUtils.getCurrentBrokerId();
        CbasTracker.trackClick(HKUSTradeUtils.qualifyWithLastAccountQsId("bdkfdh"));
        HKUSTradeUtils.showCallServiceDialog(rtCunqu, getContext());
    }
}
