/*
 * Sits between the product list and frame 3728. It receives the chosen CashProduct as a type 26
 * runtime parameter, requires the checkbox to be ticked, then sends the product code under key
 * 36676 to page 21272. A text reply with id 3500 moves on to frame 3728 carrying a CashReqParam of
 * code, this FRAME_ID and name, and getEQAction rebuilds any action aimed at 3728 the same way.
 * Cancel returns to frame 3726, the id CashProductPage sets as FRAME_ID.
 */
package com.evtanix.android.weituo.cash;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.base.MRelativeLayout;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import unnamed.CashProduct;
import unnamed.CashReqParam;
import unnamed.PageDataHandler;
import unnamed.RequestParamFactory;
import unnamed.RequestParams;
import unnamed.RuntimeParam;

public class CashTradingModeConfirmPage extends MRelativeLayout implements View.OnClickListener,PageDataHandler{

    public Button goButton;
    public CheckBox checkBox;
    /**
     * Set only by parseRuntimeParam; the go button, the 3500 reply and getEQAction all read it.
     */
    public CashProduct cashProduct;

    public CashTradingModeConfirmPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initRequest() {
        FRAME_ID = 3741;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }

    private void initView() {
        this.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.new_while));
        Button btn_cash_trading_mode_confirm_cancel = findViewById(R.id.btn_cash_trading_mode_confirm_cancel);
        btn_cash_trading_mode_confirm_cancel.setOnClickListener(this);

        goButton = (Button) findViewById(R.id.btn_cash_trading_mode_confirm_go);
        goButton.setOnClickListener(this);
        checkBox = (CheckBox) findViewById(R.id.cb_cash_trading_mode_confirm_checkbox_btn);
    }

    private void noticeDialog(String message) {
        String title = "提示";
        String content = "确认";
        final HexinDialog mHxDialog = DialogFactory.createOneBtnDialog(getContext()
                , title
                , message
                , content
        );
        final Dialog dialog = mHxDialog;
        mHxDialog.findViewById(R.id.ok_btn).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        dialog.dismiss();
                    }
                });
        mHxDialog.show();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_cash_trading_mode_confirm_cancel) {
            MiddlewareProxy.executorAction(new EQGotoFrameAction(1, 3726));
        } else if (v.getId() == R.id.btn_cash_trading_mode_confirm_go) {
            // The request goes out only when the product has a code and the box is ticked. An
            // empty code does nothing, and an unticked box shows a reminder.
            if (!TextUtils.isEmpty(cashProduct.getCode())) {
                if (checkBox.isChecked()) {
                    RequestParams requestParams = RequestParamFactory.create();
                    requestParams.put(36676, cashProduct.getCode());
                    request0(21272, requestParams.parseString());
                } else {
                    noticeDialog(getResources().getString(R.string.tv_cash_trading_mode_confirm_dialog_content));
                }
            }
        }
    }

    @Override
    public boolean handleTextDataReply(StuffTextStruct stuffTextStruct) {
        // Any other reply id, or a 3500 reply before a product has been received, returns false.
        if (stuffTextStruct.getId() == 3500) {
            if (cashProduct != null) {
                CashReqParam cashReqParam = new CashReqParam(cashProduct.getCode(), FRAME_ID, cashProduct.getName());
                EQGotoFrameAction action = new EQGotoFrameAction(1, 3728);
                action.setParam(new EQGotoParam(26, cashReqParam));
                MiddlewareProxy.executorAction(action);
                return true;
            }
        }
        return false;
    }

    @Override
    public void onBackground() {
        super.onBackground();
        // Unticks the box whenever the page goes to the background, so each return requires
        // ticking it again.
        checkBox.setChecked(false);
    }

    @Override
    public EQGotoFrameAction getEQAction(EQGotoFrameAction action) {
        // Replaces the passed-in action with a fresh one so frame 3728 always receives this page's
        // CashReqParam; actions to other frames pass through unchanged.
        if (action.getGotoFrameId() == 3728) {
            CashReqParam cashReqParam = new CashReqParam(cashProduct.getCode(), FRAME_ID, cashProduct.getName());
            action = new EQGotoFrameAction(1, 3728);
            action.setParam(new EQGotoParam(26, cashReqParam));
            return action;
        }
        return action;
    }

    @Override
    public void parseRuntimeParam(RuntimeParam runtimeParam) {
        // Other value types are ignored and leave the previous product in place.
        if (runtimeParam != null && runtimeParam.getValueType() == 26) {
            cashProduct = (CashProduct) runtimeParam.getValue();
        }
    }

    @Override
    public void clearPageData() {

    }

    @Override
    public RequestParams getTextParam(RequestParams requestParams) {
        return requestParams;
    }
}
