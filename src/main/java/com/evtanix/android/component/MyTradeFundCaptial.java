/*
 * A RelativeLayout panel that shows a trading account's total assets and total profit or loss,
 * with a caption that can carry a date. onFinishInflate looks up the child views and then applies
 * theme colours, so the view fields stay null until inflation ends; clearUIData guards against
 * that, but notifySetData assumes the views exist. notifySetData and notifyGotoChicangShouye post
 * their work to the view's queue so that it runs on the UI thread. deleteAccount shows a
 * confirmation dialog whose OK button calls delAccount, which removes the current account and then
 * opens one of two frames, depending on whether any synced accounts remain.
 */
package com.evtanix.android.component;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.hangqing.AutoAdaptContentTextView;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.CbasTracker;
import unnamed.AccountUtil2;

public class MyTradeFundCaptial extends RelativeLayout{

    /**
     * Set by every constructor to the same context passed to super, so initTheme can use it and
     * getContext() interchangeably.
     */
    public Context mContext;
    public TextView zongzicang;
    public AutoAdaptContentTextView zongyingkui;
    /**
     * Caption above the profit value; it is assigned in initTheme rather than init, so it stays
     * null until onFinishInflate has run.
     */
    public TextView ccykDateTextView;

    public MyTradeFundCaptial(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    public MyTradeFundCaptial(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public MyTradeFundCaptial(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // init must come first because initTheme colours the fields that init looks up.
        init();
        initTheme();
    }

    /**
     * 初始化
     */
    private void init() {
        zongzicang = (TextView)findViewById(R.id.totalasset_value);
        zongyingkui = (AutoAdaptContentTextView)findViewById(R.id.totallosewin_value);

    }

    /**
     * 初始化主题
     */
    private void initTheme(){
        // The light colour goes to the two caption labels and the dark colour to the two value
        // fields.
        int paddingBackgorund = ThemeManager.getColor(getContext(), R.color.weituo_firstpage_font_light_color);
        int textBackgorund = ThemeManager.getColor(getContext(), R.color.weituo_firstpage_font_dark_color);
        int dividerColor = ThemeManager.getColor(mContext, R.color.list_divide_color);
        setBackgroundColor(ThemeManager.getColor(mContext, R.color.mytrade_capital_bg));

        zongzicang.setTextColor(textBackgorund);
        zongyingkui.setTextColor(textBackgorund);
        TextView zongzicangLebel = ((TextView) findViewById(R.id.totalasset));
        zongzicangLebel.setTextColor(paddingBackgorund);
        ccykDateTextView = ((TextView) findViewById(R.id.totallosewin));
        ccykDateTextView.setTextColor(paddingBackgorund);
        findViewById(R.id.divider_center).setBackgroundColor(dividerColor);
    }

    /**
     * 清空数据
     */
    public void clearUIData(){
        // These null checks let the panel be cleared even before inflation has filled the fields.
        if(zongzicang!=null){
            zongzicang.setText("--");
        }
        if(zongyingkui!=null){
            zongyingkui.setText("--");
        }
    }

    /**
     * 删除帐户
     */
    public void delAccount(){
        // The account is deleted before the list is read, so the size check counts only the
        // remaining synced accounts; for example, two accounts before deletion leave one, which
        // selects the frame action whose first argument is 1.
        AccountUtil2.deleteCurrentAccount();
        EQGotoFrameAction addAccount = new EQGotoFrameAction(0, 2252);
        EQGotoFrameAction frameAction = null;
        if(AccountUtil2.listSyncedAccounts().size()>=1){

            frameAction = new EQGotoFrameAction(1, 2644);
        } else {
            frameAction = addAccount;
        }
        MiddlewareProxy.executorAction(frameAction);
    }

    public static final int DIALOGID_0=0;

    public void deleteAccount() {
        String mTagLeftBtn = getResources().getString(R.string.label_ok_key);
        String mTagRightBtn = getResources().getString(R.string.button_cancel);
        String mTitle = getResources().getString(R.string.chicang_delete_account_title);
        String mMsg = getResources().getString(R.string.chicang_delete_account_content);

        final HexinDialog tipDialog = DialogFactory.createMessageDialog(
                mContext,
                mTitle,
                (CharSequence) mMsg,
                mTagRightBtn,
                mTagLeftBtn);
        // Both buttons are fetched by id from the layout that DialogFactory builds, so these ids
        // must exist in that layout.
        Button cancel = (Button) tipDialog.findViewById(R.id.cancel_btn);
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(tipDialog != null)
                    tipDialog.dismiss();
            }
        });
        Button sure = (Button) tipDialog.findViewById(R.id.ok_btn);
        sure.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // delAccount runs before dismiss, and dismissing also fires the listener below.
                delAccount();

                if(tipDialog != null)
                    tipDialog.dismiss();
            }
        });
        tipDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Because this sits in the dismiss listener, the event is logged on OK, on cancel
                // and on any other dismissal.
                CbasTracker.logTechEvent(2605,0);
            }
        });
        tipDialog.show();

    }

    public void notifyGotoChicangShouye() {
        //	跳转回持仓首页

        post(new Runnable(){
            // Posting defers the navigation to the UI thread, after the current message has
            // finished.
            public void run(){
                EQGotoFrameAction frameAction =  new EQGotoFrameAction(0, 2252);
                MiddlewareProxy.executorAction(frameAction);
            }
        });


    }


    /**
     * 设置数据，ui
     * @param assetText 总资产
     * @param profitText 总盈亏
     * @param dateText 时间
     */
    public void notifySetData(final String assetText, final String profitText,final String dateText) {

        // Runs on the UI thread through post, so callers may pass data from any thread. If
        // profitText does not parse as a number, the profit field shows a dash in its place.
        post(new Runnable(){
            public void run(){
                // orDash receives the raw asset text, so any placeholder for an empty value is
                // produced there.
                zongzicang.setText(AccountUtil2.orDash(assetText));
                try {
                    // The sign of the parsed value picks the colour: "1.5" gives new_red, "-0.3"
                    // gives new_blue, and "0" gives text_dark_color. A non-numeric string such as
                    // "abc" goes to the catch block.
                    double yingkui= Double.parseDouble(profitText);
                    int color =  yingkui>0
                            ? ThemeManager.getColor(getContext(), R.color.new_red)
                            : (yingkui<0?ThemeManager.getColor(getContext(), R.color.new_blue)
                            :ThemeManager.getColor(getContext(), R.color.text_dark_color));
                    zongyingkui.setTextColor(color);
                    zongyingkui.setText(AccountUtil2.formatPercent(yingkui));
                } catch (NumberFormatException e) {
                    zongyingkui.setText("--");
                }
                // Empty text and the literal string "null" are both treated as having no date;
                // otherwise the date is shown in parentheses after the caption.
                if (dateText != null && !"".equals(dateText) && !"null".equals(dateText)) {
                	ccykDateTextView.setText(getContext().getString(R.string.trade_captial_fund_chicang_yk) + "(" + dateText + ")");
                } else {
                	ccykDateTextView.setText(getContext().getString(R.string.trade_captial_fund_chicang_yk));
                }
            }
        });
    }






}
