/*
 * Entry page whose button opens frame 3726. The title-bar back action and the back key both open
 * frame 2602 and return true. A runtime parameter of value type 5 holding form id 3731 triggers
 * request 21263 with empty parameters.
 */
package com.evtanix.android.weituo.cash;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.TitleBar;
import com.evtanix.android.view.base.MRelativeLayout;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import unnamed.KeyBackHandler;
import unnamed.RuntimeParam;

public class CashGuidePage extends MRelativeLayout implements TitleBar.BackActionListener, KeyBackHandler.OnKeyBackListener {

    public CashGuidePage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }

    @Override
    public void initRequest() {
        FRAME_ID = 3725;
    }

    private void initView(){
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.new_while));
        Button btnCashGuideGoIn= (Button)findViewById(R.id.btn_cash_guide_go_in);
        btnCashGuideGoIn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                //进入现金理财
                EQGotoFrameAction eqGotoFrameAction = new EQGotoFrameAction(1, 3726);
                MiddlewareProxy.executorAction(eqGotoFrameAction);
            }
        });
    }
    @Override
    public boolean onBackAction() {
        EQGotoFrameAction eqGotoFrameAction = new EQGotoFrameAction(1, 2602);
        MiddlewareProxy.executorAction(eqGotoFrameAction);
        return true;
    }
    @Override
    public void parseRuntimeParam(RuntimeParam param) {
        // Value type 5 carries an Integer form id. Only 3731 sends request 21263, and other ids or
        // value types do nothing.
        if(param != null && param.getValueType() == 5){
            int formid = ((Integer)param.getValue()).intValue();
            if(formid == 3731){
                request0(21263,"");
            }
        }
    }
    @Override
    public boolean handleTextDataReply(StuffTextStruct stuffTextStruct) {
        // Returns true for every text reply and reads none of its content.
        return true;
    }

    @Override
    public boolean onKeyDownBack(int keyCode, KeyEvent keyEvent) {
        // Same as onBackAction: the back key also opens frame 2602 and returns true.
        EQGotoFrameAction eqGotoFrameAction = new EQGotoFrameAction(1, 2602);
        MiddlewareProxy.executorAction(eqGotoFrameAction);
        return true;
    }
}
