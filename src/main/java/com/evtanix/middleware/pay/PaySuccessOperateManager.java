/*
 * Shows the dialog that follows a successful payment, chosen from a query-style callback string.
 * Callers fetch the shared instance, call setCallbackParams, then call showDialog. showDialog
 * parses the string into dialogType, jumpUrl and sid, then builds either a jump dialog, whose OK
 * button opens jumpUrl in a browser frame, or a single-button notice. Each display and each button
 * press records a behavior string keyed by sid through MiddlewareProxy, and the optional
 * ClickListener is told which button was pressed.
 */
package com.evtanix.middleware.pay;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.evtanix.android.component.CommonBrowserLayout;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

public class PaySuccessOperateManager {
    public static final int TYPE_SIMPLE = 1;
    public static final int TYPE_JUMP   = 2;
    /**
     * Only the jump dialog calls onClickCancel, since the simple dialog has just an OK button.
     */
    public interface ClickListener{
        public void onClickCancel();
        public void onClickOK();
    }
    
    public static final String JUMP_URL_KEY = "jumpurl=";
    public static final String SID_KEY      = "sid=";
    /**
     * Created lazily by getInstance, and its parsed fields persist from one payment to the next.
     */
    public static  PaySuccessOperateManager instance;
    
    /**
     * Set to TYPE_SIMPLE at the start of each parse and raised to TYPE_JUMP only when a non-blank
     * jump URL is found.
     */
    public int dialogType;
    public String callbackParams=null;
    public String jumpUrl = null;
    public String sid=null;
    
    public Dialog createJumpDialog(final ClickListener listener){
        final Context context = MiddlewareProxy.getActivity();
        String cancelStr = context.getString(R.string.button_cancel);
        String okStr = context.getString(R.string.button_ok);
        String hint = context.getString(R.string.paysuccess_tips);
        final Dialog dialog = DialogFactory.createMessageDialog(context,context.getString(com.evtanix.qrcodelib.R.string.revise_notice),
                (CharSequence) hint, cancelStr, okStr);
        TextView tv = (TextView) dialog.findViewById(R.id.prompt_content);
        if (null != tv) {
            tv.setGravity(Gravity.CENTER);
        }
        View.OnClickListener okListener = new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                String title = context.getString(R.string.gzngh_introproduct_text);
                EQAction action = new EQGotoFrameAction(1, 2804);
                // getJumpUrl reads the field at click time, so it reflects the latest parse rather
                // than the one that built this dialog.
                EQGotoParam param = new EQGotoParam(19, CommonBrowserLayout.createCommonBrowserEnity(title, getJumpUrl(PaySuccessOperateManager.this)));
                action.setParam(param);
                MiddlewareProxy.executorAction(action);
                // This dialog is dismissed before the listener runs, the reverse of the simple
                // dialog's order.
                dialog.dismiss();
                if(listener!=null){
                    listener.onClickOK();
                }
                // When sid is null, String.format writes the text null, giving pay.null.ok.
                MiddlewareProxy.saveBehaviorStr(String.format("pay.%s.ok", sid));
                
            }  
        };
        
        dialog.findViewById(R.id.ok_btn).setOnClickListener(okListener );
        
        View.OnClickListener cancelListener = new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if(listener!=null){
                    listener.onClickCancel();
                }
                MiddlewareProxy.saveBehaviorStr(String.format("pay.%s.cancel", sid));
            }
            
        };
        
        dialog.findViewById(R.id.cancel_btn).setOnClickListener(cancelListener);
        return dialog;
    }
    
    public Dialog createSimpleDialog(final ClickListener listener){
        final Context context = MiddlewareProxy.getActivity();
        String okStr = context.getString(R.string.button_ok);
        String hint = context.getString(R.string.pay_success);
        final Dialog dialog = DialogFactory.createPromptDialog(context,context.getString(com.evtanix.qrcodelib.R.string.revise_notice),
                hint, okStr);
        TextView tv = (TextView) dialog.findViewById(R.id.prompt_content);
        if (null != tv) {
            tv.setGravity(Gravity.CENTER);
        }
        View.OnClickListener okListener = new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    listener.onClickOK();
                }
                MiddlewareProxy.saveBehaviorStr(String.format("pay.%s.ok", sid));
                dialog.dismiss();//要在回调之后执行
            }  
        };
        
        dialog.findViewById(R.id.ok_btn).setOnClickListener(okListener );
        
        return dialog;
    }
    
    public void setCallbackParams(String data){
        callbackParams = data;
    }
    /**
     * 解析回调参数中的跳转地址和sid
     */
    private void parseCallbackParams(String callbackData){
        // Empty input leaves every field from the previous parse untouched, though showDialog
        // never passes empty input.
        if(TextUtils.isEmpty(callbackData)){
            return;
        }
        String []params = callbackData.split("&");
        dialogType = TYPE_SIMPLE;
        // jumpUrl is not cleared here, so it keeps an earlier value when no jumpurl pair is
        // present, and dialogType alone decides which dialog is built.
        sid = null;
        // Walking from the end means the first occurrence of a repeated key is assigned last and
        // wins: sid=a&sid=b leaves sid as a.
        for(int index = params.length - 1; index >= 0; index--){
            // Only pairs that start with the key match, so the substring drops exactly the key.
            if(params[index].startsWith(JUMP_URL_KEY)){
                jumpUrl = params[index].substring(JUMP_URL_KEY.length(),params[index].length());
                // Decoding happens after the split on &, so an encoded %26 stays inside one pair.
                // A value of %20 decodes to a space and trims to empty, which keeps the simple
                // dialog while jumpUrl becomes the empty string.
                jumpUrl = Uri.decode(jumpUrl).trim();
                if(!TextUtils.isEmpty(jumpUrl)){
                    dialogType = TYPE_JUMP;
                }
            }
            if(params[index].startsWith(SID_KEY)){
                sid = params[index].substring(SID_KEY.length(), params[index].length());
            }
        }
    }
    
    public void showDialog(final ClickListener listener){
        // Without callback data, no dialog is shown and no behavior is recorded.
        if(TextUtils.isEmpty(callbackParams)){
            return;
        }
        parseCallbackParams(callbackParams);
        Dialog resultDialog = null;
        if(dialogType == TYPE_JUMP){
            resultDialog = createJumpDialog(listener);
        }else{//TYPE_SIMPLE
            resultDialog = createSimpleDialog(listener);
        }
        if(resultDialog !=null){
            // Recorded before the dialog is shown, as pay.<sid>, and the button listeners later
            // add .ok or .cancel.
            MiddlewareProxy.saveBehaviorStr(String.format("pay.%s", sid));
            resultDialog.show();
        }
    }

    /**
     * Synchronized so that concurrent first calls still create a single instance.
     */
    public static synchronized PaySuccessOperateManager getInstance(){
        if(instance == null){
            instance = new PaySuccessOperateManager();
        }
        return instance;
    }

    public static String getJumpUrl(PaySuccessOperateManager manager) {
        return manager.jumpUrl;
    }
}
